/*
 * Plain holder pairing a label with a URL and keyword.
 */
package com.obletec.bplusc.websearch;

/**
 * Web搜索条目信息
 */
public class WebSearchItem {

	public String label;
	
	public String url;
	
	public String keyword;
}
