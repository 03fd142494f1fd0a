/*
 * Shows a newsstand URL taken from the launching intent in a web view, with pull-to-refresh, a
 * loading hint, a progress bar and a Menu-key popup. loadUrl arms a single 45-second timer and
 * clears the canceled flag. The web view client later reports success or failure by writing the
 * package-visible flags and calling stopTimeoutTimer, pullRefreshFinish and
 * hideLogionLoadingHintView. onResume reloads when a refresh is pending or the last load was
 * canceled. Back is handed to a page script once a load has succeeded.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.content.Intent;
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
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;
import com.belratix.mandroid.itf.CPlusBJsInterface;

import java.util.Timer;

public class NewsstandWebPage extends CMActivity implements PullRefreshListener{

	    /**
	     * 45 * 1000 = 45000 ms, the delay before the timeout task runs after startTimeoutTimer
	     * arms it.
	     */
	    private final int TIME_OUT_DELAY = 45 * 1000; // 45s
	    
	    FilterWebView mWebView;
	    Context mContext;
	    String mUrl;
	    
	    private WindowManager wm;
	    private WindowManager.LayoutParams lp;
	    
	    private boolean mIsKeyDown = false;
	    /**
	     * Starts true so the first onResume loads the URL with the cache allowed; loadUrl clears
	     * it and the client's error callbacks set it again.
	     */
	    boolean mHasCanceled = true;
	    private boolean mNeedRefresh = false;
	    /**
	     * Set by the client when a page finishes or a page-loaded resource is seen; while false,
	     * Back finishes the activity.
	     */
	    boolean mHasEverSucceeded = false;
	    
	    private Timer mTimer;
	    private NewsstandWebPageTimeoutTask mTimeoutTask;
	    
	    private FrameLayout mPageContentLayout;
	    private PullRefreshView mPullRefreshView;
	    private LogionLoadingHintView mLogionLoadingHintView;
	    ProgressBarImplBlock mProgressBar;
	    String mTitleText;
	    
	    private PopupMenuConfig mCenterMenuItem;
	    CenterMenuPanel mCenterMenuPanel;
	    
	    @Override
	    protected void onCreate( Bundle savedInstanceState )
	    {
	        // Android requires window features to be requested before content is set, so this
	        // comes before setContentView.
	        requestWindowFeature( Window.FEATURE_NO_TITLE );
	        super.onCreate( savedInstanceState );
	        setContentView(R.layout.common_simple_page_layout);
	        mContext = this;
	        // initData runs first because it fills mUrl from the intent; when the extra is
	        // missing, finish is requested but onCreate still goes on into initView.
	        initData();
	        initView();
	       
	        // The menu-key flag is looked up by reflection, so a platform without that field still
	        // gets through onCreate; both lookup failures leave the flag unset.
	        try {          
	            getWindow()
	                    .addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
	        } catch (NoSuchFieldException e) {

	        } catch (IllegalAccessException e) {
	      
	        }
	    }
	               
	    private void initData() {	   
			getIntentData();
		}
	    
	    private void getIntentData() {

			Intent intent = getIntent();
			
			// A null extra and an empty one both count as missing.
			if (intent.getStringExtra("URL") != null && intent.getStringExtra("URL").length() > 0){
				mUrl = intent.getStringExtra("URL");
			}else{
				this.finish();
			}

		}
	    
	    private void initView() {	    
	    	mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
	        // The client set below is what reports load progress and errors back to this activity.
	        mWebView = new NewsstandWebView(this, this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			mWebView.setLayoutParams(params);
			mWebView.setBackgroundColor(ResourceManager
					.getColorResource(R.color.background_color_oct));
			mWebView.setWebViewClient(mWebViewClient);
			
			FrameLayout  mWebViewLayout = new FrameLayout(this);
			mWebViewLayout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			mProgressBar = new ProgressBarImplBlock(this, mWebView);
			AnalyticsTracker.init();
			// The JavaScript bridge is attached only when the tracker reports itself enabled after
			// init.
			if (AnalyticsTracker.enabled){
				new CPlusBJsInterface(this, mWebView, mProgressBar.mWebChromeClient);
			}
			mWebViewLayout.addView(mWebView);
			mWebViewLayout.addView(mProgressBar.getProgressBar());
			
			// The pull-refresh view wraps the frame holding the web view and progress bar, and it
			// calls pullRefreshStart on this activity.
			mPullRefreshView = new PullRefreshView(this,mWebViewLayout,mWebView,this);
			
			LayoutInflater inflater = LayoutInflater.from(this);
			mLogionLoadingHintView = (LogionLoadingHintView)inflater.inflate(R.layout.logion_loading_data_hint, null);
			
			mPageContentLayout.addView(mPullRefreshView);
			// Added after the pull-refresh view so the hint is drawn on top until
			// hideLogionLoadingHintView removes it.
			mPageContentLayout.addView(mLogionLoadingHintView);
		}
	    
	    @Override
	    public void  onBackClickListener(){

	        if (!NetworkManager.getInstance().isNetworkAvailable()){

	            this.finish();                
	        }

	        if (!mHasEverSucceeded){
	            this.finish();
	        }
	        
	        // finish only schedules the close, so the page's go-back script from the named asset
	        // is still loaded here.
	        String jsFile = mWebView.getJavaScript("c2b_pressGoBack.js");
	        mWebView.loadUrl("javascript:" + jsFile);  
	    }
	    
	    /**
	     * load the given url. It will clear session storage if needed
	     * ,and then set the load mode of http cache if needed. At last, call<br>
	     * WebView.loadUrl(String url) method.
	     * 
	     * 
	     * @param url
	     *            : the given url
	     * @param isReloadingNeeded
	     *            : clear session storage and set load mode of http cache if
	     *            true
	     * 
	     */
		final void loadUrl(String url, boolean isReloadingNeeded) {

	        // Returns early once onDestroy has nulled the web view.
	        if (null == mWebView){
	            return;
	        }

	        // Arms the timer before loading. startTimeoutTimer does nothing while a timer exists,
	        // so repeated loads share the first deadline.
	        startTimeoutTimer();
	        mHasCanceled = false;
	        mNeedRefresh = false;

	        // mUrl is updated only for a URL that FilterWebView accepts, but the load below still
	        // uses the given url.
	        if (FilterWebView.isUrlValide(url)){
	            mUrl = url;
	        }

	        // A forced reload runs the page's clearSessionStorage script and bypasses the HTTP
	        // cache; otherwise cached copies are preferred. For example, refresh passes true, and
	        // resuming after a cancel passes false.
	        if (isReloadingNeeded){
	            // reloading, clear the session storage using js file
	            mWebView.loadUrl("javascript:clearSessionStorage()");

	            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        }else{
	            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	        }
	        mWebView.loadUrl(url);
	    }
	    
	    final void refresh()
	    {
	    	
	        loadUrl(mUrl, true);        
	    }
	    
	    /**
	     * Set the login loading hint view gone.
	     */
	    final void hideLogionLoadingHintView() {
	    	
	    	// Called from both the success and the error callbacks of the client.
	    	if(mLogionLoadingHintView != null)
	    	{
	    		mLogionLoadingHintView.hide();
	            mPageContentLayout.removeView(mLogionLoadingHintView);
	        }
	    }
	    
	    final void startTimeoutTimer()
	    {
	        // Only one timer exists at a time. Its task is scheduled once and runs 45 seconds
	        // later unless stopTimeoutTimer cancels it first.
	        if (null == mTimer){
	            mTimer = new Timer();
	            mTimeoutTask = new NewsstandWebPageTimeoutTask(this);
	            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
	        }
	    }
	    
	    final synchronized void stopTimeoutTimer()
	    {
	        // cancel plus purge drop the pending task, and nulling mTimer lets the next
	        // startTimeoutTimer arm a new one.
	        if (null != mTimer){
	            mTimer.cancel();
	            mTimer.purge();
	            mTimer = null;
	        }
	    }
	    
	    @Override
	    protected void onResume()
	    {

	        super.onResume();

	        mWebView.onResume();

	        // A pending refresh reloads without the cache. Otherwise a canceled or never-started
	        // load, as on the first resume, is retried with the cache allowed.
	        if (mNeedRefresh){
	            loadUrl(mUrl, true);
	        }else if (mHasCanceled){
	            loadUrl(mUrl, false);
	        }
	    }
	    
	    @Override
	    protected void onPause()
	    {

	        super.onPause();

	        mWebView.onPause();
	    }
	    
	    @Override
	    protected void onDestroy()
	    {

	        super.onDestroy();
	        

	        // The timer is stopped so the timeout task cannot run against a destroyed page;
	        // nulling the web view afterwards makes later loadUrl calls return early.
	        stopTimeoutTimer();

	        JSWebView.clearHTTPCache();

	        mWebView.stopLoading();
	        mWebView.destroy();
	        mWebView = null;

	    }
	    
	    
		// 响应Popup menu 点击事件监听
		protected View.OnClickListener mPopupMenuClickListener = new NewsstandMenuClickListener(this);
	    
	    
		// Menu按键隐藏显示控制
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean ret = true;
			// Only Menu key-down is consumed: it logs an event, rebuilds the panel and attaches it
			// to the window manager if it has no parent yet. All other events, including Menu
			// key-up, go to the default dispatch.
			if( event.getKeyCode() == KeyEvent.KEYCODE_MENU
					&& event.getAction() == KeyEvent.ACTION_DOWN ){
				startTrackOnEvent("ps_click_menu", "");
					setCenterMenuPanel();
					if (this.mCenterMenuPanel.getParent() == null) {
						wm.addView(this.mCenterMenuPanel, this.lp);
					}
			}else{
				ret = super.dispatchKeyEvent( event );
			}
			return ret;
		}

		/**
		 * 显示菜单栏函数
		 */
		private void setCenterMenuPanel() {
			// Any existing panel is dismissed and dropped, so each Menu press builds a new panel
			// from the current theme and login state.
			if (mCenterMenuPanel != null ) {
				this.mCenterMenuPanel.dismiss();
				this.mCenterMenuPanel = null;
			}

			if (mCenterMenuPanel == null) {
				mCenterMenuItem = new PopupMenuConfig();
					// The menu type depends on the night-theme preference.
					if( !PreferenceStore.isNightTheme() )
						mCenterMenuItem.setMenuType(89);
					else
						mCenterMenuItem
								.setMenuType(90);				
				this.mCenterMenuPanel = new CenterMenuPanel(this,
						mCenterMenuItem.getItemIds()
						,mCenterMenuItem.getItemNames(),mCenterMenuItem.getItemIcons()
						);
				mCenterMenuItem = null;
				//设置消费入口变灰(未登录时)      
				 if( LoginModel.isLoggedIn() )
				{
					mCenterMenuPanel.enableItem(0);
				}else{
					mCenterMenuPanel.disableItem(0);
				}
				this.mCenterMenuPanel.setVisibility(View.VISIBLE);
				this.wm = getWindowManager();
				this.mCenterMenuPanel.setWindowManager(wm);
				// The panel spans the full screen width with content height; the other window
				// parameters are passed as raw values.
				this.lp = new WindowManager.LayoutParams(
						ScreenUtil.getScreenWidth(mContext),
						WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
						1000,
						135168,
						-2);
				// Anchors the panel at the bottom centre of the screen.
				this.lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				this.mCenterMenuPanel.setOnItemClickListener(mPopupMenuClickListener);
			}
		}

	    /**
	     * The client, handler and login callback are built with the activity itself, so each can
	     * reach the page's package-visible fields.
	     */
	    WebViewClient mWebViewClient = new NewsstandWebViewClient(this);

	    Handler mTimeoutHandler = new NewsstandTimeoutHandler(this);

	    
	    AfterLoginCallback mFeedbackAgent = new RefreshAfterLoginCallback(this);
	    
	    @Override
	    public boolean onKeyDown( int keyCode, KeyEvent event )
	    {
	    	// Back key-down only sets a flag and the action waits for key-up, so a Back key-up
	    	// without a matching down in this activity does nothing.
	    	boolean ret = true;
	        switch( keyCode )
	        {
	        case KeyEvent.KEYCODE_BACK:
	            mIsKeyDown = true;
	            break;
	            default:
	                ret = super.onKeyDown( keyCode, event );
	                break;
	        } 
	        return ret;    
	    }
	    
	    @Override
	    public boolean onKeyUp( int keyCode, KeyEvent event )
	    {

	    	boolean ret = true;
	        switch( event.getKeyCode() )
	        {
	        case KeyEvent.KEYCODE_BACK:
	            // Same steps as onBackClickListener: with no network or no successful load the
	            // activity is finished, and the page's go-back script is still loaded.
	            if( mIsKeyDown ){
	                mIsKeyDown = false;

	                if (!NetworkManager.getInstance().isNetworkAvailable()){

	                   this.finish();                
	                }

	               if (!mHasEverSucceeded){
	                   this.finish();
	               }
	                String jsFile = mWebView.getJavaScript("c2b_pressGoBack.js");
	                mWebView.loadUrl("javascript:" + jsFile); 
	            }
	            break;
	            default:
	                ret = super.onKeyUp( keyCode, event );
	                break;

	        }
	        return ret;
	    }

		@Override
		public void pullRefreshStart() {
			// Pull-to-refresh always reloads without the cache; the client ends the pull animation
			// through pullRefreshFinish on success or error.
			refresh();			
		}

		public void pullRefreshFinish(boolean isSuccess) {
			// The pull view may be absent if initView has not run.
			if(mPullRefreshView != null)
				mPullRefreshView.onRefreshComplete(isSuccess);
		}
	}
