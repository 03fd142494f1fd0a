/*
 * Reads phone contacts from the Android contacts provider and matches a stored recent-contacts
 * list against them. loadContacts builds the full list sorted by sort key, dropping adjacent
 * duplicates. loadRecentContacts then parses the "recent_contacts" preference and returns the
 * matching entries from that list. The recent result holds the same ContactInfo objects as the
 * full list, so a checked flag set through one list shows in the other.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obletec.bplusc.util.Logger;

public class ContactHelper {
	/**
	 * Returns null both when SDK_INT is 4 and when any step throws, so callers must treat null as
	 * no contacts.
	 */
	public static ArrayList loadContacts(Context context){
		ArrayList<ContactInfo> contacts = null;
		try {
			// API Level 4 时不加载联系人，返回 null
			if (Build.VERSION.SDK_INT!=4) {
				contacts = new ArrayList<ContactInfo>();
				 // "sort_key" is included so the query can order rows by it with localized
				 // collation.
				 String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.PHOTO_ID,"sort_key"};	    
				 Cursor cursor = context.getContentResolver().query(
				 ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,null,null,"sort_key COLLATE LOCALIZED ASC");
				 cursor.moveToFirst();
				 String old_phone = "";
				 String old_name = "";
				 while(cursor.getCount()>cursor.getPosition())
				 {
					 ContactInfo contactInfo = new ContactInfo(context);
					 String phone =  cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					 String name =  cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					 String photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
					 // Removes all whitespace, so "138 0000 1111" is stored and compared as
					 // "13800001111".
					 phone = phone.replaceAll("\\s*", "");
					 // Only the previous row is compared, so duplicates are dropped only when they
					 // are adjacent in sort order. For example, rows ("Ann","138 0000") and
					 // ("Ann","1380000") keep just the first, because both phones strip to
					 // "1380000".
					 if(!name.equalsIgnoreCase(old_name)||!phone.equalsIgnoreCase(old_phone))
					 {
						contactInfo.setName(name);
						contactInfo.setPhotoId(photoId);
						contactInfo.setPhone(phone);
						contactInfo.setRecent(false);
						contactInfo.setChecked(false);
						contacts.add(contactInfo);
					 }
					 cursor.moveToNext();
					 old_phone = phone;
					 old_name = name;
				 }
				 cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return contacts;
	}
	/**
	 * Returns null when nothing is stored. Otherwise it returns a list, which is empty when
	 * nothing matches or when parsing fails before any entry is read.
	 */
	public static ArrayList loadRecentContacts(Context context,ArrayList contacts){
		ArrayList<ContactInfo> recentContacts = new ArrayList<ContactInfo>();
		ArrayList<ContactInfo> finalRecentContacts = new ArrayList<ContactInfo>();
		SharedPreferences recentContactsPreferences = context.getSharedPreferences("recent_contacts",Context.MODE_PRIVATE);
		// The stored value is expected in the form {"recents":[{"name":...,"phone":...},...]}.
		String recent = recentContactsPreferences.getString("recent", "");
		Logger.info("contacts","recent json..."+recent);
		if(recent!=null&&!recent.equalsIgnoreCase("")){
	        try {
				JSONObject json = new JSONObject(recent);
				JSONArray jsonArray = new JSONArray();
				jsonArray = json.getJSONArray("recents");
				// Walks the array from its end, so the last stored entry comes first in the
				// result.
				for(int i = jsonArray.length();i>0;i--)
				{
					JSONObject obj = jsonArray.getJSONObject(i-1);
					ContactInfo contactInfo = new ContactInfo(context);
					String name = obj.getString("name");
					String phone = obj.getString("phone");
					contactInfo.setName(name);
					contactInfo.setPhone(phone);
					recentContacts.add(contactInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        for(int i = 0;i<recentContacts.size();i++)
	        {
	        	for(int j = 0;j<contacts.size();j++)
	        	{
	        		String name =recentContacts.get(i).getName();
	        		// Stored phones get the same whitespace strip as loadContacts so they compare
	        		// equal. Only the first matching contact is taken for each recent entry.
	        		String phone = recentContacts.get(i).getPhone().replaceAll("\\s*", "");
	        		if(((ContactInfo)contacts.get(j)).getName().equalsIgnoreCase(name)&&
	        		   ((ContactInfo)contacts.get(j)).getPhone().equalsIgnoreCase(phone))
	        		{
	        			finalRecentContacts.add((ContactInfo)contacts.get(j));
	        			break;
	        		}
	        	}
	        }
		}else{
			finalRecentContacts = null;
		}
		return finalRecentContacts;
	}
}
