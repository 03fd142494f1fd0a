/*
 * Holds one tracked user action: its event tags and labels, the page name taken from Track when
 * the record is created, timing values and a map of extra key-value pairs. Every constructor goes
 * through init, which stamps the start time and builds the event id from the two tags. Several
 * getters replace a null field with an empty string and store it, so reading a record can change
 * it. getEndTime and setEndTime share the duration field: reading the end time fixes the duration,
 * and setting a new end time then moves the start time to keep that duration.
 */
package com.belratix.mandroid.model;

import android.content.Context;

import com.belratix.mandroid.Track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BehaviorRecord {

	private String eventId; 
	private String eventTag;
	private String subEventTag;
	
	private String title;
	private String item;
	private String clickLabel;
	private String activityName;
	
	/**
	 * init overwrites this with Track.getPageName(). The empty default is only what the
	 * nine-argument constructor passes as init's ignored last argument.
	 */
	private String uid = "";// 当前页面名称
	private String category;
	private String eventType;

	private long startTime = 0;
	private long endTime = 0;
	/**
	 * Set only by getEndTime, in milliseconds, and stays 0 until endTime is later than startTime.
	 */
	private long duration = 0; // 行为操作的时长
	private int sendState = 0;
	private int retryCount=0;
	private int sendCount=0;
	private int errorCount=0;
	
	private Context context;
	
	/**
	 * init replaces this with the caller's map when one is given, so the record and the caller
	 * share that same map object.
	 */
	protected Map extraData = new ConcurrentHashMap();// 对应的key-value 值

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getUid() {
		return uid;
	}

	public String getEventType() {
		if(eventType==null){
			eventType="";
		}
		return eventType;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * With this constructor the sub tag is empty, so the event id ends in a dot: tag "click" gives
	 * "click.".
	 */
	public BehaviorRecord(Context context, String eventTag) {
		this.init(context, eventTag, "", null, "", "","","","","","");
	}

	public BehaviorRecord(Context context, String eventTag, String subEventTag,
			String item, String title,String clickLabel, String activityName, String category,
			String eventType) {
		// Category and event type are passed through. The last argument is the uid field, still at
		// its empty default here, and init ignores it.
		this.init(context, eventTag, subEventTag, null, item, title, clickLabel,activityName, category,eventType, uid);

	}

	public BehaviorRecord(Context context, String eventTag, String subEventTag,
			Map extraData, String item, String title, String clickLabel,
			String activityName, String reserved) {

		// Category and event type become empty strings, and init ignores reserved.
		this.init(context, eventTag, subEventTag, extraData, item, title, clickLabel,activityName, "", "",reserved);
	}

	public BehaviorRecord(Context context, String eventTag, String subEventTag,
			Map extraData, String item, String title, 
			String clickLabel, String activityName, String category,String eventType,String reserved ) {

		this.init(context, eventTag, subEventTag, extraData, item, title,
				clickLabel, activityName, category,eventType,reserved);
	}

	/**
	 * 设置记录的各项数据，最后一个参数不使用
	 * */
	private void init(Context context, String eventTag, String subEventTag,
			Map pExtraData, String item, String title, 
			String click_label, String clickArea, String category,String et ,String reserved) {

		this.context = context;

		this.startTime = System.currentTimeMillis();

		// The clickArea parameter receives whatever the caller passed in the activityName
		// position.
		this.activityName = clickArea;
		// The page name is read when the record is created, not when it is sent.
		this.uid=Track.getPageName();

		this.eventTag = eventTag;
		this.subEventTag = subEventTag;

		this.title = title;
		this.item = item;
		this.category=category;
		this.eventType=et;
		this.clickLabel=click_label;
		// A null map is replaced by a fresh empty one, so getExtraData returns null only after
		// setExtraData(null).
		if (pExtraData == null) {
			extraData = new ConcurrentHashMap();
		} else {
			extraData = pExtraData;
		}

		// String concatenation turns a null tag into the text null: tags "page" and null give
		// "page.null".
		this.eventId = joinWithDot(eventTag, subEventTag);
	}

	/**
	 * @param extraData
	 *            the extraData to set
	 */
	public void setExtraData(Map extraData) {
		this.extraData = extraData;
	}

	/**
	 * @return the extraData
	 */
	public Map getExtraData() {
		return extraData;
	}

	/**
	 * @return the endTime
	 */
	public long getEndTime() {

		// Duration is fixed only once, the first time it is read with an end later than the start.
		// Example: start 1000 and end 1500 set duration to 500, and later reads keep 500.
		if ((endTime - startTime) > 0 && duration == 0) {
			this.duration = (int) (endTime - startTime);
		}

		return endTime;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(long endTime) {

		this.endTime = endTime;

		// After duration is fixed, a new end time moves the start instead. Example: with duration
		// 500, setEndTime(3000) sets startTime to 2500.
		if (duration > 0) {//防止出现负数的情况
			this.startTime = this.endTime - duration;
		}

	}

	/**
	 * @return the eventId
	 */
	public String getEventId() {
		if(this.eventId==null){
			this.eventId="";
		}
		return eventId;
	}

	public String getSubEventTag() {
		return subEventTag;
	}

	/**
	 * @return the eventTag
	 */
	public String getEventTag() {
		return eventTag;
	}

	/**
	 * @return the startTime
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * 功能说明：
	 * <p>
	 * 传入两个string ，return 第一个+"."+第二个；
	 * </p>
	 * 
	 * @param one
	 * @param two
	 * @return
	 */
	public static String joinWithDot(String one, String two) {

		return one + "." + two;
	}

	public String getTitle() {
		if(title==null){
			this.title="";
		}
		return title;
	}

	public String getItem() {
		if(item==null){
			this.item="";
		}
		return item;
	}

	public String getClickLabel() {
		if(clickLabel==null){
			this.clickLabel="";
		}
		return clickLabel;
	}

	/**
	 * Appends the track/mapp.php? path to Track.getTargetUrl(). The sender then adds its query
	 * string right after the question mark.
	 */
	public String getTrackUrl() {
		StringBuilder sbUrl = new StringBuilder();
		sbUrl.append(Track.getTargetUrl());
		sbUrl.append("track/mapp.php?");
		return sbUrl.toString();
	}

	/**
	 * 上下文的类名
	 * */
	public String getContextClassName() {
		if (context != null) {

			// The runtime class name of the context identifies the screen. The sender compares it
			// between consecutive records to fill the referring activity.
			return context.getClass().getName();
		} else {

			return "";
		}

	}

	/**
	 * @return the activityName
	 */
	public String getActivityName() {
		return activityName;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		if(category==null){
			this.category="";
		}
		return category;
	}

}
