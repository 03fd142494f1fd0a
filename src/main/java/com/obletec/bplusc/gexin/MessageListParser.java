/*
 * Turns a push JSON string into a list of GexinItemData, filled by the constructor and read
 * through getMessages. The "total" field picks how messages are laid out. Each message object
 * yields one item: title, text and url come from its top level, and the rest from its "extra"
 * object.
 */
package com.obletec.bplusc.gexin;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListParser {
	private final String totalKey = "total";
	private final String messagesKey = "messages";
	private final String titleKey = "Title";
	private final String msgKey = "Msg";
	private final String urlKey = "url";
	private final String extraKey = "extra";
	private final String bTypeKey = "bType";
	private final String contentIdKey = "contentId";
	private final String catalogIdKey = "catalogId";
	private final String chapterIdKey = "chapterId";
	private final String effectIdKey = "effectId";
	private final String contentTypeKey = "contentType";
	private final String picsKey = "Pics";
	private final String picTypeKey = "picType";
	private final String picUrlKey = "picUrl";
	private final String isUnFoldKey = "isUnFold";
	private final String coverImgKey = "coverImg";
	private final String recommendIdKey = "recommendId";
	private final String activityContTypeKey = "activityContType";
	
	/**
	 * effectId的取值
	 */
	private final String typeOne = "1";
	private final String typeTwo = "2";
	private final String typeThree = "3";
	
	private LinkedList messageList = new LinkedList();
	public LinkedList getMessages(){
		return messageList;
	}
	
	/**
	 * Throws JSONException when the text is not a JSON object. Otherwise all parsing happens here,
	 * so the list is complete once construction returns.
	 */
	public MessageListParser(String jsonContent) throws JSONException {
		parseMessages(new JSONObject(jsonContent));
	}
	
	private void parseMessages(JSONObject json) {
		// optInt gives 0 when "total" is absent or not a number, so such input falls into the
		// first branch and the root itself is read as one message. Example: total 3 reads an array
		// under "messages", and total 1 reads a single object there.
		int total = json.optInt(totalKey);
		
		if (total == 0) {
			parseMessage(json);
		} else if (total == 1) {
			JSONObject iJson = json.optJSONObject(messagesKey);
			parseMessage(iJson);
		} else {
			JSONArray jsonMsgs = json.optJSONArray(messagesKey);
			// A missing or non-array "messages" yields no items; null array entries are skipped
			// inside parseMessage.
			if (jsonMsgs != null) {
				for (int i = 0; i < jsonMsgs.length(); i++) {
					JSONObject iJson = jsonMsgs.optJSONObject(i);
					parseMessage(iJson);
				}
			
			}
		}
	}
	
	private void parseMessage(JSONObject messages) {
		
		// Null input, such as a missing single "messages" object, adds nothing to the list.
		if (messages != null) {
			JSONObject extra;
			GexinItemData item = new GexinItemData();
			item.title = messages.optString(titleKey);
			item.msg = messages.optString(msgKey);
			item.url = messages.optString(urlKey);
			// A message lacking "extra" is read as if "extra" were an empty object.
			extra = messages.optJSONObject(extraKey);
			if (extra == null) {
				extra = new JSONObject();
			}
	
			// optString returns an empty string for absent keys, so these fields are never null.
			item.bType = extra.optString(bTypeKey);
			item.catalogId = extra.optString(catalogIdKey);
			item.contentId = extra.optString(contentIdKey);
			item.chapterId = extra.optString(chapterIdKey);
			item.contentType = extra.optString(contentTypeKey);
			item.effectId = extra.optString(effectIdKey);
			item.activityContType = extra.optString(activityContTypeKey);
			item.recommendId = extra.optString(recommendIdKey);
			// An effectId of "3" maps to recommendType "1"; every other value, empty included,
			// maps to "2".
			if( typeOne.equals(item.effectId) || typeTwo.equals(item.effectId))			{
				item.recommendType = "2";
			}
			else if (typeThree.equals(item.effectId)){
				item.recommendType = "1";
			}
			else {
				item.recommendType = "2";
			} 
			JSONObject pics=extra.optJSONObject(picsKey);
			// Without a "Pics" object, picType and picUrl keep whatever GexinItemData gives them
			// by default.
			if (pics != null) {
				item.picType =pics.optString(picTypeKey);
				item.picUrl = pics.optString(picUrlKey);
			}
			item.isUnFold = extra.optString(isUnFoldKey);
			item.coverImg = extra.optString(coverImgKey);
			messageList.add(item);
		}
	}
	
}
