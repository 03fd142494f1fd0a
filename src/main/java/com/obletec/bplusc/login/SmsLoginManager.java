/*
 * Lazily created single holder of SMS-login state. The first getInstance call builds the device,
 * code, send and verify info objects with itself as owner and loads or resets each, so later
 * callers share them. It also keeps the login type, login id and last send time, and supplies
 * currentTimeStamp, which the info classes call to stamp their times.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

/**
 * 短信登录信息管理器
 */
public class SmsLoginManager {

	//短信登录信息管理器全局实例
	private static SmsLoginManager instance = null;
	
	//登陆类型
	private String loginType = "smsLogin";

	//登录ID
	private String loginId = "";
	
	//最后一次发送短信的时间
	private String lastSendTime = "";
	
	//设备登陆信息
	private DeviceLoginInfo deviceInfo = null;
	
	//短信验证码信息
	private SmsCodeInfo codeInfo = null;
	
	//短信发送信息
	private SmsSendInfo sendInfo = null;
	
	//短信校验信息
	private SmsVerifyInfo verifyInfo = null;
	
	public static SmsLoginManager getInstance() {
		if (instance == null) {
			instance = new SmsLoginManager();
		}
		return instance;
	}
	
	private SmsLoginManager() {
		deviceInfo  = new DeviceLoginInfo(this);
		codeInfo    = new SmsCodeInfo(this);
		sendInfo    = new SmsSendInfo(this);
		verifyInfo  = new SmsVerifyInfo(this);
		
		// Loading runs in the constructor, so the sources these read, such as ErrorMessages and
		// HttpServiceManager, must be ready before the first getInstance.
		deviceInfo.loadDeviceInfo();
		codeInfo.reset();
		sendInfo.reset();
		verifyInfo.reset();
		
	}
	
	//登录类型
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String aValue) {
		loginType = aValue;
	}
	
	//登录ID
	public String getLoginId() {
		return loginId;
	}
	@SuppressWarnings("deprecation")
	public void setLoginId(String aValue) {
		// A null id becomes the telephony device id followed by the 14-digit timestamp.
		if(aValue == null){
			TelephonyManager telephonyManager = (TelephonyManager) ErrorMessages.getAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			aValue = telephonyManager.getDeviceId() + currentTimeStamp();
		}
		loginId = aValue;
	}
	
	//最后发送短信的时间
	public String getLastSendTime(){
		return lastSendTime;
	}
	public void setLastSendTime(String aValue){
		// The argument is ignored; the current timestamp is stored.
		lastSendTime = currentTimeStamp();
	}
	
	//设备登陆信息
	public DeviceLoginInfo getDeviceInfo(){
		return deviceInfo;
	}
	
	//短信验证码
	public SmsCodeInfo getCodeInfo(){
		return codeInfo;
	}
	
	//发送短信
	public SmsSendInfo getSendInfo(){
		return sendInfo;
	}
	
	//短信登录校验
	public SmsVerifyInfo getVerifyInfo(){
		return verifyInfo;
	}
	
	/**
	 * 获得当前系统时间
	 * @return YYYYMMDDhhmmss 的字符串形式
	 */
	public static String currentTimeStamp(){
		Date date = new Date();
		// Built per call because SimpleDateFormat is not thread-safe; uses the default time zone
		// and 24-hour HH.
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = formater.format(date);
		Logger.error("smsLoginInfo", "getCurrentTime:" + timeStamp);
		return timeStamp;
	}
}
