/*
 * A WebView that runs a JavaScript page and lets native code call into it. The constructor enables
 * JavaScript and fills the parent; loadPage exposes a Call4JavaScript bridge as dom, loads the URL
 * and makes this view the DownloadEventForwarder target. The notify methods build a script call
 * that callJsFunction runs as a javascript: URL on the UI thread.
 */
package com.renvilia.dm.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.renvilia.dm.android.ObleTecManager;
import com.renvilia.dm.android.listener.DownloadEventForwarder;
import com.renvilia.dm.android.ui.interaction.Call4JavaScript;
import com.renvilia.dm.android.util.Logger;

public class JsWebView extends WebView {
	private  Context hostContext;
	
	static Logger logger = new Logger(ObleTecManager.class.getName());

	public JsWebView(Context ctx) {
		super(ctx);

		// Kept for the DownloadEventForwarder lookup in loadPage.
		hostContext = ctx;
		setupWebView();
		getSettings().setJavaScriptEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
	}

	 
	 public void setViewHeight(int iDipHeight)
	 {
		 // The value goes to LayoutParams unchanged, and LayoutParams measure in pixels; width
		 // stays MATCH_PARENT.
		 this.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,iDipHeight)); 
	 }
	
	private void setupWebView() {
		// 禁止水平滚动条显示
		 this.setHorizontalScrollBarEnabled(false);
		// 水平滚动条不覆盖在内容上
		 this.setHorizontalScrollbarOverlay(false);
		// 垂直滚动条覆盖在内容上
		 this.setVerticalScrollbarOverlay(true); 
		// 不支持页面缩放
		 getSettings().setSupportZoom(false);

	}

	public void loadPage(String sUrl) {
		loadPage(sUrl, null);
	}

	public void loadPage(String sUrl, String id) {
		Call4JavaScript call = new Call4JavaScript(this);
		call.setId(id);

		// Each loadPage makes a new bridge under the same name dom, carrying the given id, which
		// is null from the one-argument form.
		this.addJavascriptInterface(call, "dom");

		this.loadUrl(sUrl);
		DownloadEventForwarder.getInstance(hostContext).setWebView(this);

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the WebView's own handling.
				return false;
			}
		});
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {

				logger.debug(message + " -- From line "
						+ lineNumber + " of "
						+ sourceID);
			}
		});
	}

	/**
	 * Empty or null input is ignored; otherwise the script is posted to the UI thread, so callers
	 * may be on any thread, but getContext() must be an Activity.
	 */
	public synchronized void callJsFunction(final String function) {
		if (!TextUtils.isEmpty(function)) {
			final String script = "javascript:" + function;

			logger.debug("executeJSFunction -> " + script);

			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 loadUrl(script);
				}
			});
		}
	}

	public void notifyDownloadStatus(final int status, final String appId) {
		// Status 2 and app id 42 give downloadStatus(2,42); the id is unquoted, so the page sees
		// it as a literal.
		callJsFunction("downloadStatus(" + status + "," + appId + ")");
	}

	public void notifyDownloadPercent(final float percent, final String appId) {
		callJsFunction("downloadPercent(" + percent + "," + appId + ")");
	}

	public void notifyBalance(final float balance) {
		Log.i("TestPointCallBack", "" + balance);
		callJsFunction("setYuE(" + balance + ")");
	}

}
