/*
 * Chrome client attached to each PaperScrollWebView. Its progress callback only defers to the
 * default WebChromeClient behaviour.
 */
package com.obletec.bplusc.reader.paper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ScrollChromeClient extends WebChromeClient {

	final PaperScrollWebView	scrollView;

	ScrollChromeClient(PaperScrollWebView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
