/*
 * Keeps the app's settings, login data and reader state in one private SharedPreferences file,
 * through static getters and setters that share one preferences handle and one editor. init must
 * run first: until it succeeds, guarded getters return their own defaults and guarded setters do
 * nothing, while some accessors use the fields directly and need init beforehand. A setter either
 * only stages a value in the shared editor or stages it and commits at once, so a staged value
 * reaches storage, and becomes visible to getters, at the next commit made by any method. The ept
 * account and password are encrypted on write and decrypted on read, and init can first re-encrypt
 * them from a channel-chosen key when pendingCredentialEncrypt is set. The methods near the end
 * delegate to earlier ones under second names, so both names share one stored key.
 */
package com.obletec.bplusc.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.httpservice.crypto.CryptoUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.sina.weibo.sdk.a.a_2;

public class PreferenceStore {
	/**
	 * Shared by every getter; null until init succeeds. Reads go through this handle, so they
	 * return committed values, not values only staged in the editor.
	 */
	protected static SharedPreferences preferences;
	/**
	 * The single editor every setter writes into. Because it is shared, one commit persists every
	 * value staged by any setter since the previous commit, not just the caller's own.
	 */
	protected static SharedPreferences.Editor editor;
	
	private static String KEY_CUR_PLAY_STATUS	= "CURPlAYSTATUS";
	/**
	 * The TTS speed, online, voice-type and first-read accessors use these fields as their keys,
	 * so getter and setter stay matched through the field rather than through repeated literals.
	 */
	private static String KEY_TTS_VOICE_SPEED	= "TTS_VOICE_SPEED";
	private static String KEY_TTS_VOICE_ONLINE	= "TTS_VOICE_ONLINE";
	private static String KEY_TTS_VOICE_TYPE	= "TTS_VOICE_TYPE";
	private static String KEY_TTS_FIRST_READ	= "TTS_FIRST_READ";
	private static String KEY_BACK_POS			= "BACKPOS";
	private static String KEY_FONT_POS			= "FONTPOS";
	private static String KEY_BACK_ANGLE		= "BACKANGLE";
	private static String KEY_FONT_ANGLE		= "FONTANGLE";
	private static String KEY_FONT_COLOR		= "FONTCOLOR";
	private static String KEY_BACK_COLOR		= "BACKCOLOR";
	
    /**
     * Read by init and by migrateEncryptedCredentials. Set it to true before init to have the
     * stored ept account and password moved from the channel key to the fixed key; a normal run of
     * the migration leaves it false.
     */
    public static boolean pendingCredentialEncrypt = false;
    
	/**
	* @return the preferences
	*/
	public static SharedPreferences getPreferences() {
		// Returns null when init has not run or failed, so callers must check before using the
		// handle.
		return preferences;
	}

	/**
	* 初始化配置存储
	*/
	public static void init(Context userContext) {
	    // Any exception, a null context included, is swallowed here, so a failed setup shows up
	    // only as isReady returning false.
	    try {
			preferences = userContext.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
			// The editor is taken right after the preferences because migrateEncryptedCredentials,
			// called next, returns early unless both exist.
			editor = preferences.edit();
			
	        if (pendingCredentialEncrypt) {
	            // Runs inside the same try, so if the migration throws, the flag is not reset on
	            // the next line and a later init will try again.
	            migrateEncryptedCredentials();
	            // The migration clears the flag itself on a normal return; clearing it here as
	            // well keeps it false whichever way the call returned normally.
	            pendingCredentialEncrypt = false;
	        }
        }
        catch (Exception e) {
        }
	}
	
	public static boolean isReady() {
		// Both handles are needed: getters read through preferences and setters write through
		// editor, so either one missing means part of the API is inert.
		return preferences != null && editor != null;
	}
	/**
	 * 保存修改后的配置信息到本地文件
	 */
	public static boolean commit() {
		// With no editor nothing can have been staged, so false is returned instead of attempting
		// a write.
		if(editor == null) {
			return false;
		}
		// Writes every staged edit synchronously and returns whether the write succeeded; setters
		// that only stage rely on this or on a committing setter being called later.
		return editor.commit();
	}
	/**
	 * 设置用户ID 
	 */
	public static void saveUserId(String userId) {
		if(editor != null) {
			editor.putString("user_id", userId);
			// Commits at once, so the new id is on disk and returned by getUserId as soon as this
			// returns.
			editor.commit();
		}
	}
	/**
	* 获取userId  
	* @return userId
	*/
	public static String getUserId() {
		// The same "00001" comes back before init and when no id was ever saved, so callers cannot
		// tell those two cases apart.
		String userId = "00001";
		if(preferences != null) {
			userId = preferences.getString("user_id", "00001");
		}
		return userId;
	}

	/**
	 * 保存订阅数
	 * @param one 订阅数
	 */
	public static void savePresubCount(String one) {
		if (editor != null) {
			// Only staged; the count reaches storage at the next commit made by any method.
			editor.putString("presubCountValue", one);
		}
	}

	/**
	* 获取同步时间串  
	* @return 同步时间串
	*/
	public static String getTimestamp() {
		// The same fallback string is used before init and when nothing was saved.
		String timeStamp = "19700101000000";
		if(preferences != null) {
			timeStamp = preferences.getString("timestamp", "19700101000000");
		}
		return timeStamp;
	}
	/**
	 * 保存最近同步时间串
	 * @param one 一次同步时间
	 */
	public static void savePaperTimestamp(String one) {
		if (editor != null) {
			// Written under paper_timestamp, which is a different key from the timestamp entry
			// getTimestamp reads, so saving here leaves getTimestamp unchanged.
			editor.putString("paper_timestamp", one);
		}
	}

	/**
	 * 设置脱机模式（true为脱机模式，false为在线模式）   
	 * @param b boolean类型
	 */
	public static void setOffline(boolean b) {
		if (editor != null) {
			// Commits immediately, unlike most setters in this part of the class, so isOffline
			// sees the change at once.
			editor.putBoolean("is_offline", b);
			editor.commit();
		}
	}

	/**
	 * 返回是否脱机（false为在线模式，true为脱机模式）      
	 * @return boolean
	 */
	public static boolean isOffline() {
		// Both an uninitialized store and an unset key read as online, that is false.
		return preferences != null ? preferences.getBoolean("is_offline", false)
				: false;
	}
	
	/**
	 * 设置是否已经登录账户绑定（true为绑定，false为未绑定） 
	 * @param b boolean类型
	 */
	public static void setHaveBindState(boolean b) {
		if (editor != null) {
			editor.putBoolean("is_have_bind_state", b);
			editor.commit();
		}
	}

	/**
	 * 是否已经登录账户绑定   
	 * @return boolean
	 */
	public static boolean isHaveBindState() {
		return preferences != null ? preferences.getBoolean("is_have_bind_state", false) : false;
	}
	
	/**
	 * 获取升级版本号
	 * @return update_version String类型
	 */
	public static String getUpdateVersion() {
		// This getter has no fallback for a missing handle, so it may only be called after init
		// has succeeded; an unset version reads as empty.
		return preferences.getString("update_version","");
	}

	/**
	 * 设置升级版本号   
	 * @param v String类型
	 */
	public static void setUpdateVersion(String v) {
		if(editor != null) {
			// Only staged; getUpdateVersion keeps returning the previous value until some method
			// commits.
			editor.putString("update_version", v);
		}
	}

	/**
	 * 获取升级URL  
	 * @return update_url String类型
	 */
	public static String getUpdateUrl() {
		return preferences != null ? preferences.getString("update_url", null) : null;
	}

	/**
	 * 设置升级URL    
	 * @param u String类型
	 */
	public static void setUpdateUrl(String u) {
		if (editor != null) {
			editor.putString("update_url", u);
		}
	}

	/**
	 * 获取升级提示语句 
	 * @return  String类型
	 */
	public static String getUpdateMessage() {
		return preferences != null ? preferences.getString("update_message",
				null) : null;
	}

	/**
	 * 设置升级提示语句    
	 * @param m 升级提示语句
	 */
	public static void setUpdateMessage(String m) {
		if (editor != null) {
			editor.putString("update_message", m);
		}
	}
	/**
	 * 获取是否强制升级 
	 * @return boolean
	 */
	public static Boolean getUpdateMust() {
		// Boxed, but never null: false is wrapped both before init and when the key is unset.
		return preferences == null ? Boolean.valueOf(false) : Boolean.valueOf(preferences.getBoolean("update_must", false));
	}

	/**
	 * 设置是否强制升级  
	 * @param b boolean类型
	 */
	public static void setUpdateMust(boolean b) {
		if (editor != null) {
			editor.putBoolean("update_must", b);
		}
	}

	/**
	 * 获取计数器
	 * @return String 类型
	 */
	public static String getUpdateCounter() {
		// The counter is kept as a string, with "1" returned both before init and when unset;
		// callers parse it themselves.
		return preferences == null ? "1" : preferences.getString("update_counter", "1");
	}

	/**
	 * 设置计数器
	 * @param c String类型
	 */
	public static void setUpdateCounter(String c) {
		if (editor != null) {
			editor.putString("update_counter", c);
		}
	}

	/**
	 * 获取字体大小  
	 * @return int型
	 */
	public static int getFontSize() {
		// Returns 0 before init and when no size was saved, so 0 is the value meaning no choice
		// stored.
		return preferences != null ? preferences.getInt("setting_fontsize", 0)
				: 0;
	}

	/**
	 * 设置字体大小   
	 * @param s int型
	 */
	public static void setFontSize(int s) {
		if (editor != null) {
			editor.putInt("setting_fontsize", s);
		}
	}
	
	/**
	* 恢复默认设置
	* @param b (布尔型)
	*/
	public static void setDefaultSetting(boolean b) {
		if (editor != null) {
			editor.putBoolean("setting_default", b);
		}
	}

	/**
	 * 获取状态栏高度  
	 * @return int 状态栏高度
	 */
	public static int getStatusBarHeight() {
		return preferences != null ? preferences.getInt("status_bar_height", 38) : 38;
	}

	/**
	 * 设置状态栏高度  
	 * @param b 状态栏高度
	 */
	public static void setStatusBarHeight(int b) {
		if (editor != null) {
			editor.putInt("status_bar_height", b);
		}
	}

	public static float getLineSpace() {
		// -1 is the unset value, shared with the paragraph, vertical and horizontal spacing
		// getters below, so a caller can tell a saved spacing from none.
		return preferences != null ? preferences.getFloat("setting_line_space",
				-1) : -1;
	}
	
	public static float getParagraphSpace() {
		return preferences != null ? preferences.getFloat("setting_paragraph_space",
				-1) : -1;
	}
	/**
	 * 设置段落间距的值   
	 */
	public static void setParagraphSpace(float value) {
		if (editor != null) {
			editor.putFloat("setting_paragraph_space", value);
		}
	}
	/**
	 * 设置行间距的值   
	 */
	public static void setLineSpace(float value) {
		if (editor != null) {
			editor.putFloat("setting_line_space", value);
		}
	}
	
	/**
	 * 获取垂直间距的值  
	 * @return float 垂直间距
	 */
	public static float getVerticalSpace() {
		return preferences != null ? preferences.getFloat("setting_vertical_space",
				-1) : -1;
	}
	/**
	 * 设置垂直间距的值   
	 */
	public static void setVerticalSpace(float value) {
		if (editor != null) {
			editor.putFloat("setting_vertical_space", value);
		}
	}
	
	/**
	 * 获取水平间距的值  
	 * @return float 水平间距
	 */
	public static float getHorizontalSpace() {
		return preferences != null ? preferences.getFloat("setting_horizontal_space", -1) : -1;
	}
	/**
	 * 设置水平间距的值   
	 */
	public static void setHorizontalSpace(float value) {
		if (editor != null) {
			editor.putFloat("setting_horizontal_space", value);
		}
	}
	

	
	/** 设置系统屏幕关闭时间         */
	public static void setSystemScreenOffTimeout(int value) {
		if (editor != null) {
			// Read back by getSystemScreenTimeout near the end with a 60000 default; this only
			// stages the value.
			editor.putInt("system_screen_off_timeout", value);
		}
	}
	/** 设置系统屏幕亮度模式    */
	public static void setScreenBrightnessMode(int value) {
		if (editor != null) {
			editor.putInt("system_screen_brightness_mode", value);
		}
	}
	
	

	/**
	 * 获取夜间模式 
	 * @return Setting_night夜间模式
	 */
	public static int getNightSetting() {
		// Unguarded: before init this dereferences a null handle, so it needs init first. With the
		// store ready and the key unset it returns 120.
		return preferences.getInt("Setting_night",
				120);
	}

	/**
	 * 设置夜间模式    
	 * @param h夜间模式
	 */
	public static void setNightSetting(int h) {
		if (editor != null) {
			editor.putInt("Setting_night", h);
		}
	}

	/**
	 * 设置自动调整亮度 
	 * @param t 是否自动调整亮度
	 */
	public static void setAutoBrightness(boolean t) {
		if (editor != null) {
			editor.putBoolean("is_autobright", t);
		}
	}

	/**
	 * 是否自动调整亮度  
	 * @return boolean
	 */
	public static boolean isAutoBrightness() {
		// Auto brightness reads as on both before init and when never set.
		return preferences != null ? preferences.getBoolean("is_autobright",
				true) : true;
	}

	/**
	 * 是否为阅读模式 
	 * @return boolean
	 */
	public static boolean isReaderMode() {
		return preferences != null ? preferences.getBoolean("Setting_reader_mode",
				false) : false;
	}

	/**
	 * 设置为阅读模式    
	 * @param r boolean
	 */
	public static void setReaderMode(boolean r) {
		if (editor != null) {
			editor.putBoolean("Setting_reader_mode", r);
		}
	}

	/**
	 * 获取是否显示提示框值 
	 * @return boolean
	 */
	public static boolean isShowHintWindow() {
		// Shares the show_hint_window key with setHintWindowHidden, which writes the inverse of
		// its argument, so either setter changes what this returns.
		return preferences != null ? preferences.getBoolean("show_hint_window",
				true) : true;
	}

	/**
	 * 设置是否显示提示框    
	 * @param s boolean
	 */
	public static void setShowHintWindow(boolean s) {
		if (editor != null) {
			editor.putBoolean("show_hint_window", s);
		}
	}

	/**
	 * 是否已经记住密码 
	 * @return boolean
	 */
	public static boolean isRememberPassword() {
		// Off both before init and when never set; setRememberPassword only stages, so this
		// reflects the new value after a commit.
		return preferences != null ? preferences.getBoolean("remember_password",
				false) : false;
	}

	/**
	 * 设置已经记住密码    
	 * @param b
	 */
	public static void setRememberPassword(boolean b) {
		if (editor != null) {
			editor.putBoolean("remember_password", b);
		}
	}

	/**
	 * 是否自动登录 
	 * @return boolean
	 */
	public static boolean isAutoLogin() {
		return preferences != null ? preferences.getBoolean("auto_login", false)
				: false;
	}

	/**
	 * 设置自动登录   
	 * @param b boolean
	 */
	public static void setAutoLogin(boolean b) {
		if (editor != null) {
			editor.putBoolean("auto_login", b);
		}
	}

	/**
	 * 是否打开语音朗读   
	 * @return boolean
	 */
	public static boolean isOpenAudio() {
		return preferences != null ? preferences.getBoolean("setting_open_audio", true) : true;
	}

	/**
	 * 是否震动 
	 * @return boolean
	 */
	public static boolean isOpenVibrate() {
		return preferences != null ? preferences.getBoolean("setting_open_vibra", false) : false;
	}

	/** 
	 * 设置震动 
	 * @param b boolean
	 */
	public static void setOpenVibrate(boolean b) {
		if (editor != null) {
			editor.putBoolean("setting_open_vibra", b);
		}
	}

	/**
	 * 获取自动播放   
	 * @return String型
	 */
	public static String getAutoPlay() {
		// "second2" is returned both before init and when unset.
		return preferences == null ? "second2" : preferences.getString("setting_auto_play", "second2");
	}

	/** 
	 * 设置自动播放 
	 * @param b 自动播放
	 */
	public static void setAutoPlay(String b) {
		if (editor != null) {
			editor.putString("setting_auto_play", b);
		}
	}

	/**
	 * 获取当前存储位置 
	 * @return String类型
	 */
	public static String getStorePosition() {
		// Empty both before init and when no position was saved.
		return preferences == null ? "" : preferences.getString("setting_store_position", "");
	}

	/**
	 * 设置当前存储位置    
	 * @param p 当前存储位置
	 */
	public static void setStorePosition(String p) {
		if (editor != null) {
			editor.putString("setting_store_position", p);
		}
	}
	
	/**
	 * 获取之前id升级版本号 
	 */
	public static String getPrecedeUpdateVersion() {
		return preferences == null ? "" : preferences.getString("PRECEDE_UPDATE_VERSION", "");
	}

	/**
	 * 设置之前id升级版本号    
	 */
	public static void setPrecedeUpdateVersion(String version) {
		if (editor != null) {
			editor.putString("PRECEDE_UPDATE_VERSION", version);
		}
	}

	/**
	 * 是否提示  
	 * @return boolean
	 */
	public static boolean isNotPrompt() {
		return preferences != null ? preferences.getBoolean("not_prompt", false) : false;
	}

	/**
	 * 是否提示    
	 * @param b
	 */
	public static void setNotPrompt(boolean b) {
		if (editor != null) {
			editor.putBoolean("not_prompt", b);
		}
	}

	/** 上一个阅读界面的 pageId */
	public static void setLocalPageId(String pageId) {
		if (editor != null) {
			editor.putString("local_pageid", pageId);
		}
	}
	/** 上一个阅读界面的 PageName */
	public static void setLocalPageName(String pageName) {
		if (editor != null) {
			editor.putString("local_pagename", pageName);
		}
	}
	

	/**
	 * 保存绑定的微博列表
	 */
	public static void setBindWeiboList(String value){
		if(editor != null){
			editor.putString("bind_weibo_list", value);
		}
	}
	/**
	 * 是否绑定新浪微博
	 */
	public static void setBindSinaWeibo(boolean value) {
		if(editor != null) {
			editor.putBoolean("is_bind_sina_wibo", value);
		}
	}
	/**
	 * 是否绑定腾讯微博
	 */
	public static void setBindTencentWeibo(boolean value) {
		if(editor != null) {
			editor.putBoolean("is_bind_tencent_wibo", value);
		}
	}
	/**
	 * 是否绑定人人微博
	 */
	public static void setBindRenrenWeibo(boolean value) {
		if(editor != null) {
			editor.putBoolean("is_bind_renren_wibo", value);
		}
	}
	/**
	 * 是否绑定开心微博
	 */
	public static void setBindKaixinWeibo(boolean value) {
		if(editor != null) {
			editor.putBoolean("is_bind_kaixin_wibo", value);
		}
	}
	
	/**
	 * 是否绑定说客
	 */
	public static void setBindShuoke(boolean value) {
		if(editor != null) {
			editor.putBoolean("is_bind_shuoke", value);
		}
	}
	/**
	 * 设置脱机登陆标志（true为可以登陆，false为不能登陆） 
	 * @param b boolean类型
	 */
	public static void setOfflineReadLogin(boolean b) {
		if (editor != null) {
			editor.putBoolean("offline_read_login", b);
			editor.commit();
		}
	}
	
	/**
	 * 获取同步书籍的进度ID
	 * @return int型
	 */
	public static int getMyProgressId(){
		// -99 is returned before init and when no id was saved, so any stored id other than -99 is
		// distinguishable from none.
		return preferences != null ? preferences.getInt("myprogressid", -99)
				: -99;
	}
	
	/**
	 * 保存同步书籍的进度ID
	 * @param myprogressid  进度ID
	 */
	public static void setMyProgressId(int myprogressid){
		if(editor != null){
			editor.putInt("myprogressid", myprogressid);
		}
	}
	
	/**
	 * 获取ept邮箱账号    
	 * @return String用户名 
	 */
	public static String getEptAccountNumber() {

		if (preferences == null) {
			return "";
		}

		// Reads the encrypted form; getString here cannot see a value set by setEptAccountNumber
		// until that staged write is committed.
		String pswd = preferences.getString("eptAccountnumber", "");

		// An empty entry is returned as is without calling the decryptor, which matches how the
		// setter stores null or empty input.
		if (null != pswd && !"".equals(pswd)) {
			// A non-empty value is decrypted with the same key bytes setEptAccountNumber encrypts
			// with, so a saved and committed account comes back as the original text.
			pswd = CryptoUtil.decrypt(pswd, "CREDENTIAL_KEY_PLACEHOLDER".getBytes());

		}
		return pswd;
	}

	/** 
	 * 设置ept邮箱用户名 
	 * @param accountNumber String型
	 */
	public static void setEptAccountNumber(String accountNumber) {

		if (editor != null) {

			// Null and empty input both store an empty string, which getEptAccountNumber returns
			// unchanged.
			if (null == accountNumber || "".equals(accountNumber)) {
				editor.putString("eptAccountnumber", "");
			} else {

				// Encrypts with the fixed key bytes; the value is only staged, so a commit is
				// needed before the getter sees it.
				editor.putString("eptAccountnumber", CryptoUtil.encrypt(
						accountNumber, "CREDENTIAL_KEY_PLACEHOLDER".getBytes()));

			}

		}
	}

	/**
	 * 获取ept邮箱密码
	 * @return String型
	 */
	public static String getEptPassword() {

		if (preferences == null) {
			return "";
		}

		// Same scheme as the account number: empty entries pass through, others are decrypted with
		// the fixed key.
		String pswd = preferences.getString("eptPassword", "");

		if (null != pswd && !"".equals(pswd)) {
			pswd = CryptoUtil.decrypt(pswd, "CREDENTIAL_KEY_PLACEHOLDER".getBytes());

		}
		return pswd;
	}

	/** 
	 * 设置ept邮箱密码
	 * @param accountnumber 
	 */
	public static void setEptPassword(String accountnumber) {

		if (editor != null) {

			// The parameter named accountnumber holds the password; null or empty stores an empty
			// entry.
			if (null == accountnumber || "".equals(accountnumber)) {
				editor.putString("eptPassword", "");
			} else {
				// Same fixed key as setEptAccountNumber, so migrateEncryptedCredentials can route
				// both values through these setters.
				editor.putString("eptPassword", CryptoUtil.encrypt(accountnumber,
						"CREDENTIAL_KEY_PLACEHOLDER".getBytes()));
			}

		}

	}
	
	
	
	/*============================阅读相关配置===========================================*/
	/**
	 * 设置是否在书库首次书籍 
	 * @param b boolean类型
	 */
	public static void setBookMain(boolean b) {
		if (editor != null) {
			editor.putBoolean("book_bookmain", b);
		}

	}
	/**
	 * 保存用户搜索类型 
	 */
	public static void setSearchType(String type) {
		if (editor != null) {
			editor.putString("search_type", type);
		}
	}
	
	/* 自动播放速度 */
	public static void setAutoplayVelocity(int velocity){
		if(editor != null){
			editor.putInt("autoplay_velocity", velocity);
		}
	}
	public static void setAutoplayModeOn(boolean isAutoplayModeOn){
		if(editor != null){
			editor.putBoolean("autoplay_mode_on", isAutoplayModeOn);
		}
	}
	/**
	 * 获取阅读器定义规则
	 * @return int
	 */
	public static int getBookReaderTheme() {
		// Theme 2 is returned both before init and when the user never chose one.
		return preferences != null ? preferences.getInt("BOOK_READER_THEME", 2) : 2;
	}
	/** 
	 * 设置用户选择阅读器定义规则
	 * @param value int值
	 */
	public static void setBookReaderTheme(int value) {
		if (editor != null) {
			editor.putInt("BOOK_READER_THEME", value);
		}
	}
	/**
	 * 设置客户端版本
	 */
	public static void setClientVersion(String version) {
		if(editor != null){
			editor.putString("client_version", version);
		}
	}
	public static String getClientVersion() {
		// null, not empty, both before init and when unset; getLastVersion returns this same
		// value.
		return preferences != null ? preferences.getString("client_version",
				null) : null;
	}
	
	/**
	 * 设置在听书频道首次页面 
	 */
	public static void setFirstInListenbookChannel(boolean b) {
		if(editor != null) {
			editor.putBoolean("first_in_listenbook_channel", b);
		}
	}

	/**
	 * 是否在听书频道首次页面
	 */
	public static boolean isFirstInListenbookChannel() {
		return preferences != null ? preferences.getBoolean("first_in_listenbook_channel", false) : false;
	}

	/**
	 * 获取Token信息
	 * @return String类型
	 */
	public static String getToken() {
		return preferences == null ? "" : preferences.getString("token", "");
	}

	/**
	 * 设置Token信息
	 * @param token String类型
	 */
	public static void setToken(String token) {
		if (editor != null) {
			editor.putString("token", token);
		}
	}

	/**
	 * 设置请求次数
	 *
	 * @param counter 获取请求次数
	 */
	public static void setCounter(String counter) {
		if (editor != null) {
			editor.putString("counter", counter);
		}
	}

	/**
	 * 获取请求次数
	 *
	 * @return String类型
	 */
	public static String getCounter() {
		// The counter is a string defaulting to "0"; setStartCount at the end writes the same key.
		return preferences == null ? "0" : preferences.getString("counter", "0");
	}

	/**
	 * 获取Isim
	 * @return String类型
	 */
	public static String getIsim() {
		return preferences == null ? "" : preferences.getString("Isim", "");
	}

	/**
	 * 设置Isim
	 * @param isim String类型
	 */
	public static void setIsim(String isim) {
		if (editor != null) {
			editor.putString("Isim", isim);
		}
	}
	
	/**
	 * 获取是否打开B+C快捷方式
	 * @return boolean
	 */
	public static boolean isBplusShortcut() {
		return preferences != null ? preferences.getBoolean("bplusc_shortcut",
				false) : false;
	}

	/**
     * 返回固定值.
     * @return int 1
     */
    public static int getDefaultValueOne(){
        // Returns the constant 1 and reads no stored state.
        return 1;
    }
	
    /**
     * 设置是否打开B+C快捷方式    
     * @param b boolean 
     */
    public static void setBplusShortcut(boolean b) {
		if (editor != null) {
			editor.putBoolean("bplusc_shortcut", b);
		}
	}
    /** 设置屏幕关闭时长 **/
    public static void setScreenOffTimeout(int value) {
    	if (editor != null) {
			editor.putInt("screen_off_timeout", value);
		}
    }
    /** 获取屏幕关闭时长          */
    public static int getScreenOffTimeout() {
    	// 60000 is returned before init and when unset; setScreenTimeout at the end writes this
    	// same key.
    	return preferences != null ? preferences.getInt("screen_off_timeout",
				60000) : 60000;
    }
    /**
         * 设置登录界面的图片ID   
     * @param b 图片ID
     */
    public static void setLoginImageId(String b) {
		if (editor != null) {
			editor.putString("LoginImageId", b);
			// Commits at once, so a later getLoginImageId sees the new id without another commit.
			editor.commit();
			
		}
	}
    /**
        * 获取登录界面的图片ID 
     * @return String
     */
    public static String getLoginImageId() {
		return preferences == null ? "" : preferences.getString("LoginImageId", "");
	}
    /**
     * 设置显示登录界面默认图片   
 * @param b boolean
 */
public static void setShowDefaultLoginImage(boolean b) {
	if (editor != null) {
		editor.putBoolean("isShowDefaultLoginImage", b);
		editor.commit();
	}
}
/**
    * 显示登录界面默认图片 
 * @return boolean
 */
public static boolean isShowDefaultLoginImage() {
	// Shows the default image both before init and when never set.
	return preferences != null ? preferences.getBoolean("isShowDefaultLoginImage",
			true) : true;
}
    
    /**
     * 获取mnpaper正文页字号
     * @return int
     */
    public static int getMnpaperFontLevel() {
		return preferences != null ? preferences.getInt("mnpaper_font_level",
				3) : 3;
	}
    
    /**
     *  设置mnpaper正文页字号 
     * @param level
     */
    public static void setMnpaperFontLevel(int level){
    	if (editor != null) {
    		editor.putInt("mnpaper_font_level", level);
		}
    }
    
    /**
     * 记住听书下载质量选择
     * @param isChecked
     */
    public static void setKindlyRemind(boolean isChecked){
    	if (editor != null) {
    		editor.putBoolean("kindly_remind", isChecked);
    		editor.commit();
		}
    }
    /**
     * 设置听书品质
     * @param quility
     */
    public static void setListenbookDownloadQuality(int quility){
    	if (editor != null) {
    		editor.putInt("listenbook_download_quility", quility);
		}
    }
    /**
     * 获取听书品质
     * @return
     */
    public static int getListenbookDownloadQuality(){
    	// 32 is returned before init and when no quality was chosen.
    	return preferences != null ? preferences.getInt("listenbook_download_quility", 32) : 32;
    }
    /**
     * 获取听书下载是否记住选择窗口不提示
     */
    public static boolean isKindlyRemind(){
    	return preferences != null ? preferences.getBoolean("kindly_remind", false) : false;
    }
    
    /**
     * 记住书卷翻页方式选择
     * @param isChecked
     */
    public static void setFlippingMode(int isChecked){
    	if (editor != null) {
    		editor.putInt("flipping_mode", isChecked);
    		// Commits immediately so the chosen mode survives even if no other commit follows;
    		// unset or uninitialized reads as 2.
    		editor.commit();
		}
    }
    /**
     * 获取选择的翻页方式
     * @return
     */
    public static int getFlippingMode(){
    	return preferences != null ? preferences.getInt("flipping_mode", 2) : 2;
    }
    
    /* 是否显示离线下载窗口 */
    public static void setOfflineDownloadSetting(boolean a){
    	if(editor!=null){
    		editor.putBoolean("offline_download_setting", a);
    	}
    }
    public static boolean isOfflineDownloadSetting() {
		// The download window reads as shown both before init and when never set.
		return preferences != null ? preferences.getBoolean("offline_download_setting", true): true;
	}
    
    /**
     * 记住是否使用音量键翻书进行设置
     * @param isChecked
     */
    public static void setSoundButtonFlipPage(boolean isChecked){
    	if (editor != null) {
    		editor.putBoolean("sound_button_flip_page", isChecked);
		}
    }
    public static boolean isSoundButtonFlipPage() {
  		return preferences != null ? preferences.getBoolean("sound_button_flip_page", true): true;
  	}
    
    /**
     * 记住是否在使用流量的情况下下载桥看书
     * @param isChecked
     */
    public static void setOfflineDownloadRemind(boolean isChecked){
    	if (editor != null) {
    		editor.putBoolean("offline_download_remind", isChecked);
		}
    }
    public static boolean isOfflineDownloadRemind() {
  		return preferences != null ? preferences.getBoolean("offline_download_remind", false): false;
  	}
    
    /**
     * 设置TTS朗读的语速（限定在1到9之间）
     * @param speed
     */
    public static void setTtsVoiceSpeed(int speed){
    	// Clamps into 1..9 before storing: 0 becomes 1, 12 becomes 9, 5 stays 5.
    	if(speed < 1){
			speed = 1;
		}else if(speed > 9){
			speed = 9;
		}
    	// The clamp runs before this check, so an out-of-range argument is still clamped even
    	// though nothing is stored without an editor.
    	if (editor != null) {
    		editor.putInt(KEY_TTS_VOICE_SPEED, speed);
		}
    }
    public static int getTtsVoiceSpeed() {
    	int speed = 5;
  		if(preferences != null){
  			speed = preferences.getInt(KEY_TTS_VOICE_SPEED, 5);
  			// A stored value outside 1..9, written through some path that skips the clamp, reads
  			// back as 5 rather than being clamped to the nearer end.
  			if(speed < 1 || speed > 9){
  				speed = 5;
  			}
  		}
  		return speed;
  	}
    
    /**
     * 设置TTS是否在线
     */
    public static void setTtsVoiceOnline(boolean isOnline){
    	if (editor != null) {
    		editor.putBoolean(KEY_TTS_VOICE_ONLINE, isOnline);
		}
    }
    public static boolean isTtsVoiceOnline() {
    	return preferences != null ? preferences.getBoolean(KEY_TTS_VOICE_ONLINE, false): false;
  	}
    
    /**
     * 获取TTS朗读的发音人
     */
    public static int getTtsVoiceType(){
    	// Voice type 0 is returned before init and when unset.
    	return preferences != null ?  preferences.getInt(KEY_TTS_VOICE_TYPE, 0) : 0;
    }
    public static void setTtsVoiceType(int voiceType) {
    	if(editor != null){
    		editor.putInt(KEY_TTS_VOICE_TYPE, voiceType);
    	}
    }
    
    public static void setTtsFirstRead(boolean isFirstRead) {
    	if(editor != null){
    		editor.putBoolean(KEY_TTS_FIRST_READ, isFirstRead);
    	}
    }
    public static boolean isTtsFirstRead() {
    	// Reads true until setTtsFirstRead(false) has been staged and committed.
    	return preferences != null ? preferences.getBoolean(KEY_TTS_FIRST_READ, true): true;
    }
    
    /**
     * 设置是否保留上次听书退出时的记忆
     * @param isfirst
     */
	public static void setListeningBookContinuePlay(boolean isfirst) {
		if (editor != null) {
			editor.putBoolean("Listening_BOOK_CONTINUE_PLAY", isfirst);
			editor.commit();
		}
	}
	
	/**
	 * 获取是否保留上次听书退出时的记忆
	 */
	public static boolean isListeningBookContinuePlay(){
		// False before init but true once initialized with nothing stored, so the two defaults
		// differ for this flag.
		return 	preferences==null?false:preferences.getBoolean("Listening_BOOK_CONTINUE_PLAY",true);
	}
	
	/**
	 * 听书是否优先使用WLAN
	 * @param isfirst
	 */
	public static void setWlanFirst(boolean isfirst) {
		if (editor != null) {
			editor.putBoolean("wlan_first", isfirst);
		}
	}
	
	public static int getSettingPlayMode() {
		// Play mode 1 is returned both before init and when unset.
		return preferences != null ? preferences.getInt("setting_play_mode",1):1;
	}

	public static void setSettingPlayMode(int mode) {
		if(editor != null) {
			editor.putInt("setting_play_mode", mode);
		}
	}
	
	/**
	 * 设置隐藏播放器提示窗口 
	 * @param b boolean
	 */
	public static void setHintWindowHidden(boolean b) {
		if(editor != null) {
			// Stores the inverse: setHintWindowHidden(true) writes false, so isShowHintWindow then
			// returns false after a commit.
			editor.putBoolean("show_hint_window", !b);
		}
	}
	public static void setNewspaperDownloadNetworkNotPrompt(boolean isNotPrompt){
		if(editor!=null){
			editor.putBoolean("newspaper_download_network_not_prompt", isNotPrompt);
		}
	}
	public static boolean isNewspaperDownloadNetworkNotPrompt(){
		return preferences!=null?preferences.getBoolean("newspaper_download_network_not_prompt", false):false;
	}
	/**
	 * 根据渠道标识获取加密key
	 * @return 加密key
	 */
    public static String getCryptKeyForChannel() {
        String cryptKey = null;
        // The channel tag is loaded on first use, so this method can be called before anything
        // else has loaded it.
        if(ErrorMessages.channelTag == null){
            ErrorMessages.loadChannelTag();
        }
        // The tests run in order and the first match wins: a tag containing both _prein_ and _360_
        // gets the prein key, and a tag with none of the three markers gets the default key.
        if(ErrorMessages.channelTag.contains("_prein_")){
            cryptKey = "PREIN_CHANNEL_KEY";
        } else if(ErrorMessages.channelTag.contains("_ICS_")){
            cryptKey = "ICS_CHANNEL_KEY";
        } else if(ErrorMessages.channelTag.contains("_360_")){
            cryptKey = "360_CHANNEL_KEY";
        } else {
            cryptKey = "DEFAULT_CHANNEL_KEY";
        }
        // Every branch assigns a string literal, so the returned key is never null.
        return cryptKey;
    }

    public static void setMemoryAlwaysSetting(boolean isMemoryAlwaysSetting) {
        if (editor != null) {
            editor.putBoolean("memory_always_setting", isMemoryAlwaysSetting);
            editor.commit();
        }
    }
    public static boolean isMemoryAlwaysSetting() {
        return preferences != null ? preferences.getBoolean(
                "memory_always_setting", true) : true;
    }
	public static void setSupportUserExperience(boolean supportUserExperience) {
	    if (editor != null) {
	        editor.putBoolean("support_user_experience", supportUserExperience);
	    }
	}
	/**
	 * 用渠道key解密已保存的ept账号和密码，再按当前方式重新加密保存
	 */
	public static void migrateEncryptedCredentials() {
	    // Returns without doing anything unless both handles exist and the flag is set, so calling
	    // it directly with pendingCredentialEncrypt false has no effect.
	    if(editor == null || preferences == null || !pendingCredentialEncrypt) {
	        return;
	    }
	    
	    // Reads the raw stored strings directly rather than through getEptAccountNumber and
	    // getEptPassword, because those would decrypt with the fixed key instead of the channel
	    // key.
	    String pswd = preferences.getString("eptAccountnumber", "");
	    String eptPwd = preferences.getString("eptPassword", "");
	    // The key is chosen from the channel tag, so the migration decrypts with whichever key
	    // that tag selects.
	    String cryptKey = getCryptKeyForChannel();
	    
	    if(cryptKey != null && pswd != null && eptPwd != null) {
	        // Both values go through the decryptor with the channel key bytes, including empty
	        // entries, unlike the normal getters which skip empty ones.
	        String cryptStr = CryptoUtil.decrypt(pswd, cryptKey.getBytes());
	        String eptPwdCryptStr = CryptoUtil.decrypt(eptPwd, cryptKey.getBytes());
	        
	        // Re-encrypts through the normal setters with the fixed key; a null or empty
	        // decryption result is stored as an empty entry by those setters.
	        setEptAccountNumber(cryptStr);
	        setEptPassword(eptPwdCryptStr);
	        
	        // The two setters only stage, so this commit is what persists the migrated pair.
	        editor.commit();
	    }
	    
	    // Cleared even when the inner block is skipped, so a set flag leads to one attempt and
	    // then stays off.
	    pendingCredentialEncrypt = false;
	}
	
	public static boolean isFirstInReader() {
		return preferences != null ? preferences.getBoolean("first_in_reader",true):true;
	}
	public static void setFirstInReader(boolean b) {

		if(editor != null) {
			editor.putBoolean("first_in_reader", b);
		}
	}
	
	public static void setDefaultFont(String text) { 
		if(editor != null) {
			editor.putString("default_font", text);
		}
		
	}
	
	public static String getDefaultFont() {
		// "normal" is returned both before init and when no font was saved.
		return preferences == null ? "normal" : preferences.getString("default_font", "normal");
	}	
	
	public static void setChannelClicked(int you){
		if(editor != null){
			editor.putInt("SETTING_CHANNEL_CLICKED", you);
			// Commits at once; getChannelClicked returns 0 when unset.
			editor.commit();
		}
	}
	public static int getChannelClicked(){
	  	return preferences!=null?preferences.getInt("SETTING_CHANNEL_CLICKED", 0):0;
	}

    public static boolean isFirstClickPlugin() {
        return preferences!=null?preferences.getBoolean("FIRST_CLICK_PLUGIN", true):true;
    }
    public static void setFirstClickPlugin(boolean value) {
        if(editor != null) {
            editor.putBoolean("FIRST_CLICK_PLUGIN", value);
        }
    }
    
    public static void setGexinCid(String cid) {
    	if(editor != null) {
    		editor.putString("gexin_cid", cid);
    		// Committed immediately; getPushClientId at the end returns this same entry.
    		editor.commit();
    	}
    }
    
    public static String getGexinCid() {
    	return preferences == null ? "" : preferences.getString("gexin_cid", "");
    }
    
    public static void setSendSaveAoiTokenSuccessed(boolean flag){
    	if(editor != null){
    		editor.putBoolean("is_send_save_aoi_token_successed", flag);
    		editor.commit();
    	}
    }
    
    public static boolean isSendSaveAoiTokenSuccessed(){
    	return preferences != null ? preferences.getBoolean("is_send_save_aoi_token_successed", false): false;
    }
    
    public static void setHorizontalScreen(boolean isHorizontalScreen) {
    	if(editor != null){
    		editor.putBoolean("is_horizontal_screen", isHorizontalScreen);
    		editor.commit();
    	}
    }
    
    public static boolean isHorizontalScreen() {
    	return preferences != null ? preferences.getBoolean("is_horizontal_screen", false): false;
    }
    
    public static void setPdfPosition(int p) {
    	if(editor != null){
    		editor.putInt("pdf_position", p);
    	}
    }
    
    public static int getPdfPosition() {
    	return preferences != null ? preferences.getInt("pdf_position", 0): 0;
    }
    
    public static void setPdfScaleSize(String key, float scaleSize) {
    	if(editor != null){
    		// Each key gets its own entry by suffixing: key book1 is stored under
    		// pdf_scalesizebook1, and a null key becomes the suffix null through string
    		// concatenation.
    		editor.putFloat("pdf_scalesize"+key, scaleSize);
    	}
    }
    
    public static float getPdfScaleSize(String key) {
    	// Uses the same suffixed key as the setter; 1.0f is returned when that key has no entry or
    	// before init.
    	return preferences != null ? preferences.getFloat("pdf_scalesize"+key, 1.0f): 1.0f;
    }
    
    public static void setTpAuthToken(String token){
        if(editor != null){
            editor.putString("tp_auth_token", token);
            // Commits immediately so the token persists at once; getTpAuthToken returns empty when
            // unset.
            editor.commit();
        }
    }
    
    public static String getTpAuthToken(){
        return preferences != null ? preferences.getString("tp_auth_token", ""): "";
    }
    
    public static void setLastLoginType(int type){
        if(editor != null){
            editor.putInt("last_login_type", type);
            editor.commit();
        }
    }
    
    public static int getLastLoginType(){
        // -1 is returned before init and when no login type was recorded; getTpLoginType uses the
        // same value.
        return preferences != null ? preferences.getInt("last_login_type", -1): -1;
    }
    
    public static void setTpLoginType(int type){
        if(editor != null){
            editor.putInt("tp_login_type",type);
            editor.commit();
        }
    }
    
    public static int getTpLoginType(){
        return preferences != null ? preferences.getInt("tp_login_type", -1): -1;
    }
    
    
    public static void setGuestId(String guestId){
        if(editor != null){
            // Every save and every read of the guest id is written to the error log under the
            // guest_debug tag.
            Logger.error("guest_debug", "setGuestId:"+guestId);
            editor.putString("guest_id", guestId);
            editor.commit();
        }
    }
    
    public static String getGuestId(){
        if(preferences == null)
            return "";
        else {
            // The id is read twice, once for the log line and once for the return value; both
            // reads see the same committed entry.
            Logger.error("guest_debug", "getGuestId:"+preferences.getString("guest_id", ""));
            return preferences.getString("guest_id","");
        }
    }
    
    public static void setVoicePlay(boolean isVoicePlay){
    	if(editor != null){
    		editor.putBoolean("voice_play", isVoicePlay);
    		editor.commit();
    	}
    }
    
    public static boolean isVoicePlay(){
    	return preferences != null ? preferences.getBoolean("voice_play", false): false;
    }
    
    public static void setBindNumber(boolean isBindNumber){
        if(editor != null){
            editor.putBoolean("bind_number", isBindNumber);
            editor.commit();
        }
    }
    
    public static boolean isBindNumber() {
        return preferences != null ? preferences.getBoolean("bind_number", false): false;
    }
    
    public static void setBindPhoneNumber(String bindPhoneNumber){
        if(editor != null){
            editor.putString("bind_phonenumber", bindPhoneNumber);
            editor.commit();
        }
    }
    
    public static String getBindPhoneNumber(){
        // null, not empty, both before init and when no number was saved.
        return preferences !=null ? preferences.getString("bind_phonenumber", null): null;
    }
    
    public static int getWelcomeImageDisplayCount() {
        // 0 both before init and when unset; getWelcomeShowTimes at the end returns this count.
        return preferences !=null ? preferences.getInt("WELCOME_IMAGE_DISPLAY_COUNT", 0): 0;
    }
    
    public static void setWelcomeImageDisplayCount(int welcomeImageDisplayCount) {
        if(editor != null){
            editor.putInt("WELCOME_IMAGE_DISPLAY_COUNT", welcomeImageDisplayCount);
            editor.commit();
        }
    }

	/**
	 * 保存用户订阅频道
	 * @param presetChannelStatus
	 */
	public static void setUserClickedChannel(String presetChannelStatus){
		// Uses the editor without a check, so it needs init first; the value is committed at once.
		editor.putString("is_user_click_the_channel", presetChannelStatus);
		editor.commit();
	}
	
	/**
	 * 设置是否绑定了微博的flag
	 */
	public static void setBindWeibo(boolean isBind) {
	    // Unguarded and only staged, so init must have run and a later commit is needed before
	    // isBindWeibo sees it.
	    editor.putBoolean("bind_weibo", isBind);
	}
	public static boolean isBindWeibo() {
		return preferences.getBoolean("bind_weibo", false);
	}
	
	/**
	 * 获取微博的Token
	 * @return
	 */
	public static a_2 getWeiboToken() {
	    // Builds a new a_2 on every call from the uid, access_token and expires_in entries; with
	    // nothing stored it receives two empty strings and 0.
	    a_2 token = new a_2();
	    token.a(preferences.getString("uid", ""));
	    token.b(preferences.getString("access_token", ""));
	    token.a(preferences.getLong("expires_in", 0));
	    return token;
	}
	
	/**
	 * 保存微博Token
	 * @param token
	 */
	public static void setWeiboToken(a_2 token) {
	    // A null token writes empty strings and 0 instead of removing the entries; in both
	    // branches the values are only staged, not committed.
	    if (token != null) {
	        editor.putString("uid", token.b());
	        editor.putString("access_token", token.c());
	        editor.putLong("expires_in", token.d());
	    } else {
	        editor.putString("uid", "");
	        editor.putString("access_token", "");
	        editor.putLong("expires_in", 0);
	    }
	}
	
	
	/**
	 * 获取记录的登录日期
	 * @return
	 */
	public static String getLoginDay() {
		// Unguarded; "0" is returned when no day was recorded.
		return preferences.getString("login_day", "0");
	}
	
	/**
	 * 记录登录日期
	 * @param date
	 */
	public static void setLoginDay(String date) {
		editor.putString("login_day", date);
	}
	
	/**
     * 上传位置信息是否成功
     * @return
     */
    public static boolean isUploadLocationSuccess() {
    	// Unguarded; false when no upload result was recorded.
    	return preferences.getBoolean("is_Upload_Location_Suc", false);
    }
    
    /**
     * 设置上传位置是否成功
     */
    public static void setUploadLocationSuccess(boolean b) {
    	editor.putBoolean("is_Upload_Location_Suc", b);
    }
	
	/**
	 * 设置频道ID
	 */
	public static void setChannelId(String channelId) {
		editor.putString("channel_id", channelId);
		// Unguarded and committed at once; getChannelId returns null when unset.
		editor.commit();
	}
	
	/**
	 * 获取保存的频道ID
	 * @return
	 */
	public static String getChannelId() {
		return preferences.getString("channel_id", null);
	}
	
	/**
     * 保存预置书订阅状态 
     */
    public static void setSavePresetbookInfo(String one) {
        // Unguarded; the string is committed immediately.
        editor.putString("save_presetbook_info", one);
        editor.commit();
    }
    
    /**
     * 记录是否第一次进入的标记
     */
    public static void setFirstInGuess(boolean flag) {
        editor.putBoolean("is_first_in_guess", flag);
        editor.commit();
    }
    
    public static void setPresetbookNumber(int number) {
        // Unguarded setter, but its getter falls back to 0 before init as well as when unset.
        editor.putInt("presetbook_number", number);
        editor.commit();
    }
    
    public static int getPresetbookNumber() {
        return preferences != null ? preferences.getInt("presetbook_number", 0) : 0;
    }
    /***屏幕关闭时间*/
	public static void setScreenOffTimer(int time) {
		editor.putInt("screen_off_timer", time);
		editor.commit();
	}
	public static int getScreenOffTimer() {
		// 60000 both before init and when unset; this key is separate from screen_off_timeout used
		// by setScreenOffTimeout.
		return preferences != null ? preferences.getInt(
				"screen_off_timer", 60000) : 60000;
	}
	/**
     * 设置密码key 
     * @param key
     */
    public static void setAesPassword(String key) {
        editor.putString("aespassword", key);
        editor.commit();
    }
    
    /**
     * 获取密码key（以支付手机号第5位之后的部分作为解密key）
     * @return
     */
    public static String getAesPassword() {
	    String key = null;
	    // Unguarded read; null is returned when nothing is stored, and also when the pay number is
	    // missing or shorter than five characters.
	    String pswd = preferences.getString("aespassword", null);
	    if (pswd != null) {
	        String misdn = getPayMisdn();
	        if (null != misdn && misdn.length()>=5) {
                // The decryption key is the pay number without its first five characters: an
                // 11-character number gives its last six characters as the key.
                key = CryptoUtil.decryptAes(pswd, misdn.substring(5));
            }
	    }
	    
	    return key;
	}
    
	/**
	 * 设置支付手机号码
	 */
    public static void setPayMisdn(String pyaMisdn) {
        editor.putString("pay_misdn", pyaMisdn);
        editor.commit();
    }
    public static String getPayMisdn() {
        // Unguarded; null when no number was saved, which makes getAesPassword return null.
        return preferences.getString("pay_misdn", null);
    }
	/**
	 * 设置/获取写入的夜间模式状态
	 */
	public static void setLatestThemeNight(boolean state){
		if(editor!=null){
			editor.putBoolean("is_latest_theme_night", state);
			editor.commit();
		}
	}
	public static boolean isLatestThemeNight() {
		// Separate key from night_theme, so this flag and isNightTheme can disagree.
		return preferences!=null?preferences.getBoolean("is_latest_theme_night", false):false;
	}
	/**
	 * 设置/获取夜间模式状态
	 */
	public static void setNightTheme(boolean state){
		if(editor!=null){
			editor.putBoolean("night_theme", state);
			editor.commit();
		}
	}
	public static boolean isNightTheme() {
		// Read by isNightMode at the end; false both before init and when unset.
		return preferences!=null?preferences.getBoolean("night_theme", false):false;
	}
	
	/**
     * 设置/获取：护眼模式状态
     */
    public static void setEyeProtectionTheme(boolean state) {
        if(editor != null){
            editor.putBoolean("eye_protection_theme", state);
            editor.commit();
        }
    }
    public static boolean isEyeProtectionTheme() {
        // isEyeProtectionOn at the end returns this value.
        return preferences != null ? preferences.getBoolean("eye_protection_theme", false) :false;
    }
    
    /**
     * 设置/获取：护眼模式蓝色过滤效果
     */
    public static void setEyeProtectionBlueFilter(int state) {
        if(editor != null){
            editor.putInt("eye_protection_blue_filter", state);
            editor.commit();
        }
    }
    public static int getEyeProtectionBlueFilter() {
        return preferences != null ? preferences.getInt("eye_protection_blue_filter", 40) : 40;
    }
    
    /**
     * 设置/获取：护眼模式亮度调节状态
     */
    public static void setEyeProtectionBrightness(int state) {
        if(editor != null){
            editor.putInt("eye_protection_brightness", state);
            editor.commit();
        }
    }
    public static int getEyeProtectionBrightness() {
        return preferences != null ? preferences.getInt("eye_protection_brightness", 30) : 30;
    }
    
    /**
     * 设置/获取：护眼模式色彩效果-Alpha值
     */
    public static void setEyeProtectionColorAlpha(int state) {
        if(editor != null){
            editor.putInt("eye_protection_color_alpha", state);
            editor.commit();
        }
    }
    public static int getEyeProtectionColorAlpha() {
        return preferences != null ? preferences.getInt("eye_protection_color_alpha", 0x4D000000) : 0x4D000000;
    }
    
    /**
     * 设置/获取：护眼模式色彩效果-RGB值
     */
    public static void setEyeProtectionColorColor(int state) {
        if(editor != null){
            editor.putInt("eye_protection_color_color", state);
            editor.commit();
        }
    }
    public static int getEyeProtectionColorColor() {
        return preferences != null ? preferences.getInt("eye_protection_color_color", 0x1AFF3000) : 0x1AFF3000;
    }
    
    
	/**
	 * 是否是第一次提示云同步
	 * @param isfirst
	 */
	public static void setPromptCloudSync(boolean isfirst) {
		editor.putBoolean("is_prompT_cloud_syn", isfirst);
		editor.commit();
	}
	
	/**
	 * 获取提示云同步标志
	 * @return
	 */
	public static boolean isPromptCloudSync() {
		// Unguarded; false when never set.
		return preferences.getBoolean("is_prompT_cloud_syn", false);
	}
	/**
	 * 设置是否删除配置文件   
	 */
	public static void setDelConfigFiles(boolean flag) {
		editor.putBoolean("del_config_files", flag);
		editor.commit();
	}

	/**
	 * 是否删除配置文件
	 * @return
	 */
	public static boolean isDelConfigFiles() {
		// Unguarded; returns true when never set, so the flag must be committed as false to turn
		// it off.
		return preferences.getBoolean("del_config_files", true);
	}
	/**
	 * 设置/获取发现频道内容的存储路径
	 */
	public static void setDiscoveryContentPath(String str) {
		if (editor != null) {
			editor.putString("discovery_content_path",str);
		}
	}
	public static String getDiscoveryContentPath() {
		// Empty both before init and when unset; setFindDataPath at the end writes this key.
		return preferences == null ? "" : preferences.getString("discovery_content_path","");
	}
	
	/**
	 * 设置/获取发现频道内容的更新时间
	 */
	public static void setDiscoveryContentUpdateTime(String str) {
		if (editor != null) {
			editor.putString("discovery_content_update_time",str);
		}
	}
	public static String getDiscoveryContentUpdateTime() {
		return preferences == null ? "" : preferences.getString("discovery_content_update_time","");
	}
	/**
	 * 设置/获取登录日期
	 */
	public static void setLoginDate(String str) {
		if (editor != null) {
			editor.putString("login_date",str);
		}
	}
	public static String getLoginDate() {
		return preferences == null ? "" : preferences.getString("login_date","");
	}
	/**
	 * 设置/获取发现频道标签是否点击过
	 */
	public static void setDiscoveryTabClick(boolean isFlag) {
		if (editor != null) {
			editor.putBoolean("discovery_tab_click",isFlag);
		}
	}
	public static boolean isDiscoveryTabClick() {
		// False both before init and when the tab was never recorded as clicked.
		return preferences != null ? preferences.getBoolean("discovery_tab_click",false) : false;
	}
	
	/**
     * 设置手机设备id
     * @param deviceId String类型
     */
    public static void setDeviceId(String deviceId) {
        if(editor != null){
            editor.putString("device_id", deviceId);
            editor.commit();
        } 
    }
    /**
     * 获取手机设备id
     * @return String类型
     */
    public static String getDeviceId() {
    	// null before init but empty once initialized with nothing saved, so callers must handle
    	// both.
    	return preferences==null?null:preferences.getString("device_id","");
    }
    
    /**
     * 设置随机id
     * @param deviceId String类型
     */
    public static void setRandomId(String deviceId) {
        if(editor != null){
            editor.putString("random_id", deviceId);
            editor.commit();
        } 
    }
    /**
     * 获取随机id
     * @return String类型
     */
    public static String getRandomId() {
    	// null both before init and when unset, unlike getDeviceId which returns empty for an
    	// unset key.
    	return preferences!=null?preferences.getString("random_id", null):null;
    }
    
    /**
     * 设置/获取是否动态密码登录
     */
    public static void setDymPwdLogin(boolean isDymPwdLogin) {
        // Unguarded and committed at once; isDymPwdLogin below is also unguarded.
        editor.putBoolean("dym_pwd_login", isDymPwdLogin);
        editor.commit();
    }
    public static boolean isDymPwdLogin() {
        return preferences.getBoolean("dym_pwd_login", false);
    }
    
    public static void setClickOffwall(boolean value){
    	if(editor!=null){
    		editor.putBoolean("click_offwall", value);
    		editor.commit();
    	}
    }
    public static boolean isClickOffwall(){
    	return preferences != null ? preferences.getBoolean(
    	"click_offwall", false) : false;
    }
    
    public static void setTotalAmount(int value){
    	if(editor!=null){
    		editor.putInt("total_amount", value);
    		editor.commit();
    	}
    }
    public static int getTotalAmount(){
    	// 0 both before init and when unset; getBalance at the end returns this value.
    	return preferences != null ? preferences.getInt(
    	"total_amount", 0) : 0;
    }
    
    /**
	 * 保留云同步提示记录
	 */
	public static void setCloudSynRemind(boolean value) {
		if (editor != null) {
			editor.putBoolean("cloud_syn_remind", value);
			editor.commit();
		}
	}

	/**
	 * 是否保留云同步提示记录
	 */
	public static boolean isCloudSynRemind() {
		return preferences != null ? preferences.getBoolean("cloud_syn_remind",
				false) : false;
	}
    
    
    /**
     * 记录用户是否点击了 更新按钮
     */
    public static void setClickUpdateButton(boolean operation) {
        if (editor != null) {
            editor.putBoolean("click_update_button", operation);
            editor.commit();
        }
    }
    public static boolean isClickUpdateButton() {
        // False before init, but true when initialized and never set.
        return preferences == null ? false : preferences.getBoolean("click_update_button", true);
    }
    
	
	/**
	 * 保存office_size
	 */
	public static void setOfficeSize(String value) {
		if (editor != null) {
			editor.putString("office_size", value);
			editor.commit();
		}
	}

	/**
	 * 获取office_size
	 */
	public static String getOfficeSize() {
		// Empty before init, but the fixed numeric string when initialized and unset.
		return preferences == null ? "" : preferences.getString("office_size",
		"7581973.0");
	}
	
	public static void setReaderUserDefinedLinePercent(int linePercent) {
		if (editor != null) {
			editor.putInt("reader_user_defined_line_percent", linePercent);
			editor.commit();
		}
	}
	public static int getReaderUserDefinedLinePercent() {
		// -1 is the unset value, shared by the other three percent getters and
		// getReaderFormatType.
		return preferences != null ? preferences.getInt("reader_user_defined_line_percent", -1): -1;
	}
	
	public static void setReaderUserDefinedParagraphPercent(int paragraphPercent) {
		if (editor != null) {
			editor.putInt("reader_user_defined_paragraph_percent", paragraphPercent);
			editor.commit();
		}
	}
	public static int getReaderUserDefinedParagraphPercent() {
		return preferences != null ? preferences.getInt("reader_user_defined_paragraph_percent", -1): -1;
	}
	
	public static void setReaderUserDefinedVerticalPercent(int verticalPercent) {
		if (editor != null) {
			editor.putInt("reader_user_defined_vertical_percent", verticalPercent);
			editor.commit();
		}
	}
	public static int getReaderUserDefinedVerticalPercent() {
		return preferences != null ? preferences.getInt("reader_user_defined_vertical_percent", -1): -1;
	}
	
	public static void setReaderUserDefinedHorizontalPercent(int horizontalPercent) {
		if (editor != null) {
			editor.putInt("reader_user_defined_horizontal_percent", horizontalPercent);
			editor.commit();
		}
	}
	public static int getReaderUserDefinedHorizontalPercent() {
		return preferences != null ? preferences.getInt("reader_user_defined_horizontal_percent", -1): -1;
	}
	
	public static void setReaderFormatType(int formatType) {
		if (editor != null) {
			editor.putInt("reader_format_type", formatType);
			editor.commit();
		}
	}
	public static int getReaderFormatType() {
		return preferences != null ? preferences.getInt("reader_format_type", -1): -1;
	}
	
	/*保存登录需要的cookie*/

	public static void setKeepCookies(String cookies){
		if(editor!=null){
			editor.putString("keep_cookies", cookies);
			editor.commit();
		}
	}
	public static String getKeepCookies(){
		// Empty both before init and when no cookies were saved; the setter commits at once.
		return preferences==null?"":preferences.getString("keep_cookies", "");
	}
	public static void setLoginDateForFloatWindow(String date){
		if(editor!=null){
			editor.putString("login_date_for_float_window", date);
			editor.commit();
		}
	}
	public static String getLoginDateForFloatWindow(){
		return preferences==null?"":preferences.getString("login_date_for_float_window", "");
	}
	public static void setShowVipDialog(boolean b){
		if(editor!=null){
			editor.putBoolean("show_vip_dialog", b);
			editor.commit();
		}
		
	}
	public static boolean isShowVipDialog() {
		// False both before init and when never set.
		return preferences != null?preferences.getBoolean("show_vip_dialog", false):false;
	}
	
	/**
	 * 设置/获取网页搜索内容的更新时间
	 */
	public static void setWebsearchContentUpdateTime(String str) {
		if (editor != null) {
			editor.putString("websearch_content_update_time",str);
		}
	}
	public static String getWebsearchContentUpdateTime() {
		return preferences == null ? "" : preferences.getString("websearch_content_update_time","");
	}
	
	/**
	 * 设置/获取网页搜索缓存路径
	 */
	public static void setWebsearchCachePath(String str) {
		if (editor != null) {
			editor.putString("websearch_cache_path",str);
		}
	}
	public static String getWebsearchCachePath() {
		return preferences == null ? "" : preferences.getString("websearch_cache_path","");
	}

	public static void setWebsearchHotpicWidth(int value) {
		if(editor != null){
	        editor.putInt("WEBSEARCH_HOTPIC_WIDTH", value);
		}
	}
	
	public static int getWebsearchHotpicWidth() {
		return preferences != null ? preferences.getInt("WEBSEARCH_HOTPIC_WIDTH", 0) : 0;
	}

    /**
     * 是否开启动画
     *
     * @return 是否开启动画状态
     */
    public static boolean isOpenAnimation() {
        // False before init but true once initialized with nothing stored; no setter here writes
        // open_animation.
        return preferences == null ? false : preferences.getBoolean("open_animation", true);
    }

	/**
	 * 是否首次设置Miui机型
	 * @param isFirst
	 */
	public static void setFirstSettingMiui(boolean isFirst) {
		if(editor != null) {
			editor.putBoolean("first_setting_miui", isFirst);
			editor.commit();
		}
	}
	
	/**
	 * 是否首次进入APP
	 * @return
	 */
	public static boolean isFirstEntryApp() {
		// False before init but true once initialized and unset, so a fresh install reads as a
		// first entry only after init.
		return preferences == null ? false : preferences.getBoolean("first_entry_app", true);
	}
	
	/**
	 * 设置是否首次进入APP标识
	 */
	public static void setFirstEntryAppFlag(boolean flag) {
		if(editor != null) {
			// Commits at once so the flag holds even if the app stops before any other commit.
			editor.putBoolean("first_entry_app", flag);
			editor.commit();
		}
	} 

    /*
     * The settings below are the ones other screens read and write under these names; where one
     * is kept under another name above, the method goes to it.
     */

    public static boolean isNightMode() {
        // Delegates to the night_theme entry, so both names read and write one stored value.
        return isNightTheme();
    }

    public static void setNightMode(boolean state) {
        // Goes through setNightTheme, which commits immediately.
        setNightTheme(state);
    }

    public static int getVoiceSpeed() {
        // Goes through getTtsVoiceSpeed, so a stored value outside 1..9 reads as 5 here too.
        return getTtsVoiceSpeed();
    }

    public static void setVoiceSpeed(int speed) {
        // Clamped into 1..9 by setTtsVoiceSpeed and only staged, not committed.
        setTtsVoiceSpeed(speed);
    }

    public static int getVoiceType() {
        return getTtsVoiceType();
    }

    public static void setVoiceType(int type) {
        // Only staged, as setTtsVoiceType does not commit.
        setTtsVoiceType(type);
    }

    public static boolean isOnlineVoice() {
        return isTtsVoiceOnline();
    }

    public static void setOnlineVoice(boolean online) {
        // Only staged; isOnlineVoice reflects it after a commit.
        setTtsVoiceOnline(online);
    }

    public static void setFindDataPath(String path) {
        // Only staged, as setDiscoveryContentPath does not commit.
        setDiscoveryContentPath(path);
    }

    public static void setFindDataUpdateTime(String time) {
        setDiscoveryContentUpdateTime(time);
    }

    public static String getPushClientId() {
        // The push client id is the gexin_cid entry, empty when unset.
        return getGexinCid();
    }

    public static boolean isEyeProtectionOn() {
        return isEyeProtectionTheme();
    }

    public static int getWelcomeShowTimes() {
        return getWelcomeImageDisplayCount();
    }

    public static void setWelcomeShowTimes(int times) {
        // Committed at once through setWelcomeImageDisplayCount.
        setWelcomeImageDisplayCount(times);
    }

    public static boolean isShortcutInstalled() {
        return isBplusShortcut();
    }

    public static void setShortcutInstalled(boolean installed) {
        // Only staged, as setBplusShortcut does not commit.
        setBplusShortcut(installed);
    }

    public static String getLastVersion() {
        // Shares the client_version entry, so null is returned when no version was saved.
        return getClientVersion();
    }

    public static void setLastVersion(String version) {
        // Only staged; getLastVersion returns the new version after a commit.
        setClientVersion(version);
    }

    public static boolean isInitialized() {
        // Same result as isReady: true only when both handles exist.
        return isReady();
    }

    public static String getUserVisitorId() {
        // Goes through getGuestId, so each call also writes a log line.
        return getGuestId();
    }

    public static int getBalance() {
        // Reads total_amount, 0 when unset.
        return getTotalAmount();
    }

    public static void setStartCount(String count) {
        // Stored as counter and only staged; getCounter returns "0" when unset.
        setCounter(count);
    }

    public static void setScreenTimeout(int value) {
        // Writes screen_off_timeout and only stages it; getScreenOffTimer reads a different key.
        setScreenOffTimeout(value);
    }

    public static void setWelcomeImageId(String id) {
        // Stored as LoginImageId and committed immediately by setLoginImageId.
        setLoginImageId(id);
    }

    public static int getSystemScreenTimeout() {
        // Reads the key setSystemScreenOffTimeout stages, with 60000 both before init and when
        // unset.
        return preferences != null ? preferences.getInt("system_screen_off_timeout", 60000) : 60000;
    }

    /**
     * The system's screen timeout when the app started, given back to the system on exit.
     */
    public static void setSystemScreenTimeout(int value) {
        // Only staged through setSystemScreenOffTimeout, so the saved value needs a later commit
        // to persist.
        setSystemScreenOffTimeout(value);
    }

    public static void setSystemBrightness(int value) {
        if (editor != null) {
            editor.putInt("system_brightness", value);
            // Unlike the system timeout setter above, this commits at once.
            editor.commit();
        }
    }

    public static void setBlackTintApplied(boolean value) {
        if (editor != null) {
            editor.putBoolean("black_tint_applied", value);
            editor.commit();
        }
    }

    public static boolean shouldShowOfflineDownloadDialog() {
        // True both before init and when never set.
        return preferences != null ? preferences.getBoolean("show_offline_download_dialog", true) : true;
    }

    public static void setShowOfflineDownloadDialog(boolean value) {
        if (editor != null) {
            editor.putBoolean("show_offline_download_dialog", value);
            editor.commit();
        }
    }

    public static boolean isOfflineDownloadDialogShown() {
        return preferences != null ? preferences.getBoolean("offline_download_dialog_shown", false) : false;
    }

    public static boolean isOpenPresetBook() {
        return preferences != null ? preferences.getBoolean("open_preset_book", false) : false;
    }

    public static void setOpenPresetBook(boolean value) {
        if (editor != null) {
            editor.putBoolean("open_preset_book", value);
            editor.commit();
        }
    }

    public static String getModeDate() {
        // null both before init and when unset; setModeDate commits at once.
        return preferences != null ? preferences.getString("mode_date", null) : null;
    }

    public static void setModeDate(String value) {
        if (editor != null) {
            editor.putString("mode_date", value);
            editor.commit();
        }
    }

    public static boolean isLocalModeEnabled() {
        // False both before init and when unset.
        return preferences != null ? preferences.getBoolean("local_mode_enabled", false) : false;
    }

    public static void setHasLoginPage(boolean value) {
        if (editor != null) {
            editor.putBoolean("has_login_page", value);
            editor.commit();
        }
    }

    public static void setContentType(String value) {
        if (editor != null) {
            editor.putString("content_type", value);
            editor.commit();
        }
    }

    public static void setExitNormally(boolean value) {
        if (editor != null) {
            editor.putBoolean("exit_normally", value);
            editor.commit();
        }
    }

    public static void setAppRunning(boolean value) {
        if (editor != null) {
            editor.putBoolean("app_running", value);
            editor.commit();
        }
    }

    public static void setShowNewFunction(boolean value) {
        if (editor != null) {
            editor.putBoolean("show_new_function", value);
            editor.commit();
        }
    }

    public static void setShowGuide(boolean value) {
        if (editor != null) {
            editor.putBoolean("show_guide", value);
            editor.commit();
        }
    }

    public static void setWelcomeShown(boolean value) {
        if (editor != null) {
            editor.putBoolean("welcome_shown", value);
            editor.commit();
        }
    }

    public static void setBrightness(int value) {
        if (editor != null) {
            editor.putInt("brightness", value);
            editor.commit();
        }
    }

    public static void setImeiChanged(boolean value) {
        if (editor != null) {
            editor.putBoolean("imei_changed", value);
            editor.commit();
        }
    }

    public static void setImeiChecked(boolean value) {
        if (editor != null) {
            editor.putBoolean("imei_checked", value);
            editor.commit();
        }
    }

    public static void setTicketInfo(String value) {
        if (editor != null) {
            editor.putString("ticket_info", value);
            editor.commit();
        }
    }

    public static boolean isPushEnabled() {
        // Push reads as enabled both before init and when never set.
        return preferences != null ? preferences.getBoolean("push_enabled", true) : true;
    }

    public static boolean isWifiOnlyDownload() {
        // False both before init and when unset.
        return preferences != null ? preferences.getBoolean("wifi_only_download", false) : false;
    }

    public static String getMMDownloadUrl() {
        // null both before init and when no download address was saved.
        return preferences != null ? preferences.getString("mm_download_url", null) : null;
    }
}
