/*
 * Loads store web pages with login data attached and turns the actions those pages raise into
 * native screens, dialogs, downloads, shares and SMS sends. Unless the host activity is an
 * ExternalWebPage or BSView, loadUrl adds token and cm query parameters, cookies and extra
 * headers; onCallBack then sends each Actions value to a private handler. Several handlers store
 * values in fields (share data, bookshelf data, intents) that login callbacks or Handler messages
 * read later, so the storing step must finish before the callback fires. Going back is a
 * handshake: a back script is loaded, and either the page answers through the goBack action or a
 * 500 ms timeout falls through to goBackHistory.
 */
package com.obletec.bplusc.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.app.CancelableProgressDialog;
import com.obletec.bplusc.bookshelf.BookOperationCallback;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LoginResultListener;
import com.obletec.bplusc.bookshelf.BookShelfAddTask;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.downloadmanager.DownloadManager;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginCallbackArgs;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.FascicleList;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.chapter.ChapterListActivity;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.PicShortReader;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.recentlyread.BindController;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.NoteBookActivity;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.share.ShareQRCodeActivity;
import com.obletec.bplusc.reader.ui.share.ShareSMSActivity;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.shakelottery.ResultDialog;
import com.obletec.bplusc.shakelottery.ShakelotteryActivity;
import com.obletec.bplusc.util.AppLog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.ReaderExtras;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;
import com.zensario.client.wxapi.ShareTarget;
import com.zensario.client.wxapi.WXEntryActivity;
import com.renvilia.dm.android.ObleTecManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript WebView
 *
 */
public class JSWebView extends BPlusCWebView {

    /**
     * Log tag for most debug and info output here; a few methods log under their own literal tags
     * instead.
     */
    private static final String TAG = "JSWebView";
    
    /**
     * Static, so it is shared by every instance: onCallBack starts the voice search page only
     * while this is false, and sets it to true first. Nothing in this class sets it back to false.
     */
    public static boolean vs_OpenFlag = false;//语音搜索打开标志

    /**
     * 50 * 2^20 = 52,428,800 bytes. clearHTTPCache empties the WebView cache directory once the
     * recursive size of that directory reaches this value.
     */
    private static final int MAX_CACHE_SIZE = 50 * (1<<20); //50M
    /**
     * Request codes used when picking contacts.
     */
    public static final int REQUEST_CODE_SDK_FOUR = 1;
    /**
     * startContact passes 1 when SDK_INT is exactly 4 and 2 on every other level, so the host
     * activity can tell the two contact pickers apart in onActivityResult.
     */
    public static final int REQUEST_CODE_SDK_OTHER = 2;

    /**
     * Used to mark the start tag of web page from downloading.
     */
    public static final String START_SIMPLE_PAGE_TAG = "ftl_isTab=1";

    /**
     * Used to mark the title of the web page from downloading.
     */
    public static final String TITLE_TAG = "ftl_title=";

    /**
     * Context for this activity.
     */
    Context mContext;

    /**
     * JavaScript observer.
     */
    private JsObserver mJsObserver;

    /**
     * Success URL.
     */
    String mSuccessUrl;

    /**
     * The share fields are filled by shareContent and read only in processGetResourcesResult,
     * which runs after login and an optional cover download, so they must be set before the login
     * callback fires.
     */
    private String mShareTitle;

    private String mShareURL;

    /**
     * Written by both shareContent and addToBookShelf. checkImage replaces a remote address here
     * with the local image cache path before the share intent reads it.
     */
    String mBigLogo;

    private String mShareDescription;

    private String mShareType;

    /**
     * Set through setPaperUpdateCount when a page reports a newspaper update count; read back
     * through getmUpdateCount.
     */
    private String mUpdateCount;

    /**
     * The bookshelf fields are filled by addToBookShelf and read later by updateBookShelfData,
     * which runs from the login callback, so a second addToBookShelf call before that callback
     * overwrites them.
     */
    private String mContentID;

    private String mContentName;

    private String mContentType;

    private String mChapterID;

    private String mChapterName;

    /**
     * Created lazily by showProgressDialog; dismissProgressDialog sets it back to null, so the
     * next show builds a new dialog.
     */
    private Dialog mProgressDialog;

    /**
     * Singleton DAO, held so getDownloadDataFromDB can look up newspaper download rows.
     */
    private DownloadDAO mDownloadDao;

    /**
     * pop up window
     */
    private PopupWindow mPopupWindow;

    /**
     * 点击的url，当要安装插件的时候，给用户安装完以后点下一步的时候返回到这个页面。
     */
    private static String mClickURL = null;
    
    /**
     * 视频播放所需的参数
     */
    public static HashMap playViedoparams = null;
    
    /**
     * Intent for start MyPaperActivity.
     */
    Intent MyPaperIntent;

    /**
     * Timestamp of the last cliked item.
     */
    public long mLastClickTime;
    /**
     * 是否需要重新加载需要登陆的内容
     */
    public static boolean isRefresh = false;

    /**
     * 判断是否要登陆
     */
    public boolean mLoginB = false;

    /**
     * webview是否在进行自动登入
     */
    public boolean sessionOut = false;

    /**
     * Header name under which initData sends the client version with each page load.
     */
    private final String CLIENT_VERSION = "client_version";

    /**
     * Extra request headers sent with each page load on SDK levels above 8 when the host is not
     * excluded. Entries stay for the life of the view: client version, isIntegMediaPlug,
     * mmisInstall, terminalUniqueId once a reader-host page loads, and anything added through
     * setHeader.
     */
    private Map mExtraHeaderMap = new HashMap();

    /**
     * Milliseconds to wait for the page to answer the back script before mGoBackTimeoutHandler
     * forces goBackHistory.
     */
    public final int GO_BACK_TIMEOUT = 500;
    
    /**
     * Last URL handed to loadUrl, recorded before the token and cm parameters are added;
     * startVideoPlayer copies it into mClickURL.
     */
    private String mCurrentURL = null;

    /**
     * Package whose install state getMMState checks and startMMClient depends on.
     */
    private final String MM_PACKAGE_NAME = "com.aspire.mm";

    /**
     * An installed package with a versionCode below 35 reports MM_LOW_VERSION instead of
     * MM_INSTALLED.
     */
    private final int MM_MINIMUM_VERSIONCODE = 35;

    /**
     * The three state values are sent as strings in the mmisInstall header: 0 installed, -1
     * missing or lookup failed, -2 below the minimum versionCode.
     */
    private final int MM_INSTALLED = 0;

    private final int MM_UNINSTALLED = -1;

    private final int MM_LOW_VERSION = -2;

    /**
     * Starts as MM_UNINSTALLED and stays there for excluded hosts until the first loadUrl, which
     * re-reads it on every call.
     */
    private int mMMState = MM_UNINSTALLED;

    /**
     * Time of the last accepted offer-wall click; startOfferWall ignores clicks that come less
     * than 2000 ms later.
     */
    private long mOfferWallLastClickTime = 0;

    /**
     * Page address checked by startMyPaperPage. It is set by initMyPaperIntent, by
     * startGoldRainPage and by loadUrl(String, boolean) when FilterWebView accepts the URL.
     */
    private String mUrl = null;

    /**
     * Callback interface for JavaScript actions handled by the hosting page.
     */
    public interface JsObserver {
        /**
         * Called for chapterProductInfoClicked with a bundle holding btn_id, and for
         * continueTasksAfterCharge with a null bundle.
         */
        void handleJSCallback(Actions action, Bundle bundle);
    }

    /**
     * Constructor of the web view.
     *
     * @param aContext Context of the parent activity.
     */
    public JSWebView(Context aContext) {
        super(aContext);
        mContext = aContext;
        // Runs before initData and the first loadUrl, since loadUrl and the download prompts read
        // PreferenceStore values.
        PreferenceStore.init(mContext);
        mDownloadDao = DownloadDAO.getInstance();
        // initData fills the header map that the first loadUrl sends; initView then sets the
        // WebSettings that govern that load.
        initData();
        initView();
    }

    /**
     * Same setup as the one-argument constructor, except that this path does not call
     * PreferenceStore.init.
     */
    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDownloadDao = DownloadDAO.getInstance();
        initData();
        initView();
    }
    
    /**
     * The context must be an Activity: the cast throws ClassCastException otherwise. For
     * ExternalWebPage and BSView hosts the header map stays empty, so pages there get no client
     * data.
     */
    private void initData() {
        // 排除独立模块的webview，如果在壳内进行初始化
        if ((! ((Activity)mContext instanceof ExternalWebPage)) && (!((Activity)mContext instanceof BSView)) ) {
            mExtraHeaderMap.put(CLIENT_VERSION, ErrorMessages.getClientVersion());
            // SDK level 14 is the same limit startVideoPlayer uses before it requires the video
            // plugin, so the page is told whether playback goes through the plugin.
            if(Build.VERSION.SDK_INT >= 14 ){
                mExtraHeaderMap.put("isIntegMediaPlug", "1");
            } else {
                mExtraHeaderMap.put("isIntegMediaPlug", "0");
            }
            // Stored so loadUrl can compare the current state against it and refresh the
            // mmisInstall header only when the state changes.
            mMMState = getMMState(mContext);
            mExtraHeaderMap.put("mmisInstall", String.valueOf(mMMState));
        }
    }

    /**
     * Initialize web view.
     */
    private void initView() {
        WebSettings webSettings = this.getSettings();
        // 排除独立模块的webview，如果在壳内进行初始化
        if ((! ((Activity)mContext instanceof ExternalWebPage)) && (!((Activity)mContext instanceof BSView)) ) {
            // Only in-shell pages get the client user agent; ExternalWebPage and BSView keep the
            // default WebView agent.
            webSettings.setUserAgentString(ErrorMessages.getUserAgent());
        }
        // Cache first by default. loadUrl(String, boolean) switches to LOAD_NO_CACHE when a
        // session clear is requested, and goBack restores this mode.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The WebView will not offer to remember form passwords.
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        requestFocus();
        // 设置滚动条不可见
        setHorizontalScrollBarEnabled(false);
        // With the horizontal bar off and the vertical bar overlaid inside the content, the page
        // keeps its full width.
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置Over Scroll Mode在SDK>=9的版本上。
        if (Build.VERSION.SDK_INT >= 9) {
            // OVER_SCROLL_NEVER removes the edge glow and bounce; the method exists only from SDK
            // level 9, hence the check.
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        /*
         * 设置不响应长点击事件
         */
        setOnLongClickListener(new OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView shows no context menu
                // and starts no text selection.
                return true;
            }
        });
    }

    /**
     * Rebuild the URL to load in the web view.
     *
     * @param aURL URL to load in web view.
     */
    @Override
    public void loadUrl(String aURL) {
        // Steps, in order: record the URL, add token and cm for in-shell hosts, arm the back
        // timeout for the back script, set cookies and terminalUniqueId for the reader host,
        // refresh the mmisInstall header, then load with or without the header map. A null URL
        // does nothing.
        if (aURL != null) {
            // The news-content script call is left out so that mCurrentURL keeps the page address
            // rather than the script.
            if (aURL != "javascript:f_getNewsContent()") {
                mCurrentURL = aURL;
            }
            
            // 排除独立模块的webview，通过浏览器打开的情况下不加token和cm字段登陆信息
            // 排除独立模块的webview，通过浏览器打开的情况下不添加UserAgent信息
            if ((! ((Activity)mContext instanceof ExternalWebPage)) && (!((Activity)mContext instanceof BSView)) ) {
                // javascript: and empty URLs skip the token, since a query parameter appended to a
                // script would break it.
                if (aURL != null && !aURL.equals("") && !aURL.startsWith("javascript:")) {
                    aURL = updateURLWithToken(aURL);
                }
                // The same skip rule holds for the cm parameter, which is added after the token so
                // both end up in the query.
                if (!aURL.equalsIgnoreCase("") && !aURL.startsWith("javascript:")) {
                   aURL = updateURLWithCm(aURL);
                }
            }
            
            // Loading the back script starts the 500 ms timer; if the page answers with the goBack
            // action first, goBack(HashMap) cancels the timer, otherwise goBackHistory runs when
            // it fires.
            if (aURL.contains("javascript:"+ getJavaScript("c2b_pressGoBack.js"))) {
                mGoBackTimeoutHandler.sendEmptyMessageDelayed(0, GO_BACK_TIMEOUT);
            }

            AppLog.debug(TAG, "load url with token");

            if (aURL != null) {
                // Only the reader host and its subdomains receive the visitor cookie and the
                // terminalUniqueId header; once added, that header stays in the map for later
                // loads to any host.
                Uri uri = Uri.parse(aURL);
                String host = uri.getHost();
                if (host != null && (host.equals("reader.example") || host.endsWith(".reader.example"))) {
                    setCookies(aURL);
                    mExtraHeaderMap.put("terminalUniqueId", HttpServiceManager.getInstance().getTerminalUniqueId());
                }
            }
            // Re-reading the package state on every load lets the header follow an install or
            // uninstall that happened while the page was open.
            int state = mMMState;
            mMMState = getMMState(mContext);
            if (state != mMMState) {
                mExtraHeaderMap.put("mmisInstall", String.valueOf(mMMState));
            }
            // 排除独立模块的webview，通过浏览器打开的情况下不添加UserAgent信息
            if ((Build.VERSION.SDK_INT > 8)
                    && (! ((Activity)mContext instanceof ExternalWebPage) && ! ((Activity)mContext instanceof BSView) ) ) {
                super.loadUrl(aURL, mExtraHeaderMap);
            } else {
                super.loadUrl(aURL);
            }
        }
    }
    
    /**
     * Syncs the userVistorId cookie with the id in PreferenceStore: swap a differing id, add the
     * cookie when it is missing or too short, or copy ErrorMessages' cookie when the store holds
     * none. The result is written for anUrl.
     */
    private void setCookies(String anUrl) {
        //获取cookie
        String cookieStr = CookieManager.getInstance().getCookie("http://wap.reader.example/");
        AppLog.info("JSWebViewCookie","[JSWebView] setCookies() has cookie = " + (cookieStr != null && !"".equals(cookieStr)));
        String oldUserVisitorId;
        if(cookieStr != null && !"".equals(cookieStr)){
            String pattern = "userVistorId";
            int startIndex = cookieStr.indexOf(pattern);
            // 13 skips the 12-character name and its "=", and the next 11 characters are taken as
            // the id. For "a=1; userVistorId=ABCDEFGHIJK" the substring is "ABCDEFGHIJK"; a cookie
            // too short to hold 11 characters goes to the else branch.
            if(startIndex != -1 && startIndex+13+11 <= cookieStr.length()){//cookie中包含userVistorId,且完整时
                oldUserVisitorId = cookieStr.substring(startIndex+13, startIndex+13+11);
                AppLog.warn("JSWebViewCookie","setCookiesToPreference() visitorId from B:"+oldUserVisitorId + "visitorId from C"+ PreferenceStore.getUserVisitorId());
                // Nothing is written when PreferenceStore has no id or the ids already match;
                // replaceAll swaps every occurrence of the old id in the cookie string.
                if(!"".equals(PreferenceStore.getUserVisitorId()) && !oldUserVisitorId.equals(PreferenceStore.getUserVisitorId())){
                    String newCookie = cookieStr.replaceAll(oldUserVisitorId, PreferenceStore.getUserVisitorId());
                    AppLog.warn("JSWebViewCookie","setCookiesToPreference() cookie replaced");
                    
                    // CookieSyncManager.createInstance must run before getInstance, and sync()
                    // then pushes the new cookie to storage so the next request carries it.
                    CookieSyncManager.createInstance(mContext);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(anUrl, newCookie); 
                    CookieSyncManager.getInstance().sync();
                }
            }else{ //cookie中没包含userVistorId或不完整时
                // A missing or short cookie is replaced only when PreferenceStore holds a
                // non-empty visitor id; the cookie is set with a far expiry and path "/".
                if(!"".equals(PreferenceStore.getUserVisitorId())){//添加userVistorIdcookie
                    String newCookie = pattern + "="+PreferenceStore.getUserVisitorId()+";Expires=Sun, 15-Nov-2082 09:22:46 GMT; Path=/";
                    CookieSyncManager.createInstance(mContext);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.setCookie(anUrl, newCookie); 
                    CookieSyncManager.getInstance().sync();
                }
            }
        }else if((cookieStr = ErrorMessages.getCookie()) != null && !"".equals(cookieStr)){//获取cookie为空
            CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(anUrl, cookieStr);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void reload() {
        // Runs again when mWebOperationHandler gets the authenticate message after a manual login
        // succeeds.
        super.reload();
    }

    @Override
    public void goBack() {
        // Resets the cache mode, so a LOAD_NO_CACHE set by loadUrl(String, boolean) does not also
        // apply to history pages.
        if (getSettings() != null)
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        super.goBack();
    }
    
    @Override
    public void onCallBack(Actions actions, HashMap data) {
        AppLog.debug(TAG, "action = " + actions);
        switch (actions) {
        case authenticate:
            authenticate(data);
            break;
        case notifyResultToast:
            notifyResultToast(data);
            break;
        case notifyPopup:
            notifyPopup(data);
            break;
        case notifyAlert:
            notifyAlert(data);
            break;
        case notifyConfirm:
            notifyConfirm(data);
            break;
        case notifyFromPage:
            notifyFromPage(data);
            break;
        case jumpCatalog:
            jumpCatalog(data);
            break;
        case setToken:
            setToken(data);
            break;
        case goBack:
            goBack(data);
            break;
        case cityRefresh:
            refresh();
            break;
        case closePage:
            closePage();
            break;
        case startSimplePage:
            startSimplePage(data);
            break;
        case startContact:
            startContact(data);
            break;
        case startNewsReader:
            startNewsReader(data);
            break;
        case startVideoPlayer:
            startVideoPlayer(data);
            break;
        case startNewsVideoPlayer:
            startNewsVideoPlayer(data);
            break;
        case startPicReader:
            startPicReader(data);
            break;
        case startMagazineReader:
            startMagazineReader(data);
            break;
        case setPaperUpdateCount:
            setPaperUpdateCount(data);
            break;
        case startPaperCoverAndCatalogue:
            startPaperCoverAndCatalogue(data);
            break;
        case startPic:
            startPic(data);
            break;
        case startIEForDownload:
            startIEForDownload(data);
            break;
        case startUserNotes:
            startUserNotes();
            break;
        case startBindPaymentNumber:
            startBindPaymentNumber();
            break;
        case startUnbindPaymentNumber:
            sendUnBindPayRequest();
            break;
        case download:
            // The second argument is the download type: 1 for a single item, 2 for a batch of
            // fascicles, and it is stored in the download Bundle.
            startDownloadContent(data, 1);
            break;
        case batchDownloadFascicle:
            // Batch downloads force contentType to "1" before startDownloadContent parses it, so
            // they never take the newspaper branch for type 7.
            data.put("contentType", "1");
            startDownloadContent(data, 2);
            break;
        case startExPage:
            startExPage(data);
            break;
        case startCommonReader:
            startCommonReader(data);
            break;
        case startTTSReader:
            startTTSReader(data);
            break;
        case startPictureShortReader: 
            startPictureShortReader(data);
            break;
        case startChapterList:
            startChapterList(data);
            break;
        case startSetSecurityQuestion:
            startSetSecurity();
            break;
        case startChangePassword:
            startChangePassword();
            break;
        case logout:
            startLoginPage();
            break;
        //WebView自行刷新
        case viewRefresh:
            // Deferred through the handler so the refresh runs as a separate message on the
            // handler's thread after this callback returns.
            mWebOperationHandler.sendEmptyMessage(Actions.viewRefresh.ordinal());
            break;
        case setMemberOnlyCover:
            setMemberOnlyCover(data);
            break;
        case addToBookshelf:
            addToBookShelf(data);
            break;
        case sendSMSForChargeAck:
            // Without a network the charge SMS is skipped and no result is sent back to the page;
            // sendCommonSMS below has no such check.
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                sendSMSForChargeAck(data);
            }
            // 网络连接异常时，不发SMS回调处理
            break;
        case continueTasksAfterCharge:
            continueTasksAfterCharge();
            break;
        case shareContent:
            shareContent(data);
            break;
        case startRechargePage:
            startRechargePage(data);
            break;
        case closeRechargePage:
            closeRechargePage(data);
            break;
        case startRecommendApp:
            startRecommendApp();
            break;
        case startVoiceSearchpage:
    		// Sets the flag before starting, so a second voice-search action is ignored while the
    		// flag stays true.
    		if(!vs_OpenFlag){
    			vs_OpenFlag = true;
    			startVoiceSearchpage(data);
    		}
            break;
        case startShakepage:
            startShakepage(data);
            break;
        case closeShakeResultDialog:
            closeShakeResultDialog();
            break;
        case startShakeResultDetailPage://shakelottery
            startShakeResultDetailPage(data);
            break;
        case chapterProductInfoClicked:
            chapterProductInfoClicked(data);
            break;
        case goBacktoBookshelf:
            goBacktoBookshelf(data);
            break;
        case StartMarkContentDialog:
            StartMarkContentDialog(data);
            break;
        case startRecentlyReadMoreActivity:
            // mContext must be an Activity, because of the cast.
            Intent intent = new Intent(mContext, RecentlyReadMoreActivity.class);
            ((Activity) mContext).startActivity(intent);
            break;
        case sendCommonSMS:
            sendSMSForChargeAck(data);
            break;
        // 调用通用分享接口
        case shareContentEx:
            startShareContentEx(data);
            break;
        // 调用分享APP接口
        case shareApp:
            startShareApp(data);
            break;
        // 调用Mm接口
        case startMMClient:
            startMMClient(data);
            break;
        // 调用短信Receiver接口
        case startSMSReceiver:
            AppLog.info("JSWebViewSms", "[JSWebView] onCallBack startSMSReceiver");
            startSMSReceiver(data);
            break;
        case startFeedBackPage:
            startFeedBackPage(data);
            break;
        case startMyPaperPage:
            startMyPaperPage();
            break;
        case startOfferWall:
            startOfferWall();
            break;
        case startGoldRainPage:
            startGoldRainPage(data);
            break;
        case sendSMSForUNICOMChargeAck:
            if (NetworkManager.getInstance().isNetworkAvailable()) {
                sendSMSForUNICOM(data);
            }
            break;
        default:
            break;
        }
        // Touch-gesture notices and self-refreshes leave the back bar visible; every other action
        // on a CommonWebPage host hides it when getBackToMMStatus is true.
        if (mContext != null
                && mContext instanceof CommonWebPage
                && CommonWebPage.getInstance() != null
                && CommonWebPage.getBackToMMStatus()
                && (actions != Actions.viewRefresh && actions != Actions.notifyFromPage)) {
            CommonWebPage.getInstance().hideBackToMMBar();
        }
    }

    /**
     * Only a RechargeWebPage host forwards the request, to its singleton instance; other hosts
     * ignore it.
     */
    private void startSMSReceiver(HashMap data) {
        if (mContext instanceof RechargeWebPage)
            RechargeWebPage.getInstance().startSMSReceiver(data);
    }

    private void StartMarkContentDialog(HashMap data) {
        // Needs a non-null contentId, a CommonWebPage host and a network; each failure is logged
        // or shown as a toast and no dialog opens.
        if (data != null
                && data.get("contentId") != null) {
            if (mContext instanceof CommonWebPage) {
                if (! NetworkManager.getInstance().isNetworkAvailable()) {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                } else {
                    // start the mark content dialog
                    ReaderBottomBarScoring newFragment = 
                            ReaderBottomBarScoring.newInstance("367487178");
                    // The scoring fragment is added without a container under the tag "scoring",
                    // so it shows as a dialog-style fragment over the host.
                    FragmentTransaction transaction = ((CommonWebPage) mContext).getSupportFragmentManager().beginTransaction();
                    transaction.add(newFragment, "scoring");
                    transaction.commit();
                }
            } else {
                AppLog.warn("B2C_JS", "JSWebView.StartMarkContentDialog() called, is not from CommonWebPage");
            }
        } else {
            AppLog.warn("B2C_JS", "JSWebView.StartMarkContentDialog() called, param error");
        }
    }

    private void goBacktoBookshelf(HashMap data) {
    }

    private void startFeedBackPage(HashMap data) {
        // Opens the feedback screen; no data from the page is passed.
        Intent intent = new Intent(mContext, CommentIssue.class);
        mContext.startActivity(intent);
    }

    private void startMyPaperPage() {
        // Rebuilding the intent first also refreshes mUrl from the config value, so the empty
        // check below tests that value.
        MyPaperIntent = initMyPaperIntent();

        if (mUrl != null && !mUrl.equals("")) {
            if (!LoginModel.isLoggedIn()) {
                // Not logged in: login starts and localLoginCallBack opens the saved intent only
                // on success.
                LocalLoginUtil.getInstance(LocalMainActivity.getInstance()).startLoginCallback(true, localLoginCallBack, 3);
            } else {
                mContext.startActivity(MyPaperIntent);
            }
        } else {
             // An empty or missing config value shows a toast and opens nothing.
             Toast.makeText(mContext, R.string.webview_get_url_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 登陆后回调
     */
    private LoginResultListener localLoginCallBack = new LoginResultListener() {
        /**
         * 登陆成功
         */
        @Override
        public void loginSuccess() {
            // Uses the intent last built by startMyPaperPage, so the URL opened is the one read
            // before login began.
            mContext.startActivity(MyPaperIntent);
        }

        /**
         * 登陆失败
         */
        @Override
        public void loginFailed() {
        }
    };

    private Intent initMyPaperIntent() {
        // The magazine page address comes from the config key; a null result makes
        // startMyPaperPage show its toast.
        String magUrl = LocalLoginUtil.getInstance(LocalMainActivity.getInstance()).getConfigValue("pub_subscription_magazine_news_id");
        MyPaperIntent = new Intent(mContext, NewsstandWebPage.class);
        MyPaperIntent.putExtra("URL", magUrl);
        mUrl = magUrl;
        return MyPaperIntent;
    };

    private void closeRechargePage(HashMap data) {
        // Each host is finished with result code 2 so its caller can tell a closed recharge page
        // apart; ExternalWebPage finishes without setting a result.
        if (mContext instanceof RechargeWebPage) {
            ((RechargeWebPage) mContext).setResult(2);
            ((RechargeWebPage) mContext).finish();
        } else if (mContext instanceof BSView) {
            ((BSView) mContext).setResult(2);
            ((BSView) mContext).finish();
        } else if (mContext instanceof CommonWebPage) {
            ((CommonWebPage) mContext).setResult(2);
            ((CommonWebPage) mContext).finish();
        } else if (mContext instanceof ExternalWebPage) {
            ((ExternalWebPage) mContext).finish();
            // From an ExternalWebPage the open RechargeWebPage underneath is also closed with
            // result 2, so both pages go away together.
            if (null != RechargeWebPage.getInstance()) {
                RechargeWebPage.getInstance().setResult(2);
                RechargeWebPage.getInstance().finish();
            }
        }
    }

    private void startRechargePage(HashMap data) {
        AppLog.warn("B2C_JS", "JSWebView.startRechargePage() entered");
        // A missing or empty URL, or a host that is not an Activity, opens nothing; the result
        // comes back to the host under request code 321.
        if (data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
            if (mContext instanceof Activity) {
                String url = (String) data.get("URL");
                Intent intent = new Intent(mContext, RechargeWebPage.class);
                intent.putExtra("URL", url);
                ((Activity) mContext).startActivityForResult(intent, 321);
            }
        }
    }

    private void startVoiceSearchpage(HashMap data) {
    	// The page passes the current keywords in the URL field; they default to an empty string
    	// when absent.
    	String keywords = "";//当前界面关键字,主要仅供语音搜索结果页进行搜索用
        if (data != null && data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
        	keywords = (String) data.get("URL");
        }
    	
    	VoiceSearchHelper vs_helper = null;
    	vs_helper = new VoiceSearchHelper(mContext, "WEBVIEW",keywords);
    	vs_helper.start();
    }

    private void chapterProductInfoClicked(HashMap data) {
        // The click is passed on only when the host is ChapterProductRichInfo or FascicleList, an
        // observer is set and btn_id is present; otherwise it is dropped silently.
        if (mContext instanceof ChapterProductRichInfo
                || mContext instanceof FascicleList) {
            if (mJsObserver != null) {
                if (data != null && data.get("btn_id") != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("btn_id", (String) data.get("btn_id"));
                    mJsObserver.handleJSCallback(Actions.chapterProductInfoClicked, bundle);
                }
            }
        }
    }

    private void startRecommendApp() {
        // Logs in first; RecommendApps opens from loginSucceeded, and a failed login opens
        // nothing.
        LoginManager.login(mContext, mRecommendAgent);
    }

    private AfterLoginCallback mRecommendAgent = new AfterLoginCallback() {

        @Override
        public boolean preLogin(LoginCallbackArgs args) {
            return true;
        }

        @Override
        public void loginSucceeded(LoginCallbackArgs args) {
            // 登录成功
            Intent intent = new Intent(mContext, RecommendApps.class);
            mContext.startActivity(intent);
        }

        @Override
        public void loginFailed(LoginCallbackArgs args) {
            // 登录失败
        }

    };

    private void startShakepage(HashMap data) {
        // The intent is built before the login check so the login callback can start it later.
        shakeIntent = initShakeIntent(data);
        if (!LoginModel.isLoggedIn()) {
			LocalLoginUtil.getInstance(LocalMainActivity.getInstance()).startLoginCallback(true, logincallback, 3);
        } else {
            mContext.startActivity(shakeIntent);
        }
    }

    private LoginResultListener logincallback = new LoginResultListener() {

        @Override
        public void loginSuccess() {
            // Starts the intent saved in shakeIntent, so it carries the URLs from the last
            // startShakepage call.
            mContext.startActivity(shakeIntent);
        }

        @Override
        public void loginFailed() {
        }

    };

    Intent shakeIntent;

    private Intent initShakeIntent(HashMap data) {
        // Each of the four URLs is copied only when non-empty; a null data map throws
        // NullPointerException here.
        shakeIntent = new Intent(mContext, ShakelotteryActivity.class);
        // 从页面加载请求，到摇一摇活动的开始，页面上返回四个url参数：dURL、rURL、pURL、sURL
        if (data.get("dURL") != null && ((String) data.get("dURL")).length() > 0) {
            shakeIntent.putExtra("dURL", (String) data.get("dURL"));
        }
        if (data.get("rURL") != null && ((String) data.get("rURL")).length() > 0) {
            shakeIntent.putExtra("rURL", (String) data.get("rURL"));
        }
        if (data.get("pURL") != null && ((String) data.get("pURL")).length() > 0) {
            shakeIntent.putExtra("pURL", (String) data.get("pURL"));
        }
        if (data.get("sURL") != null && ((String) data.get("sURL")).length() > 0) {
            shakeIntent.putExtra("sURL", (String) data.get("sURL"));
        }
        return shakeIntent;
    }

    private void closeShakeResultDialog() {
        // Only a ResultDialog host is finished; other hosts ignore the action.
        if ((Activity) mContext instanceof ResultDialog) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Empty here; a subclass can override it.
     */
    protected void refreshView() {

    }

    private void startDownloadContent(HashMap data, int type) {
        // Packs one download item into the "datas" list, together with the download type, cover
        // URL and content type, for DownloadContentController.
        ArrayList downloadList = new ArrayList();
        downloadList.add(DownloadContentController.createDownloadData(data, type));
        Bundle downloadParam = new Bundle();
        downloadParam.putSerializable("datas", downloadList);
        downloadParam.putInt("DownloadType", type);
        downloadParam.putString("imageUrl", (String) data.get("bigLogo"));
        // For newspaper downloading, the network notice when data connection
        int contentType = Integer.parseInt((String) data.get("contentType"));
        downloadParam.putString("contentType", (String) data.get("contentType"));
        switch (contentType) {
        // Type 7 takes the newspaper path, which checks for an earlier download and the network
        // type before starting.
        case 7:
            downloadNewspaper(data, downloadParam);
            break;
        default:
            DownloadContentController.getInstance(mContext).startDownload(downloadParam);
            break;
        }
    }

    private void downloadNewspaper(HashMap data, Bundle downloadParam) {
        // A finished earlier download offers to read it, an unfinished one opens the download
        // manager, and a new one is started, after a prompt on mobile data unless the user turned
        // the prompt off.
        String contentID = (String) data.get("contentID");
        DownloadTask downloadData = getDownloadDataFromDB(contentID);
        if (downloadData != null) {
            if (downloadData.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                repeatNotice(downloadData);
            } else {
                Intent intent = new Intent(mContext, DMActivity.class);
                mContext.startActivity(intent);
            }
        } else {
            // Prompts only when a network is available and it is not WiFi; with no network the
            // download is handed to the controller directly.
            if (NetworkManager.getInstance().getNetworkType() != NetworkType.WIFI && NetworkManager.getInstance().isNetworkAvailable()) {
                if (!PreferenceStore.isNewspaperDownloadNetworkNotPrompt()) {
                    networkNotice(downloadParam);
                } else {
                    DownloadContentController.getInstance(mContext).startDownload(downloadParam);
                }
            } else {
                DownloadContentController.getInstance(mContext).startDownload(downloadParam);
            }
        }
    }

    private DownloadTask getDownloadDataFromDB(String contentID) {
        // Fetches every type-7 row, then scans them in order and returns the first whose contentId
        // matches; no match, an empty list or null gives null.
        List dataList = mDownloadDao.queryDownloads("download.content_type = ?",
                new String[] { "7" }, null, false);
        if (dataList == null || dataList.size() == 0) {
            return null;
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                DownloadTask downloadData = (DownloadTask) dataList.get(i);
                if (downloadData.contentId.equals(contentID)) {
                    return downloadData;
                }
            }
        }
        return null;
    }

    private void networkNotice(final Bundle downloadParam) {
        // Builds a two-button dialog with a "don't prompt" checkbox; either button saves the
        // choice when the box is ticked, and only the positive button starts the download.
        final ConfirmDialog mAlertDialog = new ConfirmDialog(mContext, 0, 2);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.bookstore_dialog, null);
        TextView titleText = (TextView) dialogView
                .findViewById(com.zensario.client.R.id.TitleText);
        titleText.setText(mContext.getResources()
                .getString(R.string.book_reader_exit_remind));
        TextView dialogText = (TextView) dialogView
                .findViewById(com.zensario.client.R.id.DialogText);
        LinearLayout line_layout = (LinearLayout) dialogView
                .findViewById(com.zensario.client.R.id.line_layout);
        dialogText.setText(mContext.getResources().getString(
                R.string.download_network_notice));
        line_layout.setVisibility(View.VISIBLE);
        final CheckBox notPromptBox = (CheckBox) dialogView
                .findViewById(R.id.DialogImage_checkbox);
        TextView notPrompt = (TextView) dialogView
                .findViewById(R.id.DialogText_checkbox);
        notPrompt.setText(mContext.getResources().getString(
                R.string.not_prompt));
        RelativeLayout hintLinearLayout = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);
        hintLinearLayout.setVisibility(View.VISIBLE);
        // Tapping anywhere on the checkbox row toggles the box, not only the box itself.
        hintLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notPromptBox.setChecked(!notPromptBox.isChecked());
            }
        });
        mAlertDialog.setCustomView(dialogView);
        mAlertDialog.setPositiveButton(mContext.getResources()
                .getString(R.string.button_download_continue),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The choice is stored before the download starts, so later newspaper
                        // downloads skip this dialog.
                        if (true == notPromptBox.isChecked()) {
                            saveNotPrompt(true);
                        }
                        DownloadContentController.getInstance(mContext).startDownload(downloadParam);
                        mAlertDialog.cancel();
                    }
                });
        mAlertDialog.setNegativeButton(mContext.getResources().getString(
                R.string.button_download_later), new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (true == notPromptBox.isChecked()) {
                    saveNotPrompt(true);
                }
                mAlertDialog.cancel();
            }
        });
        mAlertDialog.show();
    }

    final void saveNotPrompt(boolean boo) {
        // commit() writes the setting at once, so the next downloadNewspaper call reads the new
        // value.
        PreferenceStore.setNewspaperDownloadNetworkNotPrompt(boo);
        PreferenceStore.commit();
    }

    private void repeatNotice(final DownloadTask task) {
        // Shown when the newspaper was already downloaded: read now opens the stored file, no
        // thanks only closes.
        final ConfirmDialog mAlertDialog = new ConfirmDialog(mContext, 0, 2);
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.bookstore_dialog, null);
        TextView titleText = (TextView) dialogView
                .findViewById(R.id.TitleText);
        titleText.setText(mContext.getResources().getString(
                R.string.book_reader_exit_remind));
        TextView dialogText = (TextView) dialogView
                .findViewById(R.id.DialogText);
        dialogText.setTextColor(ResourceManager
                .getColorResource(R.color.content_text_color));
        RelativeLayout checkboxLayout = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);
        dialogText.setText(mContext.getResources().getString(
                R.string.download_repeat));
        // The checkbox row and the single OK button from the shared layout are hidden so only the
        // two dialog buttons remain.
        checkboxLayout.setVisibility(View.GONE);
        Button ret2bookStroeButn = (Button) dialogView
                .findViewById(R.id.single_btn_ok);
        ret2bookStroeButn.setVisibility(View.GONE);
        mAlertDialog.setCustomView(dialogView);
        mAlertDialog.setPositiveButton(mContext.getResources().getString(
                R.string.button_read_now), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开报纸继续阅读
                DownloadManager dm = DownloadManager.getInstance(mContext);
                // Opens the file recorded in the existing download row rather than starting a new
                // download.
                dm.openDownloadedFile(task);
                mAlertDialog.cancel();
            }
        });
        mAlertDialog.setNegativeButton(mContext.getResources().getString(
                R.string.button_no_thanks), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 不阅读、取消对话框
                mAlertDialog.cancel();
            }
        });
        mAlertDialog.show();
    }

    /**
     * Start bind payment number.
     */
    private void startBindPaymentNumber() {
        Intent intent = new Intent(mContext, BindPaymentNumber.class);
        // Tags the binding screen with its caller so it can tell where to go on after binding.
        intent.putExtra("CONTINUE_SHARE_TAG", "JSWebViewActivity");
        mContext.startActivity(intent);
    }

    /**
     * Start paper cover picture and catalogue.
     *
     * @param data Data to show the web page.
     */
    private void startPaperCoverAndCatalogue(HashMap data) {
        if (data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
            String url = (String) data.get("URL");
            Intent intent = new Intent(mContext, MnPaperRichReader.class);
            // REORDER_TO_FRONT brings an existing reader instance forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("URL", url);
            mContext.startActivity(intent);
        }
    }

    /**
     * Send data to server.
     *
     * @param actions include addContact
     * @param value contain contentName and mobile
     */
    public void submitToServer(Actions actions, List value) {
        // Only addContact is handled; other actions do nothing.
        switch (actions) {
        case addContact:
            String contact = generateContact(value);
            // 转义单引号和反斜杠，避免破坏javascript字符串
            contact = contact.replace("\\", "\\\\").replace("'", "\\'");
            // The current token goes as the first argument and the escaped JSON contact array as
            // the second.
            loadUrl("javascript:addContact('" + ErrorMessages.getToken() + "','" + contact + "')");
            break;
        default:
            break;
        }
    }

    /**
     * Puts the current token in the tokenid parameter. "p?a=1&tokenid=old&b=2" becomes
     * "p?a=1&tokenid=new&b=2", and "p?a=1" becomes "p?a=1&tokenid=new". With no token the URL is
     * returned unchanged.
     */
    private String updateURLWithToken(String aURL) {
        if (ErrorMessages.getToken() != null && !ErrorMessages.getToken().equalsIgnoreCase("")) {
            if (aURL.contains("tokenid=")) {
                int tokenIndex = aURL.indexOf("tokenid=");
                int andIndex = aURL.indexOf("&", tokenIndex);
                String tokenidString = "";
                // With no "&" after it the value runs to the end of the URL, so "p?tokenid=old"
                // yields "old".
                if (andIndex == -1) {
                    tokenidString = aURL.substring(tokenIndex + "tokenid=".length());
                } else {
                    tokenidString = aURL.substring(tokenIndex + "tokenid=".length(), andIndex);
                }
                // The compare ignores case, so a value that differs only in case is left as it is.
                if (!tokenidString.equalsIgnoreCase(ErrorMessages.getToken())) {
                    aURL = aURL.substring(0, tokenIndex + "tokenid=".length()) + ErrorMessages.getToken()
                            + (andIndex == -1 ? "" : aURL.substring(andIndex));
                }
            } else {
                // With no "?" one is added; with a trailing "?" nothing is added; otherwise "&"
                // joins the new parameter. "p" gives "p?tokenid=T" and "p?" gives "p?tokenid=T".
                if (!aURL.contains("?")) {
                    aURL += "?";
                } else if (!aURL.endsWith("?")) {
                    aURL += "&";
                }
                aURL += "tokenid=";
                aURL += ErrorMessages.getToken();
            }
        }
        return aURL;
    }

    /**
     * Same rewrite as updateURLWithToken for the cm parameter and AccountManager's cm id:
     * "p?cm=old&x=1" becomes "p?cm=new&x=1", "p" becomes "p?cm=new". A null or empty cm id leaves
     * the URL unchanged.
     */
    private String updateURLWithCm(String aURL) {
        if (AccountManager.getCmId() != null && !AccountManager.getCmId().equalsIgnoreCase("")) {
            if (aURL.contains("cm=")) {
                int startIndex = aURL.indexOf("cm=");
                int andIndex = aURL.indexOf("&", startIndex);
                String cmidString = "";
                if (andIndex == -1) {
                    cmidString = aURL.substring(startIndex + "cm=".length());
                } else {
                    cmidString = aURL.substring(startIndex + "cm=".length(), andIndex);
                }
                if (!cmidString.equalsIgnoreCase(AccountManager.getCmId())) {
                    aURL = aURL.substring(0, startIndex + "cm=".length()) + AccountManager.getCmId()
                            + (andIndex == -1 ? "" : aURL.substring(andIndex));
                }
            } else {
                if (!aURL.contains("?")) {
                    aURL += "?";
                } else if (!aURL.endsWith("?")) {
                    aURL += "&";
                }
                aURL += "cm=";
                aURL += AccountManager.getCmId();
            }
        }
        return aURL;
    }

    private void addToBookShelf(HashMap data) {
    	AppLog.info(TAG, "JSWebView: addToBookShelf, ");
     	// Copies the page's values into fields first, since updateBookShelfData reads them later
     	// from the login callback.
     	mContentType = (String) data.get("contentType");
     	mContentID =  (String) data.get("contentID");
     	mContentName =  (String) data.get("contentName");
     	mBigLogo =  (String) data.get("bigLogo");
     	mChapterID =  (String)data.get("chapterID");
     	mChapterName =  (String)data.get("chapterName");
     	// For content type "3" the content id also serves as the chapter id.
     	if (mContentType.equalsIgnoreCase("3"))
     		mChapterID = mContentID;
     	
     	AppLog.info(TAG, "JSWebView: mContentType:" + mContentType + ", mContentID: "+ mContentID 
     			+ ", chapterid: " +mChapterID + ", mContentName: "+ mContentName 
     			+ ", mChapterName: " +mChapterName+ ", mBigLogo: "+mBigLogo);
     	boolean hasAdded = false;
     	// A book already downloaded with fascicles, or already on the local shelf, counts as added
     	// and only a toast is shown.
     	if (isDownloadBook() || BookmarkShelfDao.getInstance().isOnShelf(mContentID))
     		hasAdded = true;
     	if (hasAdded) {
     		// 已经添加
     		AppLog.info(TAG, "JSWebView: has added to bookshelf, do nothing ");
     		Toast.makeText(mContext,
     				mContext.getString(R.string.abstract_addshelfbookmark_has_exist),
     				Toast.LENGTH_SHORT).show();
     	} else {
     		if (NetworkManager.getInstance().isNetworkAvailable()) {
     			// The loading dialog opens before login; mAddtoBookshelfAgent dismisses it on both
     			// success and failure.
     			showDialog();
     			LoginManager.login(mContext, mAddtoBookshelfAgent);
     		} else {
         		Toast.makeText(mContext,
                         mContext.getString(R.string.network_error_hint),
                         Toast.LENGTH_LONG).show();
         	}
     	}
     	
    }
    
    private boolean isDownloadBook(){
		// Any download row with fascicles for mContentID counts as downloaded.
		DownloadTask dnTask = DownloadDAO.getInstance().getDownloadWithFascicles(mContentID);
		if(dnTask != null){
			AppLog.info(TAG, " is downloaded book");
			return true;
		}
		else 
			return false;
						
    }

    LoadingDialog mDialog;
    public void showDialog() {
    	// Builds and shows the dialog only while mDialog is null; back-press cancelling is turned
    	// off, so it stays until dismissed.
    	if (mDialog == null) {
    		mDialog = new LoadingDialog(mContext, false);
    		mDialog.setMessage(mContext.getString(R.string.boutique_reserve_progress_info));
    		mDialog.setBackCancelable(false);
    		mDialog.showLoading();
    	}
	}

	final void updateBookShelfData(boolean hasAdded) {
		// The server-side add runs only with a network and a logged-in user; the local shelf is
		// saved either way. The empty callback ignores the server result.
		if (NetworkManager.getInstance().isNetworkAvailable() && LoginModel.isLoggedIn()) {
			BookShelfAddTask mBookmarkTask = new BookShelfAddTask(mContext.getApplicationContext());
			mBookmarkTask.addToShelf(mContext, null, mContentID, 0, mChapterID, hasAdded);
    		mBookmarkTask.setCallback(new BookOperationCallback(){
				@Override
				public void bookOperationResult(int result, String desc) {
				}
    		}
    		);
     	}
        // Integer.valueOf throws NumberFormatException for a null or non-numeric type.
        int mType = Integer.valueOf(mContentType);
        // Type "1" shows the chapter name as its progress text; every other type starts at "0.0%".
        String updateChapter = !mContentType.equalsIgnoreCase("1") ? "0.0%" : mChapterName;
        BookmarkShelfDao.getInstance().saveBook(mContentID, mContentName, mType, mChapterID,
                mChapterName, null, mBigLogo, 0, updateChapter, null, 0);
	}
    
    /**
     * Process touch event for web view.
     *
     * @param event Touch event occurred.
     * @return True to tell others this event has been processed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isTouch = false;
        // While the popup is open, the first touch only closes it and is consumed; the page never
        // sees that touch.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            isTouch = true;
        } else {
            isTouch = super.dispatchTouchEvent(event);
        }
        return isTouch;
    }

    private String generateContact(List value) {
        // Pairs alternate items into name/number objects: [A, 111, B, 222] gives
        // [{"name":"A","phoneNumber":"111"},{"name":"B","phoneNumber":"222"}]. An odd trailing
        // item is dropped; a JSONException returns "".
        String mContact = "";
        try {
            JSONArray jsonArray =  new JSONArray();
            for (int i = 0; i < value.size(); ++i) {
                if(i % 2 != 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", value.get(i - 1));
                    obj.put("phoneNumber", value.get(i));
                    jsonArray.put(obj);
                }
            }
            AppLog.debug(TAG, "contact" + jsonArray.toString());
            mContact = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mContact;
    }

    private void authenticate(HashMap data) {
        // background无意义，这里去掉
        boolean background = false;
        // The success URL is stored for mWebAutoLoginSuccessHandler, which reloads it after
        // auto-login; an empty value means nothing is reloaded.
        if (data.get("successAction") != null && ((String) data.get("successAction")).length() > 0) {
            mSuccessUrl = (String) data.get("successAction");
        } else {
            mSuccessUrl = "";
        }
        if (data.get("background") != null
                && ((String) data.get("background")).length() > 0
                && ((String) data.get("background")).equalsIgnoreCase("true")) {
            background = true;
        }
        // Login type 4 opens the login screen; any other type runs auto-login, whose result
        // arrives in mWebAutoLoginSuccessHandler.
        boolean isInWLAN = (LoginModel.getInstance(mContext).getLoginType() == 4) ? true : false;
        if (!isInWLAN) {
            // Marks that this view started an auto-login; nothing in this class clears it.
            sessionOut = true;
            LoginModel.getInstance(mContext).autoLogin(true, mWebAutoLoginSuccessHandler);
        } else {
            LoginManager.openLoginWithCallback(mContext, LoginManager.getLoginOption(),
                    new AfterLoginCallback() {
                        @Override
                        public boolean preLogin(LoginCallbackArgs args) {
                            // preLogin returns false for this callback, unlike the true returned
                            // by the other login callbacks here.
                            return false;
                        }

                        @Override
                        public void loginSucceeded(LoginCallbackArgs args) {
                            // A manual login reloads the current page through the handler rather
                            // than loading mSuccessUrl.
                            mWebOperationHandler.sendEmptyMessage(Actions.authenticate.ordinal());
                        }

                        @Override
                        public void loginFailed(LoginCallbackArgs args) {
                        }
                        
                    });
        }
    }

    private void notifyResultToast(HashMap data) {
        // The toast shows only for a non-empty responseInfo; closeSelf is handled separately, so a
        // page can close without a message.
        if (data.get("responseInfo") != null && ((String) data.get("responseInfo")).length() > 0) {
            String message = (String) data.get("responseInfo");
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
        if (data.get("closeSelf") != null && ((String) data.get("closeSelf")).length() > 0
                && ((String) data.get("closeSelf")).equalsIgnoreCase("true")) {
            // closeSelf steps back in web history when it can; otherwise it finishes the activity,
            // except for a SuperAbstractActivity host, which stays open.
            if (canGoBack()) {
                goBack();
            } else if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                ((Activity) mContext).finish();
            }
        }
    }

    private void notifyPopup(HashMap data) {
        String message = "";
        if (data.get("responseInfo") != null && ((String) data.get("responseInfo")).length() > 0) {
            message = (String) data.get("responseInfo");
        }
        // The popup shows responseInfo, or an empty string, in a fixed layout.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.newspaper_popup_layout, null);
        TextView textView = (TextView) v.findViewById(R.id.pop_content);
        textView.setText(message);
        // A 300 by 200 pixel popup that takes no focus; dispatchTouchEvent closes it on the next
        // touch.
        mPopupWindow = new PopupWindow(v, 300, 200, false);
        mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        mPopupWindow.setOutsideTouchable(true);
        // closeSelf may move the page back or finish the activity right after the popup is shown.
        if (data.get("closeSelf") != null && ((String) data.get("closeSelf")).length() > 0
                && ((String) data.get("closeSelf")).equalsIgnoreCase("true")) {
            if (canGoBack()) {
                goBack();
            } else if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                ((Activity) mContext).finish();
            }
        }
    }

    private void notifyAlert(HashMap data) {
        // The alert is shown only when buttonText is present; without it the message is set but
        // the dialog never appears.
        final ConfirmDialog notifyAlertDialog = new ConfirmDialog(mContext, 0, 1);
        if (data.get("responseInfo") != null && ((String) data.get("responseInfo")).length() > 0) {
            notifyAlertDialog.setMessage((String) data.get("responseInfo"));
        }
        if (data.get("buttonText") != null && ((String) data.get("buttonText")).length() > 0) {
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyAlertDialog.cancel();
                }
            };

            // The single button just closes the dialog.
            notifyAlertDialog.setPositiveButton((String) data.get("buttonText"), listener).show();
        }
        if (data.get("closeSelf") != null && ((String) data.get("closeSelf")).length() > 0
                && ((String) data.get("closeSelf")).equalsIgnoreCase("true")) {
            if (canGoBack()) {
                goBack();
            } else if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                ((Activity) mContext).finish();
            }
        }
    }

    private void notifyConfirm(final HashMap data) {
        
    	// Both button texts may stay null when missing and are passed to the dialog as they are.
    	final ConfirmDialog notifyConfirmDialog = new ConfirmDialog(mContext, 0, 2);
        if (data.get("responseInfo") != null && ((String) data.get("responseInfo")).length() > 0) {
            notifyConfirmDialog.setContentText((String) data.get("responseInfo"));
        }
        String positiveText = null;
        if (data.get("positiveText") != null && ((String) data.get("positiveText")).length() > 0) {
            positiveText = (String) data.get("positiveText");
        }
        OnClickListener positiveListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button opens the URL from the original data in the system viewer
                // through the String overload, which swallows failures.
                startIEForDownload((String) data.get("URL"));
                notifyConfirmDialog.cancel();
            }
        };

        notifyConfirmDialog.setPositiveButton(positiveText, positiveListener);
        String nagativeText = null;
        if (data.get("nagativeText") != null
                && ((String) data.get("nagativeText")).length() > 0) {
            nagativeText = (String) data.get("nagativeText");
        }
        OnClickListener nagativeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyConfirmDialog.cancel();
            }
        };

        notifyConfirmDialog.setNegativeButton(nagativeText, nagativeListener);
        notifyConfirmDialog.show();
    }

    private void notifyFromPage(HashMap data) {
        // touchstart and touchend are turned into broadcasts so the main screen stops, then
        // resumes, catching swipes while the page handles a gesture.
        String gesture = (String) data.get("gesture");
        if (gesture != null) {
            if (gesture.equalsIgnoreCase("touchstart")) {
                Intent intent = new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTIONcom.zensario.client");
                mContext.sendBroadcast(intent);
            } else if (gesture.equalsIgnoreCase("touchend")) {
                Intent intent = new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTIONcom.zensario.client");
                mContext.sendBroadcast(intent);
            }
        }
    }

    private void jumpCatalog(HashMap data) {
    }

    /**
     * Go back to history,otherwise finish the activity.
     */
    final void goBackHistory() {
        // Newspaper readers are always finished, whatever their web history; other hosts step back
        // in history when they can.
        if ( ((Activity) mContext instanceof MnPaperReader) || 
                ((Activity) mContext instanceof MnPaperRichReader) ) {
            ((Activity) mContext).finish();
        } else {
            if (canGoBack()) {
                goBack();
            } else if (!((Activity) mContext instanceof SuperAbstractActivity)) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Broadcasts a city-change refresh; this view does not reload itself.
        Intent intent = new Intent("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client");
        mContext.sendBroadcast(intent);
    }

    /**
     * 关闭活动页面
     */
    private void closePage() {
        // A SuperAbstractActivity host is never finished by this action.
        if (!((Activity) mContext instanceof SuperAbstractActivity)) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Set up the token.
     *
     * @param data Data to set up the token.
     */
    private void setToken(HashMap data) {
        if (data.get("token") != null && ((String) data.get("token")).length() > 0) {
            // A null or empty token is ignored; later loadUrl calls put the new token into the
            // tokenid parameter.
            ErrorMessages.setToken((String) data.get("token"));
        }
    }

    /**
     * 回退到WebView回退的历史。通过触发的回退机制，来触发WebView回退到历史 goBack接口消息通知是否关闭此页面。
     * true:则关闭当前页面Activity; false:不关闭当前页面Activity
     *
     * @param data close Whether to go back web view history.
     */
    private void goBack(HashMap data) {
        // The page has answered the back script, so the pending timeout is dropped whatever the
        // answer; only close "true" continues to goBackHistory.
        mGoBackTimeoutHandler.removeMessages(0);
        if ("true".equals(data.get("close"))) {
            mWebOperationHandler.sendEmptyMessage(Actions.goBack.ordinal());
        }
    }

    /**
     * Start simple web page.
     *
     * @param data Data to show a simple web page.
     */
    private void startSimplePage(HashMap data) {
        // Nothing opens without a non-empty URL; each optional share or comment value is added
        // only when non-empty.
        if (data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
            String url = (String) data.get("URL");

            String share = (String) data.get("isShare");

            Intent intent = new Intent(mContext, SimpleWebPage.class);
            intent.putExtra("URL", url);
            // isShare is true only for the exact lower-case string "true".
            intent.putExtra("isShare", "true".equals(share));
            if(data.get("shareUrl") != null && ((String) data.get("shareUrl")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_SHARE_URL", (String) data.get("shareUrl"));
            }

            if (data.get("picUrl") != null && ((String) data.get("picUrl")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_PIC_URL", (String) data.get("picUrl"));
            }

            if (data.get("sr") != null && ((String) data.get("sr")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_SR", (String) data.get("sr"));
            }
            
            if (data.get("ids") != null && ((String) data.get("ids")).length() > 0) {
                intent.putExtra("SET_COMMENT_IDS", (String) data.get("ids"));
            }
            
            // The closeSelf value is passed through as a string for the simple page to read.
            if(data.get("closeSelf") != null && ((String) data.get("closeSelf")).length() > 0) {
                intent.putExtra("SIMPLE_PAGE_CLOSE_TAG", (String) data.get("closeSelf"));
            }
            
            
            mContext.startActivity(intent);

        }
    }

    /**
     * Start contact to add a new contact.
     *
     * @param data Data from js, whose parameter is used to start contact.
     */
    private void startContact(HashMap data) {
        // SDK level exactly 4 gets the older contact picker; every other level gets
        // PickContactsNew20.
        if (android.os.Build.VERSION.SDK_INT == 4) {
            Intent intent = new Intent(mContext, PickContactsNew.class);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SDK_FOUR);
        } else {
            Intent intent = new Intent(mContext, PickContactsNew20.class);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SDK_OTHER);
        }
    }

    /**
     * Start newspaper reader.
     *
     * @param data Data to show newspaper reader.
     */
    private void startNewsReader(HashMap data) {
        // Nothing opens without a non-empty URL; share and comment values are added only when
        // present.
        if (data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
            String url = (String) data.get("URL");

            Intent intent = new Intent(mContext, MnPaperReader.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("URL", url);
            if (data.get("shareUrl") != null && ((String) data.get("shareUrl")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_SHARE_URL", (String) data.get("shareUrl"));
            }

            if (data.get("picUrl") != null && ((String) data.get("picUrl")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_PIC_URL", (String) data.get("picUrl"));
            }

            if (data.get("sr") != null && ((String) data.get("sr")).length() > 0) {
                intent.putExtra("SHARE_CONTENT_SR", (String) data.get("sr"));
            }
                
            if (data.get("ids") != null && ((String) data.get("ids")).length() > 0) {
                intent.putExtra("SET_COMMENT_IDS", (String) data.get("ids"));
            }
                
            mContext.startActivity(intent);

        }
    }

    /**
     * Start video player.
     *
     * @param playViedoparams Data to show video player.
     */
    private void startVideoPlayer(HashMap playViedoparams) {
        // From SDK level 14 the video plugin is needed; when it is missing, a download dialog for
        // it opens instead of playback.
        if(Build.VERSION.SDK_INT >= 14) {
            if(!PluginUtils.isVideoPluginInstalled()) {
                PluginDownloadDialog dialog = new PluginDownloadDialog();
                Bundle arguments = new Bundle();
                arguments.putString("plugid", "0202");
                dialog.setArguments(arguments);
                dialog.show(((CMActivity)mContext).getSupportFragmentManager(), "dialog");
                // The static fields keep the video parameters and the page address, so the
                // playback can be started again after the plugin is installed; getmClickUrl
                // exposes the address.
                JSWebView.playViedoparams = playViedoparams;
                mClickURL = mCurrentURL;
            } else {
                PlayVideo.getInstance(mContext).startVideoPlayer(playViedoparams);
            }
        } else {
            PlayVideo.getInstance(mContext).startVideoPlayer(playViedoparams);
        }
    }

    /**
     * Start video news player.
     *
     * @param playViedoparams Data to show video news player.
     */
    private void startNewsVideoPlayer(HashMap playViedoparams) {
        // Only a MnPaperReader host handles news video; the parameters go to its singleton
        // instance.
        if ((Activity) mContext instanceof MnPaperReader) {
            if(Build.VERSION.SDK_INT >= 14) {
                if(!PluginUtils.isVideoPluginInstalled()) {
                    // Unlike startVideoPlayer, this path stores the parameters but leaves
                    // mClickURL unchanged.
                    JSWebView.playViedoparams = playViedoparams;
                    PluginDownloadDialog dialog = new PluginDownloadDialog();
                    Bundle arguments = new Bundle();
                    arguments.putString("plugid", "0202");
                    dialog.setArguments(arguments);
                    dialog.show(((CMActivity)mContext).getSupportFragmentManager(), "dialog");
                } else {
                    MnPaperReader.getInstance().onPaperParamsLoaded(playViedoparams);
                }
            } else {
                MnPaperReader.getInstance().onPaperParamsLoaded(playViedoparams);
            }
        }
    }

    /**
     * Start picture reader.
     *
     * @param aData Data to show picture reader.
     */
    private void startPicReader(HashMap aData) {
        String url = ((String) aData.get("URL"));
        String isLocal = ((String) aData.get("isLocal"));
        String source = ((String) aData.get("source"));
        Intent intent = new Intent(mContext, MnPaperPicture.class);
        // isLocal must parse as true, case ignored; the literal string "null" is also rejected.
        // Local images go by group name, others by URL.
        if (isLocal != null && !"null".equals(isLocal) && Boolean.parseBoolean(isLocal)) {
            intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", Boolean.parseBoolean(isLocal));
            intent.putExtra("IMAGE_GROUP", source);
        } else {
            if (aData.get("URL") != null && ((String) aData.get("URL")).length() > 0) {
                intent.putExtra("URL", url);
            }
        }
        mContext.startActivity(intent);
    }

    /**
     * Start magazine reader.
     *
     * @param data Data to show magazine reader.
     */
    private void startMagazineReader(HashMap data) {
        // Nothing opens without a content id; offset must be numeric or parseInt throws
        // NumberFormatException.
        if (data.get("contentID") != null && ((String) data.get("contentID")).length() > 0) {
            String contentID = (String) data.get("contentID");
            Intent intent = new Intent(mContext, MagazineReader.class);
            intent.putExtra("CONTENT_ID_TAG", contentID);

            if (data.get("offset") != null && ((String) data.get("offset")).length() > 0) {
                intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) data.get("offset")));
            }

            if (data.get("contentName") != null && ((String) data.get("contentName")).length() > 0) {
                intent.putExtra("BOOKNAME_TAG", (String) data.get("contentName"));
            }

            if (data.get("bigLogo") != null && ((String) data.get("bigLogo")).length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", (String) data.get("bigLogo"));
            }

            mContext.startActivity(intent);
        }
    }

    /**
     * Set update count of newspaper.
     *
     * @param data Update count of newspaper.
     */
    private void setPaperUpdateCount(HashMap data) {
        if (data.get("updateCount") != null && ((String) data.get("updateCount")).length() > 0) {
            // Ignores a missing or empty count, so the last good value is kept.
            setmUpdateCount((String) data.get("updateCount"));
        }
    }

    private void startPic(HashMap data) {

   }

    /**
     * Start external web page.
     *
     * @param data Data to show external web page.
     */
    private void startExPage(HashMap data) {
        if (data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
            String url = (String) data.get("URL");

            Intent intent = new Intent(mContext, ExternalWebPage.class);
            // The result comes back to the host under request code 2; a RechargeWebPage host also
            // marks the page as opened from offline.
            intent.putExtra("LOADING_URL_TAG", url);
            
            if(mContext instanceof RechargeWebPage) {
            	intent.putExtra("COME_FROM_OFFLINE", true);
            }
           ((Activity) mContext).startActivityForResult(intent,2);
        }
    }

    /**
     * Start to show shake lottery resut detail which is about to show in CommonWebPage.
     * @param data The data including url.
     */
    private void startShakeResultDetailPage(HashMap data) {
        if (data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
            String url = (String) data.get("URL");

            // The detail page opens in CommonWebPage with the bookstore icon on the right.
            Intent intent = new Intent(mContext, CommonWebPage.class);
            intent.putExtra("URL", url);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            mContext.startActivity(intent);
        }
    }

    private void startCommonReader(HashMap data) {
        // With no network only a toast is shown; with a network, a content id is needed to open
        // anything.
        if (! NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(mContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
           if (data.get("contentID") != null && ((String) data.get("contentID")).length() > 0)  {
            String contentID = (String) data.get("contentID");
            Intent intent = null;
            if (data.get("contentType") != null && ((String) data.get("contentType")).length() > 0) {
                int contentType = Integer.parseInt((String) data.get("contentType"));
                // Type 2 opens ComicReader, 3 MagazineReader, 5 ListeningBookActivity, and any
                // other type or a missing type BookReader. A non-numeric type makes parseInt
                // throw.
                switch (contentType) {
                    case 2:
                        intent = new Intent(mContext, ComicReader.class);
                        break;
                    case 3:
                        intent = new Intent(mContext, MagazineReader.class);
                        break;
                    case 5:
                        intent = new Intent(mContext, ListeningBookActivity.class);
                        break;
                    default:
                        intent = new Intent(mContext, BookReader.class);
                        break;
                }
            } else {
                intent = new Intent(mContext, BookReader.class);
            }

            intent.putExtra("CONTENT_ID_TAG", contentID);
            if (data.get("chapterID") != null && ((String) data.get("chapterID")).length() > 0)  {
                intent.putExtra("CHAPTER_ID_TAG", (String) data.get("chapterID"));  
            }
            if (data.get("offset") != null && ((String) data.get("offset")).length() > 0) {
                intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) data.get("offset")));
            }
            if (data.get("contentName") != null && ((String) data.get("contentName")).length() > 0) {
                intent.putExtra("BOOKNAME_TAG", (String) data.get("contentName"));
            }

            if (data.get("bigLogo") != null && ((String) data.get("bigLogo")).length() > 0) {
                intent.putExtra("BIG_LOGO_TAG", (String) data.get("bigLogo"));
            }
            
            if (data.get("chargeMode") != null && ((String) data.get("chargeMode")).length() > 0) {
                intent.putExtra("CHARGEMODE", (String) data.get("chargeMode"));
            }
            
            if (data.get("authorName") != null && ((String) data.get("authorName")).length() > 0) {
                intent.putExtra("AUTHOR_NAME_TAG", (String) data.get("authorName"));
            }
            // Marks every reader opened this way as started from a detail page.
            intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
            mContext.startActivity(intent);
          }
        }
   }
    
   /**
    * Opens BookReader with TTS set to true, filling the same optional extras as startCommonReader;
    * there is no network check or type switch.
    */
   private void startTTSReader(HashMap data) {
       if (data.get("contentID") != null && ((String) data.get("contentID")).length() > 0) {
           String contentID = (String) data.get("contentID");
           Intent intent = new Intent(mContext, BookReader.class);
           intent.putExtra("CONTENT_ID_TAG", contentID);
           if (data.get("chapterID") != null && ((String) data.get("chapterID")).length() > 0)  {
               intent.putExtra("CHAPTER_ID_TAG", (String) data.get("chapterID"));  
           }
           if (data.get("offset") != null && ((String) data.get("offset")).length() > 0) {
               intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) data.get("offset")));
           }
           if (data.get("contentName") != null && ((String) data.get("contentName")).length() > 0) {
               intent.putExtra("BOOKNAME_TAG", (String) data.get("contentName"));
           }
           if (data.get("bigLogo") != null && ((String) data.get("bigLogo")).length() > 0) {
               intent.putExtra("BIG_LOGO_TAG", (String) data.get("bigLogo"));
           }
           intent.putExtra("TTS", true);
           intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
           mContext.startActivity(intent);
       }
       
   }
   
   private void shareContent(HashMap aData) {
       // Values are stored in fields before login, since the share intent is built later in
       // processGetResourcesResult.
       mShareTitle = ((String) aData.get("title"));
       mShareURL = ((String) aData.get("URL"));
       mBigLogo = ((String) aData.get("bigLogo"));
       mShareDescription = ((String) aData.get("description"));
       mShareType = ((String) aData.get("type"));
       AppLog.warn("JSWebView", "JSWebView: mShareTitle:" + mShareTitle + ", mShareURL: "+ mShareURL 
               + ", mBigLogo: "+mBigLogo + ", mShareDescription: "+ mShareDescription 
               + ", mShareType: " + mShareType);
       
       if (NetworkManager.getInstance().isNetworkAvailable()) {
           // Without a network only a toast is shown and nothing is shared.
           LoginManager.login(mContext, mShareBookAgent);
       } else { 
           Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error_hint),
                   Toast.LENGTH_LONG).show();
       }
   }
  
   private AfterLoginCallback mShareBookAgent = new AfterLoginCallback() {
       @Override
       public boolean preLogin(LoginCallbackArgs loginCallbackArgs) {
           return true;
       }

       @Override
       public void loginSucceeded(LoginCallbackArgs loginCallbackArgs) {
           AppLog.debug(TAG,
                   "CommingBlockView: shareHistoryBookAction...");
           AppLog.info(TAG,
                   "mBigLogo == " + mBigLogo);
           
           // Runs with the stored mBigLogo after login succeeds; a failed login shares nothing.
           checkImage(mBigLogo);
       }

       @Override
       public void loginFailed(LoginCallbackArgs loginCallbackArgs) {

       }
   };

   final void checkImage(String bigLogo) {
       AppLog.info("JSWebView", "cover path: " + bigLogo);
       if (!(bigLogo != null && bigLogo.startsWith("http://"))) {
           processGetResourcesResult("0", 0, null);
           return;
       }
       Bundle downloadParam = new Bundle();
       String fileName = StorageUtil.getFileName(bigLogo);
       // A null file name ends here with no share and no message.
       if (fileName == null) {
           return;
       }
       // From here mBigLogo holds the local cache path, not the remote address.
       mBigLogo = StorageUtil.getImageCachePath() + fileName;

       // Downloads the cover only when it is not cached yet and a network is up; the result comes
       // back through mResultHandler. In the other cases the share goes ahead at once.
       if ((!FileChecker.fileExists(mBigLogo))
               && NetworkManager.getInstance().isNetworkAvailable()) {
           AppLog.info("JSWebView", "to download book cover");
           AbsPresenter mAutoDownloadPresenter = new DownloadContentPresenter(
                   mContext, mResultHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
           downloadParam.putString("url", bigLogo);
           mAutoDownloadPresenter.sendRequest(downloadParam);
       } else {
           processGetResourcesResult("0", 0, null);
       }
   }
   
   private Handler mResultHandler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
           // msg.obj carries the result code as an object, turned into text with String.valueOf,
           // and msg.arg1 the request type; no response data is passed.
           handleResult(String.valueOf(msg.obj), msg.arg1, null);
       }
   };

   public void handleResult(String retCode, int requestType, Object result) {
       processGetResourcesResult(retCode, requestType, (ResponseData) result);
   }

   private void processGetResourcesResult(String retCode, int mHttpRequestType,
          ResponseData responseData) {
      // Only code 0 starts the share; any other code is just logged.
      if (0 == StringUtils.toInt(retCode)) {
          // 启动一个activity一并发送至微信
          Intent intent = new Intent(mContext, WXEntryActivity.class);
          intent.putExtra(ReaderExtras.fromBplusc, true);
          intent.putExtra(ReaderExtras.bookName, mShareTitle);
          intent.putExtra(ReaderExtras.url, mShareURL);
          intent.putExtra(ReaderExtras.bigLogo, mBigLogo);
          intent.putExtra(ReaderExtras.content, mShareDescription);
          // Share type "1" goes to a single friend; any other value, null included, goes to the
          // group target.
          if ("1".equals(mShareType)) {
              intent.putExtra(WXEntryActivity.shareTypeExtra,
                      ShareTarget.SHARE_TO_FRIEND);
          } else {
              intent.putExtra(WXEntryActivity.shareTypeExtra,
                      ShareTarget.SHARE_TO_CROWD);
          }
          mContext.startActivity(intent);
      } else {
          AppLog.info("JSWebView", "cover download failed");
      }
   }
   
   private void sendSMSForChargeAck(HashMap data) {
       String receiver = (String) data.get("receiver");
       String content = (String) data.get("content");
       // A missing receiver or content does nothing and reports nothing to the page.
       if (receiver == null || content == null) {
           return;
       }
       // 如果网络连接可用，则跳转SendSMS系统页面发送SMS
       if (HttpServiceManager.getInstance().isNetworkConnected()) {
           // 给回调函数传SMS触发的Result，其中200代表成功弹出发SMS窗口，-2网络链接异常，然后跳转到SendSMS系统页面发送SMS
           if (RechargeWebPage.getInstance() != null)
               RechargeWebPage.getInstance().SmsSendResultsToWap("200");
           // With SEND_SMS granted the message is sent in the background; otherwise the system SMS
           // composer opens with the text filled in for the user to send.
           boolean per = (mContext.checkCallingOrSelfPermission("android.permission.SEND_SMS")) == PackageManager.PERMISSION_GRANTED;
           if (per) {
               HttpServiceManager.getInstance().sendSms(receiver, content, mContext);
           } else {
               SendSMS(receiver, content);
           }
       } else {
           // 网络连接异常时，给回调函数传SMS触发的Result，其中200代表成功，-2网络链接异常
           if (RechargeWebPage.getInstance() != null)
               RechargeWebPage.getInstance().SmsSendResultsToWap("-2");
       }
   }
   
   private void SendSMS(String receiver, String content) {

       // A SENDTO intent with an smsto: address and sms_body extra opens the SMS app prefilled;
       // the user must send the message.
       Intent smsIntent = new Intent("android.intent.action.SENDTO",
               Uri.parse("smsto:" + receiver));
       smsIntent.putExtra("sms_body", content);
       mContext.startActivity(smsIntent);
   }

  private void continueTasksAfterCharge() {
      // An observer, when set, takes over; otherwise an ExternalWebPage host closes with result 3
      // and other hosts do nothing.
      if (mJsObserver != null) {
          // 在客户端充值中付费点含有javascript:nextOPT()的话，WEB页面通过调用本函数，执行下一步任务流
          mJsObserver.handleJSCallback(Actions.continueTasksAfterCharge, null);
      } else {
          if (mContext instanceof ExternalWebPage) {
              ((ExternalWebPage) mContext).setResult(3);
              ((ExternalWebPage) mContext).finish();
          }
       }

   }

   private void startIEForDownload(HashMap aData) {
       // Opens a non-empty URL with ACTION_VIEW; if no app handles it, startActivity throws
       // ActivityNotFoundException, since this overload has no try.
       if ( (aData.get("URL") != null) && (((String) aData.get("URL")).length() > 0) ) {
           Uri uri = Uri.parse((String) aData.get("URL"));
           Intent intent = new Intent(Intent.ACTION_VIEW, uri);
           mContext.startActivity(intent);
       }
   }

   /**
    * Start a system IE to finish download.
    *
    * @param url URL to download.
    */
   /**
    * Opens the URL in the system browser.
    */
   static void openUrl(JSWebView webView, String url) {
       // Package-level static access to the String overload, which swallows failures.
       webView.startIEForDownload(url);
   }

   /**
    * Hook for the hosting page when this view starts another activity; does nothing here.
    */
   protected void onActivityStart() {
   }

   /**
    * Hook for the hosting page when that activity is done; does nothing here.
    */
   protected void onActivityFinish() {
   }

   private void startIEForDownload(String url) {
       // Any exception, such as ActivityNotFoundException for an unhandled scheme, is printed and
       // the request is dropped.
       try {
           Uri uri = Uri.parse(url);
           Intent intent = new Intent(Intent.ACTION_VIEW, uri);
           mContext.startActivity(intent);
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
   
   private void startUserNotes() {
       Intent intent = new Intent(mContext, NoteBookActivity.class);
       mContext.startActivity(intent);
   }
   /**
    * Send un bind pay request.
    */
   private void sendUnBindPayRequest() {
       
       // The broadcast lets the personal page show a loading hint before BindController begins
       // binding.
       Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.zensario.client");
       intent.putExtra("showLoadingHint", true);
       mContext.sendBroadcast(intent);
       
       BindController bindController = new BindController(mContext);
       bindController.bindAccount();
   }

   private void startShareContentEx(HashMap data) {
       String shareType = (String)data.get("shareType");
       String detailType = (String)data.get("detailType");
       String contentType = (String)data.get("contentType");
       String bookType = (String)data.get("bookType");
       String contentId = (String)data.get("contentId");
       String chapterId = (String)data.get("chapterId");
       String rtid = (String)data.get("rtid");
       String ppid = (String)data.get("ppid");
       String std = (String)data.get("std");
       String title = (String)data.get("title");
       String description = (String)data.get("description");
       String bigLogo = (String)data.get("bigLogo");
       String URL = (String)data.get("URL");
       String extend = (String)data.get("extend");
       
       // A missing or non-numeric shareType leaves type at -1, which takes the default branch and
       // does nothing.
       int type = -1;
       try{
           type = Integer.parseInt(shareType);
       } catch(Exception e) {
       }
       
       AppLog.debug("JSWebView", "startShareContentEx..." + "shareType = " + shareType 
               + " detailType = " + detailType + " title = " + title + " description = " + description
               + " bigLogo = " + bigLogo + " URL = " + URL + " type = " + type  + " extend = " + extend);
       
       switch (type) {
       case 1:
           // SMS share: every content field the page sent is forwarded, null ones included.
           Intent intent = new Intent(mContext, ShareSMSActivity.class);
           intent.putExtra(ReaderExtras.shareObj, contentType);
           intent.putExtra(ReaderExtras.type, bookType);
           intent.putExtra("contentID", contentId);
           intent.putExtra("chapterID", chapterId);
           intent.putExtra(ReaderExtras.rtId, rtid);
           intent.putExtra(ReaderExtras.ppId, ppid);
           intent.putExtra(ReaderExtras.std, std);
           intent.putExtra(ReaderExtras.content, description);
           intent.putExtra(ReaderExtras.url, URL);
           intent.putExtra(ReaderExtras.extend, extend);
           mContext.startActivity(intent);
           break;
       case 2:
           // QR-code share carries the same extras as the SMS share.
           Intent qrCodeIntent = new Intent(mContext, ShareQRCodeActivity.class);
           qrCodeIntent.putExtra(ReaderExtras.shareObj, contentType);
           qrCodeIntent.putExtra(ReaderExtras.type, bookType);
           qrCodeIntent.putExtra("contentID", contentId);
           qrCodeIntent.putExtra("chapterID", chapterId);
           qrCodeIntent.putExtra(ReaderExtras.rtId, rtid);
           qrCodeIntent.putExtra(ReaderExtras.ppId, ppid);
           qrCodeIntent.putExtra(ReaderExtras.std, std);
           qrCodeIntent.putExtra(ReaderExtras.content, description);
           qrCodeIntent.putExtra(ReaderExtras.url, URL);
           qrCodeIntent.putExtra(ReaderExtras.extend, extend);
           mContext.startActivity(qrCodeIntent);
           break;
       case 4:
           // Type 4 with an empty detailType returns silently; every other detailType shows the
           // same not-supported toast.
           if (detailType == null || "".equalsIgnoreCase(detailType)) {
               return;
           }
           if (detailType.equalsIgnoreCase("1")) {
               ShareNotSupport();
           } else if (detailType.equalsIgnoreCase("2")) {
               ShareNotSupport();
           } else {
               ShareNotSupport();
           }
           break;
           
       case 3:
           // Type 3 is not supported and only shows the toast.
           ShareNotSupport();
           break;

       default:
           break;
       }
   }

   private void startShareApp(HashMap data) {
       String shareType = (String)data.get("shareType");
       String detailType = (String)data.get("detailType");
       String title = (String)data.get("title");
       String description = (String)data.get("description");
       String bigLogo = (String)data.get("bigLogo");
       String URL = (String)data.get("URL");
       String extend = (String)data.get("extend");
       
       // Same parse rule as startShareContentEx: a bad shareType gives -1 and nothing happens.
       int type = -1;
       try{
           type = Integer.parseInt(shareType);
       } catch(Exception e) {
       }
       
       AppLog.debug("JSWebView", "startShareApp..." + "shareType = " + shareType 
               + " detailType = " + detailType + " title = " + title + " description = " + description
               + " bigLogo = " + bigLogo + " URL = " + URL + " type = " + type);
       
       switch (type) {
       case 1:
           {
           Intent intent = new Intent(mContext, ShareSMSActivity.class);
           // Without a description a default app-share text is used; shareObj is always "5" for
           // app sharing.
           if (description == null) {
               String content = mContext.getString(R.string.share_sms_default_from_app);
               intent.putExtra(ReaderExtras.shareObj, "5");
               intent.putExtra(ReaderExtras.content, content);
           } else {
               intent.putExtra(ReaderExtras.shareObj, "5");
               intent.putExtra(ReaderExtras.content, description);
           }
           intent.putExtra(ReaderExtras.url, URL);
           intent.putExtra(ReaderExtras.extend, extend);
           mContext.startActivity(intent);
           } 
           break;
       case 2:
           {
           // QR-code share of the app passes the description as it is, even when null.
           Intent intent = new Intent(mContext, ShareQRCodeActivity.class);
           
           intent.putExtra(ReaderExtras.shareObj, "5");
           intent.putExtra(ReaderExtras.content, description);
           intent.putExtra(ReaderExtras.url, URL);
           intent.putExtra(ReaderExtras.extend, extend);
           mContext.startActivity(intent);
           }
          
           break;
       case 4:
           // Same handling of types 4 and 3 as in startShareContentEx.
           if (detailType == null || "".equalsIgnoreCase(detailType)) {
               return;
           }
           if (detailType.equalsIgnoreCase("1")) {
               ShareNotSupport();
           } else if (detailType.equalsIgnoreCase("2")) {
               ShareNotSupport();
           } else {
               ShareNotSupport();
           }
           break;
           
       case 3:
           ShareNotSupport();
           break;

       default:
           break;
       }
   }
   
   private void startMMClient(HashMap data) {
       String URL = (String) data.get("URL");
       String callId = (String) data.get("callerid");
       String mPhone = (String) data.get("phone");
       String mtoken = (String) data.get("token");
       // Without a URL nothing opens.
       if (URL == null)
           return;
       Uri uri = Uri.parse(URL);
       Intent intent = new Intent(Intent.ACTION_VIEW,uri);
       // The caller extras are added only when the last loadUrl or init saw the package as
       // installed.
       if (mMMState == MM_INSTALLED) {
           intent.putExtra("callerid", callId);
           intent.putExtra("appname", mContext.getResources().getString(R.string.app_name));
           intent.putExtra("phone", mPhone);
           intent.putExtra("token", mtoken);
       }
       try {
           mContext.startActivity(intent);
       } catch (ActivityNotFoundException e) {
           // The state is read again after the launch fails, and the download prompt appears only
           // when the package is not installed with a high enough version.
           int state = getMMState(mContext);
           if ( state != MM_INSTALLED) {
               showMMDownloadDialog();
           }
           e.printStackTrace();
       }
   }

   protected int getMMState(Context context) {
       try {
           // Any exception from the lookup, such as NameNotFoundException for a missing package,
           // ends in MM_UNINSTALLED.
           PackageInfo info = context.getPackageManager().getPackageInfo(MM_PACKAGE_NAME, 0);
           if (info == null)
               return MM_UNINSTALLED;
           
           // Versions below 35 report MM_LOW_VERSION, which counts as not installed in
           // startMMClient.
           if (info.versionCode < MM_MINIMUM_VERSIONCODE)
               return MM_LOW_VERSION;
           
           return MM_INSTALLED;
       } catch (Exception e) {
           e.printStackTrace();
       }
       return MM_UNINSTALLED;
   }

   private void showMMDownloadDialog() {
        final ConfirmDialog mAlertDialog = new ConfirmDialog(mContext, 0, 2);
        mAlertDialog.setTitleRes(R.string.book_reader_exit_remind);
        mAlertDialog.setMessageWithHeight(mContext.getString(R.string.mm_download_alert),
                (int)mContext.getResources().getDimension(R.dimen.end_dialog_content_height));
        mAlertDialog.setPositiveButtonRes(R.string.setting_alert_ok,
                new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // The OK button opens the download address stored in PreferenceStore in the
                    // system viewer.
                    startIEForDownload(PreferenceStore.getMMDownloadUrl());
                    mAlertDialog.cancel();
                }
            }).setNegativeButtonRes(R.string.setting_alert_cancel,
                new OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        mAlertDialog.cancel();
                    }
                });
        mAlertDialog.show();
   }
    
   /**
    * Set JavaScript observer frm B2C Controller.
    *
    * @param observer JavaScript observer.
    */
   public void setJsObserver(JsObserver observer) {
      // A null observer makes chapterProductInfoClicked drop clicks and continueTasksAfterCharge
      // fall back to closing an ExternalWebPage host.
      mJsObserver = observer;
  }

  private void setMemberOnlyCover(HashMap data) {
      // Sends the cover URL in a broadcast; a missing or empty URL sends nothing.
      if (data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
          Intent intent = new Intent("action_memberZoneImage_updatecom.zensario.client");
          intent.putExtra("URL", (String) data.get("URL"));
          mContext.sendBroadcast(intent);
      }
  }

  private void startPictureShortReader(HashMap data) {
      Intent intent = new Intent(mContext, PicShortReader.class);
      // Nothing opens without a content id; count and offset must be numeric or parseInt throws.
      if (data.get("contentID") != null && ((String) data.get("contentID")).length() > 0) {
          intent.putExtra("CONTENT_ID_TAG", (String) data.get("contentID"));
          
          if (data.get("chapterID") != null && ((String) data.get("chapterID")).length() > 0) {
              intent.putExtra("CHAPTER_ID_TAG", (String) data.get("chapterID"));  
          }
          if (data.get("offset") != null && ((String) data.get("offset")).length() > 0) {
              intent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) data.get("offset")));
          }
          if (data.get("contentName") != null && ((String) data.get("contentName")).length() > 0) {
              intent.putExtra("BOOKNAME_TAG", (String) data.get("contentName"));
          }


          if (data.get("bigLogo") != null && ((String) data.get("bigLogo")).length() > 0) {
              intent.putExtra("BIG_LOGO_TAG", (String) data.get("bigLogo"));
          }

          if (data.get("count") != null && ((String) data.get("count")).length() > 0) {
              intent.putExtra("PICTURE_COUNT", Integer.parseInt((String) data.get("count")));
          }
          if (data.get("imageUrl") != null && ((String) data.get("imageUrl")).length() > 0) {
              intent.putExtra("PICTURE_URL_LIST", (String) data.get("imageUrl"));
          }

          mContext.startActivity(intent);
     }
 }

  /**
   * 此处为积分墙的入口点。
   */
  private void startOfferWall() {
      
      // 两次点击间隔需超过2秒
      if (System.currentTimeMillis() - mOfferWallLastClickTime > 2000) {
          // Recorded first, so a second click within 2000 ms is ignored even while this call is
          // still running.
          mOfferWallLastClickTime = System.currentTimeMillis();
          EyeProtectionManager.getInstance().reset();
          // The progress dialog is shown and dismissed inside the same call around showOfferWall.
          showProgressDialog();
          ObleTecManager.getInstance(mContext).showOfferWall(mContext);
          // Flags the personal page for reload and records the click before the bottom navigation
          // view is refreshed.
          LocalMainActivity.getInstance().setPersonalNeedReload(true);
          PreferenceStore.setClickOffwall(true);
          LocalMainActivity.getInstance().getBottomNavigationView().refresh();
          dismissProgressDialog();
      }
  }
  
  /**
   * 此处为金雨点活动的入口点
   * @param data
   */
  private void startGoldRainPage(HashMap data) {
        String startURL = "";
      
        String refreshURL = "";
        if (data != null) {
            if (data.get("URL") != null && ((String) data.get("URL")).length() > 0) {
                String url = (String) data.get("URL");
                mUrl = url;
                if (!url.contains("wap.reader.example")) {
                  url =  "http://wap.reader.example" + url;
                }
                startURL = url;
            }
            
            if (data.get("refreshURL") != null && ((String) data.get("refreshURL")).length() > 0) {
                String refreshurl = (String) data.get("refreshURL");
                if (!refreshurl.contains("wap.reader.example")) {
                    refreshurl =  "http://wap.reader.example" + refreshurl;
                  }
                refreshURL = refreshurl;
            }
        }
        
        // Missing URLs are passed as empty strings; the popup opens over this view in the current
        // activity.
        LocalLoginUtil.getInstance(CMActivity.getCurrentActivity()).showWebPopup(this, startURL, refreshURL, true);
        

    }
  
  private void showProgressDialog() {
      // Created once with a cancel callback that dismisses it; later calls only show it again if
      // it is hidden.
      if (mProgressDialog == null) {
          mProgressDialog = new CancelableProgressDialog(mContext);
          ((CancelableProgressDialog) mProgressDialog)
          .setCancelCallback(new CancelableProgressDialog.CancelCallback() {
                          @Override
                          public void onCancel() {
                              dismissProgressDialog();
                          }
                      });
      }

      if (!mProgressDialog.isShowing()) {
          mProgressDialog.show();
      }
  }

  final void dismissProgressDialog() {
      if (mProgressDialog != null && mProgressDialog.isShowing()) {
          mProgressDialog.dismiss();
      }
      // Always set to null, so showProgressDialog builds a fresh dialog the next time.
      mProgressDialog = null;
  }

  /**
   * Same flow as sendSMSForChargeAck, but the background send uses sendUnicomSms.
   */
  private void sendSMSForUNICOM(HashMap data) {
      String receiver = (String) data.get("receiver");
      String content = (String) data.get("content");
      if (receiver == null || content == null) {
          return;
      }
      if (HttpServiceManager.getInstance().isNetworkConnected()) {
          if (RechargeWebPage.getInstance() != null)
              RechargeWebPage.getInstance().SmsSendResultsToWap("200");
          boolean per = (mContext.checkCallingOrSelfPermission("android.permission.SEND_SMS")) == PackageManager.PERMISSION_GRANTED;
          if (per) {
              HttpServiceManager.getInstance().sendUnicomSms(receiver, content, mContext);
          } else {
              SendSMS(receiver, content);
          }
      } else {
          if (RechargeWebPage.getInstance() != null)
              RechargeWebPage.getInstance().SmsSendResultsToWap("-2");
      }
  }

  private void startChapterList(HashMap data) {
      long currentTime = new Date().getTime();
      // The first call passes because mLastClickTime starts at 0; after that a call within 2000 ms
      // of the last accepted one is ignored. Clicks at 10,000 and 11,500 ms open one list.
      if (mLastClickTime == 0 || currentTime - mLastClickTime >= 2000) {
          mLastClickTime = currentTime;
          if (data.get("contentID") != null && ((String) data.get("contentID")).length() > 0) {
              if (BookChapterList.getInstance() != null) {
                  // Any open chapter list is finished first, so only one list screen exists at a
                  // time.
                  BookChapterList.getInstance().finish();
              }
              Intent intent;
              // Content type "1" uses ChapterListActivity and also finishes an existing instance
              // of it; all other types use BookChapterList.
              if (data.get("contentType") != null && ((String) data.get("contentType")).equalsIgnoreCase("1")) {
                  if (ChapterListActivity.getInstance() != null) {
                      ChapterListActivity.getInstance().finish();
                  }
                  intent = new Intent(mContext, ChapterListActivity.class);
              } else {
                  intent = new Intent(mContext, BookChapterList.class);
              }
              if (data.get("contentID") != null && ((String) data.get("contentID")).length() > 0) {
                  intent.putExtra("CONTENT_ID_TAG", (String) data.get("contentID"));
              }
              if (data.get("contentType") != null && ((String) data.get("contentType")).length() > 0) {
                  intent.putExtra("CONTENT_TYPE_TAG", (String) data.get("contentType"));
              }
              if (data.get("contentName") != null && ((String) data.get("contentName")).length() > 0) {
                  intent.putExtra("BOOK_NAME_TAG", (String) data.get("contentName"));
              }
              if (data.get("chargeMode") != null && ((String) data.get("chargeMode")).length() > 0) {
                  intent.putExtra("CHARGE_MODE_TAG", (String) data.get("chargeMode"));
              }
              if (data.get("bigLogo") != null && ((String) data.get("bigLogo")).length() > 0) {
                  intent.putExtra("BIG_LOGO_TAG", (String) data.get("bigLogo"));
              }
              if (data.get("authorName") != null && ((String) data.get("authorName")).length() > 0) {
                  intent.putExtra("authorName", (String) data.get("authorName"));
              }
              if (data.get("speakerName") != null && ((String) data.get("speakerName")).length() > 0) {
                  intent.putExtra("speakerName", (String) data.get("speakerName"));
              }
              if (data.get("description") != null && ((String) data.get("description")).length() > 0) {
                  intent.putExtra("description", (String) data.get("description"));
              }
              // NEW_TASK lets the start succeed even when mContext is not an Activity.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              mContext.startActivity(intent);
          }
      }
  }

  private void startChangePassword() {
      // Opens the password-change screen; no data from the page is passed.
      Intent intent = new Intent(mContext, WlanModifyPassword.class);
      mContext.startActivity(intent);
  }

  private void startSetSecurity() {
      Intent intent = new Intent(mContext, MySpaceSetSecurityQuestionActivity.class);
      mContext.startActivity(intent);
  }

  private void startLoginPage() {
      // Opens the login screen with no callback, so nothing here reacts to its result.
      LoginManager.openLoginWithCallback(mContext, LoginManager.getLoginOption(), null);
  }

  public void clearCookies(Context context) {
      // Removes every cookie in the shared CookieManager, for all pages, not only this view's.
      CookieManager.getInstance().removeAllCookie();
  }

  /**
   * 缓存超过上限时清空WebView缓存目录
   */
  public static void clearHTTPCache() {
      // Uses the application context from ErrorMessages; with none set, nothing is cleared.
      Context context = ErrorMessages.getContext();
      if (context != null) {
          String cachePath;
          // Picks the cache folder by SDK level: 15 to 18 use webviewCacheChromium in the cache
          // dir, 19 and up app_webview/Cache in the app data folder, and lower levels
          // webviewCache.
          if (Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT < 19) {
              cachePath = context.getCacheDir() + "/webviewCacheChromium";
          } else if (Build.VERSION.SDK_INT >= 19) {
              cachePath = "/data/data/" + context.getPackageName() + "/app_webview/Cache";
          } else {
              cachePath = context.getCacheDir() + "/webviewCache";
          }
          try {
              File cacheDir = new File(cachePath);
              // Nothing is deleted until the recursive size reaches MAX_CACHE_SIZE; then each
              // direct entry of the folder gets a delete() call.
              if (dirSize(cacheDir) >= MAX_CACHE_SIZE && cacheDir != null && cacheDir.exists()
                      && cacheDir.isDirectory()) {
                  File[] files = cacheDir.listFiles();
                  for (File file : files) {
                      file.delete();
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }

  private static long dirSize(File dir) {
      // Adds file lengths and recurses into subfolders, so the result is the total bytes under
      // dir.
      long size = 0;
      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++) {
          if (files[i].isDirectory()) {
              size += dirSize(files[i]);
          } else {
              size += files[i].length();
          }
      }
      return size;
  }

  public String getmUpdateCount() {
      // Holds the last count set by setPaperUpdateCount, or null if none came yet.
      return mUpdateCount;
  }

  public void setmUpdateCount(String mUpdateCount) {
      this.mUpdateCount = mUpdateCount;
  }

  public static String getmClickUrl() {
      // Page address saved when the video plugin dialog opened; null until then.
      return mClickURL;
  }

  public String getSuccessUrl() {
      // The successAction from the last authenticate call; empty when none was given.
      return mSuccessUrl;
  }

  /**
   * 读取assets中的javascript文件内容
   */
  public String getJavaScript(String fileName) {
      // Reads the asset named by fileName into a String with the platform charset; an IOException
      // gives an empty script.
      AppLog.debug(TAG, "JSWebView.getJavaScript(), file: " + fileName);
      AssetManager assets = mContext.getAssets();
      String script = "";
      try {
          InputStream stream = assets.open(fileName);
          byte[] buffer = new byte[stream.available()];
          stream.read(buffer);
          script = new String(buffer);
          stream.close();
      } catch (IOException e) {
          e.printStackTrace();
      }
      return script;
  }

  public static String getTitleInUrl(String url) {
      // Returns the decoded value after ftl_title= up to the next "&": "p?ftl_title=My%20Page&x=1"
      // gives "My Page". A null URL or no tag gives null.
      String title = null;
      if (url != null) {
          int titleIndex = url.indexOf(TITLE_TAG);
          if (titleIndex != -1) {
              int andIndex = url.indexOf("&", titleIndex);
              if (andIndex != -1) {
                  title = url.substring(titleIndex + TITLE_TAG.length(), andIndex);
              } else {
                  title = url.substring(TITLE_TAG.length() + titleIndex);
              }
              try {
                  title = URLDecoder.decode(title, "UTF-8");
              } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
              }
          }
      }
      return title;
  }
   
    @Override
    public void getNewsContentCallback(String result) {

    }

    /**
     * Handler to auto login.
     * 自动登陆
     */
    private Handler mWebAutoLoginSuccessHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A message without a result is ignored; otherwise obj must be a Boolean.
            if (msg.obj == null) {
                return;
            }
            boolean isSuccess = (Boolean) msg.obj;
            AppLog.debug(TAG, "isSuccess = " + isSuccess);
            if (isSuccess) {// 登入成功
                if (mSuccessUrl != null && mSuccessUrl.length() > 0) {
                	// The login type is read again, since the login may have changed it; type 4
                	// omits the cm parameter.
                	boolean isInWLAN = (LoginModel.getInstance(mContext).getLoginType() == 4) ? true : false;
                    if (isSuccess && isInWLAN) {
                        // The parameters are joined with "&", so mSuccessUrl is expected to hold a
                        // query already: "p?a=1" becomes "p?a=1&token=T&terminalUniqueId=U".
                        loadUrl(mSuccessUrl + "&" + "token=" + ErrorMessages.getToken() + "&terminalUniqueId=" + HttpServiceManager.getInstance().getTerminalUniqueId());
                    } else if (isSuccess && !isInWLAN) {
                        loadUrl(mSuccessUrl + "&" + "cm=" + AccountManager.getCmId()
                                + "&token=" + ErrorMessages.getToken()
                                + "&terminalUniqueId=" + HttpServiceManager.getInstance().getTerminalUniqueId());
                    }
                } 
            }

        }

    };

    /**
     * 设置Header信息
     */
    public void setHeader(String key, String value) {
        // The header goes with every later load that uses the header map, and stays until
        // overwritten.
        mExtraHeaderMap.put(key, value);
    }
	
	private AfterLoginCallback mAddtoBookshelfAgent = new AfterLoginCallback() {

        @Override
        public boolean preLogin(LoginCallbackArgs loginCallbackArgs) {
            return true;
        }

        @Override
        public void loginSucceeded(LoginCallbackArgs args) {
            // The loading dialog opened by addToBookShelf is closed before any toast appears.
            new LoadingDialogDismissListener(JSWebView.this).dismissDialog();
            if (NetworkManager.getInstance().isNetworkAvailable() && LoginModel.isLoggedIn()) {
                // Checks network and login again, since either may have changed while login was
                // shown.
                updateBookShelfData(false);
                Toast.makeText(mContext,
                        mContext.getString(R.string.abstract_addshelfbookmark_success),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext,
                        mContext.getString(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void loginFailed(LoginCallbackArgs loginCallbackArgs) {
            // On a failed login only the dialog is closed; nothing is added and no message is
            // shown.
            new LoadingDialogDismissListener(JSWebView.this).dismissDialog();
        }
    };
    
    /**
     * 跳转Webview的activity回退机制，
     */
    private Handler mGoBackTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { 
            // Fires when the page did not answer the back script within GO_BACK_TIMEOUT, and asks
            // for goBackHistory.
            Message goBackMsg = mWebOperationHandler.obtainMessage();
            goBackMsg.what = Actions.goBack.ordinal();
            mWebOperationHandler.sendMessage(goBackMsg);
        }
    };

    /**
     * Handler to finish activity or go web view history.
     */
    Handler mWebOperationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message what holds an Actions ordinal: goBack steps back in history or closes
            // the page, and authenticate reloads after a manual login.
            if (msg.what == Actions.goBack.ordinal()) {
                goBackHistory();
            } else if (msg.what == Actions.authenticate.ordinal()) {
                reload();
            }
        }
    };
        
    
	public void loadUrl(String url, boolean needClearSession) {
        if(this != null) {
            // mUrl is updated only when FilterWebView accepts the URL; the URL is loaded either
            // way.
            if(FilterWebView.isUrlValide(url)) {
                mUrl = url;
            }
            if(needClearSession) {
                // The script runs through this class's loadUrl, so it gets no token or cm; the
                // cache mode is then set for the load that follows.
                loadUrl("javascript:clearSessionStorage()");
                getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                // Restores cache-first loading when no session clear is requested.
                getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            loadUrl(url);
        }
    }
    

    private void ShareNotSupport() {
        // Shows a short toast for share types and targets this view does not handle.
        String hint = mContext.getResources().getString(R.string.share_not_support_text);
        Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
    }
}
