/*
 * Builds and runs the discovery tab: a scrolling screen with three entry tiles that pass through a
 * login check, a channel grid, and a list of hot-content blocks fetched from the server and cached
 * in a local file. The constructor wires listeners and handlers, initData restores the cache path
 * and update time from PreferenceStore and computes tile sizes, and initViews inflates the layout
 * and wraps it in a pull-to-refresh view. showCurrent chooses between a server request
 * (loadForSource then sendRequest, with requestHandler on the request), the cached file
 * (loadInBackground on a worker thread) and an offline error page. Once contentItems and bookItems
 * hold parsed data, showList adds blocks ten at a time, tracking the next position in nextIndex,
 * and fills the tiles. dispatchKeyEvent uses the back key to cancel loading and the menu key to
 * show a popup panel, and clear releases views, the broadcast receiver and callbacks.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.ui.mainscreen.BaseDiscoveryView;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;
import com.renvilia.net.http.HttpGetRequest;
import com.renvilia.net.http.HttpRequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Extends BaseDiscoveryView and handles its own clicks and pull-to-refresh events; most listeners,
 * handlers and login callbacks are separate classes that receive this view in their constructors.
 */
public class DiscoveryView extends BaseDiscoveryView implements View.OnClickListener, PullRefreshListener
{
    /**
     * 每次显示多少条内容
     */
    private final int PAGE_SIZE = 10;

    /**
     * 普通加载
     */
    private final int SOURCE_TYPE_ONE = 1;

    /**
     * 刷新加载
     */
    private final int SOURCE_TYPE_TWO = 2;

    /**
     * 我的空间地址
     */
    private final String mySpaceUrl = "http://wap.bookapp.example/hbc/p/myspace.jsp?vt=3&ftl_src=1";

    /**
     * 书单页地址
     */
    private final String bookListUrl = "http://wap.bookapp.example/hbc/p/bookList_gc.jsp?vt=3&ftl_src=1";

    /**
     * 网络请求地址
     */
    private String contentUrl = "http://wap.bookapp.example/rbc/p/Contentdatafound.jsp?vt=9";

    /**
     * 刷新按钮
     */
    private ImageView refreshButton;

    /**
     * 发现页更新时间
     */
    private TextView updateTimeText;

    /**
     * 缓存的文件地址
     */
    String cachePath;

    /**
     * 实际请求地址
     */
    private String requestUrl;

    /**
     * 请求超时计时器
     */
    Timer timer;

    /**
     * 内容列表
     */
    List contentItems;

    /**
     * 顶部入口数据
     */
    List bookItems;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * 用户手机分辨率
     */
    private String resolution;

    String pendingUrl;

    boolean unusedFlag;

    /**
     * 是否按了返回键
     */
    boolean fromBack;

    /**
     * 是否正在加载
     */
    private boolean isLoading;

    /**
     * 下次加载的位置
     */
    int nextIndex = 0;

    int pageOffset = 0;

    private LinearLayout loadingLayout;
    LinearLayout loadingMoreLayout;
    private ImageView loadingView;
    private ImageView loadingMoreView;
    /**
     * Taken from the loading image backgrounds in initViews and nulled in clear; the start and
     * stop calls check for null.
     */
    private AnimationDrawable loadingAnimation = null;
    private AnimationDrawable loadingMoreAnimation = null;

    long lastRequestTime;
    /**
     * Delay in milliseconds before the task scheduled in sendRequest runs once; 45000 is 45
     * seconds.
     */
    private long requestTimeout = 45000L;

    /**
     * Created by initProgress, hidden by dismissProgress and released in clear.
     */
    private LoadingDialog progressDialog;

    private FrameLayout bookFriendStateLayout;
    private FrameLayout bookListLayout;
    private FrameLayout stealBookLayout;

    private ImageView bookFriendStateImage;
    private ImageView bookListImage;
    private ImageView stealBookImage;

    private TextView bookFriendStateText;
    private TextView bookListText;
    private TextView stealBookText;

    View bookFriendStateCover;
    View bookListCover;
    View stealBookCover;

    /**
     * Filled in initViews in tile order: friend state, book list, steal book; textViews uses the
     * same order, and bindBookItems pairs position i of both with bookItems entry i.
     */
    private List imageViews;
    private List textViews;
    private int screenWidth;
    private int screenHeight;
    private int itemWidth;
    private int itemImageHeight;
    private int itemTextHeight;
    private int itemHeight;

    /**
     * 热门内容容器
     */
    LinearLayout hotContentLayout;

    private GridView channelsGrid;

    TextView contentTitle;

    boolean hasLoadedHot = false;

    /**
     * 是否处于刷新状态
     */
    boolean isRefreshing = false;

    /**
     * 是否初始化标识
     */
    private boolean initialized = false;

    /**
     * 空数据view
     */
    private LinearLayout emptyView;

    /**
     * 滚动布局
     */
    public ScrollView rootView;

    /**
     * 返回键动作监听
     */
    private boolean backPressed;

    /**
     * 用户来访数量
     */
    private TextView visitorNumber;

    CheckUpdatePresenter presenter;

    private JSWebView webView;
    private PullRefreshView pullRefreshView;
    /**
     * Set only by pullRefreshStart and cleared by finishRefresh; it marks a refresh started by the
     * pull gesture, which handleBack and isBusy check separately from isRefreshing.
     */
    private boolean isPullRefresh;

    /**
     * 频道列表数据适配器
     */
    private ChannelAdapter channelAdapter;

    /**
     * Status-bar height from PreferenceStore, subtracted together with the fixed sections when
     * computing contentHeight.
     */
    private int extraHeight = 0;

    /**
     * Height left for the empty and loading views once every fixed section is taken from the
     * screen height; initViews raises it to a minimum dimension.
     */
    private int contentHeight = 0;

    private PopupMenuConfig menuConfig;
    /**
     * 菜单面板
     */
    CenterMenuPanel popupMenu;

    /**
     * 系统窗口管理
     */
    private WindowManager windowManager;

    /**
     * 布局属性
     */
    private WindowManager.LayoutParams menuLayoutParams;
    /**
     * Static, so one flag is shared by every DiscoveryView: showLoading clears it, hideLoading
     * sets it back, and isIdle reads it.
     */
    private static boolean idle = true;

    private BroadcastReceiver refreshReceiver;

    private View.OnTouchListener scrollTouchListener;
    
    private AdapterView.OnItemClickListener channelClickListener;
    
    private AfterLoginCallback friendStateLoginCallback;
    
    private AfterLoginCallback bookListLoginCallback;
    
    private AfterLoginCallback stealBookLoginCallback;
    
    /**
     * 图片加载器
     */
    protected DiscoveryImageLoader imageLoader;
    
    Handler hotHandler;
    
    /**
     * Given to each HttpGetRequest created in sendRequest; nulled in clear.
     */
    Handler requestHandler;
    
    Handler uiHandler;

    protected View.OnClickListener popupClickListener;

    Handler itemHandler;

    Context context;
    
    /**
     * Listeners, handlers and callbacks are created before initData and initViews because those
     * register refreshReceiver and attach the listeners; with the order reversed they would
     * receive null. initialized starts true and is cleared by the first showCurrent made with
     * network.
     */
    public DiscoveryView(Context context, SuperAbstractActivity activity) 
    {
        super(context, activity);
        
        refreshReceiver = new DiscoveryRefreshReceiver(this);
        scrollTouchListener = new ListScrollTouchListener(this);
        channelClickListener = new ChannelItemClickListener(this);
        friendStateLoginCallback = new OpenMySpaceTask(this);
        bookListLoginCallback = new BookListLoginTask(this);
        stealBookLoginCallback = new StealBookLoginTask(this);
        hotHandler = new ResetHandler(this);
        requestHandler = new ContentHandler(this);
        uiHandler = new UpdateHandler(this);
        popupClickListener = new ActionClickListener(this);
        itemHandler = new ResultHandler(this);
        
        // Must be set before initData and initViews, which read resources and inflate layouts
        // through this field.
        this.context = context;
        initialized = true;

        initData();
        initViews();
    }
    
    /**
     * Restores the cache file path and last update time, falling back to the default file and the
     * current time, then derives layout sizes, registers the refresh receiver and creates the
     * image loader.
     */
    private void initData()
    {
        // Initialises PreferenceStore on demand so the reads below work even if nothing has done
        // so yet.
        if (!PreferenceStore.isReady())
        {
            PreferenceStore.init(context);
        }
        cachePath = PreferenceStore.getDiscoveryContentPath();
        if (StringUtils.isEmpty(cachePath))
        {
            // Default cache file: the string from cacheDir() with findData appended directly, the
            // same name saveData writes to.
            cachePath = cacheDir() + "findData";
        }
        if (!StringUtils.isEmpty(PreferenceStore.getDiscoveryContentUpdateTime()))
        {
            updateTime = PreferenceStore.getDiscoveryContentUpdateTime();
        }
        else
        {
            // With no stored time, the label starts from the current time in MM-dd HH:mm form.
            updateTime = formatUpdateTime();
        }
        // get activity height
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        extraHeight = PreferenceStore.getStatusBarHeight();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Takes from the screen height the bottom navigation, title bar, entry images, margins,
        // paddings, channel grid, refresh row, load-more row and update-time row, plus the status
        // bar.
        contentHeight = screenHeight - (int) (context.getResources().getDimension(R.dimen.bottom_navigation_view_height) + 
            context.getResources().getDimension(R.dimen.top_title_height) + context.getResources().getDimension(R.dimen.discovery_top_entry_image_height) + 
            context.getResources().getDimension(R.dimen.discovery_item_margin_top) * 2 + 
            context.getResources().getDimension(R.dimen.discovery_view_layout_padding_top_bottom) * 2 + 
            context.getResources().getDimension(R.dimen.discovery_channel_gridview_height) + 
            context.getResources().getDimension(R.dimen.discovery_refresh_layout_height) + 
            context.getResources().getDimension(R.dimen.discovery_refresh_layout_margin_top) + 
            context.getResources().getDimension(R.dimen.discovery_loading_more_view_height) + 
            context.getResources().getDimension(R.dimen.discovery_update_time_layout_height)  + extraHeight);
        
        resolution = AccountManager.getResolution();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
        // The receiver stays registered until clear unregisters it through the same context.
        context.registerReceiver(refreshReceiver, iFilter);
        
        int horizontalMargin = (int)getResources().getDimension(R.dimen.discovery_view_layout_padding_left_right);
        int divider = 2 * getResources().getDimensionPixelSize(R.dimen.discovery_view_layout_item_divider);
        // Three tiles share the width left after both side margins and two dividers; for example a
        // 720-pixel screen with 24-pixel margins and 8-pixel dividers gives (720 - 48 - 16) / 3 =
        // 218 by integer division.
        itemWidth = (screenWidth - 2 * horizontalMargin - divider) / 3; 
        // The image takes 61% of the tile width and the text 29%; with itemWidth 218 that is 132
        // and 63 after truncation, so itemHeight is 195.
        itemImageHeight = (int)(itemWidth * 0.61);
        itemTextHeight =  (int)(itemWidth * 0.29);
        itemHeight = itemImageHeight + itemTextHeight;
        imageViews = new ArrayList();
        textViews = new ArrayList();
        imageLoader = new DiscoveryImageLoader();
    }
    
    @SuppressWarnings("deprecation")
    private void initViews()
    {
        // Inflated with no parent; showCurrent adds the pull-to-refresh wrapper made below, not
        // this view, to the screen.
        rootView = (ScrollView)LayoutInflater.from(context).inflate(R.layout.discovery_view_layout, null);
        bookFriendStateLayout = (FrameLayout)rootView.findViewById(R.id.discovery_view_layout_book_friend_state);
        bookListLayout = (FrameLayout)rootView.findViewById(R.id.discovery_view_layout_book_list);
        stealBookLayout = (FrameLayout)rootView.findViewById(R.id.discovery_view_layout_steal_book);
        bookFriendStateImage = (ImageView)rootView.findViewById(R.id.discovery_view_layout_book_friend_state_image);
        bookListImage = (ImageView)rootView.findViewById(R.id.discovery_view_layout_book_list_image);
        stealBookImage = (ImageView)rootView.findViewById(R.id.discovery_view_layout_steal_book_image);
        bookFriendStateText = (TextView)rootView.findViewById(R.id.discovery_view_layout_book_friend_state_text);
        bookListText = (TextView)rootView.findViewById(R.id.discovery_view_layout_book_list_text);
        stealBookText = (TextView)rootView.findViewById(R.id.discovery_view_layout_steal_book_text);
        bookFriendStateCover = rootView.findViewById(R.id.book_friend_state_image_cover);
        bookListCover = rootView.findViewById(R.id.book_list_image_cover);
        stealBookCover = rootView.findViewById(R.id.steal_book_image_cover);
        visitorNumber = (TextView)rootView.findViewById(R.id.new_visitor_number);
        channelsGrid = (GridView)rootView.findViewById(R.id.channels_gridview);
        refreshButton = (ImageView)rootView.findViewById(R.id.refresh);
        contentTitle = (TextView)rootView.findViewById(R.id.discovery_content_title);
        updateTimeText = (TextView)rootView.findViewById(R.id.update_time);
        emptyView = (LinearLayout)rootView.findViewById(R.id.empty_view);
        loadingLayout = (LinearLayout)rootView.findViewById(R.id.loading_layout);
        loadingMoreLayout = (LinearLayout)rootView.findViewById(R.id.loading_more_layout);
        loadingView = (ImageView)rootView.findViewById(R.id.loading_view);
        loadingMoreView = (ImageView)rootView.findViewById(R.id.loading_more_view);
        // The backgrounds of both loading images must be AnimationDrawable resources, or these
        // casts throw ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        loadingMoreAnimation = (AnimationDrawable) loadingMoreView.getBackground();
        hotContentLayout = (LinearLayout)rootView.findViewById(R.id.hot_content_layout);
        
        View updateBg = rootView.findViewById(R.id.update_bg);        
        Logger.info("lena","resolution..." + resolution);
        // Screens reported as 1280*720 or 1184*720, in either orientation, get the second
        // update-time background; every other or empty resolution gets the first.
        if(!StringUtils.isEmpty(resolution) && (resolution.equalsIgnoreCase("1280*720") || resolution.equalsIgnoreCase("720*1280")))
            updateBg.setBackgroundResource(R.drawable.discovery_hot_content_update_time_bg2);

        else if(!StringUtils.isEmpty(resolution) && (resolution.equalsIgnoreCase("1184*720") || resolution.equalsIgnoreCase("720*1184")))
            updateBg.setBackgroundResource(R.drawable.discovery_hot_content_update_time_bg2);
        else
            updateBg.setBackgroundResource(R.drawable.discovery_hot_content_update_time_bg1);
        
        int minHeight = (int)context.getResources().getDimension(R.dimen.disovery_loading_min_height);
        // Clamps the computed height so small screens, where the fixed sections take almost
        // everything, still get a usable loading and empty area.
        if (contentHeight < minHeight) {
            contentHeight = minHeight;
        }
        // One params object sized screenWidth by contentHeight is given to both the empty view and
        // the loading view so they cover the same area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, contentHeight);
        emptyView.setLayoutParams(params);
        loadingLayout.setLayoutParams(params);
        // setLayerType and LAYER_TYPE_SOFTWARE exist only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
        	loadingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        	loadingMoreView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        bookFriendStateLayout.setOnClickListener(this);
        bookListLayout.setOnClickListener(this);
        stealBookLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        
        rootView.setOnTouchListener(scrollTouchListener);
        bindTouchListeners();
        resizeViews();
        
        channelAdapter = new ChannelAdapter(context);
        channelsGrid.setAdapter(channelAdapter);
        channelsGrid.setOnItemClickListener(channelClickListener);
        
        // Used only for the offline error page that showCurrent loads when there is no cache.
        webView = new RetryWebView(this, context);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        // pull refresh wrapper
        pullRefreshView = new PullRefreshView(context, rootView, rootView, this);
        
        // The add order must match the tile order used by bindBookItems: 0 friend state, 1 book
        // list, 2 steal book.
        if (imageViews != null) {
            imageViews.add(bookFriendStateImage);
            imageViews.add(bookListImage);
            imageViews.add(stealBookImage);
        }
        
        if (textViews != null) {
            textViews.add(bookFriendStateText);
            textViews.add(bookListText);
            textViews.add(stealBookText);
        }
    }
    
    /**
     * Applies the sizes from initData to the three tiles, their images, texts and covers; the
     * casts rely on the layout giving tiles RelativeLayout params and their children FrameLayout
     * params.
     */
    private void resizeViews()
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bookFriendStateLayout.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        bookFriendStateLayout.setLayoutParams(params);
        
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)bookListLayout.getLayoutParams();
        params1.width = itemWidth;
        params1.height = itemHeight;
        bookListLayout.setLayoutParams(params1);
        
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)stealBookLayout.getLayoutParams();
        params2.width = itemWidth;
        params2.height = itemHeight;
        stealBookLayout.setLayoutParams(params2);
        
        // One params object is assigned to all three images, so changing it later changes all of
        // them; params7 is shared the same way by the three covers.
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)bookFriendStateImage.getLayoutParams();
        params3.width = itemWidth;
        params3.height = itemImageHeight;
        bookFriendStateImage.setLayoutParams(params3);
        bookListImage.setLayoutParams(params3);
        stealBookImage.setLayoutParams(params3);
        
        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams)bookFriendStateText.getLayoutParams();
        params4.width = itemWidth;
        params4.height = itemTextHeight;
        bookFriendStateText.setLayoutParams(params4);
        
        FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams)bookListText.getLayoutParams();
        params5.width = itemWidth;
        params5.height = itemTextHeight;
        bookListText.setLayoutParams(params5);
        
        FrameLayout.LayoutParams params6 = (FrameLayout.LayoutParams)stealBookText.getLayoutParams();
        params6.width = itemWidth;
        params6.height = itemTextHeight;
        stealBookText.setLayoutParams(params6);
        
        FrameLayout.LayoutParams params7 = (FrameLayout.LayoutParams)bookFriendStateCover.getLayoutParams();
        params7.width = itemWidth;
        params7.height = itemHeight;
        bookFriendStateCover.setLayoutParams(params7);
        bookListCover.setLayoutParams(params7);
        stealBookCover.setLayoutParams(params7);
    }
    
    /**
     * Each tile gets its own touch listener class bound to this view.
     */
    private void bindTouchListeners()
    {
        bookFriendStateLayout.setOnTouchListener(new PressToShowListener(this));
        bookListLayout.setOnTouchListener(new PressToShowSecondListener(this));
        stealBookLayout.setOnTouchListener(new PressToShowThirdListener(this));
    }
    
    /**
     * updateTime has the form MM-dd HH:mm; when it begins with today's MM-dd, that prefix is
     * swapped for the localized word for today, then the label suffix is appended and the label
     * shown.
     */
    private void updateTimeLabel()
    {
        // 如果是今天的更新时间,用"今天"的文字替换日期
        String todayDate = todayDate();
        String timeText = updateTime;
        if(updateTime != null && updateTime.startsWith(todayDate) && context != null)
        {
            timeText = updateTime.replace(todayDate, context.getString(R.string.discovery_update_time_today));
        }
        updateTimeText.setText(timeText + context.getString(R.string.discovery_update_time_text));
        updateTimeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop()
    {
    	
    }

    /**
     * All teardown is done in clear.
     */
    @Override
    public void onDestroy() 
    {
        clear();
    }

    /**
     * Rebuilds the tab's content area from scratch: with network it loads the cache or requests
     * the server, without network it loads the cache or shows an offline error page.
     */
    public void showCurrent() 
    {
        removeAllViews();
        if(NetworkManager.getInstance().isNetworkAvailable())
        {
            addView(pullRefreshView);
            // With network, the cache is used only after the first display; the first call, with
            // initialized still true from the constructor, clears the flag and fetches from the
            // server with source type one.
            if(hasCachedData(context) && !initialized)
            {
                loadInBackground(cachePath);
            }

            else
            {
                if(initialized)
                {
                    initialized = false;
                }
                // isRefreshing false makes sendRequest show the full-screen loading view rather
                // than leaving progress to the pull gesture.
                isRefreshing = false;
                loadForSource(SOURCE_TYPE_ONE);
            }
        }
        else 
        {
            if(hasCachedData(context))
            {
                addView(pullRefreshView);
                loadInBackground(cachePath);
            }
            else
            {
                addView(webView);
                // The error page text is read from the bundled error.html asset and loaded with
                // the asset path as its base URL.
                webView.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAssetText(mParent, "error.html"), "text/html", "utf-8", null);
            }
        }
    }
    
    /**
     * Without network, ends any pull refresh and shows a toast; otherwise it scrolls to the top,
     * adds the token and cm parameters, shows the loading view unless a refresh is in progress,
     * queues the GET request and schedules RefreshTimerTask.
     */
    public void sendRequest()
    {
        Logger.info("lena", "sendRequest in discovery view");
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            if(isRefreshing)
            {
                finishRefresh(false);
            }            
            Toast.makeText(context, context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
        else
        {
            rootView.scrollTo(0, 0);
            requestUrl = appendParams(contentUrl);
            if(!isRefreshing)
            {
                showLoading();
            }
            // Cleared here and set again on a back release in dispatchKeyEvent, so it only
            // reflects a back press made after this request started.
            fromBack = false;
            HttpGetRequest httpRequest = new HttpGetRequest(202, requestUrl, requestHandler);
            HttpRequestManager.getInstance().addRequest(httpRequest);
            
            // A new Timer is created per request; Timer.schedule with a delay runs the task once,
            // 45 seconds later with the default requestTimeout.
            timer = new Timer();
            RefreshTimerTask task = new RefreshTimerTask(this);
            timer.schedule(task, requestTimeout);
        }
    }
    
    /**
     * SOURCE_TYPE_TWO, used by the refresh button and the pull gesture, sends ftl_src=2 and any
     * other value sends ftl_src=1, both against AccountManager's current server host; contentUrl
     * is rebuilt on every call.
     */
    public void loadForSource(int sourceType)
    {
        if (sourceType == SOURCE_TYPE_TWO)
        {
            contentUrl = "http://" + AccountManager.getServerHost() + "/rbc/p/Contentdatafound.jsp?vt=9&ftl_src=2";
        }
        else
        {
            contentUrl = "http://" + AccountManager.getServerHost() + "/rbc/p/Contentdatafound.jsp?vt=9&ftl_src=1";
        }
        sendRequest();
    }

    /**
     * 根据不同的类型创建block手动添加到容器布局中
     * 
     * @param category
     */
    private void addContentItem(int index, HotCategory category)
    {
        // Index 0 starts a fresh list, so blocks from an earlier load are removed before the first
        // one is added; later indexes append below.
        if(index == 0 && hotContentLayout != null)
        {
            hotContentLayout.removeAllViews();
        }
        if(category != null)
        {
            DiscoveryBlock block = null;
            // Category types 1 to 4 map to one-column, two-column, big-title and banner blocks;
            // any other type leaves block null and that category adds nothing.
            switch (category.getCategoryType())
            {
                case 1:
                    block = new DiscoveryOneColumnPicTextBlock(context, category);
                    break;
    
                case 2:
                    block = new DiscoveryTwoColumnPicTextBlock(context, category);
                    break;
    
                case 3:
                    block = new DiscoveryTwoColumnBigTitleBlock(context, category);
                    break;
                case 4:
                    block = new AdBannerBlock(context, category);
                    break;
            }
            // Blocks that produced no content view are skipped, so a bad category does not leave a
            // gap.
            if (block != null && block.getContentView() != null)
            {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, (int) context.getResources().getDimension(R.dimen.discovery_hot_content_text_margin_top), 0, 0);
                hotContentLayout.addView(block.getContentView(), param);
            }
        }
    }

    /**
     * 显示内容
     * 
     * @param state
     *            内容区状态 1:显示空数据页 2:显示内容
     */
    private void showState(int state)
    {
    	// Both states refresh the update-time label; state 2 also hides the load-more row before
    	// showing the content, and any other value does nothing.
    	switch (state) {
		case 1:
			updateTimeLabel();
	        emptyView.setVisibility(View.VISIBLE);
	        hotContentLayout.setVisibility(View.GONE);
			break;

		case 2:
			updateTimeLabel();
            hideLoadingMore();
            emptyView.setVisibility(View.GONE);
            hotContentLayout.setVisibility(View.VISIBLE);
		default:
			break;
		}
    }
    
    @Override
    public void onClick(View v)
    {
        // The three tiles share one pattern: with network the tile's callback goes to
        // LoginManager.checkLogin, without it a toast is shown.
        switch (v.getId())
        {
            // 读友状态
            case R.id.discovery_view_layout_book_friend_state:
                if(NetworkManager.getInstance().isNetworkAvailable())
                {
                    LoginManager.checkLogin(context, friendStateLoginCallback);
                }
                else
                {
                    Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
    
            // 书单
            case R.id.discovery_view_layout_book_list:
                if(NetworkManager.getInstance().isNetworkAvailable())
                {
                    LoginManager.checkLogin(context, bookListLoginCallback);                    
                }
                else
                {
                    Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
    
            // 偷书贼
            case R.id.discovery_view_layout_steal_book:
                if(NetworkManager.getInstance().isNetworkAvailable())
                {
                    LoginManager.checkLogin(context, stealBookLoginCallback);
                }
                else
                {
                    Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // 刷新
            case R.id.refresh:
                // Clearing isRefreshing makes sendRequest show the full-screen loading view, since
                // this refresh is not driven by the pull gesture.
                isRefreshing = false;
                loadForSource(SOURCE_TYPE_TWO);
                break;
        }
    }

    /**
     * 保存数据
     * 
     * @param responseStream
     *            服务端返回的http数据流
     */
    public void saveData(InputStream responseStream)
    {
        // Copies the stream into the findData file under cacheDir(); cachePath, updateTime and
        // both preferences change only after the copy loop finishes without an exception,
        // otherwise the stored preferences are left as they were.
        boolean isSaved = false;
        String saveDir = cacheDir();
        try
        {
            File fulldir = new File(saveDir);
            // If the path exists as a plain file it is deleted and recreated as a directory; mkdir
            // makes one level only, so the parent has to exist already.
            if (!fulldir.exists())
            {
                fulldir.mkdir();
            }
            else if (!fulldir.isDirectory())
            {
                fulldir.delete();
                fulldir.mkdir();
            }
            saveDir += "findData";
            FileOutputStream fOutputStream = new FileOutputStream(saveDir);
            InputStream input = responseStream;
            byte[] buffer = new byte[8192];
            int len = 0;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read,
            // up to 8192.
            while ((len = input.read(buffer)) != -1)
            {
                fOutputStream.write(buffer, 0, len);
            }
            isSaved = true;
            fOutputStream.close();
            input.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (isSaved && !StringUtils.isEmpty(saveDir))
        {
            cachePath = saveDir;
            updateTime = formatUpdateTime();
            if (!PreferenceStore.isReady())
            {
                PreferenceStore.init(AccountManager.getContext());
            }
            // 将更新时间保存到sharepreference
            PreferenceStore.setDiscoveryContentUpdateTime(updateTime);
            PreferenceStore.setDiscoveryContentPath(cachePath);
            // Commit writes the new update time and path together.
            PreferenceStore.commit();
        }
    }
    
    /**
     * Shared by initData, saveData and hasCachedData; findData is appended directly to this string
     * with no separator added.
     */
    public static String cacheDir()
    {
        return StorageUtil.getImagesDir();
    }
    
    /**
     * 在后台加载数据
     * 
     * @param path
     *            内容保存在本地的地址
     */
    void loadInBackground(final String path)
    {
        // Resets paging so the reloaded data is shown from its first block.
        nextIndex = 0;
        if (contentItems != null && !contentItems.isEmpty())
        {
            contentItems.clear();
            contentItems = null;
        }
        // Starts a new thread per call, handing LoadRunnable this view and the path.
        new Thread(new LoadRunnable(this, path)).start();
    }
    
    /**
     * Shows the next page of blocks, or the empty state when there are no items, then fills the
     * entry tiles; it changes views, so it has to run on the main thread.
     */
    final void showList()
    {
        if(contentItems != null && contentItems.size() > 0)
        {
            appendItems(nextIndex, nextIndex + PAGE_SIZE);
        }
        else
        {
            showState(1);            
        }
        bindBookItems();
    }
    
    private void bindBookItems()
    {
        // 显示图文入口列表
        if(bookItems != null)
        {
            // Entry i fills the i-th tile's text and image; positions beyond the third have no
            // matching view.
            for(int i = 0; i < bookItems.size(); i ++)
            {
                String title = ((TopEntryData) bookItems.get(i)).getTitle();
                String picUrl = ((TopEntryData) bookItems.get(i)).getPicUrl();
                TextView titleView = (TextView)textViews.get(i);
                ImageView imageView = (ImageView)imageViews.get(i);
                if(!StringUtils.isEmpty(title) && titleView != null)
                {
                    titleView.setText(title);
                }
                
                if(!StringUtils.isEmpty(picUrl) && titleView != null)
                {
                    // The loader gets the view, the URL and an ImageLoadCallback; a non-null
                    // bitmap returned at once is set on the view immediately.
                    Bitmap bitmap = imageLoader.loadImage(imageView, picUrl, new ImageLoadCallback(this));
                    if(bitmap != null)
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
    
    /**
     * Adds blocks from startPos up to endPos or the list end; for example with 23 items and a page
     * of 10, calls starting at 0, 10 and 20 add 10, 10 and 3 blocks and leave nextIndex at 10, 20
     * and 23.
     */
    void appendItems(int startPos, int endPos)
    {
        int i = startPos;
        while (i < contentItems.size() && i < endPos)
        {
            addContentItem(i, (HotCategory) contentItems.get(i));
            i++;
        }
        // The content state is shown even when no block was added in this range.
        showState(2);
        if (endPos < contentItems.size())
        {
            nextIndex = endPos;
        }
        else
        {
            nextIndex = contentItems.size();
        }
    }
    
    /**
     * Unregisters the receiver, detaches the grid adapter, clears every layout and nulls views,
     * callbacks and the context.
     */
    @Override
    public void clear()
    {
        if(context != null)
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; because context is nulled at the end, a second call skips this step.
            context.unregisterReceiver(refreshReceiver);
        }
        if(channelsGrid != null)
        {
            channelsGrid.destroyDrawingCache();
            channelsGrid.setAdapter(null);
            channelsGrid = null;
        }
        if(channelAdapter != null)
        {
            channelAdapter.releaseResources();
            channelAdapter = null;
        }
        if(contentItems != null){
            contentItems.clear();
            contentItems = null;
        }
        if(bookFriendStateLayout != null)
        {
            bookFriendStateLayout.removeAllViews();
            bookFriendStateLayout = null;            
        }
        if(bookListLayout != null)
        {
            bookListLayout.removeAllViews();
            bookListLayout = null;            
        }
        if(stealBookLayout != null)
        {
            stealBookLayout.removeAllViews();
            stealBookLayout = null;            
        }
        if(emptyView != null){
            emptyView.removeAllViews();
            emptyView = null;
        }
        if(loadingLayout != null){
            loadingLayout.removeAllViews();
            loadingLayout = null;
        }
        if(loadingMoreView != null)
        {
            loadingMoreLayout.removeAllViews();
            loadingMoreLayout = null;
        }

        if(hotContentLayout != null){
            hotContentLayout.removeAllViews();
            hotContentLayout = null;
        }
        if(rootView != null){
            rootView.removeAllViews();
            rootView = null;
        }
        if(progressDialog != null)
        {
            progressDialog.release();
            progressDialog = null;
        }
        if(presenter != null)
        {
            presenter.release();
            presenter = null;
        }
        friendStateLoginCallback = null;
        bookListLoginCallback = null;
        stealBookLoginCallback = null;
        scrollTouchListener = null;
        channelClickListener = null;
        visitorNumber = null;
        refreshButton = null;
        contentTitle = null;
        updateTimeText = null;
        loadingView = null;
        loadingMoreView = null;
        loadingAnimation = null;
        loadingMoreAnimation = null;
        webView = null;
        requestHandler = null;
        // With context null, later calls of clear skip the unregister, and other methods that
        // check context skip their work.
        context = null;
        
    }
    
    /**
     * 在请求地址后追加tokenid和cm参数
     * 
     * @param url
     * @return
     */
    private String appendParams(String url)
    {
        // Each parameter is joined with ? when the URL has none, with nothing when it already ends
        // in ?, and with & otherwise; for example path?vt=9 with token T and cm C becomes
        // path?vt=9&tokenid=T&cm=C.
        if (ErrorMessages.getTokenId() != null && !ErrorMessages.getTokenId().equalsIgnoreCase(""))
        {
            if (!url.contains("?"))
            {
                url = url + "?";
            }
            else if (!url.endsWith("?"))
            {
                url = url + "&";
            }
            url = url + "tokenid=" + ErrorMessages.getTokenId();
        }
        if (!StringUtils.isEmpty(AccountManager.getCmParam()))
        {
            if (!url.contains("?"))
            {
                url = url + "?";
            }
            else if (!url.endsWith("?"))
            {
                url = url + "&";
            }
            url = url + "cm=" + AccountManager.getCmParam();
        }
        return url;
    }

    /**
     * Counts from 1 to 99 are written into the badge; a count of 100 or more shows the badge with
     * its existing text; zero or less hides it.
     */
    public void updateVisitorCount()
    {
        int count = UserInfoParser.getInstance().getVisitCount();
        Logger.debug("mt", "[DiscoveryView] setVisitorNumber() visitCount = " + count);
        if (count > 0)
        {
            if(count < 100)
            {
                visitorNumber.setText(String.valueOf(count));
            }
            visitorNumber.setVisibility(View.VISIBLE);
        }
        else
        {
            visitorNumber.setVisibility(View.GONE);
        }
    }

    /**
     * The pattern ends with a space, which separates the time from the suffix that updateTimeLabel
     * appends.
     */
    public static String formatUpdateTime()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm ");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Produces the same MM-dd part that begins formatUpdateTime's result, so updateTimeLabel can
     * match it as a prefix.
     */
    private String todayDate()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 发现页是否已经缓存了数据
     * 
     * @param context
     * @return
     */
    public boolean hasCachedData(Context context)
    {
        if (!PreferenceStore.isReady())
        {
            PreferenceStore.init(context);
        }
        // Also refreshes cachePath from preferences as a side effect, so callers can pass
        // cachePath to loadInBackground right after a true result.
        cachePath = PreferenceStore.getDiscoveryContentPath();
        // 取不到cachePath，使用默认cachePath
        if (StringUtils.isEmpty(cachePath))
        {
            cachePath = cacheDir() + "findData";
        }
        boolean hasData = false;
        if (!StringUtils.isEmpty(cachePath))
        {
            try
            {
                File file = new File(cachePath);
                // Only existence is checked; an empty or partly written file still counts as
                // cached.
                hasData = file.exists();
            }
            catch (Exception ex)
            {}
        }

        return hasData;
    }

    /**
     * 是否当天第一次请求服务器
     * 
     * @param context
     * @return
     */
    public static boolean isFirstVisitToday(Context context)
    {
        // Dates are compared as yyyy-MM-dd strings, so any change of calendar day counts; on a new
        // day the stored date is updated and the tab-click flag reset before returning true.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        if (!PreferenceStore.isReady())
        {
            PreferenceStore.init(context);
        }
        String loginDate = PreferenceStore.getLoginDate();
        //如果上次登陆不是同一天
        if(StringUtils.isEmpty(loginDate) || !currentDate.equalsIgnoreCase(loginDate)){
            PreferenceStore.setLoginDate(currentDate);
            PreferenceStore.setDiscoveryTabClick(false);
            PreferenceStore.commit();
            return true;
        }
        else{ //如果上次登陆是同一天
            //判断当天是否点击过发现TAB页
            if(PreferenceStore.isDiscoveryTabClick()){ 
                    return false;
                }
            return true;
        }
    }
    
    /**
     * True from construction until the first showCurrent made with network clears it.
     */
    public boolean isInitialized()
    {
        return initialized;
    }

    /** Shows the discovery content again: from the cache, else from the server. */
    public void loadData()
    {
        showCurrent();
    }

    /**
     * Only updates the visitor badge; it does not reload the content.
     */
    @Override
    public void refresh()
    {
        updateVisitorCount();
    }
    
    @Override
    public void pullRefreshStart()
    {
        // Both flags are set, so sendRequest skips the full-screen loading view and handleBack
        // knows to close the pull view.
        isRefreshing = true;
        isPullRefresh = true;
        loadForSource(SOURCE_TYPE_TWO);
        updateVisitorCount();
    }
    
    /**
     * 结束下拉刷新
     * 
     * @param update
     */
    public void finishRefresh(boolean update)
    {
        isPullRefresh = false;
        if (pullRefreshView != null)
        {
            // update is passed straight to PullRefreshView.onRefreshComplete.
            pullRefreshView.onRefreshComplete(update);
        }
    }
    
    public static boolean isIdle()
    {
        return !idle;
    }
    
    private void showLoading()
    {
        idle = false;
        isLoading = true;
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }
    
    private void hideLoading()
    {
        // The animation is stopped only when the loading view was shown, while isLoading and idle
        // are reset in every case.
        if(loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE)
        {
            loadingLayout.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }
        isLoading = false;
        idle = true;
    }
    
    final void showLoadingMore() 
    {
    	loadingMoreLayout.setVisibility(View.VISIBLE);
    	if (loadingMoreAnimation != null) {
    		loadingMoreAnimation.start();
    	}
    }

	final void hideLoadingMore() {
		// Only acts while the content list is visible; with the empty state shown, the load-more
		// row is left as it is.
		if (hotContentLayout.getVisibility() == View.VISIBLE) {
			if (loadingMoreLayout != null
					&& loadingMoreLayout.getVisibility() == View.VISIBLE) {
				loadingMoreLayout.setVisibility(View.GONE);
				if (loadingMoreAnimation != null) {
					loadingMoreAnimation.stop();
				}
			}
		}
	}
    
    /**
     * 按返回键
     * 
     * @param fromSwipe
     * @return 是否结束了刷新或加载状态
     */
    private boolean handleBack(boolean fromSwipe)
    {
        // Set to true when a pull refresh or the loading state was ended by this call.
        boolean empty = false;
        // A back press, not a swipe, while no items are shown falls back to the cache, or the
        // empty state if there is none.
        if (!fromSwipe && (contentItems == null || contentItems.size() == 0))
        {
            if (hasCachedData(context))
            {
                loadInBackground(cachePath);
            }
            else
            {
                showState(1);
            }
        }
        
        // A refresh started by the refresh button has isRefreshing false, so only pull refreshes
        // reach finishRefresh here, with fromSwipe passed as the update flag.
        if (isRefreshing)
        {
            if (isPullRefresh)
            {
                finishRefresh(fromSwipe);
                empty = true;
            }
        }
        else if (isLoading)
        {
            hideLoading();
            empty = true;
        }
        return empty;
    }
    
    public boolean isBusy()
    {
        return isPullRefresh || isLoading;
    }
    
    // view截取key事件while view 在activity中时
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result = false;
        // 点击返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // 按下时
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                // A release counts only if its press was also seen here, so an ACTION_UP whose
                // ACTION_DOWN went elsewhere is ignored.
                backPressed = true;
            }
            else if(event.getAction() == KeyEvent.ACTION_UP)
            {
                if(backPressed)
                {
                    fromBack = true;
                    if(isBusy())
                    {
                        handleBack(false);
                        // isLoading is still true here only when handleBack took the refresh
                        // branch, since its loading branch clears the flag; then the empty state
                        // is shown if there is no cache.
                        if(isLoading)
                        {
                            if(!hasCachedData(context))
                            {
                                showState(1);
                            }
                        }
                    }
                    else
                    {
                        // When nothing is loading, back leaves this tab for the bookshelf tab.
                        if(LocalMainActivity.getInstance() != null)
                        {
                            LocalMainActivity.getInstance().showBookShelfTab();
                        }
                    }
                }
                backPressed = false;
            }
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {// 监听按键DOWN事件
                showMenu();
                // The panel is added to the window only when it is not attached yet; the event is
                // consumed so it does not reach the superclass.
                if (popupMenu.getParent() == null)
                {
                    windowManager.addView(popupMenu, menuLayoutParams);
                }
                result = true;
            }
        }
        // Keys not consumed above go to the default dispatch.
        if(!result)
        {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * 显示菜单
     */
    private void showMenu()
    {
        // Any existing panel is dismissed and dropped, so each menu key press builds a new panel
        // from the current login option and theme.
        if (popupMenu != null)
        {
            popupMenu.dismissMenu();
            popupMenu = null;
        }
        if (popupMenu == null)
        {
            // The style number passed to PopupMenuConfig.setStyle depends on the login option and
            // the night theme; other options keep the default.
            int preItem = 75;
            switch (LoginManager.getLoginOption())
            {
                case OPTION_LOGIN: {
                    if (PreferenceStore.isNightTheme())
                    {
                        preItem = 79;
                    }
                }
                    break;
                case OPTION_LOGOUT: {
                    if (PreferenceStore.isNightTheme())
                    {
                        preItem = 80;
                    }
                    else
                    {
                        preItem = 76;
                    }
                }
                    break;

                default:
                    break;
            }
            menuConfig = new PopupMenuConfig();
            menuConfig.setStyle(preItem);
            popupMenu = new CenterMenuPanel(mParent, menuConfig.getItemIcons(),
                    menuConfig.getItemTexts(), menuConfig.getItemIds());

            // 默认显示
            popupMenu.setVisibility(View.VISIBLE);
            
            switch (LoginManager.getLoginOption())
            {
                case OPTION_LOGIN: 
                {
                    // Both login options select index 1; any other option leaves the panel's
                    // default selection.
                    popupMenu.setSelectedIndex(1);
                }
                    break;
                case OPTION_LOGOUT: 
                {
                    popupMenu.setSelectedIndex(1);
                }
                    break;
                default:
                    break;
            }
            windowManager = mParent.getWindowManager();
            popupMenu.setWindowManager(windowManager);
            // The panel spans the full screen width, wraps its content height and is anchored at
            // the bottom centre.
            menuLayoutParams = new WindowManager.LayoutParams(ScreenUtil.getScreenWidth(mParent),
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                    135168,
                    -2);
            menuLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            popupMenu.setOnMenuClickListener(popupClickListener);
        }
    }
    
    /**
     * Back cannot dismiss this dialog, so dismissProgress has to be called to hide it.
     */
    final void initProgress()
    {
        progressDialog = new LoadingDialog(mParent, false);
        progressDialog.setBackCancelable(false);
        progressDialog.showDialog();
    }
    
    final void dismissProgress()
    {
        if(progressDialog != null && progressDialog.isDialogShowing())
        {
            progressDialog.dismissDialog();
        }
    }
    
    /**
     * Starts UpgradeDialog as an activity from the parent, passing the dialog type and the update
     * URL as extras.
     */
    void openUpgrade(int type, String updateUrl)
    {
        Intent intent = new Intent(mParent, UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, type);
        intent.putExtra("update_url", updateUrl);
        mParent.startActivity(intent);
    }
}
