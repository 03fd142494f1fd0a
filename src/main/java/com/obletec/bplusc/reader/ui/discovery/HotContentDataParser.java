/*
 * Reads a discovery JSON file, strips its whitespace and turns one section of it into model
 * objects. Section 1 yields the popup message, which is kept in the discovery_message shared
 * preferences; section 2 yields the content title, the hot categories and the hotTop entries. The
 * constructor loads the stored message first so parseMessage can tell whether the file carries a
 * new one. Callers construct with a path, call parseSection, then read getCategoryList,
 * getHotTopList and getContentTitle. The static load and save helpers are also used by
 * DiscoveryMessagePopup.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析热门内容数据
 *
 */
public class HotContentDataParser {
	private final String tag = "HotContentDataParser";
	
	private String filePath;
	/**
	 * File text with all whitespace removed; logParseError indexes into it, so error positions
	 * refer to this stripped text.
	 */
	private String rawJson;
	
	private List hotTopList;
	private List hotContents;
	private List categoryList;
	private Context context;
	private MessageData cachedMessage;
	
	
	
	private HotCategory currentCategory;
	private HotContentData currentContent;
	private JumpParams currentJumpParams;
	
	/**
	 * Relative image and link paths from the file are prefixed with this base when they do not
	 * already start with it.
	 */
	private final String baseUrl = "http://wap.books.example";


	/**
	 * Stays null unless section 2 is parsed and the file has a non-null contentTitle.
	 */
	private String contentTitle = null;
	
	public HotContentDataParser(String path, Context context) {
		this.filePath = path;
		this.context = context;
		categoryList = new ArrayList();
		hotTopList = new ArrayList();
		// Loaded before any parsing so parseMessage can compare the file's message id with the
		// stored one.
		cachedMessage = loadCachedMessage(context);
	}

	/**
	 * Section 1 handles the message and section 2 the title, hot categories and hotTop list; other
	 * values only parse the JSON object. The file is read again on every call, and an unreadable
	 * or empty file returns without touching the lists.
	 */
	public void parseSection(int section) {
		rawJson = readFile();
		
		if( StringUtils.isEmpty(rawJson) )return;

		JSONObject jsonobj = null;
		JSONArray arrays = null;
		try {
			jsonobj = new JSONObject(rawJson);
			arrays = new JSONArray();
			
			switch(section){
				case 1:
					parseMessage(arrays, jsonobj);
					break;
				case 2:
					if(!jsonobj.isNull("contentTitle")){
						contentTitle = jsonobj.getString(("contentTitle"));
					}
					parseHotCategories(arrays, jsonobj);
					parseHotTop(arrays, jsonobj);
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			logParseError( e.getMessage() );
		}
	}
	
	private void logParseError( String errorMsg )
	{
		// Reads N from a message of the form "... at character N of ...", logs the character at
		// index N-1, then the 1000-character block of rawJson holding N. Example: N = 2345 in 2500
		// characters gives block 2 and times 2, so characters 2000 to 2500 are logged; in 5000
		// characters, 2000 to 3000. Any failure, such as a non-numeric N, is ignored.
		if ( StringUtils.isEmpty( errorMsg ) )
		{
			return;
		}
		
		if ( errorMsg.contains( "at character" ) )
		{
			int idx = errorMsg.indexOf( "at character" );
			int idxOf = errorMsg.indexOf( "of", idx );
			
			if ( idx != -1 && idxOf != -1 )
			{
				try
				{
					String positionStr = errorMsg.substring( idx + "at character".length(), idxOf ).trim();
					int position = Integer.parseInt( positionStr );
					
					if ( position != -1 )
					{
						Logger.info( "sunny", "position..." + position + "..." + rawJson.substring( position - 1, position ) );
						
						int pos = position / 1000;
						int total = rawJson.length();
						int times = total / 1000;
						
						String logInfo = null;
						
						if ( pos < times )
						{
							logInfo = rawJson.substring( pos * 1000, ( pos + 1 ) * 1000 );
						}
						else
						{
							logInfo = rawJson.substring( pos * 1000, total );
						}
						
						Logger.info( "sunny", logInfo );
					}
				}
				catch ( Exception e ){}
			}
		}
	}
	
	/**
	 * Adds one HotCategory per hot entry that has a ctype; entries without it are skipped. A
	 * missing jumpType or jumpParams, or any other JSON error, ends the loop and keeps the
	 * categories already added.
	 */
	private void parseHotCategories(JSONArray arrays, JSONObject jsonobj) {
		try {
			arrays = jsonobj.getJSONArray("hot");
			for ( int i = 0; i < arrays.length(); i ++ ){
				JSONObject arrayObj = arrays.getJSONObject( i );
				
				currentCategory = new HotCategory();
				
				if ( !arrayObj.isNull( "ctype" ) ){
					currentCategory.setCategoryType( arrayObj.getInt( "ctype" ) );
					
					hotContents = new ArrayList();
					JSONArray contentInfoArrays = null;
					
					// contentInfo is read as text and wrapped in a new object so it can be parsed
					// again as an array.
					String jsonStr = "{\"contentInfo\":" + arrayObj.getString( "contentInfo" ) + "}";
					JSONObject contentInfoObj = new JSONObject( jsonStr );
					contentInfoArrays = new JSONArray();
					contentInfoArrays = contentInfoObj.getJSONArray( "contentInfo" );
					currentJumpParams = new JumpParams();
					for ( int j = 0; j < contentInfoArrays.length(); j ++ ){
						JSONObject contentInfoArrayObj = contentInfoArrays.getJSONObject( j );
						
						currentContent = new HotContentData();
						
						if ( !contentInfoArrayObj.isNull( "title" ) ){
							currentContent.setTitle( contentInfoArrayObj.getString( "title" ) );
						}
						
						if ( !contentInfoArrayObj.isNull( "description" ) ){
							currentContent.setDescription( contentInfoArrayObj.getString( "description" ) );
						}
						
						if ( !contentInfoArrayObj.isNull( "pageview" ) ){
							String pageView = contentInfoArrayObj.getString( "pageview" );
							currentContent.setPageView( formatPageView( pageView ) );
						}
						
						if ( !contentInfoArrayObj.isNull( "picurl" ) ){
							String imageUrl = contentInfoArrayObj.getString( "picurl" );
							
							if(!imageUrl.startsWith( baseUrl )){
								imageUrl  = baseUrl + imageUrl;
							}
							
							currentContent.setPicUrl( imageUrl );
						}
						
						if ( !contentInfoArrayObj.isNull( "isHot" ) ){
							currentContent.setIsHot( contentInfoArrayObj.getString( "isHot" ) );
						}
						
						if ( !contentInfoArrayObj.isNull( "contentType" ) ){
							currentContent.setContentType( contentInfoArrayObj.getString( "contentType" ) );
						}
						
						// jumpType is required: getString throws when it is missing.
						currentContent.setJumpType( contentInfoArrayObj.getString( "jumpType" ) );
						
						String jsonString = "{\"jumpParams\":" + contentInfoArrayObj.getString( "jumpParams" ) + "}";
						JSONObject jsonobject2 = new JSONObject( jsonString );
						JSONArray jsonarray2 = new JSONArray();
						jsonarray2 = jsonobject2.getJSONArray( "jumpParams" );
						// One JumpParams per content item; each object in its jumpParams array
						// writes into it, so a later object's key overwrites an earlier one, and
						// an empty array leaves the item's jumpParams unset.
						currentJumpParams = new JumpParams();
						for ( int k = 0; k < jsonarray2.length(); k ++ ){
							JSONObject jumpParamObj = jsonarray2.getJSONObject( k );
							
							if ( !jumpParamObj.isNull( "URL" ) ){
								String URL = jumpParamObj.getString( "URL" );
								
								if(!URL.startsWith( baseUrl )){
									URL  = baseUrl + URL;
								}
								
								currentJumpParams.url = URL;
							}
							
							if ( !jumpParamObj.isNull( "contentID" ) ){
								currentJumpParams.contentId = jumpParamObj.getString( "contentID" );
							}
							
							if ( !jumpParamObj.isNull( "chapterID" ) ){
								currentJumpParams.chapterId = jumpParamObj.getString( "chapterID" );
							}
							
							if ( !jumpParamObj.isNull( "offset" ) ){
								currentJumpParams.offset = jumpParamObj.getInt( "offset" );
							}
							
							if ( !jumpParamObj.isNull( "contentName" ) ){
								currentJumpParams.contentName = jumpParamObj.getString( "contentName" );
							}
							
							if ( !jumpParamObj.isNull( "bigLogo" ) ){
								String bigLogo = jumpParamObj.getString( "bigLogo" );
								
								if(!bigLogo.startsWith( baseUrl )){
									bigLogo  = baseUrl + bigLogo;
								}
								
								currentJumpParams.bigLogo = bigLogo;
							}
							
							if ( !jumpParamObj.isNull( "type" ) ){
								currentJumpParams.paramType = jumpParamObj.getString( "type" );
							}
							
							if ( !jumpParamObj.isNull( "rtid" ) ){
								currentJumpParams.rtId = jumpParamObj.getString( "rtid" );
							}
							
							if ( !jumpParamObj.isNull( "ppid" ) ){
								currentJumpParams.ppId = jumpParamObj.getString( "ppid" );
							}
							
							if ( !jumpParamObj.isNull( "ln" ) ){
								currentJumpParams.listName = jumpParamObj.getString( "ln" );
								if(!StringUtils.isEmpty(currentJumpParams.listName)){
									Logger.info( "sunny", "mParams.ln..." +
											currentJumpParams.listName);
								}
							}
							
							currentContent.setJumpParams(currentJumpParams);
						}
						
						hotContents.add(currentContent);
					}
					
					currentCategory.setContents(hotContents);
					categoryList.add(currentCategory);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses only the last element of the message array. id, content, url and expire are required,
	 * so a missing one throws and nothing is saved. The parsed message replaces the stored one,
	 * with its clicked flag reset to false, only when nothing is stored or both ids are present
	 * and differ ignoring case; the same id keeps the stored copy and its clicked flag.
	 */
	private void parseMessage(JSONArray arrays, JSONObject jsonobj){
		try {
			arrays = jsonobj.getJSONArray("message");
			MessageData messageData;
			
			if(arrays.length() > 0 ){
				JSONObject arrayObj = arrays.getJSONObject( arrays.length() - 1 );
				messageData = new MessageData();
				
				messageData.setId(arrayObj.getString("id"));
				
				if(!arrayObj.isNull("logo")){
					String imageUrl = arrayObj.getString( "logo" );
					if(!imageUrl.startsWith( baseUrl )){
						imageUrl  = baseUrl + imageUrl;
					}
					messageData.setLogo(imageUrl);
				}
					
				messageData.setContent(arrayObj.getString("content"));
				
				String url = arrayObj.getString("url");
				if(!url.startsWith( baseUrl )){
					url  = baseUrl + url;
				}
				messageData.setUrl(url);
				
				messageData.setExpire(arrayObj.getString("expire"));
				Logger.info(tag, messageData.toString());
				if(cachedMessage == null || (cachedMessage != null && cachedMessage.getId() != null && messageData.getId() != null && !cachedMessage.getId().equalsIgnoreCase(messageData.getId())) ){
					Logger.info(tag, "update cacched message");
					messageData.setClick(false);
					saveMessage(context, messageData);
				}
				
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one TopEntryData per hotTop entry with optional title and picurl; a JSON error ends
	 * the loop but keeps entries already added.
	 */
	private void parseHotTop(JSONArray arrays, JSONObject jsonobj) {
		try {

			arrays = jsonobj.getJSONArray("hotTop");
			
			for(int i=0; i < arrays.length(); i++){
				JSONObject arrayObj = arrays.getJSONObject( i );
				TopEntryData topEntryData = new TopEntryData();
				
				if(!arrayObj.isNull("title")){
					topEntryData.setTitle(arrayObj.getString("title"));
				}
				
				if(!arrayObj.isNull("picurl")){
					String picurl = arrayObj.getString("picurl");
					if(!picurl.startsWith( baseUrl )){
						picurl  = baseUrl + picurl;
					}
					
					topEntryData.setPicUrl(picurl);
				}
				
				Logger.info("sunny", topEntryData.toString());
				hotTopList.add(topEntryData);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List getCategoryList() {
		return categoryList;
	}
	
	public List getHotTopList(){
		return hotTopList;
	}
	
	/**
	 * 超过一万时以万为单位显示，保留一位小数
	 */
	private String formatPageView( String str )
	{
		// Only all-digit strings above 10000 are converted, and the thousands digit is truncated:
		// 12345 gives "1.2" and 19999 gives "1.9" plus the unit; 20500 gives "2" plus the unit.
		// 10000 and non-numeric text come back unchanged, as does a number too big for int, whose
		// parse error is swallowed.
		String result = "";
		
		if ( StringUtils.isEmpty( str ) )
		{
			return result;
		}
		
		result = str;
		
		Pattern pattern = Pattern.compile( "[0-9]*" );
		Matcher matcher = pattern.matcher( str );
		
		if ( matcher.matches() )
		{
			try
			{
				int number = Integer.parseInt( str );
				
				if ( number > 10000 )
				{
					int wan = number / 10000;
					int qian = number % 10000 / 1000;
					
					if ( qian > 0 )
					{
						result = wan + "." + qian;
					}
					else
					{
						result = wan + "";
					}
					
					result += context.getResources().
							getString( R.string.discovery_hot_content_page_view_unit );
				}
			}
			catch ( Exception e ){}
		}
		
		return result;
	}
	
	/**
	 * Reads the whole file as UTF-8 in 1024-character chunks, then removes every whitespace
	 * character, including any inside string values; on a failure it returns what was read so far.
	 */
	private String readFile(){
		String result = "";
		FileInputStream fis = null;
		InputStreamReader isr = null;
		
		try{
			
			char[] data = new char[1024];
			int lenRead = 0;
			fis = new FileInputStream(filePath);
			isr = new InputStreamReader(fis, Charset.forName("UTF-8"));
			
			while ((lenRead = isr.read(data)) != -1)
			{
				result += new String(data, 0, lenRead);
			}
			
			result = result.replaceAll("\n", "").replaceAll("\\s*", "");
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				if (null != isr){					
					isr.close();
				}
				if (null != fis){
					fis.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null when context is null or nothing is stored. A missing logo is left null; when
	 * the stored JSON lacks any other key, including isClick, the message comes back partly filled.
	 */
	public static MessageData loadCachedMessage(Context context){
		MessageData message = null;
		if(context == null){
			return null;
		}
		
		SharedPreferences sp = context.getSharedPreferences( "discovery_message", 0 );
		String strJson      = sp.getString( "message", "" );
		
		Logger.info("ljy", "message json..." + strJson);
		if(!StringUtils.isEmpty(strJson)){
			try
			{
				JSONObject data = new JSONObject( strJson );
				message = new MessageData();
				message.setId(data.getString("id"));
				if(!data.isNull("logo")){
					message.setLogo(data.getString("logo"));
				}
				message.setContent(data.getString("content"));
				message.setUrl(data.getString("url"));
				message.setExpire(data.getString("expire"));
				message.setClick(data.getBoolean("isClick"));
			}
			catch ( JSONException e )
			{
				e.printStackTrace();
			}
		}
		
		return message;
	}
	
	/**
	 * Replaces everything in the discovery_message preferences with this message as JSON; org.json
	 * drops the logo key when the logo is null, which loadCachedMessage handles with isNull.
	 */
	public static void saveMessage(Context context, MessageData message){
		if(context == null){
			return;
		}		
		
		SharedPreferences sp = context.getSharedPreferences( "discovery_message", 0 );
		SharedPreferences.Editor editor = sp.edit();
		
		String strJson      = null;
		
		try
		{
			JSONObject data = new JSONObject();
			data.put( "id", message.getId() );
			data.put( "logo", message.getLogo() );
			data.put( "content", message.getContent() );
			data.put( "url", message.getUrl() );
			data.put( "expire", message.getExpire() );
			data.put( "isClick", message.isClick() );
			strJson = data.toString();
			
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
		}
		
		// Runs even if building the JSON failed, so the old stored data is cleared in that case
		// too.
		editor.clear();
		editor.putString( "message", strJson );
		editor.commit();
	}

	public String getContentTitle() {
		return contentTitle;
	}
}
