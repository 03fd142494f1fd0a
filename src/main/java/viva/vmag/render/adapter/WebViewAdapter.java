/*
 * Gallery adapter that shows magazine pages through a ring of three reusable page views, so page
 * position p always uses slot p % 3. Each slot also has a load status, a recorded position and a
 * timeout runnable, all indexed the same way. getView either returns a slot that already holds the
 * requested page, or resets the slot and then loads a local file, starts a background article
 * task, or only marks it waiting. WebViewClientHandler drives the rest: onPageStarted calls
 * StartTimer and onPageFinished sets the slot to 4100.
 */
package viva.vmag.render.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.Toast;

import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;

import java.io.File;
import java.util.ArrayList;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container.VMag;
import viva.vmag.render.jsInterface.JavascriptInterface;

public class WebViewAdapter extends BaseAdapter{
	private final static String TAG = WebViewAdapter.class.getName();
	protected Context mContext; // 上下文

	protected DataObserver mObserver = null;

	/**
	 * Page ids in page order, read as String; getCount returns its size, so many gallery positions
	 * share the three views.
	 */
	protected ArrayList mPagesIdList; // 所有页面Id的List
	/**
	 * 加载状态
	 * 
	 * 4097  初始状态
	 * 4098  等待加载
	 * 4099  正在加载
	 * 4100  加载完成
	 */
	private int viewStauts[]; // 页面加载状态
	
	/**
	 * present the view 's positon in galary
	 */
	private int  viewPositon[];
	
	private Runnable[] runnables; // 每一个WebView的超时处理
	public PageView webViews[]; // 容纳三个页面的WebView缓冲器

	VMag mVmag;
	Vmag2 mVmag2;

	int viewScrollX = 0; // WebView的ScrollX值
	int viewScrollY = 0; // WebView的ScrollY值

	/**
	 * Bound to the looper of the constructing thread; runs both the delayed file loads from
	 * getView and the timeout runnables.
	 */
	protected final Handler handler = new Handler();
	protected final Handler timerHandler = new Handler();

	
	// 构造函数
	public WebViewAdapter(Context context, VMag vmag, Vmag2 vmag2,
			ArrayList pagesIdList, JavascriptInterface pJsInterfaceAction, DataObserver observer) {
		mContext = context;
		mPagesIdList = pagesIdList;

		mVmag = vmag;
		mVmag2 = vmag2;
		mObserver = observer;

		init(pJsInterfaceAction);
	}

	// 初始化
	private void init(JavascriptInterface pJsInterfaceAction) {
		// 创建3个缓冲器
		webViews = new PageView[3];

		// 初始化3个Buffer
		for (int i = 0; i < webViews.length; i++) {
			// 创建控件
			PageView webView = new PageView(mContext, mVmag, mVmag2);

			// 开启脚本支持
			webView.getSettings().setJavaScriptEnabled(true);

			// 调整页面大小与屏幕大小匹配
			webView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			// Each view gets its own client pair, and the chrome handler is also kept on the view
			// so HandleKeyBackEvent can reach it.
			webView.setWebViewClient(new WebViewClientHandler(this));
			WebChromeClientHandler mWebChromeClientHandler = new WebChromeClientHandler(this);
			mWebChromeClientHandler.mWebView = webView;	
			webView.webChromeClientHandler = mWebChromeClientHandler;
			webView.setWebChromeClient(mWebChromeClientHandler);
 
			// Exposes mVmag2 to page scripts under the name Android.
			webView.addJavascriptInterface(mVmag2, "Android");

			// open 'setBlockNetworkImage'
			webView.getSettings().setBlockNetworkImage(true);
			// Network images stay blocked from creation until WebViewClientHandler.onPageFinished
			// re-enables them.
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

			// 增加长按事件的监听
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes every long press, so the view's default long-press
					// handling does not run.
					return true;
				}
			});

			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			
			webViews[i] = webView;
		}
		
		// 初始化各个view的状态
		viewStauts = new int[3];
		for(int i=0;i<viewStauts.length;i++){
			// 4097 is the initial state from the table above.
			viewStauts[i] = 4097;
		}
		
		// 初始化各个view的位置
		viewPositon = new int[3];
		for(int i=0;i<viewPositon.length;i++){
			// -2 marks a slot that no page position has claimed yet.
			viewPositon[i] = -2;
		}
		
		// 初始化各个view的超时处理对象
		runnables = new Runnable[3];
		for(int i=0;i<runnables.length;i++){
			// Timeout check posted by StartTimer: if the slot still shows the page at its stored
			// index and its status is still 4099 (loading), it reloads and shows a timeout toast.
			runnables[i] = new Runnable(){
				public void run() {
					PageView webView = webViews[position];
					int currPosition = position;
					// 得到当前页面的Id
					String pageId = (String) mPagesIdList.get(currPosition);
					// A missing view, or a page id that no longer contains the list entry, means
					// the slot has moved on, so the stale timeout does nothing.
					if (webView == null || webView.getPageId().indexOf(pageId) == -1)
						return;

					// 如果仍在加载，则重新加载
					if (getLoadStatus(currPosition) == 4099) {
						try{
							// Reload failures are swallowed, so the toast is still shown.
							webView.reload();
						}catch(Throwable t){
							
						}
						Toast.makeText(mContext, "加载页面超时", Toast.LENGTH_SHORT).show();
					}
				}
				
				private int position;

				// Stores the slot index 0..2 from the loop and returns this, so it can be chained
				// at creation.
				public Runnable setPostion(int position){
					this.position = position;
					return this;
				}
			}.setPostion(i);
		}
		
	}

	//用于给某个WebView分配内容
	private PageView newWebView(int positon){
		// Replaces the slot's view with a freshly built one, configured the same way as in init.
		int index = positon % 3;
		PageView webView = new PageView(mContext,mVmag, mVmag2);
		webViews[index] = webView;
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClientHandler(this));
		WebChromeClientHandler mWebChromeClientHandler = new WebChromeClientHandler(this);
		mWebChromeClientHandler.mWebView = webView;	
		webView.webChromeClientHandler = mWebChromeClientHandler;
		webView.setWebChromeClient(mWebChromeClientHandler);

		webView.addJavascriptInterface(mVmag2,"Android");

		
		// open 'setBlockNetworkImage'
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 增加长按事件的监听
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			
		return webView;
	}
	
	public void setLoadStatus(int position,int status){
		// Status is per slot, not per page: positions 1, 4 and 7 all read and write index 1.
		int index = position % 3;
		viewStauts[index] = status;
	}
	
	public int getLoadStatus(int position){
		int index = position % 3;
		return viewStauts[index];
	}
	
	public void setViewPosition(int position){
		int index = position % 3;
		// Records which page position now owns the slot, replacing the previous owner.
		this.viewPositon[index] =position;
	}
	
	public int getViewPosition(int position){
		int index = position % 3;
		
		return this.viewPositon[index];
	}
	
	/**
	 * Asks the slot's chrome handler to close a custom view; false means the caller should handle
	 * back itself.
	 */
	public boolean HandleKeyBackEvent(int position) {
		int index = position % 3;
		PageView webView = webViews[index];
		if (webView.webChromeClientHandler != null) {
			return webView.webChromeClientHandler.HandleKeyBackEvent();
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mPagesIdList.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the slot view, which may currently hold a different page that maps to the same
		// slot.
		int index = position % 3;
		return webViews[index];
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = position % 3; // 得到当前缓冲区页面顺位。 (缓冲区每次只能容纳3个页面,即:0,1,2,0,1,2,...)
		int curPostion = position;
		
		// Example: position 5 uses slot 2, shared with positions 2 and 8.
		PageView webView = webViews[index];
		// 得到当前页面的Id
		String pageId = (String) mPagesIdList.get(curPostion);
		
		if(webView!=null){
			webView.getPageId();
			this.getLoadStatus(curPostion);
			// Reuse only when the slot already holds this page and is loading or loaded; 4097 and
			// 4098 fall through and restart the slot.
			if(pageId.equals(webView.getPageId())){
				if(this.getLoadStatus(curPostion)==4099){
					return webView;
				}
				// Already loaded: pageFinished is called again, with false instead of the true
				// passed from onPageFinished.
				if(this.getLoadStatus(curPostion)==4100){
					if(mVmag2 != null && mVmag2.mVag != null && mVmag2 != null){
						mVmag2.pageFinished(webView,false);	
					}
					return webView;
				}
			}
				
			// The slot is being handed to a new page, so its pending task and timeout are
			// cancelled and its content and cache are cleared first.
			webView.cancelLoadTask(); // 取消掉之前没加载结束的WebView
			this.StopTimer(curPostion);
			webView.clearView();

			webView.clearCache(true);
		}
		
		// curPostion is what the delayed file load and WebViewClientHandler use to tell which page
		// the view currently serves.
		webView.curPostion = curPostion;
		setLoadStatus(curPostion,4097);
		setViewPosition(curPostion);
		webView.setPageId(pageId);
		
		// A page file already on disk under Vmag.VMAG_PATH is loaded directly as a file URL.
		String pagePath = Vmag.VMAG_PATH  + pageId;
		boolean vivaPageFileExist = false;
		if (new File(pagePath).exists()) {
			vivaPageFileExist = true;
		}

		if (vivaPageFileExist) { 
			setLoadStatus(curPostion,4099);
			/**
			 * 如果文件存在直接载入文件
			 */

			StringBuffer articleUrl = new StringBuffer("file://" + Vmag.VMAG_PATH + pageId + "?");
			// The current text size reaches the page as a fontsize query parameter.
			articleUrl.append("fontsize=" + Vmag.textViewTextSize);
			
			final PageView pageView = webView;
			final StringBuffer finalBuffUrl = articleUrl;
			final int requestPostion = curPostion;
			
			Runnable requestRunnable = new Runnable(){
				public void run() {
					// The load runs 200 ms later and is skipped if the view was reassigned to
					// another position in the meantime.
					if(getCuPostion() == pageView.curPostion){
						pageView.loadUrl(finalBuffUrl.toString());					
					}
				}
				public int getCuPostion(){
					return requestPostion;
				}
			};
			
			handler.postDelayed(requestRunnable, 200);
			
		} 
		else if (mVmag2 != null && mVmag2.getIsOnline() 
				&& Vmag.isContentOrdered == 0
				&& curPostion != mVmag2.jumpPageNum ) {
			
			// Online, content not ordered and not the jump target: the page is only marked 4098
			// (waiting) and nothing is loaded here.
			setLoadStatus(curPostion,4098);
		}
		else {
			// Otherwise the article task fetches the content; status 4099 makes a repeat getView
			// return this view without restarting.
			setLoadStatus(curPostion,4099);
			webView.StartLoadArticleTask(pageId);

		}
		return webView;
	}
	
	
	/**
	 * Starts the article task unconditionally, bypassing the local file check and the waiting
	 * state that getView uses.
	 */
	public  void LoadView(int position){
		int index = position % 3; // 得到当前缓冲区页面顺位。 (缓冲区每次只能容纳3个页面,即:0,1,2,0,1,2,...)
		
		int currPosition = position;
		PageView webView = webViews[index];
		// 得到当前页面的Id
		String pageId = (String) mPagesIdList.get(currPosition);

		this.setLoadStatus(currPosition,4099);
		
		webView.setPageId(pageId);
		
		// 设置当前页面内容
		webView.StartLoadArticleTask(pageId);
	}
	

	
	
	/***
	 * 启动页面加载超时处理
	 * void
	 */
	public void StartTimer(int position){
		int index = position % 3;
		// Armed on each page start; StopTimer, or a changed page id, keeps it from acting on a
		// reassigned slot.
		handler.postDelayed(runnables[index], 2000);
	}
	
	/**
	 * 停止页面加载超时处理
	 * void
	 */
	public void StopTimer(int position){
		int index = position % 3;
		handler.removeCallbacks(runnables[index]);
	}
	
	
	/**
	 * 取消所有WebView的加载任务
	 */
	public void cancelAllTask() {
		for (int i = 0; i < webViews.length; i++) {
			PageView webView = webViews[i];
			if (webView != null) {
				webView.cancelLoadTask();
			}
		}
	}

	public void cancelViewTask(int position) {
		// Negative positions are ignored; otherwise the slot's task is cancelled, whatever page
		// the slot now holds.
		if (position < 0 || position > mPagesIdList.size())
			return;
		PageView webView = webViews[position % 3];
		if (webView != null) {
			webView.cancelLoadTask();
		}
	}
}
