/*
 * Hosts a full-screen web view that loads the URL passed in the launching intent, with a
 * navigation bar above it and a progress bar drawn over it. Every page load made through loadUrl
 * first starts a 45-second Timer that runs ExternalWebPageTimeoutTask, unless one is already
 * running. The web view client stops that timer when a page finishes, when a success-URL resource
 * loads, or when an error page replaces the content. A broadcast receiver for a refresh action
 * clears login or session flags or reloads, and back presses are passed to a script in the page
 * unless the network is down or no page has finished yet.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;
import com.zensario.client.R;
import com.belratix.mandroid.itf.CPlusBJsInterface;

import java.util.Timer;

/**
 * External web page activity
 */
public class ExternalWebPage extends CMActivity {

    // The loading url
    private String mUrl;
    // Is from the recharge web page
    private boolean mIsFromRechargeWebPage;
    // Refresh reciever
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Exactly one branch runs: a pending login flag is cleared with no reload, a session-out
        // flag is cleared and the success URL is force-loaded without cache, and otherwise the
        // current page reloads.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("WEB_VIEW_REFRESH_ACTIONcom.zensario.client".equals(intent.getAction())) {
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else if (mWebView.sessionOut) {
                    mWebView.sessionOut = false;
                    // A null or empty success URL means nothing is loaded after a session-out; the
                    // flag is still cleared.
                    if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                        loadUrl(mWebView.getSuccessUrl(), true);
                    }
                } else {
                    mWebView.reload();
                }
            }
        }
    };
    private FrameLayout mPageContentLayout;
    private static ExternalWebPage mSelf = null;
    /**
     * Milliseconds passed to Timer.schedule, so the timeout task runs 45 seconds after the timer
     * starts.
     */
    private final int TIME_OUT_DELAY = 45000;
    /**
     * Non-null while a timeout is pending; startTimeoutTimer checks it so that repeated loads do
     * not stack timers, and stopTimeoutTimer sets it back to null.
     */
    private Timer mTimer;
    private ExternalWebPageTimeoutTask mTimeoutTask;
    /**
     * Set by a BACK key press and consumed on release, so a BACK release without a matching press
     * in this activity goes to the superclass.
     */
    private boolean mIsKeyDown = false;

    JSWebView mWebView;
    /**
     * Until some page finishes, back presses close the activity instead of running the page's
     * go-back script.
     */
    boolean mHasEverSucceeded = false;
    WebViewBarImplBlock mWebViewBar;
    ProgressBarImplBlock mProgressBar;

    /**
     * Set as the result in onCreate, so the caller gets 2 when this activity closes, as no other
     * result is set here.
     */
    public final static int EXTERNAL_WEBPAGE_FINISHED = 2;
    public final static int CONTINUE_SUBSCRIBE_FROM_EXWEB = 3;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, hence before initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Kept in a static so Instance() can return the live activity; onDestroy sets it back to
        // null.
        mSelf = this;

        initData();

        initView();
        
        setResult(EXTERNAL_WEBPAGE_FINISHED);
    }

    private void initData()
    {
        Intent intent = getIntent();
        // If the extra is missing this is null and is still passed to loadUrl by initView.
        mUrl = intent.getStringExtra("LOADING_URL_TAG");
        mIsFromRechargeWebPage = intent.getBooleanExtra("COME_FROM_OFFLINE", false);

        // Register refresh reciever
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mReceiver, filter);
    }

    private void initView() {
    	setContentView(R.layout.common_simple_page_layout);

        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);


        // onActivityStart posts to mTimeoutHandler, which starts the timer on the main thread;
        // onActivityFinish calls refresh, which either closes this page or reloads the start URL.
        mWebView = new JSWebView(this) {
            @Override
            protected void onActivityStart() {
                mTimeoutHandler.sendMessage(mTimeoutHandler.obtainMessage());
            }
            @Override
            protected void onActivityFinish() {
            	refresh();
            }
        };

        mWebView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mWebView.setBackgroundColor(ResourceManager.getColorResource(R.color.background_color_oct));

        mWebView.setWebViewClient(mWebViewClient);
        
        mWebViewBar = new WebViewBarImplBlock(this, mWebView);
        
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        frameLayout.addView(mWebView);
        frameLayout.addView(mProgressBar.getProgressBar());
        
        // 初始化JS捕获数据
        AnalyticsTracker.init();
        // The bridge object is built only when analytics is enabled and is not kept in a field.
        if(AnalyticsTracker.enabled){
            CPlusBJsInterface jsInterface = new CPlusBJsInterface(this,mWebView,mProgressBar.mWebChromeClient);
        }
        
        mPageContentLayout.addView(mWebViewBar.getWebViewBar());
        mPageContentLayout.addView(frameLayout);
        
        // The first load may use cached content; later refreshes bypass the cache.
        loadUrl(mUrl, false);
    }

    /**
     * Pages opened from the recharge flow close instead of reloading; otherwise the starting URL
     * is loaded again, skipping the cache.
     */
    final void refresh()
    {
        if (mIsFromRechargeWebPage)
        {
            finish();
        }
        else
        {
            loadUrl(mUrl, true);
        }
    }
    
    /**
     * Does nothing while a timer is already pending, so only one timeout runs at a time.
     */
    final void startTimeoutTimer()
    {
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimeoutTask = new ExternalWebPageTimeoutTask(this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }

    }

    /**
     * Does nothing once mWebView is null after onDestroy. The cache mode set here stays on the
     * settings and also applies to later reloads and in-page navigations.
     */
    final void loadUrl(String url, boolean forceRefresh)
    {
        if (mWebView != null)
        {
            startTimeoutTimer();

            if (forceRefresh)
            {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // bypass the cache
            }
            else
            {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            mWebView.loadUrl(url);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is cleared and the next
     * startTimeoutTimer call creates a new one.
     */
    final synchronized void stopTimeoutTimer()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
    
    Handler mTimeoutHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            startTimeoutTimer();
        }
    };
    
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // For example "sms:5550100" becomes "smsto:5550100" and opens a compose screen through
            // ACTION_SENDTO.
            if(url.startsWith("sms:")){
                Uri uri = Uri.parse("smsto:"+url.substring(url.indexOf("sms:")+4));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    // No messaging app available
                }
            } else if (url.contains("tel:")) {
            	// tel: links are not handled
            } else if (url.contains("http://m.mobilesite.example")) {
                // Any URL containing this host gets the bundled error page instead of loading.
                view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAssetFile(
                        ExternalWebPage.this, "error.html"), "text/html", "utf-8", null);
            } else {
                // Other links go through the activity's loadUrl so the timeout and cache mode
                // apply; returning true stops WebView from loading the URL itself.
                loadUrl(url, false);
            }
            return true;
        }
        
        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.startLoad();
            // Reaching a blank page closes the activity; any other page start makes sure a timeout
            // is pending.
            if (url.contains("about:blank")) {
                finish();
            } else {
                startTimeoutTimer();
            }
		}

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL failure cancels the load, and the bundled error page is shown instead of the
            // insecure page.
            handler.cancel();
            view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAssetFile(
                    ExternalWebPage.this, "error.html"), "text/html", "utf-8", null);
            view.setBackgroundColor(ExternalWebPage.this.getResources().getColor(R.color.background_color_oct));

            // The error page replaces the content, so the pending timeout is dropped.
            stopTimeoutTimer();
        }

        @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAssetFile(
                    ExternalWebPage.this, "error.html"), "text/html", "utf-8", null);
            view.setBackgroundColor(ExternalWebPage.this.getResources().getColor(R.color.background_color_oct));

            stopTimeoutTimer();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		    
		    // Set after any finished page, and never reset here.
		    mHasEverSucceeded = true;
		    
            stopTimeoutTimer();
            
            // The back and forward button images and their enabled flags follow the WebView
            // history after each finished load.
            if (view.canGoBack())
            {
                mWebViewBar.getBack().setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.browser_button_left_normal));
                mWebViewBar.setBackable(true);
            }
            else
            {
                mWebViewBar.getBack().setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.browser_button_left_none));
                mWebViewBar.setBackable(false);
            }

            if (view.canGoForward())
            {
                mWebViewBar.getForward().setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.browser_button_right_normal));
                mWebViewBar.setForwardable(true);
            }
            else
            {
                mWebViewBar.getForward().setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.browser_button_right_none));
                mWebViewBar.setForwardable(false);
            }

            String title = view.getTitle();
            // The title bar is only updated for a non-empty title other than about:blank.
            if (title != null && !title.equals(""))
            {
                if (!title.equals("about:blank"))
                {
                    setTitleBarText(title);
                }
            }

		}
		
		public void onLoadResource(WebView view, String url)
		{
		    // A resource that matches a success URL is enough to stop the timeout, without waiting
		    // for the page to finish.
		    if (StringUtils.isSuccessUrl(url))
	        {
		        stopTimeoutTimer();
		        return;
	        }
		}
    };

    /** {@inheritDoc} */
    @Override
    protected void onResume()
    {
        super.onResume();
        mWebView.onResume();
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onPause()
    {
        super.onPause();
        mWebView.onPause();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Paired with the registration in initData.
        unregisterReceiver(mReceiver);
        
        // Stop the timer
        stopTimeoutTimer();

        if (mWebView != null)
        {
            // Loading stops before destroy, and the field is cleared so that later loadUrl calls
            // do nothing.
            mWebView.stopLoading();

            // Destory webview
            mWebView.destroy();
            mWebView = null;
        }

        mSelf = null;
    }
    
    /**
     * Get single external web page instance.
     */
    public static ExternalWebPage Instance()
    {
        return mSelf;
    }

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // MENU is swallowed. BACK is consumed on press and handled on release in onKeyUp.
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            return true;
        case KeyEvent.KEYCODE_BACK:
            mIsKeyDown = true;
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);  
    }  

    @Override  
    public boolean onKeyUp(int keyCode, KeyEvent event) {  
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK && mIsKeyDown) {
            mIsKeyDown = false;
            // finish() only schedules closing, so the go-back script below still runs after either
            // check.
            if (!NetworkManager.getInstance().isConnected()) {
                finish();
            }
            if (!mHasEverSucceeded) {
                finish();
            }
            // The script is run as a javascript: URL directly on the web view, so no timeout is
            // started and the cache mode is unchanged.
            String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
            mWebView.loadUrl("javascript:" + javaScript);
            return true;
        }
        return super.onKeyUp(keyCode, event);  
    }
    
	@Override
	public void onBackClickListener() {
	    if (!NetworkManager.getInstance().isConnected())
        {
            finish();
        }
        if (!mHasEverSucceeded)
        {
            finish();
        }

        String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
        mWebView.loadUrl("javascript:" + javaScript);
	}
}
