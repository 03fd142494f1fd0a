/*
 * Holds the verification-code fields of an SMS login; SmsLoginManager builds it with itself as
 * owner and calls reset once, which takes the serial number from HttpServiceManager and sets
 * defaults. getMsisdn, getContent and getConnCode return the mobile number, verify code and SMS
 * type under other names.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.util.Logger;

/**
 * 短信验证码
 *      SerialNumber:
 *      MobileNumber：
 *      VerifyCode:
 *      SendTime：
 *      SmsType：
 */
public class SmsCodeInfo {
	
	//全局SmsLoginManager管理器对象
	final SmsLoginManager owner;
	
	//构造函数
	public SmsCodeInfo(SmsLoginManager owner){
		this.owner = owner;
	}
	
	//初始化数据
	public void reset(){
		//当前交易的流水号
		setSerialNumber(HttpServiceManager.getInstance().getSerialNumber());
		setMobileNumber("");
		setVerifyCode("");
		setSendTime("");
		setSmsType("8");
	}

	//交易流水
	private String serialNumber;
	
	//手机号码
	private String mobileNumber;
	
	//验证码
	private String verifyCode;
	
	//短信发送时间
	private String sendTime;
	
	//短信类型
	private String smsType;
	
	//SerialNumber
	public String getSerialNumber(){
		
		// Null becomes the empty string on read, so callers never get null here.
		if(serialNumber == null)
			serialNumber = "";
		
		return serialNumber;
	}
	public void setSerialNumber(String aValue){
		serialNumber = aValue;
	}
	
	//MobileNumber
	public String getMobileNumber(){
		return mobileNumber;
	}
	public void setMobileNumber(String aValue){
		mobileNumber = aValue;
	}
	
	//VerifyCode
	public String getVerifyCode(){
		return verifyCode;
	}
	public void setVerifyCode(String aValue){
		verifyCode = aValue;
	}
	
	//SendTime
	public String getSendTime(){
		Logger.error("smsLoginInfo", "getSendtime1:"+sendTime);
		return sendTime;
	}
	public void setSendTime(String aValue){
		// The argument is ignored: the field always gets the current yyyyMMddHHmmss time, so
		// reset's empty string also ends up storing a timestamp.
		sendTime = SmsLoginManager.currentTimeStamp();
	}
	
	//SmsType
	public String getSmsType(){
		return smsType;
	}
	public void setSmsType(String aValue){
		smsType = aValue;
	}

	public String getMsisdn() {
		return mobileNumber;
	}
	public String getContent() {
		return verifyCode;
	}
	public String getConnCode() {
		return smsType;
	}

	private String resCode;
	public String getResCode() {
		if(resCode == null)
			resCode = "";
		return resCode;
	}
}
