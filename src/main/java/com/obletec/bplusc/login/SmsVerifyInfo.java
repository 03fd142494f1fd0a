/*
 * Holds the SMS login verification fields. SmsLoginManager creates it with itself as owner and
 * calls reset once, setting verify type 0 and result code and flag 1. getLoginType,
 * getLoginEndTime and getSendTime expose verifyType, verifyTime and requestTime under other names,
 * and setSendTime routes to setRequestTime.
 */
package com.obletec.bplusc.login;

/**
 * 短信登录校验
 *      VerifiType:
 *      VerifyTime:
 *      RequestTime:
 *      Status:
 *      ResultCode:
 *      ResultFlag:
 */
class SmsVerifyInfo {
	
	//全局SmsLoginManager管理器对象
	final SmsLoginManager owner;
    
	//构造函数
    SmsVerifyInfo(SmsLoginManager owner) {
    	this.owner = owner;
    }
    
    //初始化数据
    public void reset() {
    	setVerifyType("0");
    	// The verify-time and request-time setters ignore their argument, so after reset both hold
    	// the current timestamp rather than empty strings.
    	setVerifyTime("");
    	setRequestTime("");
    	setStatus("");
    	setResultCode("1");
    	setResultFlag("1");
    }
	

	//事务类型
    private String verifyType;
	
    //事务发生时间
	private String verifyTime;
	
	//请求时间
	private String requestTime;
	
	//当前状态
	private String status;
	
	//返回代码
	private String resultCode;
	
	//返回标志
	private String resultFlag;
	
	//VerifiType
	public String getVerifyType() {
		return verifyType;
	}
	public void setVerifyType(String aValue) {
		verifyType = aValue;
	}
	
	//VerifyTime
	public String getVerifyTime() {
		return verifyTime;
	}
	public void setVerifyTime(String aValue) {
		verifyTime = SmsLoginManager.currentTimeStamp();
	}
	
	//RequestTime
	public String getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(String aValue) {
		requestTime = SmsLoginManager.currentTimeStamp();
	}
	
	//Status
	public String getStatus() {
		return status;
	}
	public void setStatus(String aValue) {
		status = aValue;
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
	

	/**
	 * errCode, isSend and resCode are outside reset and stay null until set.
	 */
	private String errCode;
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String aValue) {
		errCode = aValue;
	}

	private String isSend;
	public String getIsSend() {
		return isSend;
	}
	public void setIsSend(String aValue) {
		isSend = aValue;
	}

	private String resCode;
	public String getResCode() {
		return resCode;
	}
	public void setResCode(String aValue) {
		resCode = aValue;
	}

	public String getLoginType() {
		return verifyType;
	}
	public String getLoginEndTime() {
		return verifyTime;
	}
	public String getSendTime() {
		return requestTime;
	}
	/**
	 * Whatever value is passed, requestTime gets the current timestamp through setRequestTime.
	 */
	public void setSendTime(String aValue) {
		setRequestTime(aValue);
	}
}
