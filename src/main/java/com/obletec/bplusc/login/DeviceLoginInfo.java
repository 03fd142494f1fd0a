/*
 * Snapshot of device and account fields for an SMS login. SmsLoginManager creates it with itself
 * as owner and calls loadDeviceInfo once in its constructor, copying the device id, account,
 * client version, channel code and terminal type from ErrorMessages, AccountManager and
 * NetworkManager. Those five getters return the copies, so they keep old values unless
 * loadDeviceInfo runs again, while getUserAgent, getVersion, getAccessPoint and getBearType read
 * ErrorMessages afresh on each call.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * 测试短信登录起始界面的设备登陆信息，包括
 *       HoloId:
 *       userAccount:
 *       channelCode:
 *       clientVersion:
 *       terminalType:
 */
class DeviceLoginInfo {
	
	//全局SmsLoginManager管理器对象
	final SmsLoginManager owner;
	
	//构造函数
	DeviceLoginInfo(SmsLoginManager owner) {
		this.owner = owner;
	}

	//DeviceId
	private String deviceId;
	
	//用户账户
	private String userAccount;
	
	//客户端版本
	private String clientVersion;
	
	//渠道号码
	private String channelCode;
	
	//设备类型
	private String terminalType;
	
	//加载设备信息
	public void loadDeviceInfo(){
		setDeviceId(ErrorMessages.getDeviceId());//设备信息
		setUserAccount(AccountManager.getUserAccount());//用户账号
		setClientVersion(ErrorMessages.getClientVersion());//客户端版本号
		setChannelCode(NetworkManager.getChannelCode());//渠道号
		setTerminalType(NetworkManager.getTerminalType());//终端类型
	}
	
	//DeviceId
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String aValue) {
		deviceId = aValue;
	}
	
	//userAccount
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String aValue) {
		userAccount = aValue;
	}
	
	//clientVersion
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String aValue) {
		clientVersion = aValue;
	}
	
	//channelCode
	public String getChannelCode() {
		return channelCode;
	}
	public void setChannelCode(String aValue) {
		channelCode = aValue;
	}
	
	//terminalType
	public String getTerminalType() {
		return terminalType;
	}
	public void setTerminalType(String aValue) {
		terminalType = aValue;
	}

	public String getUserAgent() {
		return ErrorMessages.getUserAgent();
	}
	public String getVersion() {
		return ErrorMessages.getVersion();
	}
	/**
	 * Alias of getChannelCode, so it returns the loaded channel code rather than a separate value.
	 */
	public String getChannelId() {
		return getChannelCode();
	}
	public String getAccessPoint() {
		return ErrorMessages.getNetworkName();
	}
	/**
	 * Returns the same network name as getAccessPoint.
	 */
	public String getBearType() {
		return ErrorMessages.getNetworkName();
	}
}
