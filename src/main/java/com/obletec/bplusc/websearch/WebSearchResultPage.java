/*
 * Activity that shows one search result page in a FilterWebView, wrapped by a pull-to-refresh
 * controller, with a loading hint on top until hideLoadingHint removes it. onCreate reads the
 * intent extras and URL, builds the views and registers a broadcast receiver. onResume then does
 * the first load through loadUrl, which also arms a 45-second timeout timer. Only one instance is
 * kept: creating a new one finishes the previous one. Package-private fields and final methods
 * stay open to the client, handler, receiver and listener objects built with this activity, and
 * clear() tears everything down on destroy.
 */
package com.obletec.bplusc.websearch;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.gexin.GexinItemData;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.obletec.bplusc.web.FilterWebView;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;
import com.belratix.mandroid.itf.CPlusBJsInterface;

import java.lang.reflect.Field;
import java.util.Timer;

public class WebSearchResultPage extends CMActivity implements
		PullRefreshListener {

	/**
	 * activity实例，单实例模式
	 */
	private static WebSearchResultPage currentInstance;

	/** 从图书馆进入该web网页 */
	public static String RIGHT_ICON_BOOKSTORE = "0";

	/** 从书架进入该web网页 */
	public static String RIGHT_ICON_SETTING = "1";
	
	/**
	 * Copied in readIntentExtras; each stays null when its extra is missing or empty, and
	 * WebSearchResultTitle reads them through the getters.
	 */
	private String keyword;     
	private String channel; 
	private String voiceText;
	private String choiceType;

	/**
	 * Set only from a URL that FilterWebView.isUrlValide accepts, so it can stay null when the
	 * intent URL is rejected.
	 */
	String url;
	GexinItemData gexinItem;

	private final String TAG = "WebSearchResultPage";

	// 重新加载Web的超时时间
	private final int TIMEOUT_MS = 45 * 1000;
	/**
	 * Set by a back key-down here so the matching key-up closes the page; an up without a down
	 * seen by this activity is ignored.
	 */
	private boolean backKeyPressed = false;
	/**
	 * shouldLoad starts true so the first onResume loads with cache allowed; needReload forces a
	 * session-cleared reload on the next onResume. loadUrl resets both.
	 */
	boolean shouldLoad = true;
	boolean needReload = false;
	boolean pageStarted = false;
	boolean isFromNotice = false;

	private boolean isFromMyspace = false;

	/**  web 加载框  */
	FilterWebView webView;

	/**  进度条框 */
	FrameLayout webContainer;
	ProgressBarImplBlock progressBar;
	String pendingUrl;      
	String pendingKeyword;

	/** 主屏幕的控制器 */
	private PullRefreshView mainScreenController;
	/**
	 * Non-null while a timeout is armed, which stops startTimeout from stacking a second one.
	 */
	private Timer timeoutTimer;
	private WebSearchRefreshTask timeoutTask;
	private FrameLayout contentLayout;
	private LogionLoadingHintView loadingHintView;

	/** Activity是否活跃            */
	boolean isActive = false;

	/** 右键菜单 */
	CenterMenuPanel menuPopupView;
	private PopupMenuConfig menuConfig;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	// 基础URLs
	private final String rbcPath = "rbc/v.jsp";
	private final String mbcPath = "mbc/v.jsp";
	private final String cbcPath = "cbc/v.jsp";
	private final String bookmarkUrl = "http://wap.bookstore.example/rbc/p/mybookmark.jsp";

	boolean isHandled = false;
	
	/**
	 * 重写WebViewClient的相关方法
	 */
      WebViewClient webViewClient = new WebSearchViewClient(this);

	WebSearchResultHandler handler = new WebSearchResultHandler(this);
	
	/**
	 * 接收外部广播
	 */

	private BroadcastReceiver refreshReceiver = new WebSearchResultReceiver(this);

	/** 菜单点击监听 */
	protected View.OnClickListener clickListener = new WebSearchToolbarClickListener(this);
      
	/**
	 * 注册广播
	 */
	private void initReceiver() {
		readUrlFromIntent();
		// One receiver covers four actions; three of them carry the package name joined to the
		// action string, so senders must use the same full strings.
		IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
		
		filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client");
		
		filter.addAction("FINISH_COMMON_WEB_PAGEcom.zensario.client");
		
		filter.addAction("VOICESEARCH");
       
		registerReceiver(this.refreshReceiver, filter);
	}
	private void readUrlFromIntent() {
		Intent intent = getIntent();
		// A missing or empty URL finishes the activity; a present but rejected URL leaves url
		// unchanged.
		if (intent.getStringExtra("URL") != null
				&& intent.getStringExtra("URL").length() > 0) {
			if (FilterWebView.isUrlValide(intent.getStringExtra("URL"))) {
				this.url = intent.getStringExtra("URL");
			}
		} else {
			finish();
		}
		// The GexinItemData extra is read only when isFromNotice is set.
		isFromNotice = intent.getBooleanExtra("isFromNotice", false);
		isFromMyspace = intent.getBooleanExtra("isFromMyspace", false);
		if (isFromNotice) {
			gexinItem = (GexinItemData) intent.getSerializableExtra("GexinItemData");
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before the content view is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Keeps a single live instance: a search from the title opens a new page, and the older
		// page is finished here.
		if (currentInstance != null && currentInstance != this) {
			currentInstance.finish();
			currentInstance = null;
		}
		currentInstance = this;
		// Extras are read before setContentView because WebSearchResultTitle's attribute
		// constructor casts its Context to this activity and reads these getters.
		readIntentExtras();

		setContentView(R.layout.web_search_result_layout);
		initReceiver();
		initViews();
		// Enable the menu key where the platform defines FLAG_NEEDS_MENU_KEY

		try {
			// The flag is looked up by name through reflection; when the platform lacks it, both
			// exceptions are swallowed and the window is left as is.
			Field flagNeedsMenuKey = WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY");
			int flag = flagNeedsMenuKey.getInt(null);
			getWindow().addFlags(flag);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		contentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		Intent intent = getIntent();
		// A right_icon extra equal to RIGHT_ICON_SETTING shows the settings button; any other
		// value, or no extra, shows the bookstore button.
		String title_isright = intent.getStringExtra("right_icon");
		if (intent != null && title_isright != null
				&& title_isright.equals(WebSearchResultPage.RIGHT_ICON_SETTING)) {
			setTitleBarSettingVisibility(View.VISIBLE);
		} else {
			setTitleBarBookStoreVisibility(View.VISIBLE);
		}

		webView = new ResultWebView(WebSearchResultPage.this,
				WebSearchResultPage.this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 设置WebView背景色。
		webView.setBackgroundColor(ResourceManager.getColorResource(R.color.background_color_oct));
		webView.setWebViewClient(webViewClient);

		webView.setOnTouchListener(new ResultPageTouchListener(
				WebSearchResultPage.this));
		webContainer = new FrameLayout(this);
		webContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The progress bar shares the FrameLayout with the WebView and is added after it, so it
		// draws on top.
		progressBar = new ProgressBarImplBlock(WebSearchResultPage.this, webView);
		webContainer.addView(webView);
		webContainer.addView(progressBar.getProgressBar());

		AnalyticsTracker.checkEnabled();
		// CPlusBJsInterface is attached only when analytics is enabled, and the object is not kept
		// here.
		if (AnalyticsTracker.enabled) {
			new CPlusBJsInterface(this, webView, progressBar.mWebChromeClient);
		}
		mainScreenController = new PullRefreshView(WebSearchResultPage.this,
				webContainer, webView, this);

		loadingHintView = (LogionLoadingHintView) (LayoutInflater
				.from(WebSearchResultPage.this).inflate(
						R.layout.logion_loading_data_hint, null));
		contentLayout.addView(mainScreenController);
		// The WebView starts invisible and the loading hint is added last, so the hint covers the
		// page until hideLoadingHint removes it.
		webView.setVisibility(View.INVISIBLE);
		contentLayout.addView(loadingHintView);
	}

	@Override
	public void onBackClickListener() {
		this.finish();
	}

	/**
	 * 执行进行加载具体改变后URL的操作,或者刷新
	 * 
	 * @param url改变后的网络地址
	 *            ,clearCookie是否清除会话存储并不使用缓存
	 */
	final void loadUrl(String url, boolean clearCookie) {
		// Does nothing after clear() has nulled the WebView.
		if (webView == null) {
			return;
		}
		// Arms the timeout before loading; a timer that is already running is kept, not restarted.
		startTimeout();
		// Clearing both flags keeps onResume from loading the page a second time.
		shouldLoad = false;
		needReload = false;
		// The field is updated only for a valid address, but the argument is loaded either way.
		if (FilterWebView.isUrlValide(url)) {
			this.url = url;
		}
		// From my space the cache is always bypassed. Elsewhere clearCookie decides: true runs
		// clearSessionStorage in the page and bypasses the cache, while false uses cached content
		// first and falls back to the network.
		if (isFromMyspace) {// 我的地盘
			if (clearCookie) {
				webView.loadUrl("javascript:clearSessionStorage()");
			}
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			if (clearCookie) {
				webView.loadUrl("javascript:clearSessionStorage()");
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		}
		webView.loadUrl(url);
	}

	/**
	 * 重新加载。
	 */
	final void reloadUrl() {
		// Reloads the stored url with session storage cleared and the cache bypassed;
		// pull-to-refresh and a result code of 2 both end up here.
		loadUrl(this.url, true);
	}

	/**
	 * 隐藏友好提示。
	 */
	final void hideLoadingHint() {
		if (loadingHintView != null) {
			loadingHintView.hide();
			contentLayout.removeView(loadingHintView);
		}
	}

	/**
	 * Schedules one WebSearchRefreshTask to run once, 45 000 ms after the first load that finds no
	 * timer; it runs on the Timer's own thread, not the UI thread.
	 */
	final void startTimeout() {
		if (timeoutTimer == null) {
			timeoutTimer = new Timer();
			timeoutTask = new WebSearchRefreshTask(this);
			timeoutTimer.schedule(timeoutTask, TIMEOUT_MS);
		}
	}

	/**
	 * Cancels and drops the timer so the next loadUrl arms a fresh one; purge removes the
	 * cancelled task from the queue.
	 */
	final synchronized void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		// needReload wins over shouldLoad; when neither is set, resuming leaves the current page
		// as it is.
		if (needReload) {
			loadUrl(this.url, true);
		} else if (shouldLoad) {
			loadUrl(this.url, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		clear();
	}

	/**
	 * 加载Menu层级
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Menu key-down is consumed here and returns true without reaching super; every other
		// event, including the menu key-up, goes to the default dispatch.
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				startTrackOnEvent("my_click_menu", "");
				// A fresh panel is built each time, so it normally has no parent and gets added to
				// the window manager; any exception is only logged.
				showMenuPopup();
				if (menuPopupView.getParent() == null) {
					windowManager.addView(menuPopupView, windowParams);
				}
			} catch (Exception e) {
				Logger.error("xr", "[WebSearchResultPage] dispatchKeyEvent() e = " + e);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * 创建菜单弹出框
	 */
	private void showMenuPopup() {
		// Any earlier panel is dismissed and dropped, so each menu key press builds a new panel
		// with the current theme.
		if (menuPopupView != null) {
			menuPopupView.dismiss();
			menuPopupView = null;
		}
		if (menuPopupView == null) {
			menuConfig = new PopupMenuConfig();

			if (!PreferenceStore.isNightTheme()) {
				// Flag set 77 is used in the day theme and 91 in the night theme; PopupMenuConfig
				// derives the ids, icons and texts from it.
				menuConfig.setMenuFlags(77);

			} else {
				menuConfig.setMenuFlags(91);
			}
			menuPopupView = new CenterMenuPanel(this, menuConfig.getMenuIds(),
					menuConfig.getMenuIcons(), menuConfig.getMenuTexts());
			menuPopupView.setVisibility(View.VISIBLE);
			windowManager = getWindowManager();
			menuPopupView.setWindowManager(windowManager);
			// Screen-wide, content-high window at offset 0,0 with window type 1000, placed at
			// bottom center by the gravity set below.
			windowParams = new WindowManager.LayoutParams(
					ScreenUtil.getScreenWidth(this),
					WindowManager.LayoutParams.WRAP_CONTENT,
					0,
					0,
					1000,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
			menuPopupView.setOnMenuItemClickListener(clickListener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back is only recorded on key-down; the page closes on the matching key-up.
		case KeyEvent.KEYCODE_BACK:
			backKeyPressed = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (backKeyPressed) {
				backKeyPressed = false;
				onBackClickListener();
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void pullRefreshStart() {
		reloadUrl();
	}
	
	public void setRefreshing(boolean refreshOrNot) {
		if(mainScreenController != null) {
			mainScreenController.setRefreshing(refreshOrNot);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 from a child activity triggers a reload; the Intent data is ignored.
		if (resultCode == 2) {
			reloadUrl();
		}
	}
	
	/**
	 * 去掉URL中的tokenid参数
	 */
	String stripTokenId(String url) {
    	// Null or empty input gives null. Otherwise everything from the first "&tokenid=" on is
    	// cut: "a.jsp?x=1&tokenid=9&y=2" becomes "a.jsp?x=1", which drops later parameters too. A
    	// tokenid right after the "?" is kept.
    	if (null == url || url.equalsIgnoreCase("")) {
    		return null;
    	}
    	
    	int pos = url.indexOf("&tokenid=");
    	if (pos != -1) url = url.substring(0, pos);
    	return url;
    }

	@Override
	public void clear() {
		// The timeout task and timer are cancelled first, so no timeout fires while the views are
		// torn down.
		super.clear();
		if(timeoutTask != null){
			timeoutTask.cancel();
			timeoutTask=null;
		}

		// The receiver registered in initReceiver is removed here and the field nulled, so clear()
		// must run at most once per registration.
		unregisterReceiver(refreshReceiver);
		refreshReceiver = null;
		cancelTimeout();
		if (menuPopupView != null) {
			menuPopupView.release();
			menuPopupView = null;
		}
		JSWebView.clearHTTPCache();
		// The WebView is taken out of its container before stopLoading and destroy, as
		// WebView.destroy expects a view no longer in the hierarchy.
		if (webView != null) {
			if (webContainer != null) {
				webContainer.removeView(webView);
			}
			webView.removeAllViews();
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.setBackgroundDrawable(null);
			contentLayout = null;
		}
		if (progressBar != null) {
			progressBar.clear();
			progressBar = null;
		}
		if (mainScreenController != null) {
			mainScreenController.release();
			mainScreenController = null;
		}
		url = null;
		pendingUrl = null;
		gexinItem = null;
		if (menuPopupView != null) {
			menuPopupView.release();
			menuPopupView = null;
		}
		if (menuConfig != null) {
			menuConfig.release();
			menuConfig = null;
		}
		windowManager = null;
		windowParams = null;
		if (webContainer != null) {
			webContainer.removeAllViews();
			webContainer.setBackgroundDrawable(null);
			webContainer = null;
		}
		if (loadingHintView != null) {
			loadingHintView.release();
			loadingHintView = null;
		}
		pendingKeyword = null;
		clickListener = null;
		handler = null;
		webViewClient = null;
		// The static slot is reset only if it still points here, so a newer instance that already
		// replaced this one keeps its place.
		if (currentInstance == this) {
			currentInstance = null;
		}
	}
	
	/**
	 * Each extra is copied only when non-empty, so an empty string leaves the field null, the same
	 * as a missing extra.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		if (intent.getStringExtra("Keyword") != null
				&& intent.getStringExtra("Keyword").length() > 0) {
				this.keyword = intent.getStringExtra("Keyword");
			}
		if (intent.getStringExtra("channel") != null
				&& intent.getStringExtra("channel").length() > 0) {
				this.channel = intent.getStringExtra("channel");
		}
		if(intent.getStringExtra("VoiceText") != null
				&& intent.getStringExtra("VoiceText").length() > 0) {
				this.voiceText = intent.getStringExtra("VoiceText");
				
			}
		if(intent.getStringExtra("ChoiceType") != null
		&& intent.getStringExtra("ChoiceType").length() > 0) {
		this.choiceType = intent.getStringExtra("ChoiceType");
		
		}
	}


	/**
	 * These four getters expose the intent extras that WebSearchResultTitle reads in its attribute
	 * constructor.
	 */
	public String getKeyword() {
		return keyword;
	}


	public String getChannel() {
		return channel;
	}


	public String getVoiceText() {
		return voiceText;
	}


	public String getChoiceType() {
		return choiceType;
	}
	
	/**
	 * Splits at "?" and checks only the path part: "x/t_search.jsp?kw=a" is a search URL,
	 * "x/v.jsp?t_search.jsp" is not. Null or empty gives false, and a bare "?" splits into an
	 * empty array, hence the length check.
	 */
	final boolean isSearchUrl(String url){
    	boolean isSearch = false;
    	if(url != null && ! "".equals(url))
    	{
    		String[] splitStrArray = url.split("\\?");
    		if(splitStrArray.length > 0){
    			if(splitStrArray[0].contains("t_search.jsp")){
    				isSearch = true;
    			}
    		}
    	}
    	return isSearch;
    }
}
