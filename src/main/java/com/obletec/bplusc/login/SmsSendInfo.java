/*
 * Holds the fields of an SMS send and its result. SmsLoginManager creates it with itself as owner
 * and calls reset once, setting send type S0 and result code and flag 1. The fields after
 * resultFlag (error code, random, request number, response code, simsi) are outside reset and
 * start as null until set.
 */
package com.obletec.bplusc.login;

/**
 * 发送短信
 *      Sendtype:
 *      Sendtime:
 *      Sendcontent:
 *      SendStatus:
 *      ResultCode:
 *      ResultFlag:
 */
class SmsSendInfo {

	//全局SmsLoginManager管理器对象
	final SmsLoginManager owner;
	
	//构造函数
	SmsSendInfo(SmsLoginManager owner) {
		this.owner = owner;
	}
	
	//初始化数据
	public void reset() {
		setSendType("S0");
		// setSendTime ignores its argument, so reset stores the current timestamp here, not an
		// empty string.
		setSendTime("");
		setSendContent("");
		setSendStatus("");
		setResultCode("1");
		setResultFlag("1");
	}
	

	//发送短信类型
	private String sendType;
	
	//短信发送时间
	private String sendTime;
	
	//短信发送内容
	private String sendContent;
	
	//发送状态
	private String sendStatus;
	
	//返回状态码
	private String resultCode;
	
	//返回标志位
	private String resultFlag;
	
	//SendType
	public String getSendType() {
		return sendType;
	}
	public void setSendType(String aValue) {
		sendType = aValue;
	}
	
	//SendTime
	public String getSendTime() {
		return sendTime;
	}
	/**
	 * Whatever is passed, sendTime becomes the current yyyyMMddHHmmss time from
	 * SmsLoginManager.currentTimeStamp.
	 */
	public void setSendTime(String aValue) {
		sendTime = SmsLoginManager.currentTimeStamp();
	}
	
	//SendContent
	public String getSendContent() {
		return sendContent;
	}
	public void setSendContent(String aValue) {
		sendContent = aValue;
	}
	
	//SendStatus
	public String getSendStatus() {
		return sendStatus;
	}
	public void setSendStatus(String aValue) {
		sendStatus = aValue;
	}
	
	//ResultCode
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String aValue) {
		resultCode = aValue;
	}
	
	//ResultFlag
	public String getResultFlag() {
		return resultFlag;
	}
	public void setResultFlag(String aValue) {
		resultFlag = aValue;
	}

	private String errCode;
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String aValue) {
		errCode = aValue;
	}

	private String random;
	public String getRandom() {
		return random;
	}
	public void setRandom(String aValue) {
		random = aValue;
	}

	private String reqNum;
	public String getReqNum() {
		return reqNum;
	}
	public void setReqNum(String aValue) {
		reqNum = aValue;
	}

	private String resCode;
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String aValue) {
		resCode = aValue;
	}

	private String simsi;
	public String getSimsi() {
		return simsi;
	}
	public void setSimsi(String aValue) {
		simsi = aValue;
	}
}
