/*
 * WebViewClient for the paper reader's scroll view. It drives reader state, menus and a 45-second
 * load timeout through the MnPaperReader singleton. On page start it marks the reader as waiting
 * for data, shows the bottom menu and arms a fresh Timer, whose LoadTimeoutTask posts to
 * NetworkErrorHandler. Any resource load or page finish cancels that timer, so the timeout fires
 * only if neither happens in time. On finish it marks the reader idle, records analytics, and asks
 * the reader to post an update and request the article text.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.Timer;

public class ScrollWebViewClient extends WebViewClient {

	Timer timeoutTimer;
	
	private final String logTag = "MnPaperScrollWebViewClient";

	/**
	 * Delay before LoadTimeoutTask fires, in milliseconds (45 s).
	 */
	private long timeoutMillis = 45000L;

	private Context context;

	/**
	 * Receives LoadTimeoutTask's message on the Looper of the thread that creates this client.
	 */
	Handler timeoutHandler = new NetworkErrorHandler(this);
	
	public ScrollWebViewClient(Context context) {
		this.context = context;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.info(logTag, "view.start()..url" + url);
		if(MnPaperReader.getInstance()!=null){
			this.recordEvent("rate_visPapReader", "");
			
			MnPaperReader.getInstance().readerStatus = ReaderState.EWaitingData;
			MnPaperReader.getInstance().showBottomMenu();
			// A new Timer is made on every page start, and any earlier one is cancelled before it
			// is replaced.
			if (timeoutTimer != null) {
				// A cancelled Timer cannot schedule again, which is why a new Timer is built on
				// each page start.
				this.timeoutTimer.cancel();
				this.timeoutTimer.purge();
			}
			timeoutTimer = new Timer();
			LoadTimeoutTask timeoutTask = new LoadTimeoutTask(this); 
			this.timeoutTimer.schedule(timeoutTask, this.timeoutMillis);
		}
		super.onPageStarted(view, url, favicon);

	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		// For http resources only, the reader's menus are dismissed and its title refreshed. For a
		// PaperScrollWebView, the view's PageRequest also becomes the reader's share info.
		if(StringUtils.isHttpUrl(url) && MnPaperReader.getInstance() != null) {
			MnPaperReader.getInstance().dismissMenus();
			MnPaperReader.getInstance().showTitle(view.getTitle());
			if (view instanceof PaperScrollWebView) {
				MnPaperReader.getInstance().setShareInfo(((PaperScrollWebView) view).getPageInfo());
				Logger.info(logTag, "finish=" + MnPaperReader.getInstance().getShareInfo());
			} 
		}
		
		// Cancelled for every resource, not only http ones, so the timeout covers only the wait
		// before the first resource.
		if (timeoutTimer != null) {
			this.timeoutTimer.cancel();
			this.timeoutTimer.purge();
		}
		
		Logger.info(logTag, "36..Resource..url=" + url);
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.info(logTag, "onPageFinished().url=" + url);
		recordEvent("rate_visPapReaderS", "");
		recordTiming("time_paperReader", "tpr_paperReader");
		if (MnPaperReader.getInstance() != null) {
			MnPaperReader.getInstance().readerStatus = ReaderState.EIdle;
			MnPaperReader.getInstance().dismissMenus();
			MnPaperReader.getInstance().showLoadingHint();
			
			MnPaperReader.getInstance().postUpdate();
			MnPaperReader.getInstance().setNeedsReload(false);
			MnPaperReader.getInstance().setFromContentId(true);
			MnPaperReader.getInstance().showTitle(view.getTitle());
			MnPaperReader.getInstance().requestNewsContent();
		}
		
		if (timeoutTimer != null) {
			this.timeoutTimer.cancel();
			this.timeoutTimer.purge();
		}
		super.onPageFinished(view, url);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/** 
	 * 统计事件
	 * @param eventId
	 * @param label
	 */
	private void recordEvent(String eventId, String label) {
		// Wrapper that sends each analytics event with the context this client was built with.
		AnalyticsTracker.getInstance().onEvent(context, eventId, label);
	}
	
	/**
	 * 统计计时结束
	 * @param key
	 * @param eventId
	 */
	private void recordTiming(String key, String eventId) {
		AnalyticsTracker.getInstance().onKVEventEnd(context, key, eventId);
	}
}
