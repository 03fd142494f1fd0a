/*
 * Refreshing runs the base refresh, then clears cookies and turns off caching on the reader's web
 * view before reloading its page.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * 刷新时清除缓存并重新加载当前页面
 */
class RefreshWebView extends PaperScrollWebView {


	final MnPaperReader reader;

	RefreshWebView(final MnPaperReader reader, Context cxt, PageFlipListener listener) {
		super(cxt, listener);
		this.reader = reader;
	}
	@Override
	protected void refreshView() {
		super.refreshView();
		reader.webView.clearCookies(MnPaperReader.currentReader);
		reader.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The page URL is rebuilt from reader.url on each refresh and passed with the current
		// share info.
		reader.loadPageUrl(1000, reader.buildPageUrl(reader.url), reader.shareInfo);
	}
}
