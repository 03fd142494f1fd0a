/*
 * WebView for the paper reader that turns page-script callbacks and touch gestures into
 * PageFlipListener calls. Each touch goes first to a GestureDetector driven by
 * SwipeGestureListener, which reads swipeThreshold and lastFlipTime here, and then to normal
 * WebView dispatch. Script prev and next actions carry a map: its URL is rebuilt by the hosting
 * MnPaperReader, and its optional fields become a PageRequest. Article text from the script is
 * posted through a Handler to the listener's onContentLoaded.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.BPlusCWebView.Actions;
import com.obletec.bplusc.web.JSWebView;

import java.util.HashMap;

public class PaperScrollWebView extends JSWebView {

	private final String tag = "MnPaperScrollWebView";
	
	/**
	 * Minimum finger travel in pixels for a swipe. It is set once in setup to the screen width
	 * times scrollRatio.
	 */
	int swipeThreshold;
	
	public float edgeRatio = 1.0f / 8;
	
	/**
	 * Static, so it is shared by every instance. With a screen 1080 px wide, (int)(1080 ×
	 * 0.020833) gives a threshold of 22 px.
	 */
	public static float scrollRatio = 0.020833F;
	
	PageFlipListener listener;
	
	/**
	 * Time in ms of the last accepted gesture; SwipeGestureListener ignores gestures within 500 ms
	 * of it.
	 */
	long lastFlipTime;
	
	private Context context;

	private GestureDetector gestureDetector;

	private Handler handler = new Handler();

	private PageRequest pageInfo;
	
	private void initSettings(PaperScrollWebView webView){
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		this.setScrollbarFadingEnabled(true);
		this.setVerticalScrollBarEnabled(true);
		this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new ScrollChromeClient(this));
	}
		
	private void setup(Context context){
		initSettings(this);
		linkClient = new ScrollWebViewClient(context);
		setWebViewClient(linkClient);
		DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(context);
		swipeThreshold = (int) (metrics.widthPixels * scrollRatio);
		// Uses this.context, so the constructor must assign the context before calling setup.
		gestureDetector = new GestureDetector(this.context, new SwipeGestureListener(this));
	}
	/**
	 * Constructor
	 * @param context
	 */
	public PaperScrollWebView(Context context, PageFlipListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		setup(context);
	}
	
	private ScrollWebViewClient linkClient;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without a listener or a live reader instance, every touch is consumed by returning true,
		// so the page can't be scrolled or tapped.
		if (listener != null && MnPaperReader.getInstance() != null) {
			gestureDetector.onTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}
		
		return true;
	}
	
	@Override
	public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
		super.addOnLayoutChangeListener(listener);
	}
	
	@Override
	public void onCallBack(Actions action, HashMap jsonMap) {
		super.onCallBack(action, jsonMap);
		// Holds the optional shareUrl. A missing key and an empty string both become null, the
		// same rule that is applied to picUrl, sr and ids below.
		String preference = null;
		try{
			switch (action) {
				case prev:
					String lastShareUrl = (String) jsonMap.get("URL");
					// Casts the context to MnPaperReader. With any other context this throws, the
					// catch below prints the exception, and the listener is not called.
					lastShareUrl = ((MnPaperReader)context).buildPageUrl(lastShareUrl);
					if (jsonMap.get("shareUrl") != null
							&& ((String) jsonMap.get("shareUrl")).length() > 0) {
						preference = (String) jsonMap.get("shareUrl");
					} else {
						preference = null;
					}
	
					String thisurl = null;
					if (jsonMap.get("picUrl") != null
							&& ((String) jsonMap.get("picUrl")).length() > 0) {
						thisurl = (String) jsonMap.get("picUrl");
					} else {
						thisurl = null;
					}
					String contentId = null;
					if (jsonMap.get("sr") != null
							&& ((String) jsonMap.get("sr")).length() > 0) {
						contentId = (String) jsonMap
								.get("sr");
					} else {
						contentId = null;
					}
					
					
					String PVID = null;
					if(jsonMap.get("ids") != null && ((String)jsonMap.get("ids")).length()>0) {
						PVID = (String)jsonMap.get("ids");
					} else {
						PVID = null;
					}
					// PageRequest arguments in order: rebuilt page URL, shareUrl, picUrl, sr, ids.
					PageRequest tmpPageInfo = new PageRequest(lastShareUrl,
							preference, thisurl, contentId, PVID);
					
					// Passes the URL still shown, before any navigation, along with the target
					// page URL.
					this.listener.onPrevPage(this.getUrl(), lastShareUrl, tmpPageInfo);
					Logger.info(tag, "prev.=" + tmpPageInfo);
					break;
				// Mirrors the prev branch with the same field rules but calls onNextPage.
				case next:
					String nextShareUrl = (String) jsonMap.get("URL");
					nextShareUrl = ((MnPaperReader)context).buildPageUrl(nextShareUrl);
					if (jsonMap.get("shareUrl") != null
							&& ((String) jsonMap.get("shareUrl")).length() > 0) {
						preference = (String) jsonMap.get("shareUrl");
					} else {
						preference = null;
					}
	
					String cUrl = null;
					if (jsonMap.get("picUrl") != null
							&& ((String) jsonMap.get("picUrl")).length() > 0) {
						cUrl = (String) jsonMap.get("picUrl");
					} else {
						cUrl = null;
					}
					String articleId = null;
					if (jsonMap.get("sr") != null
							&& ((String) jsonMap.get("sr")).length() > 0) {
						articleId = (String) jsonMap
								.get("sr");
					} else {
						articleId = null;
					}
					
					String vpid = null;
					if(jsonMap.get("ids") != null && ((String)jsonMap.get("ids")).length()>0) {
						vpid = (String)jsonMap.get("ids");
					} else {
						vpid = null;
					}
					PageRequest tmpnextPageInfo = new PageRequest(nextShareUrl,
							preference, cUrl, articleId, vpid);
					this.listener.onNextPage(this.getUrl(), nextShareUrl, tmpnextPageInfo);
					Logger.info(tag, "next.=" + tmpnextPageInfo);
					break;
			}
		} catch (Exception e) {
			// Any failure, such as a ClassCastException from a non-string map value, is printed
			// and the action is dropped.
			e.printStackTrace();
		}
	}
	
	public PageRequest getPageInfo() {
		return pageInfo;
	}
	
	public void setPageInfo(PageRequest pageInfo) {
		this.pageInfo = pageInfo;
	}
	
	@Override
	@JavascriptInterface // the page's script hands the article's text here (a WebView exposes only such methods)
	public void getNewsContentCallback(final String content) {
		super.getNewsContentCallback(content);
		
		// Script-interface calls arrive on a WebView background thread. Posting to the Handler
		// built with this view moves the listener call onto that Handler's thread.
		this.handler.post(new NewsContentRunnable(this, content));
	}
}
