/*
 * Hosts one web page in a FilterWebView, in an activity that keeps at most one live instance, and
 * adds pull-to-refresh, a progress bar, a loading hint, a menu-key popup and a 45-second load
 * timeout. loadUrl is the entry for the navigations it starts itself: it arms the timeout, resets
 * the failure flags and picks a cache mode. The WebViewClient callbacks turn page start, finish,
 * resource and error events into visibility changes, title updates, paired analytics start/end
 * events and the bundled error page. The flags mHasCanceled, mHasEverSucceeded, mNeedRefresh and
 * mIsErrorPage are shared by these callbacks, onResume, the broadcast receiver and the timeout
 * handler, and they decide whether a page is reloaded and with which cache mode. clear, run from
 * onDestroy, tears everything down and drops the static instance.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.gexin.GexinItemData;
import com.obletec.bplusc.gexin.PushManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;
import com.belratix.mandroid.itf.CPlusBJsInterface;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonWebPage extends CMActivity implements PullRefreshListener {
	public static final String SHOW_BACK_MM_BAR = "SHOW_BACK_MM_BAR";
	/**
	 * Static, so it is shared by every instance; it is overwritten from each launching intent and
	 * read through getBackToMMStatus.
	 */
	private static boolean mShowBackMMBar = false;
	/**
	 * Points at the newest instance; onCreate finishes any older one, and clear resets it only
	 * when it still points at the activity being cleared.
	 */
	private static CommonWebPage mInstance;// 静态变量
	private final String TAG = "CommonWebPage";
	/**
	 * Milliseconds, so a load gets 45 seconds before the timeout task is due.
	 */
	private final int TIME_OUT_DELAY = 45 * 1000;
    // 弹出选项事件监听，子类不需要重写
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag must hold a decimal integer string; ids other than 0 and 46 fall to default
            // and are ignored.
            switch (Integer.parseInt(view.getTag().toString())) {
                case 0:
                    mCenterMenuPanel.dismiss();
                    refresh();
                    startTrackOnEvent("my_menu_refresh", "");
                    break;
                // The current mode is read once, before the toggle, so both the tracked event and
                // the branch below describe the switch being made, e.g. day mode logs
                // my_menu_night and enters night mode.
                case 46: {
                    boolean isNightMode = PreferenceStore.isNightMode();
                    if (AnalyticsTracker.enabled) {
                        if (!isNightMode) {
                            startTrackOnEvent("my_menu_night", "");
                        } else {
                            startTrackOnEvent("my_menu_day", "");
                        }
                    }
                    mCenterMenuPanel.dismiss();
                    if (!isNightMode) {
                        EyeProtectionManager.getInstance().enterNightMode();
                        PreferenceStore.setNightMode(true);
                    } else {
                        EyeProtectionManager.getInstance().exitNightMode();
                        PreferenceStore.setNightMode(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

	/**
	 * Compared with the intent's right_icon extra in initView to choose which title-bar icon is
	 * shown.
	 */
	public static String TOP_TITLE_ID_BOOKSTORE = "0";// 书店
	public static String TOP_TITLE_ID_SETTING = "1";// 设置

	CenterMenuPanel mCenterMenuPanel;

	FilterWebView mWebView;
    FrameLayout mContentLayout;

	ProgressBarImplBlock mProgressBar;
	String mUrl;

	private WindowManager wm;

	// 键盘 是否按下之后没抬起
	private boolean mIsKeyDown = false;

	private WindowManager.LayoutParams lp;
	// 加载网页标题
	String mTitleText;
	// 加载失败flag true失败 false成功
	boolean mHasCanceled = true;

	/**
	 * Set by onResume when the getMMState result changes and by a session-out broadcast; every
	 * loadUrl clears it.
	 */
	boolean mNeedRefresh = false;
	// 是否曾加载成功
	boolean mHasEverSucceeded = false;
	boolean mIsFromNotice = false;
	private boolean isFromMyspace = false;
	/**
	 * Only read from the intent when isFromNotice is true, and passed to PushManager after the
	 * first finished page.
	 */
	GexinItemData mGexinItemData;
	/**
	 * Snapshot of mWebView.getMMState taken in initView; onResume compares it with a fresh value
	 * to detect a change.
	 */
	private int mMMStatus;
	// 停止刷新是否需要统计
	boolean cmTrackRefresh = false;
	/**
	 * Full URL of the last page whose finish was counted, so loading the same page again in a row
	 * is not tracked a second time.
	 */
	String prevUrl;

    /**
     * Kept so clear can cancel it even after the Timer itself has been dropped.
     */
    private CommonWebPageTimeoutTask mTimeoutTask;

	private PopupMenuConfig mCenterMenuItem;

	/**
	 * Non-null only while a timeout is armed; startTimeoutTimer skips scheduling while it is set.
	 */
	private Timer mTimer;

	private LogionLoadingHintView mLogionLoadingHintView;
	private FrameLayout mPageContentLayout;

	private PullRefreshView mPullRefreshView;

	private View mBackMMView;

    /**
     * Matched by plain substring search in the analytics branches, next to the index.htm regexes.
     */
    private static final String BOOK_LISTEN_DETAIL_URL = "rbc/v.jsp";
    private static final String COMIC_IMAGE_DETAIL_URL = "mbc/v.jsp";
    private static final String MAGZINE_DETAIL_URL = "cbc/v.jsp";
    final static private String MY_BOOK_MARK = "http://wap.obletec.com/rbc/p/mybookmark.jsp";
	/**
	 * Marks that the bundled error page is showing, so an about:blank finish reported for it does
	 * not close the activity.
	 */
	boolean mIsErrorPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceStatus) {
		// Window features have to be requested before any content is added, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceStatus);

		// 保证同一时间最多只有一个CommonWebPage的对象
		if (mInstance != null && mInstance != this) {
			// The earlier page is finished so that only one instance stays live and getInstance
			// has a single target.
			mInstance.finish();
			mInstance = null;
		}
		mInstance = this;

		setContentView(R.layout.common_simple_page_layout);
		// initData has to run first, because initView reads mShowBackMMBar, which getIntentData
		// sets.
		initData();
		initView();

        try {
            /* FLAG_NEEDS_MENU_KEY属于隐藏变量,需要反射读取其默认显示控制设置值 */
            int flag_Needs_Menu_Key_int;
            Field fd;
            // The field is read by reflection, with getInt(null) because it is static; if it is
            // absent or inaccessible, the exception is swallowed and the window keeps its flags.
            fd = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            flag_Needs_Menu_Key_int = fd.getInt(null);
            getWindow().addFlags(flag_Needs_Menu_Key_int);
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
	}

	/**
	 * May return null before any page is created or after the current one has been cleared.
	 */
	public static CommonWebPage getInstance() {
		return mInstance;
	}

	private void initData() {
		getIntentData();

		// Registered here and unregistered in clear, so the receiver lives exactly as long as the
		// activity.
		IntentFilter ifilter = new IntentFilter(
				"WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
		// mine增加切换城市成功后，mine和推荐的刷新入口
		ifilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client");
		ifilter.addAction("FINISH_COMMON_WEB_PAGEcom.zensario.client");
		ifilter.addAction("VOICESEARCH");
		this.registerReceiver(mBroadcastReceiver, ifilter);
	}

	private void getIntentData() {
		Intent in = getIntent();

		// A missing, empty or rejected URL finishes the activity; finish does not end this method,
		// so the remaining extras are still read and mUrl stays null.
		if (in.getStringExtra("URL") != null
				&& in.getStringExtra("URL").length() > 0) {
			String url = in.getStringExtra("URL");
			if (FilterWebView.isUrlValide(url)) {
				mUrl = url;
			} else {
				finish();
			}
		} else {
			// 如果传过来的URL是空的，直接finish当前activity
			finish();
		}
		mIsFromNotice = in.getBooleanExtra("isFromNotice", false);
		isFromMyspace = in.getBooleanExtra("isFromMyspace", false);
		if (mIsFromNotice) {
			mGexinItemData = (GexinItemData) in
					.getSerializableExtra("GexinItemData");
		}
		// A missing extra resets the static flag to false for every later caller of
		// getBackToMMStatus.
		mShowBackMMBar = in.getBooleanExtra(SHOW_BACK_MM_BAR, false);

	}

	private void initView() {
		mBackMMView = findViewById(R.id.common_secondary_mm_bar);
		mBackMMView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the bar asks the main activity to exit the app rather than only closing
				// this page.
				LocalMainActivity.getInstance().exitApp();
			}
		});
		if (mShowBackMMBar) {
			mBackMMView.setVisibility(View.VISIBLE);
		}
		mPageContentLayout = (FrameLayout) this
				.findViewById(R.id.simple_page_content_frameLayout);

        Intent intent = getIntent();
		String id = intent.getStringExtra("right_icon");
		// Only a right_icon equal to TOP_TITLE_ID_SETTING shows the setting icon; any other value,
		// or none, shows the bookstore icon.
		if (intent != null && id != null && id.equals(TOP_TITLE_ID_SETTING)) {
			setTitleBarSettingVisibility(View.VISIBLE);
		} else {
			setTitleBarBookStoreVisibility(View.VISIBLE);
		}

        // The view tree is built as mContentLayout holding the web view with the progress bar over
        // it, wrapped in a PullRefreshView that goes into mPageContentLayout, with the loading
        // hint added on top last.
        mWebView = new FilterWebView(this);
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mWebView.setBackgroundColor(ResourceManager
				.getColorResource(R.color.background_color_oct));

		mWebView.setWebViewClient(mWebViewClient);
		// Taken before any load so that the first onResume sees no change and does not force a
		// clearing reload.
		mMMStatus = mWebView.getMMState(this);

        mContentLayout = new FrameLayout(this);
		mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mProgressBar = new ProgressBarImplBlock(this, mWebView);
		mContentLayout.addView(mWebView);
		mContentLayout.addView(mProgressBar.getProgressBar());
		// KVDB打点
		AnalyticsTracker.init();
		if (AnalyticsTracker.enabled) {
			// The interface object is built only when analytics is enabled, and no reference to it
			// is kept here.
			new CPlusBJsInterface(this, mWebView, mProgressBar.mWebChromeClient);
		}
		mPullRefreshView = new PullRefreshView(this, mContentLayout, mWebView,
				this);

		mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(
				this).inflate(R.layout.logion_loading_data_hint, null);
		mPageContentLayout.addView(mPullRefreshView);

		// Stays invisible behind the loading hint until a load succeeds, fails or times out.
		mWebView.setVisibility(View.INVISIBLE);
		mPageContentLayout.addView(mLogionLoadingHintView);
	}

	@Override
	public void onBackClickListener() {
		// Offline, on the personal homepage, or before any load has succeeded, the activity
		// finishes; finish does not return, so the steps below still run afterwards.
		if (!NetworkManager.getInstance().isNetworkAvailable()
                || (mUrl != null && mUrl.contains("http://wap.obletec.com/hbc/p/MyPHomepage.jsp?vt=3"))
                || !mHasEverSucceeded) {
			this.finish();
		}
		if (isFromMyspace) {// 从我的空间来
			LocalMainActivity.getInstance().onBackFromMySpace();
		}

		// Back navigation is delegated to the page through a script fetched by name from the web
		// view and run via a javascript: URL.
		String javaScriptMethod = mWebView
				.getJavaScript("c2b_pressGoBack.js");
		mWebView.loadUrl("javascript:" + javaScriptMethod);
		return;
	}

	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The sms: prefix is replaced by smsto: for a send intent, e.g. sms:12345 becomes
			// smsto:12345; without a messaging app the link is dropped.
			if (url.startsWith("sms:")) {
				Uri uri = Uri.parse("smsto:"
                        + url.substring(url.indexOf("sms:") + "sms:".length()));
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					// No messaging app available
				}
			} else if (url.contains("tel:")) {

			} else if(url.contains("http://m.139site.com" )){
				// URLs containing that host get the bundled error page instead of being loaded.
				view.loadDataWithBaseURL("file:///android_asset/error.html",ErrorMessages.getAssetText(CommonWebPage.this,"error.html"), "text/html","utf-8", null);
				mIsErrorPage = true;
			}else {
				// Other links go through loadUrl, so each one arms the timeout, resets the flags
				// and uses the cache-first mode.
				loadUrl(url,false);
			}
			// Always true, so the WebView never navigates on its own; every link is handled by one
			// of the branches above.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (null != mProgressBar) {
				mProgressBar.startLoad();
			}
			Logger.error(TAG, "onPageStarted URL=" + url);

			// A navigation to about:blank closes the page.
			if (url.contains("about:blank")) {
				finish();
			} else {

				// mUrl tracks only http URLs that do not contain /l/s.jsp and that pass
				// isUrlValide, so refresh and onResume reload a real content page.
				if (url.contains("http") && !url.contains("/l/s.jsp")) {

					if (FilterWebView.isUrlValide(url)) {
						mUrl = url;
					}

				}
				// KVDB打点
				if (AnalyticsTracker.enabled) {
					// The token is stripped before matching and comparing, so two visits that
					// differ only in token count as the same page.
					url = getUrlNoToken(url);
					// \d* also allows no digits, e.g. /rbc/123/index.htm and /rbc//index.htm both
					// match.
					Pattern bookDetailPattern = Pattern.compile(".*/rbc/\\d*/index.htm.*");
					Pattern comicDetailPattern = Pattern.compile(".*/mbc/\\d*/index.htm.*");
					Pattern magazineDetailPattern = Pattern.compile(".*/cbc/\\d*/index.htm.*");
					Matcher bookDetailMatcher = bookDetailPattern.matcher(url);
					Matcher comicDetailMatcher = comicDetailPattern.matcher(url);
					Matcher magazineDetailMatcher = magazineDetailPattern.matcher(url);
					// Only the first matching category fires; each branch is skipped when
					// cmTrackRefresh is set or the URL equals prevUrl, and each starts a timed
					// event that the matching branch in onPageFinished ends.
					if (!cmTrackRefresh && !url.equalsIgnoreCase(prevUrl)
                            && (url.indexOf(BOOK_LISTEN_DETAIL_URL) > -1 || bookDetailMatcher
									.matches())) {

						// 详情页（后缀rbc/v.jsp）访问量
						startTrackOnEvent("rate_visBoOLDetail", "");


						// 平均打开时长
						onKVEventStart("time_bookOrLisDetai",
								"tbold_bookOrListenBookDetail");
					} else if (!cmTrackRefresh
							&& !url.equalsIgnoreCase(prevUrl)
							&& (url.indexOf(MAGZINE_DETAIL_URL) > -1 || magazineDetailMatcher
                            .matches())) {

						// 杂志详情页访问量
						startTrackOnEvent("rate_visMagDetail", "");


						// 平均打开时长
						onKVEventStart("time_magzineDetail",
								"tmd_magzineDetail");

					} else if (!cmTrackRefresh
							&& !url.equalsIgnoreCase(prevUrl)
							&& (url.indexOf(COMIC_IMAGE_DETAIL_URL) > -1 || comicDetailMatcher
                            .matches())) {

						// 图阅馆详情页访问量
						startTrackOnEvent("rate_visComOrImaDe", "");


						// 平均打开时长
						onKVEventStart("time_comOrImaDetail",
								"time_comicOrImageDetail");

					} else if (!cmTrackRefresh
							&& !url.equalsIgnoreCase(prevUrl)
							&& url.indexOf(MY_BOOK_MARK) > -1) {
						Logger.debug("Dana", "book_mark onPageStarted....");

						// 我的书签访问量
						onKVEventStart("time_myBookMark", "tmbm_myBookMark");

					}else if(!cmTrackRefresh
							&& !url.equalsIgnoreCase(prevUrl)
							&& url.indexOf("MyPHomepage.jsp") > -1) {
						Logger.debug("Dana", "person space onPageStarted....");

						// 进入个人空间
						onKVEventStart("time_personSpace", "tps_personSpace");

						// 我的空间  访问量
						startTrackOnEvent("rate_visitMySpace", "");
					}
				}

				// Does nothing when a timeout is already armed, e.g. from the loadUrl that led to
				// this page.
				startTimeoutTimer();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.error("CommonWebPage", "onPageFinished URL=" + url);

			// A null or empty URL closes the page.
			if (null == url || url.equals("")) {
				finish();
			}else if (url.contains("about:blank")&&!mIsErrorPage) {
				// The error page sets mIsErrorPage, which lets an about:blank finish pass while
				// that page is shown.
				finish();
			} else {
				// mHasCanceled is false only between a loadUrl and a failure, so pages that failed
				// are not treated as successes here.
				if (!mHasCanceled) {
					mHasEverSucceeded = true;
					pullRefreshFinish(true);
					mTitleText = view.getTitle();
					if (mTitleText != null && !mTitleText.equals("")
							&& !mTitleText.equals("about:blank")) {
						// An empty title or about:blank leaves the title bar unchanged.
						setTitleBarText(mTitleText);
					}
					if (mWebView != null) {
						mWebView.setVisibility(View.VISIBLE);
					}
					hideLogionLoadingHintView();

					// 平均打开时长 pageEnd
					// KVDB打点
					if (AnalyticsTracker.enabled) {
						String pageUrl = url;
						url = getUrlNoToken(url);
						Pattern bookDetailPattern = Pattern
								.compile(".*/rbc/\\d*/index.htm.*");
						Pattern comicDetailPattern = Pattern
								.compile(".*/mbc/\\d*/index.htm.*");
						Pattern magazineDetailPattern = Pattern
								.compile(".*/cbc/\\d*/index.htm.*");
						Matcher bookDetailMatcher = bookDetailPattern.matcher(url);
						Matcher comicDetailMatcher = comicDetailPattern.matcher(url);
						Matcher magazineDetailMatcher = magazineDetailPattern.matcher(url);
						if (!cmTrackRefresh
								&& !url.equalsIgnoreCase(prevUrl)
                                && (url.indexOf(BOOK_LISTEN_DETAIL_URL) > -1 || bookDetailMatcher
										.matches())) {
							// prevUrl takes the full URL including any token, while the comparison
							// above uses the token-free URL.
							prevUrl = pageUrl;

							// 详情页（后缀rbc/v.jsp）访问量
							startTrackOnEvent("rate_visBoOLDetailS", "");

							// 平均打开时长
							onKVEventEnd(
									"time_bookOrLisDetai",
									"tbold_bookOrListenBookDetail");
						} else if (!cmTrackRefresh
								&& !url.equalsIgnoreCase(prevUrl)
								&& (url.indexOf(MAGZINE_DETAIL_URL) > -1 || magazineDetailMatcher
                                .matches())) {
							// 杂志详情页访问量
							startTrackOnEvent("rate_visMagDetailS", "");

							prevUrl = pageUrl;
							// 平均打开时长
							onKVEventEnd("time_magzineDetail",
									"tmd_magzineDetail");
						} else if (!cmTrackRefresh
								&& !url.equalsIgnoreCase(prevUrl)
								&& (url.indexOf(COMIC_IMAGE_DETAIL_URL) > -1 || comicDetailMatcher
                                .matches())) {
							// 图阅馆详情页访问量
							startTrackOnEvent("rate_visComOrImaDeS", "");

							prevUrl = pageUrl;
							// 平均打开时长
							onKVEventEnd(
									"time_comOrImaDetail",
									"time_comicOrImageDetail");
						} else if (!cmTrackRefresh
								&& !url.equalsIgnoreCase(prevUrl)
								&& url.indexOf(MY_BOOK_MARK) > -1) {

							prevUrl = pageUrl;
							Logger.debug("Dana", "book_mark onPageFinished....");

							// 我的书签访问量
							onKVEventEnd("time_myBookMark", "tmbm_myBookMark");
						}else if(!cmTrackRefresh
								&& !url.equalsIgnoreCase(prevUrl)
								&& url.indexOf("MyPHomepage.jsp") > -1) {
							prevUrl = pageUrl;
							Logger.debug("Dana", "person space onPageFinished....");

							// 进入个人空间
							onKVEventEnd("time_personSpace", "tps_personSpace");

							// 我的空间  访问量
							startTrackOnEvent("rate_visitMySpaceS", "");

						}
					}

					// The success path disarms the timeout and clears the error-page mark.
					stopTimeoutTimer();
					mIsErrorPage = false;
				}

				// The push message is requested once, after the first finished page, then the flag
				// is cleared so later pages do not repeat it.
				if (mIsFromNotice) {// 如果是从消息推送转换过来，那么mIsFromNotice=true。
					PushManager pManager = PushManager
							.getInstance(CommonWebPage.this);
					pManager.requestMessage(mGexinItemData);
					mIsFromNotice = false;
				}

			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// cancel aborts the request, so any SSL error ends in the error page instead of
			// loading the content.
			handler.cancel();

			// With mHasCanceled true, the next onResume retries mUrl through loadUrl(mUrl, false).
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			if (mWebView != null) {
				mWebView.setVisibility(View.VISIBLE);
			}
			
            view.loadDataWithBaseURL("file:///android_asset/error.html",ErrorMessages.getAssetText(CommonWebPage.this,"error.html"), "text/html","utf-8", null);
            mIsErrorPage = true;
            
			view.setBackgroundColor(CommonWebPage.this.getResources().getColor(
					R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Same outcome as the SSL case: a failed load shown through the bundled error page and
			// marked for retry on resume.
			mHasCanceled = true;
			mHasEverSucceeded = false;
			
			pullRefreshFinish(false);
			if (mWebView != null) {
				mWebView.setVisibility(View.VISIBLE);
			}
			
			view.loadDataWithBaseURL("file:///android_asset/error.html",ErrorMessages.getAssetText(CommonWebPage.this,"error.html"), "text/html","utf-8", null);
				
			view.setBackgroundColor(CommonWebPage.this.getResources().getColor(
					R.color.background_color_oct));
			mIsErrorPage = true;

			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger.error(TAG, "onLoadResource URL=" + url);
			// A resource accepted by StringUtils.isPageResource counts as success early, revealing
			// the page and disarming the timeout before onPageFinished.
			if (!mHasCanceled && StringUtils.isPageResource(url)) {
				mHasEverSucceeded = true;
				pullRefreshFinish(true);
				if (mWebView != null) {
					mWebView.setVisibility(View.VISIBLE);
				}
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}

		}
	};

	/**
	 * bNeedClear asks for a clearing reload: a script clears session storage and the cache is
	 * bypassed; otherwise the cache is preferred, except for pages opened from my space, which
	 * always bypass it.
	 */
	final void loadUrl(String url, boolean bNeedClear) {
		if (mWebView != null) {
            // The timeout is armed before the flags are reset, so even a load that fails at once
            // is covered until an error callback stops it.
            startTimeoutTimer();
			mHasCanceled = false;
			mNeedRefresh = false;
			

			if (FilterWebView.isUrlValide(url)) {
				mUrl = url;
            }
			
			// From my space, a non-clearing load still uses LOAD_NO_CACHE; the back bar is hidden
			// on any non-clearing load after the first success.
			if(isFromMyspace){
				if(bNeedClear) {
					mWebView.loadUrl("javascript:clearSessionStorage()");
				}else if (mHasEverSucceeded) {
					hideBackToMMBar();
				}
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}else if (bNeedClear) {
                mWebView.loadUrl("javascript:clearSessionStorage()");
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
				if (mHasEverSucceeded) {
					hideBackToMMBar();
				}
				mWebView.getSettings().setCacheMode(
						WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}

			// mUrl is updated first only when isUrlValide accepts the URL, yet the URL is loaded
			// either way.
			mWebView.loadUrl(url);
		}
	}


	/**
	 * The first load is a clearing one, with session storage cleared and the cache bypassed.
	 */
	public void loadUrlFirst() {
		if (mWebView != null) {
			loadUrl(mUrl, true);
		}
	}
	
	/**
	 * Used by the menu, pull-to-refresh, city-change broadcasts and result code 2, always as a
	 * clearing reload of mUrl.
	 */
	final void refresh() {
		loadUrl(mUrl, true);
	}

	/**
	 * The hint is removed from the layout after the first call, and later calls hide a view that
	 * is no longer attached.
	 */
	final void hideLogionLoadingHintView() {
		if (mLogionLoadingHintView != null) {
			mLogionLoadingHintView.hide();
			mPageContentLayout.removeView(mLogionLoadingHintView);
		}
	}

	/**
	 * Schedules a single run of the timeout task after TIME_OUT_DELAY; while mTimer is set,
	 * further calls keep the existing deadline.
	 */
	final void startTimeoutTimer() {
		if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new CommonWebPageTimeoutTask(this);
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
		// A change in MM state since the last check forces a clearing reload, and the new state
		// becomes the snapshot.
		if (mMMStatus != mWebView.getMMState(this)) {
			mNeedRefresh = true;
			mMMStatus = mWebView.getMMState(this);
		}
		// mHasCanceled starts true, so the first resume after onCreate loads mUrl with bNeedClear
		// false, e.g. a fresh launch loads the page cache-first; later resumes reload only after a
		// failure.
		if (mNeedRefresh) {
			loadUrl(mUrl, true);
		} else if (mHasCanceled) {
			loadUrl(mUrl, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		clear();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A menu key press is always consumed, even if building or showing the panel throws; the
		// exception is only logged.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
                startTrackOnEvent("my_click_menu", "");

				setCenterMenuPanel();

				// Added only when not already attached, since adding the same view twice to the
				// window manager would fail.
				if (mCenterMenuPanel.getParent() == null) {
					wm.addView(mCenterMenuPanel, lp);
				}
			} catch (Exception e) {
				Logger.error("xr", "[CommonWebPage] dispatchKeyEvent() e = " + e);
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void setCenterMenuPanel() {

        // Any earlier panel is dismissed and dropped, so each menu press builds a fresh panel that
        // matches the current day or night mode.
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.dismiss();
            mCenterMenuPanel = null;
        }

		if (mCenterMenuPanel == null) {
			mCenterMenuItem = new PopupMenuConfig();

			if (!PreferenceStore.isNightMode()) { // 日间模式
				// The flag value chosen by mode decides which items PopupMenuConfig supplies as
				// icons, labels and ids.
				mCenterMenuItem.setMenuFlags(77);
			} else { // 夜间模式
				mCenterMenuItem.setMenuFlags(91);
			}

			mCenterMenuPanel = new CenterMenuPanel(this, mCenterMenuItem.getIcons(),
					mCenterMenuItem.getLabels(), mCenterMenuItem.getIds());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			wm = this.getWindowManager();
			mCenterMenuPanel.setWindowManager(wm);

			// Full screen width, content height, transparent, anchored at the bottom centre by the
			// gravity below.
			lp = new WindowManager.LayoutParams(ScreenUtil.getScreenWidth(this),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            mCenterMenuPanel.setMenuClickListener(mPopupMenuClickListener);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The press is only recorded; the back action runs on key up.
                mIsKeyDown = true;
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 只有按下过返回键才处理抬起事件
            if (mIsKeyDown) {
                mIsKeyDown = false;
                onBackClickListener();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }

        return true;
    }
    
	@Override
	public void pullRefreshStart() {
		// A pull starts a clearing reload; the load callbacks end the pull through
		// pullRefreshFinish.
		refresh();
	}

	/**
	 * Called with true on success and false on failure; safe after clear, which nulls the view.
	 */
	public void pullRefreshFinish(boolean success) {
		if (mPullRefreshView != null) {
			mPullRefreshView.onRefreshComplete(success);
		}
	}

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the personal homepage reloads on this broadcast; otherwise the login and
            // session flags on the web view decide the outcome, and each one is reset once
            // consumed.
            if ("WEB_VIEW_REFRESH_ACTIONcom.zensario.client".equals(action)) {
                if ((mUrl.contains("http://wap.obletec.com/hbc/p/MyPHomepage.jsp?vt=3"))) {
                    loadUrl(mUrl, false);
                } else if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else if (mWebView.sessionOut) {
                    /**
                     * session失效，重新登录后重新加载页面
                     */
                    mNeedRefresh = true;
                    mWebView.sessionOut = false;
                    // After a session expiry, cookies are cleared and the web view's success URL
                    // is reloaded with clearing, if one is set.
                    if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                        mWebView.clearCookies(CommonWebPage.this);
                        loadUrl(mWebView.getSuccessUrl(), true);
                    }
                } else {
                    // The plain refresh case only clears the pending-refresh mark; nothing is
                    // reloaded.
                    mNeedRefresh = false;
                }
            } else if ("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client".equals(action)) {
                refresh();
            } else if ("VOICESEARCH".equals(action)) {
                String keyword = intent.getStringExtra("KEYWORD");
                String url = intent.getStringExtra("URL");
                String scheme = url == null ? null : Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // This bypasses loadUrl, so no timeout is armed and mUrl is left as it was.
                    mWebView.loadUrl(url + "&kw=" + keyword);
                }
            } else if ("FINISH_COMMON_WEB_PAGEcom.zensario.client".equalsIgnoreCase(action)) {
                // Lets other screens close this page by broadcast.
                finish();
            }
        }

	};

	/**
	 * Shows the error page and marks the load as failed, so the next onResume retries it.
	 */
	Handler mTimeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The timer is dropped first, so a later load can arm a new one.
			stopTimeoutTimer();

            // 加载网页超时的处理
			mHasEverSucceeded = false;
			mHasCanceled = true;	
			if (mWebView != null) {
				mWebView.setVisibility(View.VISIBLE);
			}
			mWebView.loadDataWithBaseURL("file:///android_asset/error.html",ErrorMessages.getAssetText(CommonWebPage.this,"error.html"), "text/html","utf-8", null);
			mIsErrorPage = true;
			mWebView.setBackgroundColor(getResources().getColor(
					R.color.background_color_oct));

			hideLogionLoadingHintView();
		}

	};

	/**
	 * A cancelled Timer cannot schedule again, so it is nulled for startTimeoutTimer to create a
	 * new one; synchronized guards against overlapping calls.
	 */
	final synchronized void stopTimeoutTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from a started activity triggers a clearing reload.
		if (resultCode == 2) {
			refresh();
		}
	}

	final String getUrlNoToken(String url) {
		if (null == url || url.equalsIgnoreCase("")) {
			return null;
		}
		// Everything from the first &tokenid= onward is cut, e.g. a.jsp?x=1&tokenid=t&y=2 becomes
		// a.jsp?x=1; a null or empty URL returns null.
		int pos = url.indexOf("&tokenid=");
		if (pos != -1) {
			url = url.substring(0, pos);
		}
		return url;
	}

	/**
	 * Reflects the intent of the most recent instance, since the flag is static.
	 */
	public static boolean getBackToMMStatus() {
		return mShowBackMMBar;
	}

	public void hideBackToMMBar() {
		mBackMMView.setVisibility(View.GONE);
	}

	@Override
	public void clear() {
		super.clear();

        // The task and its timer are cancelled before anything else is released.
        if (mTimeoutTask != null) {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }

		// The receiver is unregistered before being nulled; clear must therefore run only once per
		// activity.
		this.unregisterReceiver(mBroadcastReceiver);
		mBroadcastReceiver = null;

		stopTimeoutTimer();

        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }

        JSWebView.clearHTTPCache();

        // The web view is detached and stopped before destroy, then nulled so the callbacks that
        // check it skip their work.
        if (mWebView != null) {
			if (mContentLayout != null) {
				mContentLayout.removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;

		}

        if (mPageContentLayout != null) {
			mPageContentLayout.removeAllViews();
			mPageContentLayout.setBackgroundDrawable(null);
			mPageContentLayout = null;
		}

        if (mProgressBar != null) {
			mProgressBar.clear();
			mProgressBar = null;
		}

        if (mPullRefreshView != null) {
			mPullRefreshView.release();
			mPullRefreshView = null;
		}

		mUrl = null;
		mTitleText = null;
		mGexinItemData = null;
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }

        if (mCenterMenuItem != null) {
            mCenterMenuItem.clear();
            mCenterMenuItem = null;
        }

        wm = null;
        lp = null;

        if (mContentLayout != null) {
			mContentLayout.removeAllViews();
			mContentLayout.setBackgroundDrawable(null);
			mContentLayout = null;
		}

        if (mLogionLoadingHintView != null) {
			mLogionLoadingHintView.release();
			mLogionLoadingHintView = null;
		}

		prevUrl = null;
        mPopupMenuClickListener = null;
        mTimeoutHandler = null;
        mWebViewClient = null;

        if (mBackMMView != null) {
			mBackMMView.setBackgroundDrawable(null);
			mBackMMView = null;
		}

        // The static reference is cleared only if a newer instance has not already replaced it.
        if (mInstance == this) {
			mInstance = null;
        }
    }
}
