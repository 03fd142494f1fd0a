/*
 * Shows search outcomes posted by SearchTask, but only while activity.searching is true. Messages
 * from a search that newer input cancelled are therefore ignored.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.zensario.client.R;

class SearchResultHandler extends Handler {
	
	final ContactsActivity activity;
	
	SearchResultHandler(ContactsActivity bound)
	{
		super();
		this.activity = bound;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if(activity.searching==true)
		{
			// Code -1 and any other code change nothing.
			switch(msg.what)
			{
			
			//搜索成功
			case 0:
				try {
					String result = String.format(activity.getResources().getString(R.string.search_contact_result_title), activity.searchResults.size());
					// Wraps the count in a coloured font tag for Html.fromHtml, so with 12 results
					// the "12" in the title shows highlighted. Every occurrence of those digits in
					// the title is wrapped.
					String title = result.replace(String.valueOf(activity.searchResults.size()), "<font color='#12bfc2'>"+String.valueOf(activity.searchResults.size())
							+"</font>");
					activity.headerView.setTitle(Html.fromHtml(title));
					
					// The adapter receives the new list object that SearchTask published.
					activity.searchAdapter.contacts = activity.searchResults;
					activity.searchAdapter.notifyDataSetChanged();
					
					activity.contactsLayout.setVisibility(View.GONE);
					activity.searchResultLayout.setVisibility(View.VISIBLE);
					activity.emptyView.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
	        //搜索无结果
			case 1:
				try {
					activity.contactsLayout.setVisibility(View.GONE);
					activity.searchResultLayout.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
