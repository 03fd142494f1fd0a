/*
 * An activity that shows one page URL from its intent in a web view, inside a pull-to-refresh
 * container, with an optional title bar, a share toolbar toggled by swipes and a popup opened by
 * the menu key. onCreate reads the intent, registers a refresh receiver and builds the views;
 * onResume then loads the URL, bypassing the cache when needReload is set. Each load starts a
 * one-shot timeout timer unless one is already pending, and cancelLoadTimer stops it. Back is
 * acted on at key up, where it may finish the activity or run a go-back script in the page.
 */
package com.obletec.bplusc.reader.paper;


import com.obletec.bplusc.httpservice.netstate.HttpServiceHelper;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 纸杂志正文阅读Activity，简单页面
 * 
 * 简单页面: 也叫作非行内页面，该页面中所有按钮，全部需要系统菜单按钮才能唤起。
 * 
 */
public class MnPaperRichReader extends CMActivity implements PullRefreshListener
{
    /**
     * Set from the isShare extra; when true, vertical swipes toggle the share toolbar, and a new
     * intent opens it.
     */
    private boolean fromShare;

    private LogionLoadingHintView loadingHint; // loading动画
    
    LinearLayout titleBar = null; // 标题栏

    private PullRefreshView pullRefreshHelper;
    
    CenterMenuPanel popupView;

    /**
     * Minimum vertical travel in pixels for a swipe to toggle the toolbar, derived from the screen
     * width.
     */
    private int swipeThreshold;

    /** 判断是否需要加载URL */
    boolean needLoad;
    /**
     * onResume loads with the cache bypassed when needReload is set, and loads normally when
     * needLoad is set; loadUrl clears both once it passes its network check.
     */
    boolean needReload;
    /**
     * When false, any back press finishes the activity.
     */
    boolean allowBack;
    /**
     * From the SIMPLE_PAGE_CLOSE_TAG extra; true makes back finish the activity instead of running
     * the page's go-back script.
     */
    private boolean closeOnBack;
    boolean showTitleBar; //是否展现标题栏
    private boolean backPressed;

    JSWebView webView;
    String currentUrl;
    String pageTitle;
    ProgressBarImplBlock progressBar;
    
    private FrameLayout contentContainer; // 内容区域容器
    private MnPaperReaderToolbar readerToolbar;  //阅读页工具栏:共享
    WebViewClient webViewClient;
    
    private Timer loadTimer;
    private ReaderTimerTask loadTimeoutTask;
    
    private WindowManager windowManager;
    private WindowManager.LayoutParams popupLayoutParams;
    private PopupMenuConfig toolsConfig;
   
    Handler handler;
    private BroadcastReceiver refreshReceiver;
    
    private float touchDownY;
    
    private final int timeoutMillis = 45 * 1000;

    /**
     * The helpers are given this activity before onCreate runs and are kept for the life of the
     * instance, across new intents.
     */
    public MnPaperRichReader()
    {
        backPressed = false;
        closeOnBack = false;
        needLoad = true;
        needReload = false;
        allowBack = false;
        showTitleBar = false;
        toolsClickListener = new ToolbarClickListener(this);
        webViewClient = new RichWebViewClient(this);
        handler = new RichLoadTimeoutHandler(this);
        refreshReceiver = new SessionRefreshReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_paper_readonline);
        
        // initState must run before initViews, because it sets currentUrl and showTitleBar, which
        // the views read.
        initState();
        initViews();
        
        try
        {
        	// The flag is looked up by reflection; if the field is missing or inaccessible, the
        	// exception is swallowed and no flag is added.
        	int menuKeyFlag =  WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
        	getWindow().addFlags(menuKeyFlag);
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
        }
    }

    private void initState()
    {
        parseIntent();
        
        pageTitle = JSWebView.getTitleInUrl(currentUrl);
        DisplayMetrics matrics = DisplayUtil.getDisplayMetrics(this);
        swipeThreshold = (int)(matrics.widthPixels * PaperScrollWebView.scrollRatio);
        
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
        // Registered here and unregistered in onDestroy, so each onCreate has to be paired with
        // onDestroy.
        registerReceiver(refreshReceiver, filter);
    }

    private void parseIntent()
    {
        Intent intent = getIntent();

        String url = intent.getStringExtra("URL");
        // 如果网络不通，需要关闭
        if (!(NetworkManager.getInstance()).isConnected())
        {
            // finish does not stop this method, so parsing goes on and onCreate still builds the
            // views.
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            finish();
        }

        // A null or empty URL finishes the activity and leaves currentUrl as it was, so on a new
        // intent the previous URL is loaded again.
        if (url == null || url.length() <= 0)
        {
            finish();
            return;
        }

        currentUrl = url;

		// URLs containing viewnews_paper hide the title bar; every other URL shows it.
		if (currentUrl.contains("viewnews_paper")) {
			showTitleBar = false;
		} else {
			showTitleBar = true;
		}
        
        fromShare = intent.getBooleanExtra("isShare", false);

        String flag = intent.getStringExtra("SIMPLE_PAGE_CLOSE_TAG");
        if (flag != null && flag.length() > 0)
        {
            // Boolean.valueOf gives true only for "true" in any letter case; any other non-empty
            // text gives false.
            closeOnBack = Boolean.valueOf(flag);
        }
    }

    private void initViews()
    {
    	readerToolbar = (MnPaperReaderToolbar) findViewById(R.id.readerToolbar);
    	// The share toolbar starts hidden; switchShowing shows it after a swipe or a new shared
    	// intent.
    	readerToolbar.setVisibility(View.GONE);
    	
    	titleBar = (LinearLayout) findViewById(R.id._title_bar);
    	pageTitle = JSWebView.getTitleInUrl(currentUrl);
    	setTitleBarText(pageTitle);
    	if (showTitleBar) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
    	
        contentContainer = (FrameLayout)findViewById(R.id.simple_page_content_frameLayout);
        
        // 构造WebView
        webView = new RichWebView(this, this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        webView.setBackgroundColor(ResourceManager.getColorResource(R.color.background_color_oct));
        webView.setWebViewClient(webViewClient);
        
        // The web view and its progress bar share one frame so the bar overlays the page, and the
        // pull-to-refresh view wraps that frame.
        FrameLayout rawView = new FrameLayout(this);
        FrameLayout.LayoutParams matcher = 
        		new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        rawView.setLayoutParams(matcher);
        progressBar = new ProgressBarImplBlock(this, webView);
        rawView.addView(webView);
        rawView.addView(progressBar.getProgressBar());
        
        pullRefreshHelper = new PullRefreshView(this, rawView, webView, this);
        contentContainer.addView(pullRefreshHelper);
        // The loading hint sits above the pull-to-refresh view in the content container until
        // hideLoadingHint removes it.
        showLoadingHint();
    }
    
    final void loadUrl(String url, boolean clearCache)
    {
        // Does nothing once onDestroy has set the web view to null.
        if (null != webView)
        {
            // 无网络，停止加载
            if (!(NetworkManager.getInstance()).isConnected())
            {
                // Offline, pull-to-refresh is disabled and any load stops, without starting the
                // timer or clearing the load flags.
                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                setPullRefreshEnabled(false);
                webView.stopLoading();
                return;
            }
            
            // startLoadTimer keeps a timer that already exists, so repeated loads share the first
            // timeout until cancelLoadTimer runs.
            startLoadTimer();
            // 避免重复加载
            needLoad = false;
            needReload = false;
            currentUrl = url;
            // clearCache runs the page's clearSessionStorage script and forces network loading;
            // otherwise cached content is used when present, even if it has expired.
            if (clearCache)
            {
                webView.loadUrl("javascript:clearSessionStorage()");
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            else
            {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            
            webView.loadUrl(url);
        }
    }
    
    final void reloadPage()
    {
        // Used by pull-to-refresh, and it always bypasses the cache.
        loadUrl(currentUrl, true);
    }

    /**
     * 显示loading动画
     */
    private void showLoadingHint()
    {
        if (null == loadingHint)
        {
            LayoutInflater inflater = LayoutInflater.from(this);
            loadingHint = (LogionLoadingHintView)inflater.inflate(R.layout.logion_loading_data_hint, null);
        }

        // addView throws when the hint already has a parent, for example if this runs again before
        // hideLoadingHint; the exception is swallowed and the hint stays where it was.
        try
        {
            contentContainer.addView(loadingHint);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 隐藏loading动画
     */
    final void hideLoadingHint()
    {
        if (null != loadingHint)
        {
            loadingHint.stopAnimation();
            contentContainer.removeView(loadingHint);
        }
    }
    
    final void startLoadTimer()
    {
        // Only one timeout can be pending; the task gets this activity and runs once after
        // timeoutMillis.
        if (null == loadTimer)
        {
            loadTimer = new Timer();
            loadTimeoutTask = new ReaderTimerTask(this);
            loadTimer.schedule(loadTimeoutTask, timeoutMillis);
        }
    }
    
    final synchronized void cancelLoadTimer()
    {
        // Cancelling drops the pending task, and setting the timer to null lets the next
        // startLoadTimer schedule a new timeout.
        if (null != loadTimer)
        {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes parseIntent read the new intent and not the one that created the
        // activity.
        setIntent(intent);
        
        parseIntent();
        if (showTitleBar) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
        
        // Stop and clear the old page, then load the new URL, using the cache when it can.
        webView.stopLoading();
        webView.clearView();
        
        loadUrl(currentUrl, false);
        
        // A shared page opens with the toolbar shown; the toggle is skipped when the toolbar is
        // already visible.
        if(fromShare && readerToolbar != null)
        {
        	//使菜单分享按钮为可用
        	if(readerToolbar.getVisibility() != View.VISIBLE)
        	{
        		readerToolbar.switchShowing();
        	}
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        webView.onResume();

        // needReload wins over needLoad; if loadUrl returns early because the device is offline,
        // both flags stay set and the next resume tries again.
        if (needReload)
        {
            loadUrl(currentUrl, true);
        }
        else if (needLoad)
        {
            loadUrl(currentUrl, false);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        unregisterReceiver(refreshReceiver);
        
        // Cancel the pending timeout before the web view is destroyed and set to null.
        cancelLoadTimer();

        webView.stopLoading();
        webView.destroy();
        JSWebView.clearHTTPCache();

        webView = null;
        loadingHint = null;
        
    	if (readerToolbar != null)
    	{
    		readerToolbar.release();
    		readerToolbar = null;
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode)
        {
            // Request codes 1 and 2 both return a picked contact; on RESULT_OK, its name and then
            // its number are sent to the page as an addContact action.
            case 1:
            case 2:
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                        List<String> args = new ArrayList<String>();
                        args.add(intent.getStringExtra("PICKER_CONTACT_NAME"));
                        args.add(intent.getStringExtra("PICKER_CONTACT_NUMBER"));
                        webView.submitToServer(BPlusCWebView.Actions.addContact, args);
                        break;
                        
                    default:
                        break;
                }
                
                break;
            
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result;
        // On menu key-down the popup is rebuilt and added to the window unless it already has a
        // parent; the event is consumed, and other events go through normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            initToolsPopup();
            if (popupView.getParent() == null)
            {
                windowManager.addView(popupView, popupLayoutParams);
            }
            result = true;
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
    
    @Override
 	public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Only shared pages react to swipes; example: with a threshold of 300, a press at y 100
    	// released at y 450 gives 350 > 300 and shows a hidden toolbar, while the mirrored upward
    	// swipe hides a visible one.
    	if(fromShare)
 		{
    		if(ev.getAction() == MotionEvent.ACTION_DOWN)
     		{
     			touchDownY =  ev.getY();
     		}
     		else if(ev.getAction() == MotionEvent.ACTION_UP)
     		{
     			if(ev.getY() - touchDownY > swipeThreshold && readerToolbar.getVisibility() != View.VISIBLE)
     			{
     				readerToolbar.switchShowing();
     			}
     			else if (touchDownY - ev.getY() > swipeThreshold && readerToolbar.getVisibility() == View.VISIBLE)
     			{
     				readerToolbar.switchShowing();
     			}
     		}
 		}
    	// Reset on every release so the next gesture measures from its own press; the event still
    	// goes on to the normal dispatch.
    	if(ev.getAction() == MotionEvent.ACTION_UP)
    	{
    		touchDownY = 0;
    	}
		return super.dispatchTouchEvent(ev);
 	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        switch (keyCode)
        {
            // Key-down only records the press, so a back key-up with no preceding down is ignored.
            case KeyEvent.KEYCODE_BACK:
                backPressed = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Being offline or having allowBack false finishes the activity; separately,
            // closeOnBack chooses between finishing and running the go-back script, and the script
            // runs whenever closeOnBack is false.
            if (backPressed)
            {
                backPressed = false;
                if (!(NetworkManager.getInstance()).isConnected())
                {
                    finish();
                }
                if (!allowBack)
                {
                    finish();
                }
                // 关闭简单页面
                if (closeOnBack)
                {
                    finish();
                }
                else
                // 后退网页
                {
                    String goBackScript;
                    // The script text is fetched by file name through the web view and run in the
                    // current page as a javascript: URL.
                    goBackScript = webView.getJavaScript("c2b_pressGoBack.js");
                    // 执行JS，后退网页
                    webView.loadUrl("javascript:" + goBackScript);
                }
            }
        }
        else
        {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
    
    protected View.OnClickListener toolsClickListener;

    /**
     * 点击菜单按钮后，显示的菜单面板
     */
    private void initToolsPopup()
    {
        // Any earlier panel is dismissed and dropped, so each menu press builds a fresh panel
        // whose item height matches the current theme.
        if (popupView != null)
        {
            popupView.dismiss();
            popupView = null;
        }

        if (null == popupView)
        {
            int itemHeight = 0;
            if (!PreferenceStore.isNightTheme())
            {
                itemHeight = 77;
            }
            else
            {
                itemHeight = 91;
            }
            
            toolsConfig = new PopupMenuConfig();
            toolsConfig.setItemHeight(itemHeight);
            popupView = new CenterMenuPanel(this, toolsConfig.getItems(), toolsConfig.getIcons(), toolsConfig.getTitles());
            popupView.setVisibility(View.VISIBLE);
            // 设置菜单所用的WindowManager
            windowManager = (WindowManager)getWindowManager();
            popupView.setWindowManager(windowManager);
            popupLayoutParams = new WindowManager.LayoutParams(ScreenUtil.getScreenWidth(this),
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000, 135168, -2);
            popupLayoutParams.gravity = 81;

            // All items share the click listener created in the constructor with this activity.
            popupView.setClickListener(toolsClickListener);
        }
    }

    @Override
    public void pullRefreshStart()
    {
    	reloadPage();
    }
    
    public void setPullRefreshEnabled(boolean enable)
    {
        // The null check lets this run before the pull-to-refresh view exists.
        if (null != pullRefreshHelper)
        {
            pullRefreshHelper.setRefreshEnabled(enable);
        }
    }
}
