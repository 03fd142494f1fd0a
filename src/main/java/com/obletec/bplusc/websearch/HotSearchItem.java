package com.obletec.bplusc.websearch;

/**
 * 一条热搜：名称、链接和搜索次数
 */
class HotSearchItem {
	String name;
	String url;
	/**
	 * The count is kept as a String, so it must be parsed before sorting or adding.
	 */
	String count;
}
