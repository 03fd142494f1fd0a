/*
 * Shows one channel of the main screen as a web page: a filtering WebView sits inside a
 * FrameLayout with a progress bar and an optional login hint, and a pull-to-refresh wrapper holds
 * it all. Every in-place load goes through loadUrl, which starts a 45-second timer and resets the
 * shared flags mHasCanceled, mNeedRefresh and mCompleteData. The WebViewClient callbacks then
 * settle those flags, stop the timer, show a bundled error page on failure, and log timed
 * analytics events for known pages. Broadcasts, the menu key popup and per-tab state saved by
 * savePageVariables and read back by updatePageVariables drive reloads. clear must run at the end
 * because the constructor registers a receiver on the parent activity.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.StartupManager;
import com.obletec.bplusc.bookshelf.VipFloatView;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.layout.UnloginMyPageView;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginCallbackArgs;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.BaseDiscoveryView;
import com.obletec.bplusc.reader.ui.mainscreen.FocusTabProvider;
import com.obletec.bplusc.reader.ui.mainscreen.NaviListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;
import com.belratix.mandroid.itf.CPlusBJsInterface;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The FocusTabProvider methods below are stubs. The PullRefreshListener side routes a pull gesture
 * to refresh, and pullRefreshFinish reports the outcome back to the wrapper.
 */
public class MainWebPage extends BaseDiscoveryView implements FocusTabProvider, PullRefreshListener {
    public static final String MY_PERSON_SPACE = "http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3"; // 个人空间
    public static final String C_SHARE_PAGE = "http://wap.reader.example/rbc/p/CsharePage.jsp?vt=3"; // 分享赚钱
    public static final String MY_PERSON_SPACE_MINI = "MyPHomepage.jsp"; // 个人空间删除token后存在的字符串

    private final String TAG = "MainWebPage";

    /**
     * When true, no login hint is added, and outside links open CommonWebPage with the
     * isFromMyspace extra. The login-refresh broadcast then defers the reload to onResume, and the
     * menu key can be handed to mUnLoginView.
     */
    boolean mIsFromPersonalPage;

    /**
     * When true, a second progress bar is built for the listening channel and the login hint view
     * is never added to the layout.
     */
    private boolean mIsFromLocalMainActivity;

    /**
     * Added to the layout only when both origin flags are false, so the show and stop helpers
     * repeat that same check before touching its visibility.
     */
    private LogionLoadingHintView mLogionLoadingHintView;

    /**
     * 在切换底部导航频道和主导航频道时需要使用的key.
     */
    private final String VARIABLE_TAG_HAS_CANCELED = "VARIABLE_TAG_HAS_CANCELED";

    /**
     * The keys held in each per-tab map, together with VARIABLE_TAG_HAS_CANCELED:
     * savePageVariables writes them and updatePageVariables reads them back into mHasCanceled,
     * mNeedRefresh and mUrl.
     */
    private final String VARIABLE_TAG_NEED_REFRESH = "VARIABLE_TAG_NEED_REFRESH";

    private final String VARIABLE_TAG_URL = "VARIABLE_TAG_URL";

    /**
     * 设置页面超时显示页面的超时时间.
     */
    private final int TIME_OUT_DELAY = 45 * 1000;

    /**
     * 这个HashMap用于记录切换导航时候url的状态.
     */
    private HashMap<HashMap<String, Object>, HashMap<String, Object>> mTabVariablesMap = new HashMap<HashMap<String, Object>, HashMap<String, Object>>();

    /**
     * 标示是否能够继续加载页面/出错之后不再加载.
     */
    boolean mHasCanceled = true;

    /**
     * 是否需要刷新.
     */
    boolean mNeedRefresh = false;

    /**
     * 数据是否完成.
     */
    boolean mCompleteData = false;

    /**
     * The WebView that last received the bundled error page. The timeout handler loads the error
     * page again only while this is non-null and then clears it. onLoadResource clears it on
     * completion, and so does onPageFinished when mNeedClearView is true.
     */
    WebView mView;

    /**
     * Only read here. When true, every clicked link loads in place, the home URL comes from the
     * StartupManager config for the bottom tab tag, and the newspaper-URL broadcast may set and
     * load it.
     */
    boolean mIsNewsPaperChannel = false;

    /**
     * Set by updatePageVariables when the bottom tab tag is "5". The next onPageStarted uses the
     * listening progress bar, shows the first-entry notice and then resets the flag, so both
     * happen once per tab switch.
     */
    boolean mIsListeningChannel = false;

    /**
     * Decides whether onPageFinished drops mView. The blocked-host branch sets it false so the
     * error view stays referenced. refresh and the timeout handler set it back to true.
     */
    boolean mNeedClearView = true;

    /**
     * 切换底部导航的标示.
     */
    String mBottomNavigationTabTag;

    /**
     * The page's real WebView. The menu, broadcasts and loads all go through it, and clear
     * destroys it and sets it to null.
     */
    FilterWebView mWebView;

    private WindowManager.LayoutParams lp;

    private LoadingDialog mProgressAlertDialog;

    /**
     * The channel's home URL, reloaded by refresh, onResume and loadUrlFirst. setUrl only replaces
     * it with a non-empty URL that FilterWebView accepts. Clicked links whose URL contains it stay
     * in this page.
     */
    String mUrl;

    /**
     * Navigation data from updatePageVariables, read for the BOTTOM_NAVIGATION_VIEW and
     * TOP_NAVIGATION_VIEW entries. It is null until that call and after clear, so GetBottomNaviTag
     * needs it set first.
     */
    private HashMap mDataMap;

    private String mTitleText;

    private String event;

    CenterMenuPanel mCenterMenuPanel;

    private WindowManager wm;

    private PopupMenuConfig mCenterMenuItem;
    /**
     * Update address taken from the check-update response and handed to UpgradeDialog as the
     * update_url extra.
     */
    String sendURL;

    /**
     * Raw URL of the last page whose finish event was logged. Each tracking branch is skipped
     * while the token-stripped URL equals it, ignoring case, so reloading the same page does not
     * log again.
     */
    String prevUrl;

    private NaviListener mNaviListener;

    private FrameLayout mContentLayout;

    /**
     * Main progress bar, always built. Its WebChromeClient is passed to the JS interface and
     * swapped in by showProgressBar.
     */
    ProgressBarImplBlock mProgressBar;

    /**
     * Listening-channel progress bar. It exists only when mIsFromLocalMainActivity is true, so
     * showProgressBar, hideProgressBar and a listening-channel page start all need that case.
     */
    ProgressBarImplBlock mListenProgressBar;

    /**
     * While true, every tracking branch in onPageStarted and onPageFinished is skipped.
     */
    boolean cmTrackRefresh = false;

    private PullRefreshView mPullRefreshView;
    
    /**
     * Set by setUnloginView. While it is non-null on a personal page with no login,
     * dispatchKeyEvent passes the menu key to it instead of opening the popup.
     */
    private UnloginMyPageView mUnLoginView; 

    /**
     * Stored by loadUrlFirst; only that call reads it, to keep the progress bar and hint hidden on
     * the first load.
     */
    private boolean mIsFirstLoad;
    
    /**
     * track和KV事件，书城首页
     * 推 荐
     */
    private final String BOOK_RECOMMEND_BOUTIQUE_URL_MINI = "zonghesy.jsp"; // 精品
    /**
     * The tracking branches use indexOf, so the *_MINI fragments match anywhere in a URL. The full
     * URLs match only when the token-stripped page URL contains them whole.
     */
    private final String BOOK_RECOMMEND_PUBLISH_URL = "http://wap.reader.example/rbc/p/t_pwpd.jsp"; // 出版
    /**
     * track和KV事件，书城首页
     * 会 员
     */
    private final String BOOK_MEMBER_URL_MINI = "huiyuan.jsp";//会员
    /**
     * track和KV事件，书城首页
     * 分 类
     */
    private final String BOOK_CLASSIFY_URL = "http://wap.reader.example/rbc/p/tsfl.jsp";//分类
    /**
     * track和KV事件，书城首页
     * 排 行
     */
    private final String BOOK_RANK_URL = "http://wap.reader.example/rbc/p/sort.jsp";//排行
    /**
     * track和KV事件，书城首页
     * 特 卖
     */
    private final String BOOK_SALE_URL = "http://wap.reader.example/rbc/p/tejia.jsp";//特卖
    /**
     * track和KV事件，
     * 杂志分类页
     */
    public final String MAGZINE_CLASSIFY_URL = "http://wap.reader.example/mbc/p/zzfl.jsp";
    /**
     * track和KV事件，
     * 杂志特色栏目页
     */
    public final String MAGZINE_COLUMN_URL = "http://wap.reader.example/mbc/p/fashion.jsp";
    /**
     * track和KV事件，
     * 杂志排行页
     */
    public final String MAGZINE_RANK_URL = "http://wap.reader.example/mbc/p/phym.jsp";
    /**
     * track和KV事件，
     * 杂志 焦 点页
     */
    private final String MAGZINE_FOCUS_URL = "http://wap.reader.example/mbc/p/zzsy.jsp";//焦点
    /**
     * Matched in its own branch before the magazine classify, column and rank URLs. Because of the
     * else-if order, a URL that contains two of these strings is counted under the earlier one.
     */
    private final String MAGZINE_BREED_URL = "http://wap.reader.example/mbc/p/test_ppsy.jsp";//孕育

    /**
     * track和KV事件，漫画首页
     * 推 荐
     */
    private final String COMIC_RECOMMEND = "http://wap.reader.example/cbc/p/cartoon.jsp";//推荐
    /**
     * track和KV事件，漫画首页
     * 月包目录
     */
    private final String COMIC_CATALOG = "http://wap.reader.example/cbc/p/mon_pay_index.jsp";//月包目录
    /**
     * track和KV事件，漫画首页
     * 漫画分类
     */
    private final String COMIC_CLASSIFY="http://wap.reader.example/cbc/p/category.jsp";//漫画分类
    /**
     * track和KV事件，漫画首页
     * 排 行
     */
    private final String COMIC_RANK = "http://wap.reader.example/cbc/p/cartoonRank.jsp";//排行
    /**
     * track和KV事件，漫画首页
     * 热门活动
     */
    private final String COMIC_ACTIVE = "http://wap.reader.example/cbc/p/manhuahuodong.jsp";//热吧活动

    /**
     * track和KV事件，
     * 听 书首页
     * 推 荐
     */
    private final String LISTEN_RECOM = "http://wap.reader.example/rbc/p/tsSpecial.jsp";//推荐
    /**
     * track和KV事件，
     * 听 书首页
     * 包月目录
     */
    private final String LISTEN_CATALOG = "http://wap.reader.example/rbc/p/baoyue_ts.jsp";//包月目录
    /**
     * track和KV事件，
     * 听 书首页
     * 听书分类
     */
    private final String LISTEN_CLASSIFY = "http://wap.reader.example/rbc/p/category_ts.jsp";//听书分类
    /**
     * track和KV事件，
     * 听 书首页
     * 排行
     */
    private final String LISTEN_RANK = "http://wap.reader.example/rbc/p/paihang.jsp";//排行
    /**
     * track和KV事件，
     * 听 书首页
     * 特卖
     */
    private final String LISTEN_SALE = "http://wap.reader.example/rbc/p/tjPage.jsp";//特卖

    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * track和KV事件，
     * 报 刊首页
     * 焦 点
     */
    private final String PAPER_FOCUS = "http://wap.reader.example/bbc/p/jujiao.jsp";//焦点
    /**
     * track和KV事件，
     * 报 刊首页
     * 我的订阅
     */
    private final String PAPER_SUB_MY_SUB = "http://wap.reader.example/bbc/p/dingyue.jsp";//我的订阅
    /**
     * track和KV事件，
     * 报 刊首页
     * 话题/专题
     */
    private final String PAPER_TOP_EDIT_TOP = "http://wap.reader.example/bbc/p/huati.jsp";//编辑热点
    /**
     * track和KV事件，
     * 报 刊首页
     * 热点图解
     */
    private final String PAPER_PIC_HOT_PIC = "http://wap.reader.example/bbc/p/bookPic_First.jsp";//热点图解
    /**
     * track和KV事件，
     * 报 刊首页
     * 订阅中心
     */
    private final String PAPER_SUB_CENTER = "http://wap.reader.example/bbc/p/dingyue_center.jsp";//订阅中心

    /**
     * track和KV事件，
     * 原 创图库 首页
     * 推 荐
     */
    private final String PICTURE_RECOMMEND = "http://wap.reader.example/cbc/p/photo_pic.jsp";//推荐
    /**
     * track和KV事件，
     * 原 创图库 首页
     * 包月目录
     */
    private final String PICTURE_CATALOG = "http://wap.reader.example/cbc/p/baoyue_pic.jsp";//包月目录
    /**
     * track和KV事件，
     * 原 创图库 首页
     * 图库分类
     */
    private final String PICTURE_CLASSIFY = "http://wap.reader.example/cbc/p/category_tp.jsp";//图库分类
    /**
     * track和KV事件，
     * 原 创图库 首页
     * 排行
     */
    private final String PICTURE_RANK = "http://wap.reader.example/cbc/p/tp_ph.jsp";//排行

    /**
     * parent serves both as the context and as the owning activity. The field mParent must be set
     * before initData and initView, since both use it to register the receiver and build the
     * views.
     */
    public MainWebPage(SuperAbstractActivity parent, String url, boolean isFromLocalMainActivity, boolean isFromPersonalPage) {
        super(parent, parent);
        mParent = parent;
        mUrl = url;
        mIsFromLocalMainActivity = isFromLocalMainActivity;
        mIsFromPersonalPage = isFromPersonalPage;
        // Registers the broadcast receiver right away. It stays registered until clear unregisters
        // it.
        initData();
        initView();

        // 使用软件绘制图层
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Switches this container to software layer rendering on API 11 and later. The error
            // paths do the same to the WebView before loading the error page.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 通过反射添加FLAG_NEEDS_MENU_KEY，使菜单键可用
        try {
            // The window flag is read by reflection through getField, which finds public fields
            // only. If the field is missing or unreadable, the exception is swallowed and the
            // window is left without the flag.
            Field FLAG_NEEDS_MENU_KEY_FILED = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            int FLAG_NEEDS_MENU_KEY = FLAG_NEEDS_MENU_KEY_FILED.getInt(null);
            parent.getWindow().addFlags(FLAG_NEEDS_MENU_KEY);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Three of the four actions carry the package suffix and match the strings tested in
     * onReceive. The receiver is registered on the parent activity, not on this view.
     */
    private void initData() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
        mIntentFilter.addAction("NEWSPAPER_TAB_URL_AVAILABLEcom.zensario.client");
        mIntentFilter.addAction("PERSONAL_PAGE_BIND_BROADCASTcom.zensario.client");
        mIntentFilter.addAction("VOICESEARCH");
        mParent.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    private void initView() {

        // The WebView gets the page background color before any content loads. The client is set
        // here, but the chrome client is left to the progress bars and the JS interface.
        mWebView = new FilterWebView(mParent);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        mWebView.setBackgroundColor(ResourceManager.getColorResource(R.color.background_color_oct)); // 先设置页面背景色
        mWebView.setWebViewClient(mWebViewClient);

        mContentLayout = new FrameLayout(mParent);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        // The progress bar is bound to the WebView. Its startLoad is called from onPageStarted,
        // and its view is layered over the page inside mContentLayout.
        mProgressBar = new ProgressBarImplBlock(mParent, mWebView);

        if (mIsFromLocalMainActivity) {
            // Built only for pages opened from the local main activity. getProgressView returns it
            // and hideProgressBar makes it visible.
            mListenProgressBar = new ProgressBarImplBlock(mParent, mWebView);
        }

        LayoutInflater layoutInf = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLogionLoadingHintView = (LogionLoadingHintView)layoutInf.inflate(R.layout.logion_loading_data_hint, null);

        mContentLayout.addView(mWebView);
        mContentLayout.addView(mProgressBar.getProgressBar());
        // 只有不是返回栏目的首页时才考虑显示登录hint
        if (!mIsFromLocalMainActivity && !mIsFromPersonalPage) {
            // The hint view joins the layout only on channel home pages. The show and stop helpers
            // check the same two flags, so a hint that was never added is not started or shown.
            mContentLayout.addView(mLogionLoadingHintView);
        }

        AnalyticsTracker.getInstance();
        if (AnalyticsTracker.enabled) {
            // The interface object is not stored; creating it with the WebView and chrome client
            // is the only step taken here, and it happens only while analytics is enabled.
            new CPlusBJsInterface(mParent, mWebView, mProgressBar.mWebChromeClient);

            if (mListenProgressBar != null)
                new CPlusBJsInterface(mParent, mWebView, mListenProgressBar.mWebChromeClient);
        }

        // The pull wrapper takes the content layout and this page as listener, so a pull gesture
        // calls pullRefreshStart, which calls refresh. Only the wrapper is added to this view.
        mPullRefreshView = new PullRefreshView(mParent, mContentLayout, mWebView, this);

        addView(mPullRefreshView);
    }

    /**
     * Entry point for the channel's first display. On a first load neither the progress bar nor
     * the hint is shown. Otherwise both are started before the home URL is loaded, with the cache
     * allowed.
     */
    public void loadUrlFirst(boolean isFirstLoad) {
        mIsFirstLoad = isFirstLoad;

        // 如果第一次加载页面的话，不显示加载框
        if (mIsFirstLoad) {
            mProgressBar.getProgressBar().setVisibility(View.INVISIBLE);
        }
        else {
            mProgressBar.getProgressBar().setVisibility(View.VISIBLE);

            if (mLogionLoadingHintView != null) {
                // 开启异步加载
                mLogionLoadingHintView.startLoading();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
        }

        if (mWebView != null) {
            Logger.verbose("LoadTrace", "loadURl First" + mUrl);
            // Closes any progress dialog left over from a menu action before the page starts
            // loading.
            dismissDialog();
            loadUrl(mUrl, false);
        }
    }

    /**
     * 设置主中心导航栏的标题
     *
     * @param title
     */
    final void setTopTitle(String title)
    {
        // The listener is called with null after the title is stored, so the title must be read
        // back through getTopTitle. If no listener was set, the exception is swallowed and the
        // title stays stored.
        try
        {
            mTitleText = title;
            mNaviListener.onTitleChanged(null);
        }
        catch (Exception e)
        {
        }
    }

    public String getTopTitle()
    {
        return mTitleText;
    }

    public String GetBottomNaviTag()
    {
        // The cast assumes the BOTTOM_NAVIGATION_VIEW entry is a String or null.
        return (String)mDataMap.get("BOTTOM_NAVIGATION_VIEW");
    }

    /**
     * 通知听书频道第一次进入频道的提醒
     */
    final void listenNotice()
    {
        // 听书频道的提示toast
        if (NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI)
        {
            // On Wi-Fi the flag is set without a toast. On other networks the toast appears only
            // while the flag is still unset. So the notice is shown at most once, and never if the
            // first entry happens on Wi-Fi.
            PreferenceStore.setFirstInListenbookChannel(true);
            PreferenceStore.commit();
        }
        else if (!PreferenceStore.isFirstInListenbookChannel())
        {
            Toast.makeText(mParent, R.string.toast_first_in_listenbook_channel, Toast.LENGTH_LONG).show();
            PreferenceStore.setFirstInListenbookChannel(true);
            PreferenceStore.commit();
        }
    }

    /**
     * load url.
     *
     * @param url
     *            目标url
     * @param disableCache
     *            是否禁用缓存
     */
    public void loadUrl(String url, boolean disableCache) {
        // Every in-place load passes through here. The timer starts first; a running timer is
        // kept, not restarted. Then the cancel and refresh flags are cleared so the finish
        // callbacks treat this load as live. setUrl updates mUrl only for a valid URL, but the
        // WebView loads the given URL either way.
        if (mWebView != null) {
        	startTimeoutTimer(); // 启动计时器来计时，打到时间后终止
            mHasCanceled = false;
            mNeedRefresh = false;
            setUrl(url);
            if (disableCache) {
                // disable JS cache.
                mWebView.loadUrl("javascript:clearSessionStorage()");
                
                // disable webview cache.
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            mWebView.loadUrl(url);
        }
    }

    /**
     * A plain substring test: any URL that contains that parameter counts as a tab link and loads
     * in place. A null URL throws.
     */
    final boolean isTabUrl(String url) {
        // url中包含"ftl_isTab=1"，即 isTabUrl为true.
        return url.contains("ftl_isTab=1");
    }

    /**
     * Schedules at most one timeout. A later call while mTimer is set does nothing, so the 45000
     * ms deadline runs from the first start. Example: a load started at 0 s with a redirect
     * started at 30 s still times out at 45 s unless a finish callback stopped the timer first.
     */
    final void startTimeoutTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask();
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    /**
     * Cancelling discards the pending task, and nulling the field lets the next startTimeoutTimer
     * build a fresh Timer, since a cancelled Timer cannot schedule again. The method is
     * synchronized because the timer is touched from the handler as well as the WebView callbacks.
     */
    final synchronized void stopTimeoutTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private Timer mTimer;

    /**
     * A one-shot task scheduled by startTimeoutTimer. The Timer is cancelled and replaced before
     * each new schedule, so one instance is never scheduled twice.
     */
    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts a message and leaves all
            // WebView work to mTimeoutHandler on the main thread.
            mTimeoutHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built this page. It handles
     * any message and treats it as a timeout: it stops the timer, marks the load as canceled and
     * complete, hides both hints and ends the pull refresh as failed.
     */
    Handler mTimeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            stopTimeoutTimer();
            mNeedClearView = true;
            mCompleteData = true;
            mHasCanceled = true;
            hideLogionLoadingHintView();
            hideLoadingHintView();
            pullRefreshFinish(false);
            // The error page is loaded only when an error path or the blocked-host branch has left
            // a view in mView. Otherwise the current page stays as it is.
            if (mView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                mView.setBackgroundColor(mParent.getResources()
                        .getColor(R.color.background_color_oct));
                mView.loadDataWithBaseURL("file:///android_asset/error.html",
                        ErrorMessages.readAssetFile(mParent, "error.html"), "text/html", "utf-8",
                        null);
                // Clearing the reference keeps a second timeout from reloading the error page into
                // the same view.
                mView = null;
            }
        }
    };

    private TimeoutTask mTimeoutTask;

    @Override
    public void refresh() {
        // Forcing mNeedClearView makes the next finished load drop mView, and the reload skips
        // both the JS session storage and the WebView cache.
        mNeedClearView = true;
        loadUrl(mUrl, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // Dismissing the dialog first keeps a dialog opened before the pause from covering the
        // reloaded page.
        dismissDialog();

        if (mCompleteData) {
            hideLogionLoadingHintView();
        }
        else {
            showLogionLoadingHintView();
        }

        // A pending forced refresh reloads without cache. Otherwise a canceled state reloads from
        // cache. That state comes from an error, a timeout, a fresh tab, or a tab restored by
        // updatePageVariables, which always restores mHasCanceled as true. A live or finished load
        // is left alone.
        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        }
        else if (mHasCanceled) {
            loadUrl(mUrl, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        // All teardown lives in clear, so this page must not be used after onDestroy.
        clear();
    }

    @Override
    public void onStop() {
    }

    public void sendRequest() {
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        // The checks run in order and the method always returns true, so the WebView never follows
        // a link by itself. Links that stay in place go through loadUrl to restart the timer and
        // reset the flags.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An "sms:" url is turned into an SMS intent with everything after the scheme
            // kept, e.g. "sms:123?body=hi" becomes "smsto:123?body=hi". The page itself is
            // not navigated.
            if (url.startsWith("sms:")) {
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    mParent.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No messaging app available
                }
            } else if (url.contains("tel:") || url.contains("about:blank")) {
                // 拨号链接和空白页不做处理
                return true;
            } else if (url.contains("http://m.portal.example")) {
                // 不跳转到该站点，显示错误页

                mNeedClearView = false;

                // Keeping this view with mNeedClearView false lets a later timeout reload the
                // error page into it. This branch leaves mHasCanceled as it was.
                mView = view;

                view.loadDataWithBaseURL("file:///android_asset/error.html",
                        ErrorMessages.readAssetFile(mParent, "error.html"), "text/html", "utf-8",
                        null);
            } else if (!mIsNewsPaperChannel && !isTabUrl(url) && (mUrl == null || !url.contains(mUrl))
                    && FilterWebView.isUrlValide(url)) {
                // 非tab页的链接在新页面中打开
                if (mIsFromPersonalPage) {
                    // Reached only outside the newspaper channel, for a valid link that is not a
                    // tab link and whose URL does not contain the home URL. A link that extends
                    // the home URL, such as the home URL plus extra parameters, still loads in
                    // place.
                    Intent intent = new Intent(mParent, CommonWebPage.class);
                    intent.putExtra("URL", url);
                    
                    // Marks the opened page as started from the personal space, which the other
                    // branch does not do.
                    intent.putExtra("isFromMyspace", true);

                    intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                    mParent.startActivity(intent);
                } else {

                    // The VIP float view is removed from the window before another activity is
                    // opened over the bookstore.
                    if(VipFloatView.instance != null && VipFloatView.isInstanceCreated()){
                        VipFloatView.instance.removeFromWindow();
                    }

                    Intent intent = new Intent(mParent, CommonWebPage.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                    mParent.startActivity(intent);
                }
            } else {
                // 加载控制，点击tab或者进入tab页跳转新页面的url都要走到这里
                loadUrl(url, false);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 根据频道来显示底部导航的progress
            Logger.error("WebTrace", "mainwebpage start");
            
            // The listening bar is used only while mIsListeningChannel is still set, which is the
            // first page start after switching to tab "5".
            if (mIsListeningChannel)
                mListenProgressBar.startLoad();
            else
                mProgressBar.startLoad();
            
            Logger.error("MainWebPage", "onPageStarted URL=" + url);

            if (AnalyticsTracker.enabled) {

                // Tracking compares pages with the session token removed, so the same page under a
                // new token still counts as the same page.
                String noTokenUrl = getUrlNoToken(url);
                Logger.error("MainWebPage", "noTokenUrl="+noTokenUrl);

                // 书城首页
                // 推 荐 1.精品
                if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_RECOMMEND_BOUTIQUE_URL_MINI) > -1) {
                    // Each branch opens a timed KV event tagged with the network state and logs a
                    // visit event. The matching branch in onPageFinished closes the timed event
                    // with the same name and label. Only the first matching branch runs.
                    Logger.debug("KVTrack", "rate_visBooRecBout");
                    onKVEventStart("time_booRec_boutiqu", "tbrb_bookRecommend_boutique");
                    startTrackOnEvent("rate_visBooRecBout", "");
                }
                // 推荐 2.出版
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_RECOMMEND_PUBLISH_URL) > -1) {
                    Logger.debug("KVTrack", "rate_visBooRecPubl");
                    onKVEventStart("time_booRec_publish", "tbrp_bookRecommend_publish");
                    startTrackOnEvent("rate_visBooRecPubl", "");
                }
                // 会员
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_MEMBER_URL_MINI) > -1) {
                    Logger.debug("KVTrack", "rate_visBookMember");
                    onKVEventStart("time_bookMember", "tbm_bookMember");
                    startTrackOnEvent("rate_visBookMember", "");
                }
                // 分类
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_CLASSIFY_URL) > -1) {
                    Logger.debug("KVTrack",
                            "bookClassify onPageStarted....");
                    onKVEventStart("time_bookClassify", "tbc_bookClassify");
                    startTrackOnEvent("rate_visBookClassi", "");
                }
                // 排行
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_RANK_URL) > -1) {
                    Logger.debug("KVTrack", "bookRank onPageStarted....");
                    onKVEventStart("time_bookRank", "tbr_bookRank");
                    startTrackOnEvent("rate_visBookRank", "");
                }
                // 特卖
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_SALE_URL) > -1) {
                    Logger.debug("KVTrack", "bookSale onPageStarted....");
                    onKVEventStart("time_bookSale", "tbs_bookSale");
                }
                // 杂志首页
                // 焦点
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_FOCUS_URL) > -1) {
                    Logger.debug("KVTrack", "magzineFocus onPageStarted ....");
                    onKVEventStart("time_magzineFocus", "tmf_magzineFocus");
                    startTrackOnEvent("rate_visMagFocus", "");
                }
                // 孕育
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_BREED_URL) > -1) {
                    Logger.debug("KVTrack", "magzineBreed onPageStarted ....");
                    onKVEventStart("time_magzineBreed", "tmb_magzineBreed");
                    startTrackOnEvent("rate_visMagBreed", "");
                }
                // 杂志分类
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_CLASSIFY_URL) > -1) {
                    Logger.debug("KVTrack", "magzineClassify onPageStarted ....");
                    onKVEventStart("time_magzineClassif", "tmc_magzineClassify");
                    startTrackOnEvent("rate_visMagClass", "");
                }
                // 特色栏目
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_COLUMN_URL) > -1) {
                    Logger.debug("KVTrack", "magzineSpecClo onPageStarted  rate_visMagSpeCo....");
                    onKVEventStart("time_magzineSpecClo", "tmsc_magzineSpecialCloumn");
                    startTrackOnEvent("rate_visMagSpeCo", "");
                }
                // 排行
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_RANK_URL) > -1) {
                    Logger.debug("KVTrack", "magzineRank onPageStarted ....");
                    onKVEventStart("time_magzineRank", "tmr_magzineRank");
                    startTrackOnEvent("rate_visMagRank", "");
                }

                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_RECOMMEND) > -1) {
                    Logger.debug("KVTrack", "comicRecommend onPageStarted ....");
                    onKVEventStart("time_comicRecommend", "tcr_comicRecommend");
                    startTrackOnEvent("rate_visComReco", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_CATALOG) > -1) {
                    Logger.debug("KVTrack", "comicCatalog onPageStarted ....");
                    onKVEventStart("time_comicCatalog", "tcc_comicCatalog");
                    startTrackOnEvent("rate_visComCata", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_CLASSIFY) > -1) {
                    Logger.debug("KVTrack", "comicClassify onPageStarted ....");
                    onKVEventStart("time_comicClassify", "tcc_comicClassify");
                    startTrackOnEvent("rate_visComClass", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_RANK) > -1) {
                    Logger.debug("KVTrack", "comicRank onPageStarted ....");
                    onKVEventStart("time_comicRank", "tcr_comicRank");
                    startTrackOnEvent("rate_visComRank", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_ACTIVE) > -1) {
                    Logger.debug("KVTrack", "comicActive onPageStarted ....");
                    onKVEventStart("time_comicActive", "tca_comicActive");
                    startTrackOnEvent("rate_visComActiv", "");
                }
                // /////////////////////听书首页///////////////////////////////////////////////
                // 推荐
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_RECOM) > -1) {
                    Logger.debug("KVTrack", "listenRecommend onPageStarted ....");
                    onKVEventStart("time_listenRecom", "tlr_listenRecommend");
                    startTrackOnEvent("rate_vislisReco", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_CATALOG) > -1) {
                    Logger.debug("KVTrack", "listenRecommend onPageStarted ....");
                    //听书首页包月目录
                    onKVEventStart("time_listenCatalog", "tlc_listenCatalog");
                    startTrackOnEvent("rate_vislisCata", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_CLASSIFY) > -1) {
                    Logger.debug("KVTrack", "listenClassify onPageStarted ....");
                    onKVEventStart("time_listenClassify", "tlc_listenClassify");
                    startTrackOnEvent("rate_vislisClass", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_RANK) > -1) {
                    Logger.debug("KVTrack", "listenRank onPageStarted ....");
                    onKVEventStart("time_listenRank", "tlr_listenRank");
                    startTrackOnEvent("rate_vislisRank", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_SALE) > -1) {
                    Logger.debug("KVTrack", "listenSale onPageStarted ....");
                    onKVEventStart("time_listenSale", "rls_listenSale");
                    startTrackOnEvent("rate_vislisSale", "");
                }
                // ///////////////////报刊首页///////////////////////////////////////////////
                // 焦点
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_FOCUS) > -1) {
                    Logger.debug("KVTrack", "paperFocus onPageStarted ....");
                    onKVEventStart("time_paperFocus", "tpf_paperFocus");
                    startTrackOnEvent("rate_visPapFocus", "");
                }
                // 我的订阅
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_SUB_MY_SUB) > -1) {
                    Logger.debug("KVTrack", "time_paperSub_mySub onPageStarted ....");
                    onKVEventStart("time_paperSub_mySub", "tpsms_paperSubscribe_mySubscribe");
                    startTrackOnEvent("rate_visPapSubMS", "");
                }
                // 编辑热点
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_TOP_EDIT_TOP) > -1) {
                    Logger.debug("KVTrack", "time_paperTop_edTop onPageStarted ....");
                    onKVEventStart("time_paperTop_edTop", "tptet_paperTopic_editTopic");
                    startTrackOnEvent("rate_visPapTopET", "");
                }
                // 热点图解
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_PIC_HOT_PIC) > -1) {
                    Logger.debug("KVTrack", "paperPic_hotPic onPageStarted ....");
                    onKVEventStart("time_paperPic_hotPic", "tpphp_paperPicture_hotPicture");
                    startTrackOnEvent("rate_visPapPicHP", "");
                }
                // 订阅中心
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_SUB_CENTER) > -1) {
                    Logger.debug("KVTrack", "paperSub_subCe onPageStarted ....");
                    onKVEventStart("time_paperSub_subCe", "tpssc_paperSubscribe_subscribeCenter");
                    startTrackOnEvent("rate_visPapSubCent", "");
                }
                // 图片
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PICTURE_RECOMMEND) > -1) {
                    Logger.error("KVTrack", "image_recommend onPageStarted ....");
                    onKVEventStart("time_imageRecommend", "tir_imageRecommend");
                    startTrackOnEvent("rate_visImaReco", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PICTURE_CATALOG) > -1) {
                    Logger.error("KVTrack", "image_catalog onPageStarted ....");
                    onKVEventStart("time_imageCatalog", "tic_imageCatalog");
                    startTrackOnEvent("rate_visImaCata", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PICTURE_CLASSIFY) > -1) {
                    Logger.error("KVTrack", "image_classify onPageStarted ....");
                    onKVEventStart("time_imageClassify", "tic_imageClassify");
                    startTrackOnEvent("rate_visImaClass", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PICTURE_RANK) > -1) {
                    Logger.error("KVTrack", "image_rank onPageStarted ....");
                    onKVEventStart("time_imageRank", "tir_imageRank");
                    startTrackOnEvent("rate_visImaRank", "");
                }
            }

            // 听书频道首次进入的提示
            if(mIsListeningChannel){
                // The flag is reset here, so the first-entry notice and the listening bar apply
                // once per switch to the listening tab.
                mIsListeningChannel = false;
                listenNotice();
            }


            // 这时进行超时处理
            startTimeoutTimer();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.error("MainWebPage", "onPageFinished URL=" + url);
            // Token-stripped URL used for tracking. It is null for a null or empty URL, which
            // skips the tracking block.
            String noTokenUrl = getUrlNoToken(url);
            Logger.error("MainWebPage", "noTokenUrl URL=" + noTokenUrl);

            if (AnalyticsTracker.enabled && (noTokenUrl != null)) {
                // 书城首页
                // 推 荐 1.精品
                if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_RECOMMEND_BOUTIQUE_URL_MINI) > -1) {

                    // The raw URL is stored, token included. A later start of the same page under
                    // a different token will therefore not equal it and is counted again.
                    prevUrl = url;
                    Logger.error("KVTrack", "rate_visBooRecBouuS");
                    onKVEventEnd("time_booRec_boutiqu", "tbrb_bookRecommend_boutique");
                    startTrackOnEvent("rate_visBooRecBouuS", "");
                }
                // 推荐 2.出版
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_RECOMMEND_PUBLISH_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "rate_visBooRecPublS");
                    onKVEventEnd("time_booRec_publish", "tbrp_bookRecommend_publish");
                    startTrackOnEvent("rate_visBooRecPublS", "");
                }
                // 会员
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_MEMBER_URL_MINI) > -1) {
                    Logger.debug("KVTrack", "rate_visBookMemberS");
                    prevUrl = url;
                    onKVEventEnd("time_bookMember", "tbm_bookMember");
                    startTrackOnEvent("rate_visBookMemberS", "");
                }
                // 分类
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_CLASSIFY_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "bookClassify onPageFinished....");
                    onKVEventEnd("time_bookClassify", "tbc_bookClassify");
                    startTrackOnEvent("rate_visBookClassiS", "");
                }
                // 排行
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_RANK_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "bookRank onPageFinished....");
                    onKVEventEnd("time_bookRank", "tbr_bookRank");
                    startTrackOnEvent("rate_visBookRankS", "");
                }
                // 特卖
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(BOOK_SALE_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "bookSale onPageFinished....");

                    onKVEventEnd("time_bookSale", "tbs_bookSale");
                }
                // 杂志首页
                // 焦点
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_FOCUS_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "magzineFocus onPageFinished ....");
                    onKVEventEnd("time_magzineFocus", "tmf_magzineFocus");
                    startTrackOnEvent("rate_visMagFocusS", "");
                }
                // 孕育
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_BREED_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "magzineBreed onPageFinished ....");
                    onKVEventEnd("time_magzineBreed", "tmb_magzineBreed");
                    startTrackOnEvent("rate_visMagBreedS", "");
                }
                // 杂志分类
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_CLASSIFY_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "magzineClassify onPageFinished ....");
                    onKVEventEnd("time_magzineClassif", "tmc_magzineClassify");
                    startTrackOnEvent("rate_visMagClassS", "");
                }
                // 特色栏目
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_COLUMN_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "magzineSpecClo onPageFinished rate_visMagSpeCoS....");
                    onKVEventEnd("time_magzineSpecClo", "tmsc_magzineSpecialCloumn");
                    startTrackOnEvent("rate_visMagSpeCoS", "");
                }
                // 排行
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(MAGZINE_RANK_URL) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "magzineRank onPageFinished ....");
                    onKVEventEnd("time_magzineRank", "tmr_magzineRank");
                    startTrackOnEvent("rate_visMagRankS", "");
                }


                //////////////////////////////漫画首页/////////////////////////////////////////////////////
                // 推荐
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_RECOMMEND) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "comicRecommend onPageFinished ....");
                    onKVEventEnd("time_comicRecommend", "tcr_comicRecommend");
                    startTrackOnEvent("rate_visComRecoS", "");
                }
                // 月包目录
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_CATALOG) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "comicRecommend onPageFinished ....");
                    onKVEventEnd("time_comicCatalog", "tcc_comicCatalog");
                    startTrackOnEvent("rate_visComCataS", "");
                }
                // 分类
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_CLASSIFY) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "comicClassify onPageFinished ....");
                    onKVEventEnd("time_comicClassify", "tcc_comicClassify");
                    startTrackOnEvent("rate_visComClassS", "");
                }
                // 排行
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_RANK) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "comicRank onPageFinished ....");
                    onKVEventEnd("time_comicRank", "tcr_comicRank");
                    startTrackOnEvent("rate_visComRankS", "");
                }
                // 热吧活动
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(COMIC_ACTIVE) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "comicActive onPageFinished ....");
                    onKVEventEnd("time_comicActive", "tca_comicActive");
                    startTrackOnEvent("rate_visComActivS", "");
                }

                ////////////////////////////听书首页///////////////////////////////////////////////////////
                // 推荐
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_RECOM) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "listenRecom onPageFinished ....");
                    onKVEventEnd("time_listenRecom", "tlr_listenRecommend");
                    startTrackOnEvent("rate_vislisRecoS", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_CATALOG) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "listenCatalog onPageFinished ....");
                    onKVEventEnd("time_listenCatalog", "tlc_listenCatalog");
                    startTrackOnEvent("rate_vislisCataS", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_CLASSIFY) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "listenClassify onPageFinished ....");
                    onKVEventEnd("time_listenClassify", "tlc_listenClassify");
                    startTrackOnEvent("rate_vislisClassS", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_RANK) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "listenRank onPageFinished ....");
                    onKVEventEnd("time_listenRank", "tlr_listenRank");
                    startTrackOnEvent("rate_vislisRankS", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(LISTEN_SALE) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "listenSale onPageFinished ....");
                    onKVEventEnd("time_listenSale", "rls_listenSale");
                    startTrackOnEvent("rate_vislisSaleS", "");
                }
                ///////////////////////////报刊首页///////////////////////////////////////////////////////
                // 焦点
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_FOCUS) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "paperFocus onPageFinished ....");
                    onKVEventEnd("time_paperFocus", "tpf_paperFocus");
                    startTrackOnEvent("rate_visPapFocusS", "");
                }
                // 我的订阅
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_SUB_MY_SUB) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "time_paperSub_mySub onPageFinished ....");
                    onKVEventEnd("time_paperSub_mySub", "tpsms_paperSubscribe_mySubscribe");
                    startTrackOnEvent("rate_visPapSubMSS", "");
                }
                // 编辑热点
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_TOP_EDIT_TOP) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "time_paperTop_edTop onPageFinished ....");
                    onKVEventEnd("time_paperTop_edTop", "tptet_paperTopic_editTopic");
                    startTrackOnEvent("rate_visPapTopETS", "");
                }
                // 热点图解
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_PIC_HOT_PIC) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "paperPic_hotPic onPageFinished ....");
                    onKVEventEnd("time_paperPic_hotPic", "tpphp_paperPicture_hotPicture");
                    startTrackOnEvent("rate_visPapPicHPS", "");
                }
                // 订阅中心
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PAPER_SUB_CENTER) > -1) {
                    prevUrl = url;
                    Logger.debug("KVTrack", "paperSub_subCe onPageFinished ....");
                    onKVEventEnd("time_paperSub_subCe", "tpssc_paperSubscribe_subscribeCenter");
                    startTrackOnEvent("rate_visPapSubCentS", "");
                }

                //////////////////////////原创图库首页///////////////////////////////////////////////////////
                // 推荐
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PICTURE_RECOMMEND) > -1) {
                    Logger.error("KVTrack", "image_recommend onPageFinished ....");
                    onKVEventEnd("time_imageRecommend", "tir_imageRecommend");
                    startTrackOnEvent("rate_visImaRecoS", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PICTURE_CATALOG) > -1) {
                    Logger.error("KVTrack", "image_catalog onPageFinished ....");
                    onKVEventEnd("time_imageCatalog", "tic_imageCatalog");
                    startTrackOnEvent("rate_visImaCataS", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PICTURE_CLASSIFY) > -1) {
                    Logger.error("KVTrack", "image_classify onPageFinished ....");
                    onKVEventEnd("time_imageClassify", "tic_imageClassify");
                    startTrackOnEvent("rate_visImaClassS", "");
                }
                else if (!cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(prevUrl)
                        && noTokenUrl.indexOf(PICTURE_RANK) > -1) {
                    Logger.error("KVTrack", "image_rank onPageFinished ....");
                    onKVEventEnd("time_imageRank", "tir_imageRank");
                    startTrackOnEvent("rate_visImaRankS", "");
                }
            }

            // Both hints are hidden on every finish, including the finish of the error page loaded
            // by the error callbacks.
            hideLogionLoadingHintView();
            hideLoadingHintView();

            // Cookies are stored only for pages on the service's own domain.
            if(url.contains("reader.example")) {
                String cookies = CookieManager.getInstance().getCookie(url);
                Logger.error("WebTrace", "mainwebpage Cookies received");
                ErrorMessages.saveCookie(cookies);
            }

            // The error callbacks set mHasCanceled before loading the error page, so the finish of
            // that error page skips this block. The blocked-host branch leaves the flag false, so
            // its error page does count as a completed load.
            if (!mHasCanceled) {

                mCompleteData = true;

                pullRefreshFinish(true);

                // 在顶部设置页面的title
                String title = view.getTitle();
                // Empty titles and the about:blank placeholder are ignored, so the previous title
                // stays in the navigation bar.
                if (title!=null && !title.equals("")&&!title.equals("about:blank"))
				{
					setTopTitle(title);
				}
                

                stopTimeoutTimer();

                // With mNeedClearView false, from the blocked-host branch, mView survives so a
                // timeout can put the error page back.
                if (mNeedClearView) {
                    mView = null;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Flags the load as canceled and complete so that the finish of the error page skips
            // the success path and onResume will reload the home URL.
            mHasCanceled = true;

            mCompleteData = true;

            pullRefreshFinish(false);

            // Cancelling the handler refuses the certificate, so the page is never shown over the
            // failed connection.
            handler.cancel();

            mView = view;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    ErrorMessages.readAssetFile(mParent, "error.html"), "text/html", "utf-8", null);

            view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));

            hideLogionLoadingHintView();
            hideLoadingHintView();

            stopTimeoutTimer();

            // The navigation title falls back to the app name, since the error page title is not
            // used.
            setTopTitle(ErrorMessages.getAppContext().getString(R.string.app_name));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Same handling as the SSL error. stopLoading also calls this directly with code 0 and
            // null strings to show the error page after a manual stop.
            mHasCanceled = true;

            mCompleteData = true;
            
            pullRefreshFinish(false);

            mView = view;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    ErrorMessages.readAssetFile(mParent, "error.html"), "text/html", "utf-8", null);

            view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));

            hideLogionLoadingHintView();
            hideLoadingHintView();

            stopTimeoutTimer();

            setTopTitle(ErrorMessages.getAppContext().getString(R.string.app_name));
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            Logger.error("MainWebPage", "onLoadResource URL=" + url);
            
            // A resource URL that StringUtils treats as a completion marker ends the load early,
            // before onPageFinished. Unlike onPageFinished, this clears mView without checking
            // mNeedClearView.
            if (!mHasCanceled && StringUtils.isLoadCompleteUrl(url)) {

                mCompleteData = true;

                pullRefreshFinish(true);

                hideLogionLoadingHintView();
                hideLoadingHintView();

                stopTimeoutTimer();

                mView = null;
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The refresh broadcast has three cases. A pending mLoginB flag is only reset, with no
            // reload. An expired session reloads the WebView's success URL. Anything else is a
            // login change that reloads the home URL.
            if ("WEB_VIEW_REFRESH_ACTIONcom.zensario.client".equals(action)) {

                // 用户从登陆页或者webview成功页列表来刷新指定mainframe
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                }
                // webview成功页刷新
                else if (mWebView.sessionOut) {
                    // loadUrl clears mNeedRefresh again. So the flag stays true only when there is
                    // no success URL, and then the next onResume reloads the home URL without
                    // cache.
                    mNeedRefresh = true;
                    mWebView.sessionOut = false;

                    if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                        loadUrl(mWebView.getSuccessUrl(), true);
                    }
                }
                // 登陆页刷新，常见于用户切换账户后
                else {
                    // On personal pages the reload is skipped here, and the true flag makes
                    // onResume do a no-cache reload of the home URL.
                    mNeedRefresh = true;

                    if (!mIsFromPersonalPage) {
                        loadUrl(mUrl, true);
                    }
                }
            } else if ("NEWSPAPER_TAB_URL_AVAILABLEcom.zensario.client".equals(action)) {
                // 收到报刊url的广播，更新mUrl
                if (mIsNewsPaperChannel && (mUrl == null || mUrl.equalsIgnoreCase(""))) {
                    // Fills in the newspaper home URL from the startup config only when none is
                    // set yet. It loads the URL right away only if a load is already live;
                    // otherwise onResume picks it up.
                    setUrl(StartupManager.getInstance(mParent).getConfigValue(
                            mBottomNavigationTabTag));
                    if (!mHasCanceled) {
                        loadUrl(mUrl, false);
                    }
                }
            }else if ("PERSONAL_PAGE_BIND_BROADCASTcom.zensario.client".equals(action)) {
            	// The same action carries both the start of a bind or unbind, which shows a
            	// dialog, and its end, which dismisses the dialog and may refresh.
            	handleUnbindPayMsisn(intent);
            } else if ("VOICESEARCH".equals(action)) {
                //语音搜索返回结果
                String keyWord = intent.getStringExtra("KEYWORD");
                // The search base must be an http or https URL that FilterWebView accepts;
                // otherwise the result is dropped. The keyword is appended as is after "&kw=", so
                // the base is expected to carry a query already. The load bypasses loadUrl, so no
                // timer is started and the flags are left as they were.
                String baseUrl = intent.getStringExtra("URL");
                if (!isWebUrl(baseUrl) || !FilterWebView.isUrlValide(baseUrl)) {
                    return;
                }
                String fullURL = baseUrl +"&kw=" + keyWord;
                mWebView.loadUrl(fullURL);
            }

        }

        private boolean isWebUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // A missing scheme gives null, which fails both case-insensitive comparisons.
            String scheme = Uri.parse(url).getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }

        /**
         * 个人中心绑定、 解绑
         *
         * @param intent
         */
        private void handleUnbindPayMsisn(Intent intent) {

            // With the showLoadingHint extra the progress dialog opens. Without it the dialog
            // closes, and the page refreshes only when UNBIND_SUCCESS is true.
            if (intent.getBooleanExtra("showLoadingHint", false)) {
                showProgressDialog();
            } else {
                dismissDialog();
                if (intent.getBooleanExtra("UNBIND_SUCCESS", false)) {
                    refresh();
                }
            }
        }


    };

    /**
     * Cuts the URL at the first "&tokenid=", dropping every later parameter too. Example:
     * "p.jsp?vt=3&tokenid=ab&x=1" becomes "p.jsp?vt=3". A URL without the marker is returned
     * unchanged, and null or empty input returns null.
     */
    final String getUrlNoToken(String url) {
        if (url != null && !url.equalsIgnoreCase("")) {
            int startPosition = url.indexOf("&tokenid=");
            if (startPosition != -1) {
                url = url.substring(0, startPosition);
            }
        } else {
            url = null;
        }
        return url;
    }

    public void stopLoading() {
        try {
            if (mWebView != null) {
                mWebView.stopLoading();
                if (mWebViewClient != null) {
                    // Calling the client's error callback by hand marks the load canceled and
                    // complete and shows the error page. Any exception on the way is swallowed.
                    mWebViewClient.onReceivedError(mWebView, 0, null, null);
                }
            }

            hideLogionLoadingHintView();
        } catch (Exception e) {
        }
    }

    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // The clicked item's tag holds its numeric menu id. A tag that is not an integer
            // throws NumberFormatException.
            int idx = Integer.parseInt(v.getTag().toString());
            switch (idx)
            {

            case 0:
                // Refresh item: the event is logged for the current bottom tab, then the panel
                // closes and the page reloads without cache.
                if (AnalyticsTracker.enabled)
                    startEventForRefresh(mBottomNavigationTabTag);

                mCenterMenuPanel.dismiss();
                refresh();
                break;


            case 32: // 换登录帐号：未登录（新用户登录）
            case 33: // 换登录帐号：已登录（切换用户）
                if (AnalyticsTracker.enabled)
                    startEventForSwitchUser(mBottomNavigationTabTag);
                // When the main activity's current tab index is 1, the VIP float view is removed
                // before the login screen opens. A successful login calls mRefreshAgent, which
                // refreshes this page.
                if(LocalMainActivity.getInstance().getCurrentTab() == 1){
                    if (VipFloatView.isInstanceCreated()) {
                        VipFloatView.instance.removeFromWindow();
                    }
                }

                mCenterMenuPanel.dismiss();
                LoginManager.openLoginWithCallback(mParent, LoginManager.getLoginOption(), mRefreshAgent);
                break;

            case 46: // 夜间模式
            {
                // The theme is read once, before it is toggled. The logged event names the mode
                // being switched to, and the stored preference is updated after the eye protection
                // mode changes.
                boolean isNightTheme = PreferenceStore.isNightTheme();
                // 统计点击事件
                if (AnalyticsTracker.enabled) {
                    if (!isNightTheme)
                        startEventForNight(mBottomNavigationTabTag);
                    else
                        startEventForDay(mBottomNavigationTabTag);
                }

                mCenterMenuPanel.dismiss();
                // 判断日间模式还是夜间模式 执行不同操作
                if (!isNightTheme) {
                    EyeProtectionManager.getInstance().enableNightMode();
                    PreferenceStore.setNightTheme(true);
                }
                else {
                    EyeProtectionManager.getInstance().disableNightMode();
                    PreferenceStore.setNightTheme(false);
                }


                break;
            }

            case 85:
                if (AnalyticsTracker.enabled)
                {
                    startEventForCheckRefresh(mBottomNavigationTabTag);

                    startTrackOnEvent("bs_menu_check_update", "");
                }

                mCenterMenuPanel.dismiss();
                // Without a network only a toast is shown. Otherwise a dialog opens and a new
                // presenter sends the check request, with its answer going to mCheckUpdateHandler.
                if (!NetworkManager.getInstance().isNetworkAvailable())
                    Toast.makeText(mParent, mParent.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                else
                {
                    showProgressDialog();
                    // Each click replaces the stored presenter, and clear releases only the latest
                    // one.
                    mCheckUpdatePresenter = new CheckUpdatePresenter(mParent, mCheckUpdateHandler); // 检测更新
                    mCheckUpdatePresenter.requestWithParams((Bundle) null);
                }
                break;

            default:
                break;
            }
        }
    };

    CheckUpdatePresenter mCheckUpdatePresenter;

    /**
     * The callback passed to the login screen. It refreshes the page only on success; nothing is
     * done if login fails or is cancelled.
     */
    AfterLoginCallback mRefreshAgent = new AfterLoginCallback() {

        @Override
        public void loginSucceeded(LoginCallbackArgs args) {
            refresh();
        }

    };

    Handler mCheckUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The result code travels in arg1 and is compared in text form. Every branch dismisses
            // the progress dialog before it returns or shows anything.
            String errorCode = String.valueOf(msg.arg1);

            if (errorCode != null)
            {
                if (!errorCode.equalsIgnoreCase("-1") && !errorCode.equalsIgnoreCase("7071"))
                {
                    // -2, 7016 and any other code but 0 just close the progress dialog with a
                    // message. Only 0 carries a ResponseData in msg.obj.
                    if (errorCode.equals("-2"))
                    {
                        dismissDialog();
                        Toast.makeText(mParent, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                    }
                    else if (errorCode.equalsIgnoreCase("7016"))
                    {
                        dismissDialog();
                        Toast.makeText(mParent, getResources().getString(R.string.help_abort_not_have_update), Toast.LENGTH_SHORT).show();
                    }
                    else if (errorCode.equalsIgnoreCase("0"))
                    {
                        ResponseData result = (ResponseData)msg.obj;
                        if (result == null)
                        {
                            dismissDialog();
                        }
                        else
                        {
                            // The update address is parsed from the response. If it is absent,
                            // only the dialog closes. Otherwise the dialog type passed to
                            // startUpgradeView depends on the force-update flag, 1 when it is set
                            // and 3 when it is not.
                            Register_ClientInfo mUpgradeMessage = AccountManager.parseClientInfo(result);

                            sendURL = mUpgradeMessage.getUpdateUrl();

                            if (sendURL == null)
                            {
                                dismissDialog();
                                return;
                            }

                            dismissDialog();

                            if (mUpgradeMessage.isForceUpdate())
                            {
                                startUpgradeView(1);
                            }
                            else
                            {
                                startUpgradeView(3);
                            }
                        }
                    }
                    else
                    {
                        dismissDialog();
                        Toast.makeText(mParent, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Codes -1 and 7071 go to the error dialog helper. A new error dialog is built
                    // only when ErrorDialogHelper.dismissDialogs reports that none was open, and
                    // choosing to resend refreshes the page.
                    dismissDialog();

                    // 判断是否其他dialog已存在,如存在就不弹出该dialog
                    if (!ErrorDialogHelper.dismissDialogs(mParent))
                    {
                        new ErrorDialogHelper(mParent).handleError(true, errorCode, new LoginCallback()
                        {

                            @Override
                            public void resendRequest(boolean resend)
                            {
                                if (resend)
                                {
                                    refresh();
                                }
                            }
                        });
                    }

                }
            }
        }
    };

    private void setCenterMenuPanel()
    {
        // The layout id starts at 75 and stays 75 if the login option is neither case below.
        // Logged-in and logged-out users each get a separate id for the day and night themes.
        int layout = 75;
        // The panel is rebuilt on every call so it follows the current login state and theme. The
        // null check that follows is therefore always true.
        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.dismiss();
            mCenterMenuPanel = null;
        }

        if (mCenterMenuPanel == null) {
            // 已登录
            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
                layout = PreferenceStore.isNightTheme() ? 79 : 75;
                break;
            // 未登录
            case OPTION_LOGOUT:
                layout = PreferenceStore.isNightTheme() ? 80 : 76;
                break;
            default:
                break;
            }
            mCenterMenuItem = new PopupMenuConfig();
            mCenterMenuItem.setMenuType(layout);
            mCenterMenuPanel = new CenterMenuPanel(mParent, mCenterMenuItem.getMenuIds(), mCenterMenuItem.getMenuTexts(), mCenterMenuItem.getMenuIcons());
            
           mCenterMenuPanel.setVisibility(View.VISIBLE);
           
            // Both login states set the same display index. Any other option leaves the panel's
            // own default.
            switch (LoginManager.getLoginOption()) {
            case OPTION_LOGIN:
            	mCenterMenuPanel.setDisplayIndex(1);
                break;
            case OPTION_LOGOUT:
            	mCenterMenuPanel.setDisplayIndex(1);
                break;
            default:
                break;
            }

            // wm and lp are stored for showMenu and dispatchKeyEvent, which add the panel to the
            // window after this method returns.
            wm = mParent.getWindowManager();
            mCenterMenuPanel.setWindowManager(wm);

            // The panel spans the screen width with content height. FLAG_ALT_FOCUSABLE_IM keeps
            // the input method independent of the panel, and gravity pins the panel to the bottom
            // center.
            lp = new WindowManager.LayoutParams(ScreenUtil.getScreenWidth(mParent), WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DITHER, PixelFormat.TRANSPARENT);

            lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;

            // 加载监听
            mCenterMenuPanel.setOnMenuClickListener(mPopupMenuClickListener);
        }
    }

    public boolean isMenuShown() {
        // mShowing is the panel's own flag, so a panel that was never built counts as hidden.
        return mCenterMenuPanel != null && mCenterMenuPanel.mShowing;
    }

    public void hideMenu() {
        if (mCenterMenuPanel != null && mCenterMenuPanel.mShowing) {
            mCenterMenuPanel.dismiss();
        }
    }

    public void showMenu() {
        setCenterMenuPanel();
        // The panel is added only when it has no parent, which keeps one panel instance from being
        // added twice.
        if (mCenterMenuPanel.getParent() == null)
            wm.addView(mCenterMenuPanel, lp);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the menu key's down event is handled. Its up event and all other keys go to the
        // superclass.
        boolean isMenuKey = event.getKeyCode() == KeyEvent.KEYCODE_MENU;
        if (isMenuKey && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The popup opens when the main activity is absent or active. Either way the down
            // event is consumed, so the menu key never reaches the rest of the hierarchy.
            if (LocalMainActivity.getInstance() == null || LocalMainActivity.getInstance().isActive()) {

                // 如果不是我的页面，或者我的页面并且已经登陆了
                if (LoginModel.isLoggedIn() || !mIsFromPersonalPage || mUnLoginView == null) {

                    if (AnalyticsTracker.enabled) {
                        startEventForClickMenu(mBottomNavigationTabTag);
                    }

                    setCenterMenuPanel();
                    // 当前view不能做基准
                    if (mCenterMenuPanel.getParent() == null)
                        wm.addView(mCenterMenuPanel, lp);
                }
                else {
                    mUnLoginView.dispatchKeyEvent(event);
                    return true;
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }



    /**
     * The tab tag is parsed with a default of -1. Tags 1, 2, 3, 5, 6 and 7 each map to their own
     * event name, which is kept in the event field. Tag 4 and anything unparsable log nothing.
     */
    private void startEventForClickMenu(String tag)
    {
        switch (StringUtils.toInt(tag, -1))
        {
            case 1:
                event = "booktown_boo_cMenu";
                startTrackOnEvent(event, "");
                break;
            case 2:
                event = "booktown_com_cMenu";
                startTrackOnEvent(event, "");
                break;
            case 3:
                event = "booktown_mag_cMenu";
                startTrackOnEvent(event, "");
                break;
                
            case 5:
                event = "booktown_lis_cMenu";
                startTrackOnEvent(event, "");
                break;
            case 6:
                event = "booktown_ima_cMenu";
                startTrackOnEvent(event, "");
                break;
            case 7:
                event = "booktown_mnp_cMenu";
                startTrackOnEvent(event, "");
                break;

            default:
                break;
        }
    }

    /**
     * Follows the same tag-to-event mapping as startEventForClickMenu, for the switch-user menu
     * item.
     */
    final void startEventForSwitchUser(String tag) {

        switch (StringUtils.toInt(tag, -1))
        {
            case 1:
                event = "booktown_booM_sUser";
                startTrackOnEvent(event, "");
                break;
            case 2:
                event = "booktown_comM_sUser";
                startTrackOnEvent(event, "");
                break;
            case 3:
                event = "booktown_magM_sUser";
                startTrackOnEvent(event, "");
                break;
                
            case 5:
                event = "booktown_lisM_sUser";
                startTrackOnEvent(event, "");
                break;
            case 6:
                event = "booktown_imaM_sUser";
                startTrackOnEvent(event, "");
                break;
            case 7:
                event = "booktown_mnpM_sUser";
                startTrackOnEvent(event, "");
                break;
            default:
                break;
        }

    }

    /**
     * Same tag mapping, for the refresh menu item. Called only while analytics is enabled.
     */
    final void startEventForRefresh(String tabTag) {

        switch (StringUtils.toInt(tabTag, -1))
        {
            case 1:
                event = "booktown_booM_refre";
                startTrackOnEvent(event, "");
                break;
            case 2:
                event = "booktown_comM_refre";
                startTrackOnEvent(event, "");
                break;
            case 3:
                event = "booktown_magM_refre";
                startTrackOnEvent(event, "");
                break;
                
            case 5:
                event = "booktown_lisM_refre";
                startTrackOnEvent(event, "");
                break;
            case 6:
                event = "booktown_imaM_refre";
                startTrackOnEvent(event, "");
                break;
            case 7:
                event = "booktown_mnpM_refre";
                startTrackOnEvent(event, "");
                break;
            default:
                break;
        }

    }

    /**
     * Same tag mapping, logged when the popup switches from day to night.
     */
    final void startEventForNight(String tabTag) {

        switch (StringUtils.toInt(tabTag, -1))
        {
            case 1:
                event = "booktown_booM_night";
                startTrackOnEvent(event, "");
                break;
            case 2:
                event = "booktown_comM_night";
                startTrackOnEvent(event, "");
                break;
            case 3:
                event = "booktown_magM_night";
                startTrackOnEvent(event, "");
                break;
            case 5:
                event = "booktown_lisM_night";
                startTrackOnEvent(event, "");
                break;
            case 6:
                event = "booktown_imaM_night";
                startTrackOnEvent(event, "");
                break;
            case 7:
                event = "booktown_mnpM_night";
                startTrackOnEvent(event, "");
                break;
            default:
                break;
        }
    }

    /**
     * Same tag mapping, logged when the popup switches from night back to day.
     */
    final void startEventForDay(String tabTag) {

        switch (StringUtils.toInt(tabTag, -1))
        {
            case 1:
                event = "booktown_booM_day";
                startTrackOnEvent(event, "");
                break;
            case 2:
                event = "booktown_comM_day";
                startTrackOnEvent(event, "");
                break;
            case 3:
                event = "booktown_magM_day";
                startTrackOnEvent(event, "");
                break;
            case 5:
                event = "booktown_lisM_day";
                startTrackOnEvent(event, "");
                break;
            case 6:
                event = "booktown_imaM_day";
                startTrackOnEvent(event, "");
                break;
            case 7:
                event = "booktown_mnpM_day";
                startTrackOnEvent(event, "");
                break;
            default:
                break;
        }

    }

    /**
     * Same tag mapping, for the check-update item. The click handler also logs a general check
     * event next to it.
     */
    final void startEventForCheckRefresh(String tabTag) {

        switch (StringUtils.toInt(tabTag, -1))
        {
            case 1:
                event = "booktown_booM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            case 2:
                event = "booktown_comM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            case 3:
                event = "booktown_magM_check_refresh";
                startTrackOnEvent(event, "");
                break;
                
            case 5:
                event = "booktown_lisM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            case 6:
                event = "booktown_imaM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            case 7:
                event = "booktown_mnpM_check_refresh";
                startTrackOnEvent(event, "");
                break;
            default:
                break;
        }

    }

    final void startUpgradeView(int dialogType)
    {
        // UpgradeDialog is opened as an activity with the dialog type and the update URL from the
        // last check.
        Intent intent = new Intent(mParent, UpgradeDialog.class);

        intent.putExtra(UpgradeDialog.dialogTypeKey, dialogType);
        intent.putExtra("update_url", sendURL);
        mParent.startActivity(intent);
    }

    final void dismissDialog() {

        // Safe to call with no dialog or a closed one. Many paths call it before showing their own
        // content.
        if (mProgressAlertDialog != null && mProgressAlertDialog.isShowing())
        {
            mProgressAlertDialog.dismiss();
        }
    }

    final void showProgressDialog() {
        // Each call builds a new non-cancelable dialog and replaces the field without dismissing
        // the old one. Only the latest dialog can be closed through dismissDialog.
        mProgressAlertDialog = new LoadingDialog(mParent, false);
        mProgressAlertDialog.setCancelable(false);
        mProgressAlertDialog.show();
    }

    @Override
    public String getFocusTab() {

        // No tab is ever reported as focused. setFocusedTab and updateTabs ignore their arguments.
        return null;
    }

    public void setFocusedTab(String focusTab) {

    }

    public void updateTabs(String tab1, String tab2, String tab3) {

    }

    public void setOnNavigateListener(NaviListener listener) {
        mNaviListener = listener;
    }

    @Override
    public void pullRefreshStart() {
        refresh();
    }

    public void pullRefreshFinish(boolean bReallySucceeded) {
        // After clear the wrapper is null, so late callbacks such as the timeout do nothing here.
        if (mPullRefreshView != null)
            mPullRefreshView.onRefreshComplete(bReallySucceeded);
    }

    /**
     * 显出进度条
     */
    public void showProgressBar() {
        // 根据频道来显示底部导航的progress
        mProgressBar.getProgressBar().setVisibility(View.VISIBLE);
        // Requires the listening bar, so it may be called only on pages opened from the local main
        // activity. The WebView's chrome client is switched so that progress goes to the main bar.
        mListenProgressBar.getProgressBar().setVisibility(View.GONE);
        mWebView.setWebChromeClient(mProgressBar.getWebChromeClient());

        if (AnalyticsTracker.enabled) {
            // Handle a call from JS.
            new CPlusBJsInterface(mParent, mWebView, mProgressBar.mWebChromeClient);
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        // 根据频道来显示底部导航的progress
        mProgressBar.getProgressBar().setVisibility(View.GONE);
        // The reverse swap: the listening bar becomes visible and drives progress through its
        // chrome client. It has the same precondition on mListenProgressBar.
        mListenProgressBar.getProgressBar().setVisibility(View.VISIBLE);
        mWebView.setWebChromeClient(mListenProgressBar.getWebChromeClient());

        if (AnalyticsTracker.enabled) {
            // Handle a call from JS.
            new CPlusBJsInterface(mParent, mWebView, mListenProgressBar.mWebChromeClient);
        }
    }

    /**
     * 获取进度条
     *
     * @return
     */
    public ProgressBarImplBlock getProgressView() {
        // Returns the listening bar, which is null unless the page came from the local main
        // activity.
        return mListenProgressBar;
    }

    /**
     * 获取webview
     *
     * @return
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 设置url
     *
     * @param url
     */
    public void setUrl(String url) {
        // Empty or rejected URLs leave the previous home URL in place, so a bad tab or config
        // value cannot blank out mUrl.
        if (!TextUtils.isEmpty(url) && FilterWebView.isUrlValide(url)) {
            mUrl = url;
        }
    }
    
    public void setUnloginView() {
        // Replaces the whole content with the unlogged view. Its presence also changes how
        // dispatchKeyEvent treats the menu key.
        mUnLoginView = new UnloginMyPageView(mParent, mParent);
        removeAllViews();
        addView(mUnLoginView);
    }

    public void setPersonalView() {
        // Puts the pull wrapper back in place of the unlogged view and gives it focus, so key
        // events reach the page again.
        removeAllViews();
        addView(mPullRefreshView);
        mPullRefreshView.requestFocus();
        mPullRefreshView.setFocusableInTouchMode(true);
    }

    @Override
    public void updatePageVariables(HashMap dataMap) {
        super.updatePageVariables(dataMap);
        if (mParent != null) {
            mDataMap = dataMap;
            mBottomNavigationTabTag = (String)mDataMap.get("BOTTOM_NAVIGATION_VIEW");

            // Tab tag "5" marks the listening channel. The flag is consumed at the next page
            // start.
            mIsListeningChannel = "5".equals(mBottomNavigationTabTag);

            // The lookup key is the navigation map itself. Java HashMap equality depends on
            // content, so a new map with the same entries finds the saved state.
            HashMap<String, Object> urlVariablesMap = mTabVariablesMap.get(mDataMap);
            if (urlVariablesMap == null) {// means will load tab's home page.
                urlVariablesMap = new HashMap<String, Object>();
                // A tab with no saved state starts canceled with no forced refresh, so the next
                // onResume loads its home URL from cache.
                urlVariablesMap.put(VARIABLE_TAG_HAS_CANCELED, true);
                urlVariablesMap.put(VARIABLE_TAG_NEED_REFRESH, false);
                if (mIsNewsPaperChannel) {
                    urlVariablesMap.put(VARIABLE_TAG_URL, StartupManager.getInstance(mParent).getConfigValue(mBottomNavigationTabTag));
                }
                else {
                    urlVariablesMap.put(VARIABLE_TAG_URL, mDataMap.get("TOP_NAVIGATION_VIEW"));
                }
            }

            // Restores the flags and home URL. The URL is applied through setUrl, so an empty
            // saved URL keeps the current one, except for the newspaper fallback below.
            mHasCanceled = (Boolean)urlVariablesMap.get(VARIABLE_TAG_HAS_CANCELED);
            mNeedRefresh = (Boolean)urlVariablesMap.get(VARIABLE_TAG_NEED_REFRESH);
            setUrl((String)urlVariablesMap.get(VARIABLE_TAG_URL));

            if ("".equalsIgnoreCase(mUrl) && mIsNewsPaperChannel) {
                setUrl(StartupManager.getInstance(mParent).getConfigValue(mBottomNavigationTabTag));
            }
        }

    }

    @Override
    public void savePageVariables() {
        super.savePageVariables();
        HashMap<String, Object> urlVariablesMap = new HashMap<String, Object>();
        // The saved state is always canceled, so returning to this tab reloads the page on
        // onResume. The pending-refresh flag is kept as it is.
        urlVariablesMap.put(VARIABLE_TAG_HAS_CANCELED, true);
        urlVariablesMap.put(VARIABLE_TAG_NEED_REFRESH, mNeedRefresh);

        // The saved URL is the tab's home URL, not the page shown, so returning to the tab starts
        // again from its home page.
        if (mIsNewsPaperChannel) {
            urlVariablesMap.put(VARIABLE_TAG_URL, StartupManager.getInstance(mParent).getConfigValue(mBottomNavigationTabTag));
        }
        else {
            urlVariablesMap.put(VARIABLE_TAG_URL, mDataMap.get("TOP_NAVIGATION_VIEW"));
        }

        // Keyed by the current navigation map, which updatePageVariables later looks up by
        // content.
        mTabVariablesMap.put(mDataMap, urlVariablesMap);
    }

    final void startTrackOnEvent(String eventName, String label) {
        AnalyticsTracker.getInstance().onEvent(mParent, eventName, label);
    }

    final void onKVEventEnd(String eventName, String label) {
        AnalyticsTracker.getInstance().onKVEventEnd(mParent, eventName, label);
    }

    final void onKVEventStart(String eventName, String label) {
        // Every timed KV event carries the network state name as its netState value.
        String state = NetworkManager.getNetStateName();
        Logger.error("KVTrack", state);
        Map<String, String> kvs = new HashMap<String, String>();
        kvs.put("netState", state);

        AnalyticsTracker.getInstance().onKVEventStart(mParent, eventName, label, kvs);
    }

    @Override
    public void clear() {

        // The teardown cancels the timer first so that no timeout message arrives while the views
        // are being released.
        stopTimeoutTimer();

        if (mTimeoutTask != null)
        {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }

        if (mBroadcastReceiver != null)
        {
            // Unregistering balances the registration in initData. Nulling the field keeps a
            // second clear from unregistering again.
            mParent.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (mWebView != null) {
            if (mContentLayout != null) {
                // The WebView is detached from its parent before loading stops and it is
                // destroyed, and the field is nulled so no later call reaches the destroyed view.
                mContentLayout.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }

        if (mDataMap != null)
        {
            mDataMap.clear();
            mDataMap = null;
        }

        if (mTabVariablesMap != null)
        {
            mTabVariablesMap.clear();
            mTabVariablesMap = null;
        }

        if (mProgressBar != null)
            mProgressBar.clear();

        if (mListenProgressBar != null)
            mListenProgressBar.clear();

        if (mPullRefreshView != null) {
            mPullRefreshView.release();
            mPullRefreshView.setBackgroundDrawable(null);
            mPullRefreshView = null;
        }

        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout.setBackgroundDrawable(null);
            mContentLayout = null;
        }

        mUrl = null;
        mBottomNavigationTabTag = null;
        event = null;
        sendURL = null;

        if (mCenterMenuPanel != null)
        {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }

        wm = null;
        lp = null;

        if (mCenterMenuItem != null)
        {
            mCenterMenuItem.clear();
            mCenterMenuItem = null;
        }

        if (mProgressAlertDialog != null)
        {
            mProgressAlertDialog.release();
            mProgressAlertDialog = null;
        }

        if (mCheckUpdatePresenter != null)
        {
            mCheckUpdatePresenter.release();
            mCheckUpdatePresenter = null;
        }

        mNaviListener = null;

        prevUrl = null;
        mTitleText = null;

        if (mView != null) {
            mView.destroy();
            mView = null;
        }

        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.release();
            mLogionLoadingHintView = null;
        }

        // The superclass teardown runs last, after this page's own resources are released.
        super.clear();
    }

    final void showLogionLoadingHintView() {
        // Shown only on pages that added the hint view to their layout.
        if (!mIsFromLocalMainActivity && !mIsFromPersonalPage && mLogionLoadingHintView != null) {
            mLogionLoadingHintView.startLoading();
            mLogionLoadingHintView.setVisibility(View.VISIBLE);
        }
    }

    final void hideLogionLoadingHintView() {
        // Calls hide whether or not the hint was ever added to the layout.
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.hide();
        }
    }

    final void hideLoadingHintView() {
        // Stops and removes the hint only on pages where initView added it.
        // hideLogionLoadingHintView handles every other case.
        if (!mIsFromLocalMainActivity && !mIsFromPersonalPage) {
            if (mLogionLoadingHintView != null) {
                mLogionLoadingHintView.stopLoading();
                mLogionLoadingHintView.setVisibility(View.GONE);
            }
        }
    }
}
