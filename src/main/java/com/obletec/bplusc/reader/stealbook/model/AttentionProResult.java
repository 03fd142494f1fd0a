package com.obletec.bplusc.reader.stealbook.model;

/**
 * 关注结果bean
 */

public class AttentionProResult {
	/*结果*/	
	public String resultCode = "";
	/*结果描述*/
	public String resultDesc = "";
}
