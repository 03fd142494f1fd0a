/*
 * Supplies the next page for speech and is told when the page end is near.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.PageInfo;

/**
 * 文字转换语音页面来源，负责提供下一页内容
 */
public interface TtsPageSource {
	public PageInfo nextPage();
	public void onNearPageEnd();
}
