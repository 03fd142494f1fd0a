/*
 * Shows a web page from the launching intent inside a custom dialog with a title image, a close
 * area and a web view. onCreate reads the URL, finishing the activity when it is missing or empty,
 * registers a receiver for three broadcast actions and builds the dialog. onResume then loads the
 * page, forcing a refresh or preferring the cache according to two flags. Each load starts a
 * one-shot 45-second timer if none is running, clears both flags and shows or hides a loading
 * indicator depending on connectivity. onDestroy cancels the timer, unregisters the receiver and
 * tears down the web view, dialog and views.
 */
package com.obletec.bplusc.shakelottery;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;
import com.belratix.mandroid.itf.CPlusBJsInterface;

import java.util.Timer;

/**
 * 抽奖结果提示框
 *
 */
public class ResultDialog extends CMActivity {
    /**
     * 超时设置为45s
     */
    private final int timeoutMillis = 45000;


    /** 中奖弹出框 */
    ShakeDialog shakeDialog;

    /** 加载进度页面 */
    public LoadingDialog loadingDialog;

    /** 待加载URL */
    private String url;

    boolean busy = false;

    boolean paused = false;

    /**
     * Created once per activity and attached to the web view in buildDialog.
     */
    WebViewClient webViewClient = new WebPageClient(this);

    /**
     * Created in buildDialog and set to null in onDestroy; loadUrl does nothing while it is null.
     */
    JSWebView webView;

    /** 定时器 */
    private Timer timer;

    /** 定时超时任务 */
    private RefreshTimerTask timeoutTask;

    /**
     * These views are created in buildDialog and have their backgrounds cleared and references
     * dropped in onDestroy.
     */
    private LinearLayout contentLayout;

    private RelativeLayout closeLayout;

    private ImageView titleImage;

    private Button dividerLine;

    /** 为true时在onResume中加载页面 */
    boolean needsLoad = true;

    /** 为true时在onResume中强制刷新页面 */
    boolean forceRefresh = false;

    boolean pendingClose = false;

    String pendingUrl;

    Handler handler = new RefreshHandler(this);

    /**
     * Built around the web view in buildDialog; its chrome client is handed to the JS interface
     * when analytics is enabled.
     */
    ProgressBarImplBlock progressBar;

    private final String rbcPath = "rbc/v.jsp";

    private final String mbcPath = "mbc/v.jsp";

    private final String cbcPath = "cbc/v.jsp";

    /**
     * 我的书签地址
     */
    private final String bookmarkUrl = "http://wap.reader.example/rbc/p/mybookmark.jsp";

    /**
     * Attached to the close area in buildDialog; the dialog is not cancelable, so this click is
     * the exit path the dialog offers.
     */
    protected View.OnClickListener closeListener = new CloseClickListener(this);

    /**
     * The fixed height of the content layout, chosen in buildDialog as 72%, 60% or 50% of the
     * screen height.
     */
    private int dialogHeight = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver refreshReceiver = new ActionReceiver(this);

    /** Called when a result page has finished loading. */
    interface PageCallback {
        void onPageLoaded();
    }

    PageCallback pageCallback;

    /** True while page-view tracking is to be left out. */
    boolean skipTracking = false;

    /** Last page whose view was tracked, so a page is tracked once. */
    String lastTrackedUrl;

    /** True while the local error page is shown. */
    boolean showingErrorPage = false;

    /** True after the last load failed. */
    boolean loadFailed = false;

    /** True after a page has loaded. */
    boolean pageLoaded = false;

    /**
     * finish() in readUrlFromIntent does not stop this method, so the receiver is still registered
     * and the dialog built, which keeps onDestroy's unregister and web view teardown valid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        readUrlFromIntent();
        // 注册广播
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
        // The filter matches three actions in total, the one given to its constructor and these
        // two.
        filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client");
        filter.addAction("VOICESEARCH");
        registerReceiver(refreshReceiver, filter);
        buildDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view exists because buildDialog ran in onCreate.
        webView.onResume();

        // forceRefresh is checked first, so it wins when both flags are set; needsLoad starts
        // true, so the first resume does a cached load, and loadUrl clears both flags so later
        // resumes load nothing until one is set again.
        if (forceRefresh) {
            loadUrl(url, true);
        } else if (needsLoad) {
            // 加载URL
            loadUrl(url, false);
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
        // Cancelled first so the timeout task cannot run while the activity is being torn down.
        cancelTimeout();
        unregisterReceiver(refreshReceiver);
        // The cache and cookies are cleared and loading stopped before destroy, after which the
        // reference is nulled so loadUrl becomes a no-op.
        JSWebView.clearHTTPCache();

        webView.clearCookies(this);
        webView.stopLoading();
        webView.destroy();
        webView = null;
        progressBar = null;

        if (null != shakeDialog) {
            shakeDialog.dismiss();
            shakeDialog.release();
            shakeDialog = null;
        }

        if (null != loadingDialog) {
            loadingDialog = null;
        }
        if (null != contentLayout) {
            contentLayout.removeAllViews();
            contentLayout.setBackgroundDrawable(null);
            contentLayout = null;
        }
        if (null != titleImage) {
            titleImage.setBackgroundDrawable(null);
            titleImage = null;
        }

        if (null != closeLayout) {
            closeLayout.removeAllViews();
            closeLayout.setBackgroundDrawable(null);
            closeLayout = null;
        }

        if (null != dividerLine) {
            dividerLine.setBackgroundDrawable(null);
            dividerLine = null;
        }
    }

    /**
     * 弹出框主体包括webview
     */
    public void buildDialog() {
        // The views are only rebuilt when there is no dialog or it is not showing; otherwise every
        // field is left as it is.
        if (null == shakeDialog || !shakeDialog.isShowing()) {

            contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // Default padding, which is replaced with a smaller top padding on the smallest
            // screens below.
            contentLayout.setPadding(20, 30, 20, 0);
            contentLayout.setGravity(Gravity.TOP);

            LayoutInflater inflater = LayoutInflater.from(this);
            View contentV = inflater.inflate(R.layout.result_dialog, null);

            shakeDialog = new ShakeDialog(this, 0, 0);
            titleImage = (ImageView) contentV.findViewById(R.id.title);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            
            // On large screens the title is sized from the width, e.g. a 1080 x 1920 screen gives
            // a title 540 wide and 216 high.
            if (dm.heightPixels >= 1776 && dm.widthPixels >= 1080) {
                ViewGroup.LayoutParams layoutParams = titleImage.getLayoutParams();
                layoutParams.height = dm.widthPixels / 5;
                layoutParams.width = dm.widthPixels / 2;
                titleImage.setLayoutParams(layoutParams);
            }

			// Example heights: 320 x 480 gives 345 (480 x 0.72, truncated), 480 x 800 gives 480,
			// and 1080 x 1920 falls to the last case and gives 960.
			if (dm.heightPixels <= 480 && dm.widthPixels <= 320) {
				// 低分辨率高度为屏幕的72%
				dialogHeight = (int) ((double) dm.heightPixels * 0.72);
                titleImage.setPadding(60, 0, 60, 0);
                contentLayout.setPadding(20, 10, 20, 0);
            } else if (dm.heightPixels <= 854 && dm.widthPixels >= 480) {
                dialogHeight = (int) ((double) dm.heightPixels * 0.6);
            } else {
                dialogHeight = (int) ((double) dm.heightPixels * 0.5);
            }

            // Width fills the parent while the height stays at the computed pixel value.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dialogHeight);
            contentLayout.setLayoutParams(lp);

            closeLayout = (RelativeLayout) contentV.findViewById(R.id.close_layout);
            dividerLine = (Button) contentV.findViewById(R.id.dialog_line);

            dividerLine.setBackgroundDrawable(ResourceManager
                    .getDrawable(R.drawable.shake_result_dialog_close_btn));
            closeLayout.setOnClickListener(closeListener);

            webView = new ResultWebView(this, this);

            // init runs before enabled is read; the JS interface is only constructed when enabled
            // is true, and the result is not kept.
            AnalyticsTracker.init();
            progressBar = new ProgressBarImplBlock(this, webView);
            if (AnalyticsTracker.enabled) {
                new CPlusBJsInterface(this, webView, progressBar.mWebChromeClient);
            }

            ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(lp2);
            webView.setPadding(0, 0, 0, 0);
            // The web view is transparent so the dialog background shows through behind the page.
            webView.setBackgroundColor(0x00000000);
            webView.setWebViewClient(webViewClient);

            // Added in this order, so the inflated header sits above the web view in the vertical
            // layout.
            contentLayout.addView(contentV);
            contentLayout.addView(webView);
            shakeDialog.addContent(contentLayout);
            shakeDialog.setCancelable(false);
        }
    }

    /** 按键处理 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up event is reported as handled except a back key while the loading dialog is
        // blocking; loadingDialog is only created in loadUrl, so it must exist before a back key
        // arrives.
        boolean isRet = true;

        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (loadingDialog.isBlocking()) {
                    isRet = false;
                }
            }
         }

        return isRet;
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Like onKeyUp: true for every key, including menu, except a back key press while the
        // loading dialog is blocking.
        boolean isRet = true;

        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 如果在加载页面过程中按下了返回键，则返回退出
                if (loadingDialog.isBlocking()) {
                    isRet = false;
                }
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
        }
        return isRet;
    }
    

    /**
     * 读取当前应用的Intent，并获取URL
     */
    private void readUrlFromIntent() {
        Intent intent = getIntent();

        // A null or empty extra leaves url null and finishes the activity.
        if (null != intent.getStringExtra("URL") && intent.getStringExtra("URL").length() > 0) {
            url = intent.getStringExtra("URL");
        } else {
            finish();
        }
    }

    /**
     * 重新加载页面
     */
    public void reloadPage() {
        // 加载URL
        loadUrl(url, true);
    }

    /**
     * 加载URL
     */
    final void loadUrl(String url, boolean refresh) {
        // The parameter hides the url field; both onResume and reloadPage pass the field.
        if (webView != null) {

            // startTimeout only schedules when no timer exists, so a second load within the 45
            // seconds does not restart the countdown.
            startTimeout();

            // Cleared before loading so the next onResume does not start the same load again.
            needsLoad = false;
            forceRefresh = false;

            // 刷新
            if (refresh) {
                // A refresh runs a page script, drops cookies and turns off the cache; a normal
                // load prefers cached data, and either cache mode stays on the settings for later
                // loads.
                webView.loadUrl("javascript:clearSessionStorage()");
                webView.clearCookies(this);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // A new dialog replaces the previous reference on every load.
            loadingDialog = new LoadingDialog(this, false, false);

            // The indicator is only shown when a network is connected; offline it is hidden and
            // the load still starts.
            if (NetworkManager.getInstance().isConnected()) {
                loadingDialog.showLoading();
            } else {
                loadingDialog.hideLoading();
            }
            
            webView.loadUrl(url);

        }
    }

    /**
     * 去掉url中的tokenid参数
     */
    final String stripTokenId(String url) {
        // Everything from the first "&tokenid=" onward is cut, including any later parameters,
        // e.g. "v.jsp?a=1&tokenid=x&b=2" becomes "v.jsp?a=1"; null or empty input returns null,
        // and a URL with "?tokenid=" is returned unchanged.
        if (null != url && !url.equalsIgnoreCase("")) {
            int index = url.indexOf("&tokenid=");
            if (index != -1) {
                url = url.substring(0, index);
            }
        } else {
            url = null;
        }
        return url;
    }

    /**
     * Shows the loading indicator; safe from any thread.
     */
    final void showLoading() {
        // Posted to the UI thread, with the null check made when the task runs, since no loading
        // dialog exists before the first load.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.showLoading();
                }
            }
        });
    }

    /**
     * Hides the loading indicator; safe from any thread.
     */
    final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 取消超时定时器
     */
    final synchronized void cancelTimeout() {
        // Cancel and purge drop the pending task, and nulling the timer lets the next startTimeout
        // create a new one.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 启动超时定时器
     */
    final void startTimeout() {
        // Schedules a single run of the timeout task 45000 ms later; the timer is only replaced
        // after cancelTimeout has cleared it.
        if (timer == null) {
            timer = new Timer();
            timeoutTask = new RefreshTimerTask(this);
            timer.schedule(timeoutTask, timeoutMillis);
        }
    }


}
