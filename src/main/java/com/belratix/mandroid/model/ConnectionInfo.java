/*
 * Plain mutable holder for a connection's network type and extra info, both starting null, and two
 * integers, code and state, both starting at 0.
 */
package com.belratix.mandroid.model;

public class ConnectionInfo {
	
	private String netType = null;
	private String extraInfo = null;
	private int    code = 0;
	private int state=0;
	
	public String getNetType() {
		return netType;
	}
	public void setNetType(String netType) {
		this.netType = netType;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
