/*
 * Activity that shows a paper's pictures in a dedicated WebView, either by loading a remote URL or
 * by building HTML from a local image-group description. onCreate finishes any earlier instance,
 * registers itself in the static instance, reads the intent and then sets up the views. This order
 * ensures the intent fields are in place before the WebView decides what to load. The WebView
 * reports swipe and zoom actions through PictureActionListener, which this class implements by
 * calling page JavaScript and toggling zoom settings. The web client shows and hides the loading
 * dialog through the static getInstance.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.paper.DisplayUtil;
import com.obletec.bplusc.reader.paper.ImgGroupBlock;
import com.obletec.bplusc.reader.paper.MnPaperCommentBar;
import com.obletec.bplusc.reader.paper.PaperImageViewerHtmlBuilder;
import com.obletec.bplusc.reader.paper.XmlPaperParser;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;
import com.belratix.mandroid.itf.CPlusBJsInterface;

/**
 * 彩信/彩信续篇图片页面
 */
public class MnPaperPicture extends CMActivity implements PictureActionListener{
    
    private String logTag = "MnPaperPicture";
    /**
     * Static so the web view and web client can reach the live activity; onCreate replaces it and
     * finishes any previous holder.
     */
    private static MnPaperPicture instance = null;
    /** Context的引用 */
    protected Context context;
    /** 网页加载url */
    private String url;
    /** 图片组，包含图片的描述text */
    private String imageGroup;
    /** 层次根节点 */
    protected FrameLayout frameLayout = null;
    private RelativeLayout layout = null;
    /** 图片显示 WebView */
    public MnPaperPictureWebView webView = null;
    /** LoadingDialog instance */
    public LoadingDialog dialog = null;
    
    /**
     * Shown and hidden by the page-load callbacks; cancelling it finishes the activity.
     */
    public LoadingDialog loadingDialog = null;

    public boolean showLoading = true;
    public boolean zoomed = false;
    /**
     * True when the intent marks the content as local. In that case imageGroup is rendered and url
     * is not required.
     */
    private boolean fromLocal;
    private final int sourceMode = 1;
    private final int pictureMode = 2;
    private WebSettings mWebSettings;
    private MnPaperCommentBar commentBar = null;
    /** 是否允许缩放 */
    private boolean zoomEnabled = false;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mn_paper_picture);

        // Only one picture activity is kept: a different live instance is finished before this one
        // registers itself.
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }

        // 初始化偏好设置
        PreferenceStore.init(this);

        // context must be set before parseIntent, which uses it for its toasts.
        context = this;
        instance = this;
        
        // parseIntent runs before initViews because initWebView reads fromLocal, url and
        // imageGroup.
        parseIntent();
        
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView follows the activity lifecycle; these calls rely on initViews having set
        // webView.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * @see android.app.Activity#onDetachedFromWindow()
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(webView != null) {
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setVisibility(View.GONE);
        }
        
        setVisible(false);

    }

    /**
                 * @see android.app.Activity#onDestroy()
                 */
    @Override
    public void onDestroy() {

        try {

            // createInstance must come before getInstance; session cookies are then removed.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            if (webView != null) {

                // Teardown order: hide and clear the view, stop loading, then destroy it and drop
                // the reference.
                JSWebView.clearHTTPCache();
                webView.setVisibility(View.GONE);
                webView.clearHistory();
                mWebSettings.setBuiltInZoomControls(false);
                setVisible(false);
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if the WebView teardown threw, because it sits outside the try.
        hideLoading();

        dialog = null;
        loadingDialog = null;
        super.onDestroy();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // URL, MN_PAPER_FROM_LOCAL_MEB and IMAGE_GROUP are the intent extras this screen reads.
        url = intent.getStringExtra("URL");
        
        fromLocal = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
        imageGroup = intent.getStringExtra("IMAGE_GROUP");
        Logger.debug(logTag, "MnPaperPicture.java url=" + url);
        // Remote mode exits on a null, empty or "null" URL; the "null" test ignores case, so
        // "NULL" also matches. Calling finish does not return from onCreate, so initViews still
        // runs afterwards.
        if (!fromLocal && (url == null || "".equals(url) || "null".equalsIgnoreCase(url))) {//url为空退出
            Toast.makeText(context, R.string.mn_paper_picture_urlNull, Toast.LENGTH_LONG).show();
            finish();
        }
        //网络不可用，返回
        if (!fromLocal && !NetworkManager.getInstance().isConnected()) {
            // Local content skips both checks, so no network is needed for it.
            Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 隐藏loading碎花
     */
    public void hideLoading() {
        // Both helpers do nothing when the dialog is absent or already in the requested state, so
        // repeated page callbacks are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示loading碎花
     */
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void initViews() {
        /* Layout instance 本地自定义layout */
        layout = (RelativeLayout) findViewById(R.id.mn_paper_picture_layout);
        // The cast requires the layout to declare this view as MnPaperPictureWebView.
        webView = (MnPaperPictureWebView) layout.findViewById(R.id.pictureWebView);
        AnalyticsTracker.getInstance();
        // The JS interface is attached to the WebView only when analytics is enabled.
        if (AnalyticsTracker.enabled) {
            /* 注入 JS 接口 */
            new CPlusBJsInterface(context, webView, new WebChromeClient());
        }
        initWebView();
        // getInstance already returns this activity, since onCreate set it. PictureFinishCallback
        // finishes the activity when the dialog is cancelled.
        loadingDialog = new LoadingDialog(MnPaperPicture.getInstance(), false);
        loadingDialog.init();
        loadingDialog.setCancelListener(new PictureFinishCallback(this));
    }

    public static MnPaperPicture getInstance() {
        return instance;
    }

    /*
     * 设置 WebView 的功能
     */
    private void initWebView() {

        mWebSettings = webView.getSettings();

        // Cached content is used when available; otherwise it loads from the network.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
         mWebSettings.setSavePassword(false);
         mWebSettings.setSaveFormData(false);

        // 初始化缩放
         mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 设置开启 JavaScript 脚本
         mWebSettings.setJavaScriptEnabled(true);
         mWebSettings.setDefaultTextEncodingName("UTF-8");
        // Focus lets the WebView take key and touch input, and this activity receives its picture
        // and zoom actions.
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setActionListener(this);
         // Long presses are consumed so the WebView runs no long-press behaviour.
         webView.setOnLongClickListener(new PictureLongClickBlocker(this));

        // 图片格式文件
        try {
                 // Local mode parses the image-group XML into an ImgGroupBlock and renders it as
                 // HTML. The assets folder serves as the base URL so relative asset paths resolve.
                 // A null imageGroup loads nothing.
                 if (fromLocal) {
                    if (imageGroup != null) {

                        DisplayUtil.logText("MnpaperPicture...325.." + imageGroup);
                        XmlPaperParser pparser = XmlPaperParser.getInstance();
                        ImgGroupBlock imgGroupBlock = pparser.parseImageBlocks(imageGroup);
                        DisplayUtil.logText("MnpaperPicture...327.." + imgGroupBlock.toString());

                        PaperImageViewerHtmlBuilder builder = new PaperImageViewerHtmlBuilder(imgGroupBlock);
                        String html = builder.buildHtml();
                        DisplayUtil.logText("MnpaperPicture...330.." + html);
                        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                        webView.requestFocus();
                        webView.invalidate();
                    }
                } else {
                    webView.loadUrl(url);
                }

        } catch (Exception e) {
            // Parse or load failures are only printed, leaving the view empty.
            e.printStackTrace();
        }
    }
    
    @Override
    public void nextPicture() {
        // Navigation is delegated to page JavaScript, with ErrorMessages.getCurrentCode() passed
        // as a quoted string argument.
        webView.loadUrl("javascript:nextPicture('"+ErrorMessages.getCurrentCode()+"')");
    }
    
    @Override
    public void prevPicture() {
        webView.loadUrl("javascript:prevPicture('"+ErrorMessages.getCurrentCode()+"')");
    }
    
    @Override
    public void enableZoom() {
        // isZoomed reports this flag, so while it is true, swipes no longer change pictures.
        zoomEnabled = true;
        Logger.debug(logTag, "zoom()");
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        // On SDK 8 to 10 the zoom buttons are hidden through the WebView's reflection helper,
        // except on the two listed models.
        if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 11) {
            if (Build.MODEL.equals("MT870") || Build.MODEL.equals("MT917")) {// 这些机型不处理缩放按钮
            } else {
                // 关闭webview中缩放按钮
                webView.disableZoomControls(webView);
            }
        }
        // From SDK 11 onward, setDisplayZoomControls hides the buttons, except on the one listed
        // model.
        if (Build.VERSION.SDK_INT >= 11) {
                // 排除A630t,不隐藏缩放按钮
                if (!Build.MODEL.equals("Lenovo A630t")) {
                    mWebSettings.setDisplayZoomControls(false);
                }
        }
    }
    
    @Override
    public void disableZoom() {
        // Clearing the flag lets swipe navigation work again.
        zoomEnabled = false;
        Logger.debug(logTag, "zoom()");
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
    }
    
    @Override
    public boolean isZoomed() {
        Logger.debug(logTag, "MnPaperPicture.java isZoom() isZoom = " + zoomEnabled);
        return zoomEnabled;
    }

}
