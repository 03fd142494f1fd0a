/*
 * Plain holder for a status code and its description, both strings.
 */
package com.obletec.bplusc.reader.stealbook.model;

public class StatusInfo
{	
	/**
	 * 状态码
	 */
	public String code;
	/**
	 * 状态描述
	 */
	public String desc;
}
