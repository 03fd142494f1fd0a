/*
 * Shows a comic chapter full screen, either streamed from the server or opened from a finished
 * download, and wraps it with tool bars, a chapter-list drawer, bookmarks, favorites, autoplay and
 * a chapter-purchase flow. onCreate and onNewIntent both run initViews, then getIntentData, then
 * initializeService. queryChapterFromDb sets the shared static isOnline, which decides whether the
 * chapter is requested through the presenters or started straight from the local file. Server
 * replies arrive as status strings at handleResult, handleResultPartContent and the process*
 * methods, which load the chapter, open the product page or close the reader. The current page is
 * saved to read history, the bookshelf and the offline store through three similar paths that all
 * use computeProgress.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookShelfAddTask;
import com.obletec.bplusc.bookshelf.BookTypeChecker;
import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.ReadHistoryDao;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.UserSession;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.ChapterPositionPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.FavoritePresenter;
import com.obletec.bplusc.presenter.GetChapterInfoPresenter;
import com.obletec.bplusc.presenter.GetPartContentPresenter;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContent4Presenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.BookmarkItem;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.parser.ChapterInfoFetcher;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.BookInfo;
import com.obletec.bplusc.reader.ChapterListView;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.DisplayViewListener;
import com.obletec.bplusc.reader.FavoriteBooksLoader;
import com.obletec.bplusc.reader.ListeningCatalogButton;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.PageScrollLayout;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ReaderCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ToolsBar;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.recentlyread.BookMarkManager;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ConsumeWarningDialog;
import com.obletec.bplusc.reader.widget.PageSeekCallback;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.BookOpenAnimation;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.ReaderMenuView;
import com.obletec.bplusc.view.ReaderPopup;
import com.zensario.client.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ComicReader extends CMActivity implements PageSeekCallback,
		ReaderCallback {
	/**
	 * Latest reader created by onCreate, returned by getInstance; onDestroy clears it only if it
	 * still points at the instance being destroyed.
	 */
	protected static ComicReader currentInstance;
	/**
	 * Static, so it is shared by every ComicReader instance; queryChapterFromDb overwrites it each
	 * time it looks up a chapter, and reloadOnline forces it back to true.
	 */
	public static boolean isOnline = true;
	/**
	 * Sent as the versionCartoon field by requestPartContent, requestSubscribeContent and
	 * requestChapterInfo.
	 */
	public static String versionCartoon = "2";
	/**
	 * Rebuilt by each initViews call; this class posts empty messages with codes 2, 3 and 4 to it
	 * at once, and code 1 after a delay in scheduleUiUpdate.
	 */
	public ComicStateHandler progressHandler;
	private ReaderPopup autoPlayDialog;
	private String prevChargeMode;
	private String nextChargeMode;
	private String prevPrice;
	private String nextPrice;
	private String pageId;
	private String blockId;
	private DisplayMetrics displayMetrics;
	private Intent pendingIntent;
	private String comicSubscribePrice;
	BookMarkManager sync;
	private GetPartContentPresenter getPartContentPresenter;
	private SubscribeContent4Presenter productPresenter;
	private SubscribeContentPresenter subscribePresenter;
	private SubscribeCatalogPresenter chapterInfoPresenter;
	private FavoritePresenter favoritePresenter;
	private AddSystemBookmarkPresenter progressPresenter;
	private float toolbarOffsetTop;
	private float toolbarOffsetBottom;
	String catalogId;
	private int counter;
	private String simsi;
	private String stoken;
	private String authorName;
	ContentProductInfo contentProductInfo;
	private boolean fromBookmarkList;
	private AudioManager audioManager;
	private ReaderMenuView menuView;
	private boolean skipPauseSave;
	private int[] bookshelfItemLocation;
	private boolean fromBookshelf;
	private String bigLogoImagePath;
	private Animation slideInTopAnim;
	private Animation slideOutTopAnim;
	private Animation slideInBottomAnim;
	private Animation slideOutBottomAnim;
	private float titleHeight;
	private float bottomNavHeight;
	private ChapterPositionPresenter downloadPresenter;
	private GetChapterInfoPresenter bookPresenter;
	DisplayView displayView;
	PageScrollLayout drawerLayout;
	ChapterListView chapterListView;
	private BookInfo monthTicketInfo;
	String ticketName;
	String ticketDesc;
	private String progressText;
	private DownloadContentPresenter imagePresenter;
	int readMode;
	String autoPlaySpeed;
	/**
	 * Untyped list holding BookmarkItem objects; it is filled by the bookmark-list and
	 * add-bookmark replies and searched by chapter id and page position.
	 */
	private ArrayList bookmarkList;
	/**
	 * Page captured by requestAddBookmark, so that findBookmarkId can match the same page if the
	 * add reply asks for a delete.
	 */
	int currentBookmarkPosition;
	private PowerManager.WakeLock wakeLock;
	protected Context context;
	/**
	 * Event time of the last key-up handled by onKeyUp; used for its 500 ms debounce.
	 */
	public long lastKeyEventTime;
	public ConfirmDialog endDialog;
	public ConfirmDialog offlineEndDialog;
	private final String tag = "ComicReader";
	ScrollableIndicatorBar indicatorBar = null;
	private boolean bsViewFlag = false;
	/**
	 * True while the title and bottom bars are on screen; only enterFullScreen and exitFullScreen
	 * change it, so during a slide animation it still holds the state from before the toggle.
	 */
	boolean barsShowing = false;
	private FrameLayout contentLayout = null;
	protected LoadingDialog loadingView = null;
	public ComicPlayerView comicView = null;
	String contentId = null;
	protected String chapterId = null;
	protected String bookName = null;
	protected String chapterName = null;
	protected String chargeMode = null;
	protected String productId = null;
	protected String bigLogoUrl = null;
	protected String smallLogoUrl = null;
	/**
	 * Set once a chapter file has been handed to the view (or the offline load path has run); it
	 * gates the settings refresh in onResume and the progress saves.
	 */
	protected boolean chapterLoaded = false;
	/**
	 * A value of -1 in downX or downY means no ACTION_DOWN has been recorded since the last
	 * ACTION_UP, and dispatchTouchEvent then ignores the release.
	 */
	protected float downX = -1.0F;
	protected float downY = -1.0F;
	protected ChapterInfoRsp chapterInfo = null;
	/**
	 * Set by handleChapterRequest so that the next chapter-info reply opens the ending dialog
	 * instead of loading the chapter.
	 */
	protected boolean waitingChapterLoad = false;
	protected Dialog progressDialog = null;
	private String filePath = null;
	private int chapterNum = 0;
	private int orderParameter = 0;
	private int resetPage = 0;
	private boolean downloadFlag = false;
	/**
	 * Cleared when a part-content reply holds no usable chapter info; after that,
	 * onPageLayoutDone, saveProgressOnPause and handleChapterRequest skip their progress saves.
	 */
	private boolean chapterInfoValid = true;
	/**
	 * When true, handleResult and processSubscribeContentResult ignore replies;
	 * handleChapterRequest sets it back to false when it starts a new chapter-info request.
	 */
	boolean exiting = false;
	private final int autoPlayOffMode = 1;
	private final int autoPlayFastMode = 2;
	public final int autoPlayNormalMode = 3;
	boolean autoPlayActive = false;

	/** True while the reader is in the foreground (between onResume and onPause). */
	public boolean isActive;
	/**
	 * Whether a purchase/subscription is in progress or done for this chapter; the 2053 branches
	 * open the product page only while it is true and then clear it.
	 */
	private boolean subscribed = false;
	protected String subscribeCatalogId = null;
	/**
	 * Set to 1 after onCreate or onNewIntent set up a chapter and to 0 in onDestroy;
	 * setReaderState lets other code change it.
	 */
	private int readerState = 0;
	/**
	 * Remembers that isNetworkReady reported the network as lost, so that the next successful
	 * check shows a single "connected" toast.
	 */
	private boolean networkWarningShown = false;
	private boolean backKeyPressed = false;
	/**
	 * Starts true and is reset to true for each new intent or chapter; onPageLayoutDone clears it
	 * after the first completed layout, so its first-layout work runs once per chapter.
	 */
	public boolean controlsHidden = true;
	/**
	 * Holds at most one placeholder entry (see enqueueRequest); a request-2 reply is routed to
	 * processChapterInfoResult only while an entry is pending, and that method removes it.
	 */
	private LinkedList requestOrderQueue = new LinkedList();
	private ShareDialog detailDialog = null;
	public final int modeSmall = 1;
	public final int modeLarge = 2;
	public final int modeMid = 3;
	public final int modeLarger = 4;
	private String imageFileName = "";
	public boolean migu_show_flag = false;
	private boolean pageSwitchEnabled = false;
	private boolean reloadEnabled = false;
	String fileType = null;
	protected String resourceType = null;
	String promotionType = null;
	public ToolsBar toolsBar = null;
	private ListeningCatalogButton overlayView = null;
	MoreView moreView = null;
	private int screenWidth = 0;
	protected String bookmarkId = null;
	/**
	 * resourceType "1" is stored as channel type 2 and "2" as channel type 6 when progress is
	 * saved; any other value, including null, gives 0.
	 */
	private final String chargeModeFree = "1";
	private final String chargeModePaid = "2";
	public boolean showBarsOnTap = true;
	boolean bookmarkLoaded = false;
	List favoriteIds = null;
	private Boolean fromDetailTrack = false;
	private Boolean fromBookshelfTrack = false;
	boolean firstLaunch = true;
	private int pageIndex = 0;
	private int pageTotal = 0;
	/**
	 * Two bar animations, title and bottom, must finish before onToolbarAnimationEnd switches the
	 * screen state.
	 */
	private final int animationsPerToggle = 2;
	private final int animationDurationMs = 200;
	private final float minLayerAlpha = 0.3F;
	private final float maxLayerAlpha = 1.0F;
	/**
	 * Counts finished bar animations in the current toggle; reset to 0 when the toggle completes
	 * or is done without animation.
	 */
	private int animationEndCount = 0;
	/**
	 * Set while the bars slide; hideControls and showControlsAnimated return at once while it is
	 * true, so a second toggle cannot start halfway through.
	 */
	private boolean animating = false;
	private int statusBarHeight = 0;
	boolean destroyed = false;
	/**
	 * Passed to the part-content and subscribe-content presenters, while the other presenters are
	 * built with uiHandler; onDestroy removes its what-0 messages and drops it.
	 */
	private Handler contentHandler = new ComicMessageHandler(this);
	protected View.OnClickListener onBackClick = new BackClickListener(this);
	protected View.OnClickListener onCatalogClick = new CatalogClickListener(this);
	protected View.OnClickListener onAutoPlayClick = new AutoPlayClickListener(this);
	protected View.OnClickListener onFavoriteClick = new FavoriteClickListener(this);
	protected View.OnClickListener onCommentClick = new CommentClickListener(this);
	protected View.OnClickListener onBookmarkClick = new BookmarkClickListener(this);
	protected View.OnClickListener onDownloadClick = new DownloadClickListener(this);
	protected View.OnClickListener onShareClick = new ShareClickListener(this);
	protected View.OnClickListener onMoreClick = new MoreClickListener(this);
	AfterLoginCallback favoriteLoginCallback = new FavoriteLoginCallback(this);
	protected View.OnClickListener onMonthTicketClick = new MonthTicketClickListener(this);
	private int resultCount = 0;
	Handler uiHandler = new ReaderHandler(this);
	AfterLoginCallback loginCheckCallback = new LoginCheckTask(this);
	private AfterLoginCallback commentLoginCallback = new CommentOpenTask(this);
	AfterLoginCallback scoringLoginCallback = new ScoringOpenTask(this);
	AfterLoginCallback purchaseLoginCallback = new PurchaseTask(this);
	public ReaderActionListener toolsBarListener = new MenuActionListener(this);
	DisplayViewListener comicViewListener = new DialogListener(this);
	/**
	 * Makes the first showProgressDialog call build a dialog even though progressDialog is still
	 * null.
	 */
	boolean progressDialogFirstShow = true;
	private BroadcastReceiver connectivityReceiver = new ComicReaderReceiver(this);
	AfterLoginCallback prevChapterLoginCallback = new PrevChapterAgent(this);
	AfterLoginCallback nextChapterLoginCallback = new NextChapterAgent(this);
	public AfterLoginCallback reloginCallback = new ReaderLoginAgent(this);
	AfterLoginCallback ticketLoginCallback = new TicketLoginCallback(this);
	private BroadcastReceiver authReceiver = new ScreenResumeReceiver(this);
	private Animation.AnimationListener animationListener = new ToolbarAnimationListener(this);

	/**
	 * Ids for showDialog/removeDialog; onCreateDialog builds the ending dialog with chapter
	 * neighbours for 1 and the simpler offline ending dialog for 2.
	 */
	private static final int DIALOG_ENDING = 1;
	private static final int DIALOG_OFFLINE_ENDING = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info("ComicReader", "ComicReader.onCreate() entered");
		// The feature must be requested before content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full screen is the default state with the bars hidden; showControlsAnimated clears this
		// flag and enterFullScreen sets it again.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		ReaderPreferences.init(this);
		context = this;
		// Publishes this instance through getInstance before any request can start, so code
		// holding only the static can reach the active reader.
		currentInstance = this;

		onKVEventStart("time_comicReader", "ccr_comicReader");
		firstLaunch = true;
		AnalyticsTracker.getInstance().onEvent(context,
				"start_comicReader", "scr_start_comicReader");
		startTrackOnEvent("rate_loadComicRead", "");
		initLayout();
		initViews();
		getIntentData();
		setContentView(drawerLayout);
		initializeService();
		// getIntentData has already run this same offline check, and loadChapterAndUpdate sets
		// chapterLoaded, so this call only matters if that earlier one was skipped.
		if (!isOnline && !chapterLoaded) {
			loadChapterAndUpdate();
		}
		readerState = 1;
		// Default result for the caller; saveChapterState replaces it with RESULT_OK and the
		// current chapter extras once progress is saved.
		this.setResult(2);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zensario.client.COMICREADER");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// One receiver handles both the reader's own broadcast action and connectivity changes; it
		// stays registered until onDestroy.
		registerReceiver(connectivityReceiver, filter);
		updateChapterListIntent();
        // An online chapter cannot be shown without a network, so the activity finishes at once
        // after a long toast; the setup above has already run.
        if(!NetworkManager.getInstance().isConnected() && isOnline){
        	Toast.makeText(this, getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
        	this.finish();
        }
        IntentFilter authFilter = new IntentFilter();
        // The auth receiver listens for two app-specific actions and is unregistered in onDestroy.
        authFilter.addAction("AUTHENTICATE_SUCCESScom.zensario.client");
        authFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
        this.registerReceiver(authReceiver, authFilter);
        updateFavoriteState();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/*
	 * The action which will be invoked when re-active this Activity
	 */
	private void restoreControls() {
		// Re-applies the bar state without animation only while the first page layout is still
		// pending; barsShowing picks which state is restored.
		if (controlsHidden) {
			if (!barsShowing) {
				hideControls(false);
			} else {
				showControlsAnimated(false);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.debug("ComicReader", "onNewIntent");
		// Returns the drawer, menu and dialogs to a plain reader page before the new intent is
		// read, so no state from the previous chapter stays visible.
		if (drawerLayout != null) {
			drawerLayout.resetPageState();
		}
		if (menuView != null) {
			menuView.setVisibility(View.GONE);
		}
		if (drawerLayout != null && drawerLayout.isChapterListVisible()) {
			drawerLayout.showReaderPage();
		}
		drawerLayout.setScrollEnabled(false);
		controlsHidden = true;
		barsShowing = false;
		showBarsOnTap = true;
		migu_show_flag = false;
		// removeDialog makes onCreateDialog rebuild the ending dialogs with the new chapter's
		// neighbours instead of reusing cached ones.
		removeDialog(DIALOG_ENDING);
		removeDialog(DIALOG_OFFLINE_ENDING);
		if (comicView != null) {
			comicView.init();
		}
		if (endDialog != null) {
			if (endDialog.isShowing()) {
				endDialog.dismiss();
			}
		}
		if (offlineEndDialog != null) {
			if (offlineEndDialog.isShowing()) {
				offlineEndDialog.dismiss();
			}
		}
		restoreControls();
		// getIntentData reads pendingIntent before getIntent(), which still returns the original
		// launch intent; getIntentData clears this field when done.
		pendingIntent = intent;
		// Clears the loaded-chapter state so the old file path and chapter info cannot be used for
		// the new chapter.
		chapterLoaded = false;
		chapterInfo = null;
		filePath = null;
		resultCount = 0;
		// Same order as onCreate: fresh views and presenters first, then the intent, then the
		// load, which needs both.
		initViews();
		getIntentData();
		initializeService();
		updateChapterListIntent();
		readerState = 1;
		updateFavoriteState();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		Logger.info("ComicReader", "ComicReader.onResume() entered");
		isActive = true;
		// Only one reader screen is kept alive: the other reader activities are finished whenever
		// this one comes to the front.
		finishOtherReaders();
		// onResume rebuilds the indicator bar only when it is missing and then shows page 1 of 1
		// until real counts arrive.
		if (indicatorBar == null) {
			initIndicatorBar();
			indicatorBar.setCurrentValue(1);
			indicatorBar.setScrollFraction(1, true);
			indicatorBar.clearFocus();
		}
		// These offsets bound the middle band used by dispatchTouchEvent; with the bars shown,
		// taps on the bars are kept out of the page-turn zones.
		if (comicView != null && toolsBar != null) {
			if (barsShowing) {
				toolbarOffsetTop = toolsBar.titleBar.getHeight();
				toolbarOffsetBottom = comicView.screenHeight
						- toolsBar.bottomBar.getHeight();
			} else {
				toolbarOffsetTop = 0;
				toolbarOffsetBottom = comicView.screenHeight;
			}
		}
		// Preferences may have changed while another screen was in front, so the autoplay delay,
		// screen and volume settings are re-applied to a loaded chapter.
		if (chapterLoaded) {
			updateAutoPlaySetting();
			applyScreenSetting();
			applyVolumeSetting();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (drawerLayout != null) {
			drawerLayout.snapToEdge();
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		Logger.info("ComicReader", "ComicReader.onRestart() entered");
		super.onRestart();
	}

	@Override
	protected void onPause() {
		Logger.info("ComicReader", "ComicReader.onPause() entered");
		isActive = false;
		super.onPause();
		// An autoplay session stops on pause so that it does not keep turning pages or hold the
		// wake lock in the background.
		if (autoPlayActive && !controlsHidden) {
			showControlsAnimated(false);
			stopAutoPlayAndReset();
			autoPlayActive = false;
		}
		if (!skipPauseSave) {
			saveProgressOnPause();
		}
	}

	private void saveProgressOnPause() {
		// The chapter state is saved only after the first page layout has finished (controlsHidden
		// false) and only for a valid, loaded chapter.
		if (chapterInfoValid && chapterLoaded && !controlsHidden) {
			saveAndSetCurrent(true);
		}
		// The bookshelf entry is refreshed only for a book already on the shelf; other books are
		// not added just by reading them.
		if (contentId != null
				&& BookmarkShelfDao.getInstance().isOnShelf(contentId)) {
			saveReadingProgress();
		}
	}

	private void saveReadingProgress() {
		if (comicView != null) {
			if (toolsBar != null) {
				if (comicView.comicPlayer != null) {
					// The page counts are refreshed from the view only while its player exists;
					// otherwise the values last set through setPageInfo are used.
					pageIndex = comicView.getCurrentPage();
					pageTotal = comicView.getPageCount();
				}
				// pageIndex is 0-based, so one is added: page index 4 of 20 becomes 5/20, stored
				// as "25%" in progressText.
				computeProgress(pageIndex + 1, pageTotal);
				if (chapterId == null && chapterInfo != null) {
					chapterId = chapterInfo.getChapterId();
				}
				if (chapterName == null && chapterInfo != null) {
					chapterName = chapterInfo.getChapterName();
				}
				if (chapterName != null) {
					// Channel type from resourceType: "1" gives 2, "2" gives 6, anything else
					// stays 0.
					int channelType = 0;
					if (resourceType != null
							&& resourceType.equalsIgnoreCase(chargeModeFree)) {
						channelType = 2;
					} else if (resourceType != null
							&& resourceType.equalsIgnoreCase(chargeModePaid)) {
						channelType = 6;
					}
					// Nothing is written unless a chapter name is known from the intent, the
					// download record or chapterInfo.
					BookmarkShelfDao.getInstance().saveBook(contentId,
							bookName, channelType, chapterId, chapterName,
							smallLogoUrl, bigLogoUrl, pageIndex, progressText,
							authorName, Integer.valueOf(0));
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		Logger.info("ComicReader", "ComicReader.onDestroy() entered");
		firstLaunch = true;
		destroyed = true;
		// A newer ComicReader may already have replaced the static reference; only this instance's
		// own reference is cleared.
		if (currentInstance == this) {
			currentInstance = null;
		}
		// Ends the timing events opened in queryChapterFromDb; isOnline still holds the mode of
		// the last chapter looked up, so the matching offline or online pair is closed.
		if (!isOnline) {
			if (fromDetailTrack)
				onKVEventEnd("time_dtComiOflineRea", "tdcofr_dtComiOflineRea");
			if (fromBookshelfTrack)
				onKVEventEnd("time_bsComiOflineRea", "tcofr_bsComiOflineRea");
		} else {
			if (fromDetailTrack)
				onKVEventEnd("time_dtComiOnlineRea", "tdcor_dtComiOnlineRea");
			if (fromBookshelfTrack)
				onKVEventEnd("time_bsComiOnlineRea", "tcor_bsComiOnlineRea");
		}
		// Every presenter is released and dropped so that none keeps a reference to this activity
		// or its handlers after destruction.
		if (getPartContentPresenter != null) {
			getPartContentPresenter.release();
			getPartContentPresenter = null;
		}
		if (productPresenter != null) {
			productPresenter.release();
			productPresenter = null;
		}
		if (subscribePresenter != null) {
			subscribePresenter.release();
			subscribePresenter = null;
		}
		if (chapterInfoPresenter != null) {
			chapterInfoPresenter.release();
			chapterInfoPresenter = null;
		}
		if(favoritePresenter != null){
			favoritePresenter.release();
			favoritePresenter = null;
		}
		if(progressPresenter != null){
			progressPresenter.release();
			progressPresenter = null;
		}
		if(downloadPresenter != null){
			downloadPresenter.release();
			downloadPresenter = null;
		}
		if(bookPresenter != null){
			bookPresenter.release();
			bookPresenter = null;
		}
		// Only messages with what 0 are removed here; the handler references are then dropped.
		if (uiHandler != null) {
			uiHandler.removeMessages(0);
			uiHandler = null;
		}
		if (contentHandler != null) {
			contentHandler.removeMessages(0);
			contentHandler = null;
		}
		if (loadingView != null) {
			if (loadingView.isShowing()) {
				loadingView.dismiss();
			}
			loadingView = null;
		}
		// Running bar animations are cancelled before the references go, so their listener does
		// not run against released views.
		if (slideInTopAnim != null) {
			slideInTopAnim.cancel();
			slideInTopAnim = null;
		}
		if (slideOutTopAnim != null) {
			slideOutTopAnim.cancel();
			slideOutTopAnim = null;
		}
		if (slideInBottomAnim != null) {
			slideInBottomAnim.cancel();
			slideInBottomAnim = null;
		}
		if (slideOutBottomAnim != null) {
			slideOutBottomAnim.cancel();
			slideOutBottomAnim = null;
		}
		if (indicatorBar != null) {
			indicatorBar.setBackgroundDrawable(null);
			indicatorBar.release();
			indicatorBar.removeAllViews();
			indicatorBar = null;
		}
		imagePresenter = null;
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if (comicView != null) {
			comicView.init();
			comicView.reset();
			comicView = null;
		}
		if (displayView != null) {
			displayView.setBackgroundDrawable(null);
			displayView.recycle();
			displayView.removeAllViews();
			displayView = null;
		}
		if (moreView != null) {
			moreView.setBackgroundDrawable(null);
			moreView.removeAllViews();
			moreView = null;
		}
		subscribed = false;
		readerState = 0;
		if (menuView != null) {
			menuView.release();
			menuView = null;
		}
		if (autoPlayDialog != null) {
			autoPlayDialog.release();
			autoPlayDialog = null;
		}
		prevChargeMode = null;
		nextChargeMode = null;
		filePath = null;
		if (toolsBar != null) {
			overlayView = null;
			toolsBar.dismissAll();
			toolsBar.release();
			toolsBar = null;
		}
		bigLogoImagePath = null;
		indicatorBar = null;
		contentId = null;
		chapterId = null;
		bookName = null;
		chapterName = null;
		chargeMode = null;
		bigLogoUrl = null;
		chapterInfo = null;
		audioManager = null;
		pageId = null;
		blockId = null;
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		progressHandler = null;
		pendingIntent = null;
		// Pairs with the registration in onCreate; the auth receiver is unregistered at the end of
		// this method.
		unregisterReceiver(connectivityReceiver);
		chapterListView.release();
		if (favoriteIds != null) {
			favoriteIds.clear();
			favoriteIds = null;
		}
		if (bookmarkList != null) {
			bookmarkList.clear();
			bookmarkList = null;
		}
		if (favoriteLoginCallback != null) {
			favoriteLoginCallback = null;
		}
		if (scoringLoginCallback != null) {
			scoringLoginCallback = null;
		}
		if (reloginCallback != null) {
			reloginCallback = null;
		}
		if (prevChapterLoginCallback != null) {
			prevChapterLoginCallback = null;
		}
		if (nextChapterLoginCallback != null) {
			nextChapterLoginCallback = null;
		}
		if (purchaseLoginCallback != null) {
			purchaseLoginCallback = null;
		}
		if (loginCheckCallback != null) {
			loginCheckCallback = null;
		}
		if (commentLoginCallback != null) {
			commentLoginCallback = null;
		}
		if (ticketLoginCallback != null) {
			ticketLoginCallback = null;
		}
		if (sync != null) {
			sync = null;
		}
		if (authReceiver != null) {
			unregisterReceiver(authReceiver);
		}
		super.onDestroy();
	}

	private void initLayout() {
		// Display metrics are needed by initIndicatorBar to size the bar.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		contentLayout = new FrameLayout(context);
		contentLayout.setOnClickListener(new ContentClickListener(this));
		// Gestures are attached to the content layout only on API 11 and above; older devices rely
		// on the click listener and the touch handling in dispatchTouchEvent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			GestureAttacher attacher = new GestureAttacher(this, context);
			attacher.attachTo(contentLayout, 1);
		}

		contentLayout.setFocusable(false);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The drawer is given the chapter list before the content layout, and initLayout adds them
		// in that order; both scroll inside the screen width.
		drawerLayout = new PageScrollLayout(this, screenWidth);
		chapterListView = new ChapterListView(this);
		drawerLayout.addView(chapterListView);
		drawerLayout.addView(contentLayout);
		// A permit-all thread policy is installed on API levels above 9, so StrictMode flags none
		// of this thread's disk or network work.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		drawerLayout.setScrollListener(new ToolbarListener(this));
	}

	protected void initViews() {
		// The loading dialog is created once; its constructor flag is true when the bars are
		// hidden and false when they are shown.
		if (loadingView == null) {
			if (!barsShowing) {
				loadingView = new LoadingDialog(this, true);
			} else {
				loadingView = new LoadingDialog(this, false);
			}
		}
		loadingView.setCancelListener(new CancelListener(this));
		loadingView.show();
		// Any earlier player view is stopped, reset and detached, so each call leaves exactly one
		// ComicPlayerView in the layout.
		if (comicView != null) {
			comicView.init();
			comicView.reset();
			contentLayout.removeView(comicView);
			comicView = null;
		}
		// The tool bar and overlay are detached here and added again by initToolsBar, so that they
		// stay above the new player view.
		if (toolsBar != null) {
			contentLayout.removeView(toolsBar);
		}
		if (overlayView != null) {
			contentLayout.removeView(overlayView);
		}
		comicView = new ComicPlayerView(context);
		contentLayout.addView(comicView);
		comicView.setBackgroundColor(getResources().getColor(
				R.color.background_color_oct));
		comicView.requestFocus();
		comicView.requestFocusFromTouch();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		readMode = ReaderPreferences.getReadMode();
		autoPlaySpeed = ReaderPreferences.getAutoPlay();
		initIndicatorBar();
		progressHandler = new ComicStateHandler(this);
		displayView = new DisplayView(this);
		moreView = new MoreView(this);
		moreView.setButtonVisibility(ReaderButton.DETAILBUTTON, View.VISIBLE);
		moreView.setOnBookmarkClickListener(onBookmarkClick);
		moreView.setOnDownloadClickListener(onDownloadClick);
		moreView.setOnShareClickListener(onShareClick);
		initToolsBar();
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ComicLayoutListener(this));
		// The new player view starts hidden; ComicLayoutListener runs on layout changes of the
		// content layout.
		comicView.setVisibility(View.GONE);
		initAnimations();

		// Each presenter is released before it is replaced, because initViews runs again for every
		// new intent; the product presenter uses contentHandler and the others use uiHandler.
		if (productPresenter != null) {
			productPresenter.release();
			productPresenter = null;
		}
		productPresenter = new SubscribeContent4Presenter(context,
				contentHandler);

		if (subscribePresenter != null) {
			subscribePresenter.release();
			subscribePresenter = null;
		}
		subscribePresenter = new SubscribeContentPresenter(context,
				uiHandler);

		if (chapterInfoPresenter != null) {
			chapterInfoPresenter.release();
			chapterInfoPresenter = null;
		}
		chapterInfoPresenter = new SubscribeCatalogPresenter(
				context, uiHandler);

		if(favoritePresenter != null){
			favoritePresenter.release();
			favoritePresenter = null;
		}
		favoritePresenter = new FavoritePresenter(this, uiHandler);
		
		if(progressPresenter != null){
			progressPresenter.release();
			progressPresenter = null;
		}
		progressPresenter = new AddSystemBookmarkPresenter(context, uiHandler);
		
		if(downloadPresenter != null){
			downloadPresenter.release();
			downloadPresenter = null;
		}
		downloadPresenter = new ChapterPositionPresenter(context, uiHandler);
		
		if(bookPresenter != null){
			bookPresenter.release();
			bookPresenter = null;
		}
		bookPresenter = new GetChapterInfoPresenter(context, uiHandler);
		
		// Applies the current night-mode and theme settings to the new tool bar, overlay, more
		// view and indicator bar.
		refreshTheme();
	}

	protected void initializeService() {
		Logger.debug("ComicReader", "initializeService() entered isOnLine="
				+ isOnline);
		// Online chapters are requested from the server and a queue entry is recorded; offline
		// chapters have already been started by getIntentData through loadChapterAndUpdate.
		if (isOnline) {
			chapterLoaded = false;
			requestPartContent();
			enqueueRequest();
			loadingView.show();
		}
		// The recently-read sync starts only with a network; startRecentlyReadSync also requires a
		// logged-in user.
		if (NetworkManager.getInstance().isConnected()) {
			startRecentlyReadSync();
		}
		if (indicatorBar != null && chapterName != null) {
			if (indicatorBar.titleText != null) {
				indicatorBar.titleText.setVisibility(View.VISIBLE);
				indicatorBar.setListeningTitle(chapterName);
			}
		}
	}

	public void requestPartContent() {
		Bundle inputData = new Bundle();
		// The chapter is picked by contentId and chapterId, with chapterNum sent as "parameters";
		// pageId and blockId fall back to "-99" and "-1" in getIntentData.
		inputData.putString("catalogId", "");
		inputData.putString("contentId", contentId);
		inputData.putString("chapterId", chapterId);
		inputData.putString("parameters", String.valueOf(chapterNum));
		inputData.putString("version", null);
		inputData.putString("versionCartoon", versionCartoon);
		inputData.putString("pageId", pageId);
		inputData.putString("blockId", blockId);
		// Headers go in the "hesders" key of the bundle; the same key is used by every request
		// built in this class.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", UserSession.getMsisdn());
		inputData.putSerializable("hesders", headers);
		// The part-content presenter is created lazily and reused by later calls, including
		// chapter switches and reloadOnline.
		if (getPartContentPresenter == null) {
			getPartContentPresenter = new GetPartContentPresenter(context,
					contentHandler);
		}
		getPartContentPresenter.requestWithParams(inputData);
		Logger.debug("ComicReader", "sendGetPartContentRequest");
	}

	public void setLoading(boolean activated) {
		// Nothing happens while isNetworkReady reports an online chapter without a network.
		if (this.isNetworkReady()) {
			setProgressBarIndeterminateVisibility(activated);
			if (activated) {
				// Message 2 is posted only when no progress dialog is up, so a second spinner is
				// not stacked on one already shown.
				if (progressDialog == null || !progressDialog.isShowing()) {
					if (progressHandler != null) {
						progressHandler.sendEmptyMessage(2);
					}
				}
			} else {
				// Turning loading off refreshes the bookmark check and page indicator; message 3
				// is posted when the progress dialog is null or still showing.
				updateBookmarkState();
				updatePageText();
				if (progressDialog == null || progressDialog.isShowing()) {
					if (progressHandler != null) {
						progressHandler.sendEmptyMessage(3);
					}
				}
			}
		}
	}

	public void showControlsHidden() {
		hideControls(true);
	}

	public void hideControls(boolean animation) {
		// Returns at once while a toggle is animating or any bar view is missing; the same guard
		// is in showControlsAnimated.
		if (comicView == null || toolsBar == null || toolsBar.titleBar == null
				|| toolsBar.bottomBar == null || overlayView == null
				|| animating) {
			return;
		}

		toolsBar.titleBar.clearAnimation();
		toolsBar.bottomBarLayout.clearAnimation();
		// Closes any open pop-up panel before the bars leave.
		toolsBar.dismissAll();
		if (animation) {
			animating = true;
			// compute the view to be slide down
			int popupViewHeight = 0;
			if (toolsBar.currentButtonType != null && toolsBar.popupView != null
					&& toolsBar.popupView.getVisibility() == View.VISIBLE) {
				popupViewHeight = toolsBar.popupView.getHeight();
				if (popupViewHeight <= 0) {
					toolsBar.measureView(toolsBar.popupView);
					popupViewHeight = toolsBar.popupView.getMeasuredHeight();
				}
			}
			// The bottom slide-out is rebuilt each time because its distance depends on the pop-up
			// height; the top slide-out from initAnimations is reused.
			slideOutBottomAnim = null;
			slideOutBottomAnim = createSlideAnimation(0, popupViewHeight
					+ bottomNavHeight, false);
			toolsBar.titleBar.startAnimation(slideOutTopAnim);
			toolsBar.bottomBarLayout.startAnimation(slideOutBottomAnim);

		} else {
			// Without animation the full-screen state is applied at once and the animation
			// counters are reset.
			enterFullScreen();
			animating = false;
			animationEndCount = 0;
		}
	}

	private void enterFullScreen() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// INVISIBLE keeps the bars' layout size, so their heights stay readable for the offset
		// calculation in exitFullScreen.
		toolsBar.titleBar.setVisibility(View.INVISIBLE);
		toolsBar.bottomBar.setVisibility(View.INVISIBLE);
		overlayView.setVisibility(View.GONE);
		// With no bars, the tap band for page turning covers the whole screen height.
		toolbarOffsetTop = 0;
		toolbarOffsetBottom = comicView.screenHeight;
		// Page touches reach the player only while the bars are hidden; showControlsAnimated
		// disables them.
		comicView.setTouchEnabled(true);
		barsShowing = false;
	}

	public void showControls() {
		showControlsAnimated(true);
	}

	public void showControlsAnimated(boolean animation) {
		if (comicView == null || toolsBar == null || toolsBar.titleBar == null
				|| toolsBar.bottomBar == null || overlayView == null
				|| animating) {
			return;
		}

		toolsBar.titleBar.clearAnimation();
		toolsBar.bottomBarLayout.clearAnimation();
		comicView.setTouchEnabled(false);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		toolsBar.titleBar.setVisibility(View.VISIBLE);
		toolsBar.bottomBar.setVisibility(View.VISIBLE);
		// The progress panel is shown together with the bars only while the reader page, not the
		// chapter list, is in view and migu_show_flag is set.
		if (drawerLayout != null && !drawerLayout.isChapterListVisible()
				&& migu_show_flag) {
			if (comicView != null) {
				// The view reports a 0-based page, so one is added before it goes to the
				// indicator.
				updateProgressDisplay(comicView.getCurrentPage() + 1,
						comicView.getPageCount());
			}
			toolsBar.bottomBar.showButton(ReaderButton.PROGRESSBUTTON);
			toolsBar.showView(indicatorBar, ReaderButton.PROGRESSBUTTON, true);
		}
		if (animation) {
			animating = true;
			// compute the view to be slide down
			int popupViewHeight = 0;
			if (toolsBar.currentButtonType != null && toolsBar.popupView != null
					&& toolsBar.popupView.getVisibility() == View.VISIBLE) {
				popupViewHeight = toolsBar.popupView.getHeight();
				if (popupViewHeight <= 0) {
					toolsBar.measureView(toolsBar.popupView);
					popupViewHeight = toolsBar.popupView.getMeasuredHeight();
				}
			}
			// Like the slide-out, the slide-in is rebuilt so an open pop-up panel travels with the
			// bottom bar.
			slideInBottomAnim = null;
			slideInBottomAnim = createSlideAnimation(popupViewHeight
					+ bottomNavHeight, 0, true);
			toolsBar.titleBar.startAnimation(slideInTopAnim);
			toolsBar.bottomBarLayout.startAnimation(slideInBottomAnim);
		} else {
			exitFullScreen();
			animating = false;
			animationEndCount = 0;
		}
	}

	private void exitFullScreen() {
		overlayView.setVisibility(View.VISIBLE);
		// Remembers the page shown when the bars appear; the value is only logged here.
		resetPage = comicView.getCurrentPage();
		Logger.debug("ComicReader", "notfullScreen() mResetPage = " + resetPage);
		// The tap band in dispatchTouchEvent lies between the bottom of the title bar and the top
		// of the bottom bar.
		toolbarOffsetTop = toolsBar.titleBar.getHeight();
		toolbarOffsetBottom = comicView.screenHeight
				- toolsBar.bottomBar.getHeight();
		barsShowing = true;
	}

	public void setPageSwitchEnabled(boolean enabled) {
		pageSwitchEnabled = enabled;
	}

	public void onPageLayoutDone() {
		// Runs only after setPageSwitchEnabled(true); the block with controlsHidden true runs once
		// per chapter because controlsHidden is cleared at the end.
		if (pageSwitchEnabled) {
			if (controlsHidden) {
				showBarsOnTap = true;
				// The first finished layout of a valid chapter is saved at once as the reading
				// position.
				if (chapterInfoValid && chapterLoaded) {
					saveAndSetCurrent(false);
				}
			}
			if (controlsHidden && !barsShowing) {
				hideControls(false);
			} else if (controlsHidden && barsShowing) {
				showControlsAnimated(false);
			}
			controlsHidden = false;
		}
	}

	/**
	 * Records the page twice: once as read history and a server position, once in the offline
	 * progress store.
	 */
	private void saveAndSetCurrent(boolean close) {
		saveChapterState(close);
		saveProgressToShelf();
	}

	protected void updatePageText() {
		Logger.info("ComicReader",
				"ComicReader.updateComicControlPanelDisplayedText() entered");
		// Updates only once the view is drawing; both counts are raised to at least 1 so an empty
		// chapter shows as page 1 of 1.
		if (indicatorBar != null
				&& (comicView != null && comicView.isDrawEnabled)) {
			int mCurrentPageCount = comicView.getCurrentPage() + 1;
			int mTotalPageCount = comicView.getPageCount();
			if (mTotalPageCount == 0) {
				mTotalPageCount = 1;
			}
			if (mCurrentPageCount == 0) {
				mCurrentPageCount = 1;
			}
			// The indicator is given the total first and then the 1-based current page as its
			// position.
			indicatorBar.setCurrentValue(mTotalPageCount);
			indicatorBar.setScrollFraction(mCurrentPageCount, true);
			Logger.info(
					"ComicReader",
					"ComicReader.updateComicControlPanelDisplayedText(),total pages is "
							+ mTotalPageCount + ", current page is "
							+ mCurrentPageCount);
		}
	}

	public void updateAutoPlaySetting() {
		String autoPlay = ReaderPreferences.getAutoPlay();
		Logger.debug("ComicReader", "updateSetting() autoPlay = " + autoPlay);
		if (autoPlay != null) {
			int i = 0;
			// Maps the stored key to a delay in ms: "second2" 2000, "second4" 6000, "second6"
			// 10000, anything else 2000; a null key leaves the view's delay unchanged.
			if (autoPlay.equalsIgnoreCase("second2")) {
				i = 2000;
			} else if (autoPlay.equalsIgnoreCase("second4")) {
				i = 6000;
			} else if (autoPlay.equalsIgnoreCase("second6")) {
				i = 10000;
			} else {
				i = 2000;
			}
			if (comicView != null) {
				comicView.setDelay(i);
			}
		}
	}

	protected void updateUi() {
		Logger.info("ComicReader", "ComicReader.updateUI() entered, path="
				+ filePath);

		// Starts the view only once a path is known; chapterLoaded is set here only in that case.
		if (filePath != null) {
			if (comicView != null) {
				comicView.start(filePath, isOnline, chapterNum, fileType);
			}
			updatePageText();
			applyScreenSetting();
			applyVolumeSetting();
			chapterLoaded = true;
		}
	}

	protected void loadChapterAndUpdate() {
		updateUi();
		// Sets chapterLoaded even when updateUi had no path, so the offline checks in onCreate and
		// getIntentData do not run it a second time.
		chapterLoaded = true;
	}

	final void startAutoPlay() {
		Logger.debug("ComicReader",
				"startAutoPlay() mDisplayView.getAutoPlayButtonState() = "
						+ displayView.isAutoPlay());
		// An online chapter with no network cannot auto-advance, so the toast is shown and the
		// autoplay selection is put back to closed.
		if (!NetworkManager.getInstance().isConnected()
				&& isOnline) {
			comicView.showToast(getString(R.string.network_error_hint),
					Toast.LENGTH_LONG);
			displayView.selectPageMode(ReaderButton.close);
		} else if (displayView != null && displayView.isAutoPlay()) {

			// Drawer scrolling is off and the bars are hidden for the autoplay session.
			drawerLayout.setScrollEnabled(false);
			showControlsHidden();
			autoPlayActive = true;
			if (comicView != null) {
				comicView.startAutoPlay();
			}
			if (displayView != null) {
				displayView.setAutoPlay(Boolean.valueOf(true));
			}
			// Any earlier lock is released first; the new lock keeps the screen bright and is not
			// reference counted, so a single release in releaseWakeLock frees it.
			releaseWakeLock();
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm
					.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK
									| PowerManager.ON_AFTER_RELEASE,
							tag);
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	private void stopAutoPlay() {

		Logger.debug("ComicReader",
				"mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = "
						+ displayView.isAutoPlay());
		// Acts only when the display view already reports autoplay off, which is why
		// stopAutoPlayAndReset and the close button set it to false before calling here.
		if (displayView != null && !displayView.isAutoPlay()) {
			autoPlayActive = false;
			if (comicView != null) {
				comicView.stopAutoPlay();
			}
			if (displayView != null) {
				displayView.setAutoPlay(Boolean.valueOf(false));
			}
			releaseWakeLock();
		}
	}

	final void startRecentlyReadSync() {
		// The sync manager is built only for a logged-in user with a network; it is given
		// uiHandler.
		if (NetworkManager.getInstance().isConnected() && UserSession.isLoggedIn()) {
			sync = new BookMarkManager(this, contentId, uiHandler);
		}
	}

	private void processBookmarkListResult(String resultStatus, int request,
			ResponseData result) {
		// Only status "0" replaces the list; on any other status the previous list stays.
		// bookmarkLoaded is set either way.
		if (resultStatus != null && resultStatus.equals("0")) {
			if(result != null){
				bookmarkList = BookmarkParser.getInstance().parseBookmarks(result);
			}
			if(result != null){
				result.release();
			}
		}
		bookmarkLoaded = true;
		updateBookmarkState();
	}

	private void updateBookmarkState() {
		// Uses the view's 0-based page, or chapterNum if there is no view, and looks for a
		// bookmark with the same chapter id (case-insensitive) at that position.
		int currentPos = comicView != null ? comicView.getCurrentPage() : chapterNum;
		boolean contains = false;
		if (bookmarkList != null && bookmarkList.size() > 0) {
			Iterator iterator = bookmarkList.iterator();
			while (iterator.hasNext()) {
				BookmarkItem item = (BookmarkItem) iterator.next();
				if (item != null && chapterId != null
						&& chapterId.equalsIgnoreCase(item.getChapterId())) {
					if (item.getPosition() == currentPos) {
						contains = true;
						break;
					}
				}
			}
		}
		// The title bar's favorite check is used as the bookmark marker for the current page.
		if (contains) {
			toolsBar.titleBar.setFavoriteChecked(true);
		} else {
			toolsBar.titleBar.setFavoriteChecked(false);
		}
	}

	private void removeBookmarkFromList() {
		int currentPos = comicView != null ? comicView.getCurrentPage() : chapterNum;
		if (bookmarkList != null && bookmarkList.size() > 0) {
			Iterator iterator = bookmarkList.iterator();
			while (iterator.hasNext()) {
				BookmarkItem item = (BookmarkItem) iterator.next();
				if (item != null) {
					// Matches on position alone, not on chapter id, and removes the first match;
					// the loop breaks right after the removal so the iterator is not advanced
					// again.
					if (item.getPosition() == currentPos) {
						bookmarkList.remove(item);
						break;
					}
				}
			}
		}
		toolsBar.titleBar.setFavoriteChecked(false);
	}

	final void requestAddBookmark() {
		showProgressDialog();
		// The page is stored in currentBookmarkPosition as well, because a duplicate-bookmark
		// reply leads to findBookmarkId, which matches on it.
		int currentPos = currentBookmarkPosition = comicView.getCurrentPage();
		if (chapterId == null && chapterInfo != null) {
			chapterId = chapterInfo.getChapterId();
		}
		requestPagePosition(currentPos);
	}

	final void requestDeleteBookmark() {
		if (bookmarkList != null) {
			// findBookmarkId fills the bookmarkId field for the current chapter and stored
			// position; without a list or an id, the progress dialog is closed and a failure toast
			// shown.
			findBookmarkId();
			if (bookmarkId != null) {
				DeleteBookmarkPresenter deleteBookmarkPresenter = new DeleteBookmarkPresenter(this, uiHandler);
				Bundle inputData = new Bundle();
				inputData.putString("bookmarkId", bookmarkId);
				deleteBookmarkPresenter.requestWithParams(inputData);
			} else {
				dismissProgressDialog();
				Toast.makeText(
						this,
						getResources().getString(
								R.string.delete_duplicate_bookmark_fail),
						Toast.LENGTH_LONG).show();
			}
		} else {
			dismissProgressDialog();
			Toast.makeText(this,
					getResources()
							.getString(R.string.delete_duplicate_bookmark_fail),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the page position for the current content and chapter through downloadPresenter with
	 * an empty header map; nothing is sent if that presenter is gone.
	 */
	public void requestPagePosition(int position) {
		Bundle data = new Bundle();
		data.putString("contentID", contentId);
		data.putString("chapterID", chapterId);
		data.putInt("position", position);
		data.putSerializable("hesders", new HashMap<String, String>());
		if (downloadPresenter != null) {
			downloadPresenter.requestWithParams(data);
		}
	}

	private void applyScreenSetting() {
		// Passes the stored screen preference to the view.
		final boolean screenSetting = ReaderPreferences.getScreenSetting();
		if (comicView != null) {
			comicView.setScreenSetting(screenSetting);
		}
	}

	private void applyVolumeSetting() {
		final boolean volumeEnabled = ReaderPreferences.getVolumeSetting();

		if (comicView != null) {
			comicView.setVolumeSetting(volumeEnabled);
		}

		if (volumeEnabled) {
			// The ring volume is scaled to 0..255 for the view: 5 of a maximum 7 gives 5/7*255 =
			// 182.1, stored as 182.
			final double realVolume = (double) audioManager
					.getStreamVolume(AudioManager.STREAM_RING);
			final double maxVolume = (double) audioManager
					.getStreamMaxVolume(AudioManager.STREAM_RING);
			if (comicView != null) {
				comicView.setVolumeLevel((int) (realVolume / maxVolume * 255.0));
			}
		}
	}

	public boolean handleResult(String resultStatus, int request, Object result) {
		boolean returnFlag = true;
		Logger.info("ComicReader", "ComicReader.handleResult(request="
				+ request + "), entered");
		// Replies that arrive while exiting is set are dropped and true is returned.
		if (!exiting) {
			switch (request) {
			// Request codes 0, 1 and 5 are acknowledged without any action; code 68 carries the
			// bookmark list.
			case 0:
			case 1:
			case 5:
				break;
			case 68:
				processBookmarkListResult(resultStatus, request, (ResponseData) result);
				break;
			default:
				Logger.info("ComicReader",
						"ComicReader.handleResult(request=" + request
								+ "), response status =" + resultStatus);
				// A null status means the request failed outright: an error toast is shown, the
				// reader closes and false is returned.
				if (resultStatus == null) {
					if (loadingView != null) {
						loadingView.dismiss();
					}
					new ErrorDialogHelper(this).showErrorToast(false);
					closeReader();
					returnFlag = false;
				} else if (resultStatus != null
						&& (resultStatus.equalsIgnoreCase("-1")
								|| resultStatus.equalsIgnoreCase("7071")
								|| resultStatus.equalsIgnoreCase("9002") || resultStatus
									.equalsIgnoreCase("9003")) && request != 5) {
					// For these listed statuses an error dialog is offered whose listener can
					// repeat the same request code; a second dialog is not opened if one is
					// already showing.
					if (loadingView != null) {
						loadingView.dismiss();
					}
					dismissProgressDialog();
					if (!ErrorDialogHelper.isShowing(this)) {
						new ErrorDialogHelper(this).handleError(true,
								resultStatus, new RetryRequestListener(this,
										request));
					}
				} else if ("7187".equals(resultStatus)) {
					// Status "7187" gets the default login warning; "9009" starts a login whose
					// callback is reloginCallback.
					if (loadingView != null) {
						loadingView.dismiss();
					}
					dismissProgressDialog();
					LoginAlerts.showDefaultWarningDialog(context);
				} else if (resultStatus != null
						&& "9009".equals(resultStatus)) {
					LoginManager.login(this, reloginCallback);
				} else if (resultStatus != null
						&& resultStatus.equals("-2")
						&& request != 5) {
					if (loadingView != null) {
						loadingView.dismiss();
					}
					comicView.showToast(ErrorMessages.getMessage(resultStatus),
							Toast.LENGTH_SHORT);
					closeReader();
				} else {
					Logger.info(
							"ComicReader",
							"ComicReader.handleResult(), mRequestOrderList.size() ="
									+ requestOrderQueue.size());
					// Remaining statuses are passed on by request code: 2 chapter info (only with
					// a queued request), 8 subscribe content, 11 catalog, 6 add favorite, 83
					// delete favorite, 4 add bookmark, 38 delete bookmark, 15 monthly ticket.
					if (request == 2 && requestOrderQueue.size() != 0) {
						processChapterInfoResult(resultStatus, request, result);
					} else if (request == 8) {
						processSubscribeContentResult(
								resultStatus, (ResponseData) result);
					} else if (request == 11) {
						processSubscribeCatalogResult(resultStatus,
								(ResponseData) result);
					} else if (request == 6) {
						processFavoriteResult(resultStatus,
								(ResponseData) result);
					} else if (request == 83) {
						processDeleteFavoriteResult(resultStatus);
					} else if (request == 4) {
						processAddBookmarkResult(resultStatus,
								(ResponseData) result);
					} else if (request == 38) {
						processDeleteBookmarkResult(resultStatus);
					} else if (request == 15) {
						processTicketResult(resultStatus, request,
								(ResponseData) result);
					}
				}
				break;
			}
		}
		return returnFlag;
	}

	private void processTicketResult(String status, int request,
			ResponseData data) {
		dismissProgressDialog();
		// Status 0 confirms the ticket; 7107 means a ticket must be bought first and opens the
		// purchase dialog; anything else shows its mapped message.
		int statusCode = StringUtils.getStatusCode(status);
		switch (statusCode) {
		case 0:
			if (data != null) {
				monthTicketInfo = MonthlyTicketParser.getInstance()
						.parseMonthlyTicket(data);
			}
			if (data == null || monthTicketInfo == null) {
				comicView.showToast(getString(R.string.network_error_hint),
						Toast.LENGTH_LONG);
			} else {
				comicView.showToast(
						getString(R.string.submit_minthly_ticket_successed),
						Toast.LENGTH_LONG);
			}
			break;
        case 7107:
        	try {
        		if (data != null) {
        			// This branch parses with the AndClose variant, and the parsed title and
        			// author are used as the ticket's name and description.
        			monthTicketInfo = MonthlyTicketParser.getInstance().parseMonthlyTicketAndClose(data);
        		}
        		if (data == null || monthTicketInfo == null) {
        			comicView.showToast(getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        		} else {
        			ticketName = monthTicketInfo.getTitle();
        			ticketDesc = monthTicketInfo.getAuthor();
        			showMonthTicketDialog();
        		}
        	} catch (Exception e) {
        		dismissProgressDialog();
        		e.printStackTrace();
        	}
        	break;
		default:
			comicView.showToast(ErrorMessages.getMessage(status),
					Toast.LENGTH_LONG);
			break;
		}
	}

	void showMonthTicketDialog() {
		NeedBuyMonthTicketDialog tipsDialog = new NeedBuyMonthTicketDialog(this);
		tipsDialog.setListener(new TicketDialogListener(this, tipsDialog));
		String tips = getString(R.string.need_buy_month_ticket);
		// Each "$" in the tip text is replaced with the book name, or removed if there is no name.
		tips = tips.replace("$", bookName != null ? bookName : "");
		tipsDialog.setTips(tips);
		tipsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tipsDialog.show();
	}

	/**
	 * Sends the catalog subscription with the catalog id and promotion type stored by
	 * startChapterProductActivity, plus counter, simsi and stoken; the reply comes as request 11.
	 */
	public void requestSubscribeCatalog() {
		Bundle inputData = new Bundle();
        inputData.putString("catalogId", catalogId);
        inputData.putInt("counter", counter);
        inputData.putString("simsi", simsi);
        inputData.putString("stoken", stoken);
        inputData.putString("promotionType", promotionType);
        HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", UserSession.getMsisdn());
		inputData.putSerializable("hesders", headers);
		chapterInfoPresenter.requestWithParams(inputData);
	}

	public boolean processChapterInfoResult(String resultStatus, int request,
			Object result) {
		Logger.info("ComicReader",
				"ComicReader.processGetChapterInfoResult(request=, status="
						+ resultStatus + ") entered");
		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
		// Removes the pending entry added by enqueueRequest before the reply is handled, so later
		// request-2 replies are ignored until a new request is queued.
		requestOrderQueue.poll();
		int statusCode = StringUtils.getStatusCode(resultStatus);
		switch (statusCode) {
		case 0:
			if (result == null) {
				Logger.error(
						"ComicReader",
						"ComicReader.processGetChapterInfoResult(request=, status="
								+ resultStatus
								+ "), CM_Utility.getSaxData return null");
			} else {
				ResponseData document = (ResponseData) result;
				if (document != null) {
					chapterInfo = ChapterInfoFetcher.getInstance()
							.parseChapterInfo(document);
				}
				if (chapterInfo != null) {
					chapterId = chapterInfo.getChapterId();
					// A normal reply loads the chapter: the path comes from the reply,
					// queryChapterFromDb may switch it to a downloaded copy, and updateUi starts
					// it. With waitingChapterLoad set, the ending dialog is shown instead.
					if (!waitingChapterLoad) {
						filePath = chapterInfo.getPath();
						queryChapterFromDb();
						updateUi();

					} else {
						waitingChapterLoad = false;
						setLoading(false);
						showDialog(DIALOG_ENDING);
					}
				} else {
					comicView.showToast(getString(R.string.format_error),
							Toast.LENGTH_SHORT);
				}
			}
			break;
		// Status 2016 means the chapter must be bought: the result is taken as product info and
		// the product page opens with request code 2.
		case 2016:
			contentProductInfo = (ContentProductInfo) result;
			if(contentProductInfo != null){
			chargeMode = contentProductInfo.getChargeMode();
			startChapterProductActivity(2);
			}
			break;
		default:
			new ErrorDialogHelper(this).showErrorToast(false);
			break;
		}
		return true;
	}

	public boolean processSubscribeContentResult(
			String status, ResponseData data) {
		boolean returnFlag = true;
		Logger.info("ComicReader",
				"ComicReader.processSubscribeContentRusult(request=, status="
						+ status + ") entered");
		// Replies that arrive while exiting is set are ignored and true is returned.
		if (!exiting) {
			if (loadingView != null && loadingView.isShowing()) {
				loadingView.dismiss();
			}

			if (status == null) {
				new ErrorDialogHelper(this).showErrorToast(false);
				closeReader();
				returnFlag = false;
			} else if (status != null
					&& (status.equalsIgnoreCase("-1")
							|| status.equalsIgnoreCase("7071")
							|| status.equalsIgnoreCase("9002") || status
								.equalsIgnoreCase("9003"))) {
				// These four statuses offer a retry dialog whose listener can send the
				// subscription again.
				if (loadingView != null) {
					loadingView.dismiss();
				}
				dismissProgressDialog();
				if (!ErrorDialogHelper.isShowing(this)) {
					new ErrorDialogHelper(this).handleError(true, status,
							new ResendRequestListener(this));
				}
			} else if (status != null
					&& "9009".equals(status)) {
				LoginManager.login(this, reloginCallback);
			} else if (status.equals("-2")) {
				comicView.showToast(getString(R.string.network_error_hint),
						Toast.LENGTH_SHORT);
				closeReader();
			} else {
				dismissProgressDialog();
				int statusCode = StringUtils.getStatusCode(status);
				switch (statusCode) {
				case 0:
				case 2017:
					// Both 0 and 2017 count as subscribed; the success toast appears only for "0"
					// and only for the first subscription. A frozen view is unfrozen before the
					// chapter is requested again.
					if (!subscribed) {
						if ("0".equalsIgnoreCase(status)) {
							comicView.showToast(
									getString(R.string.boutique_reserve_success),
									Toast.LENGTH_SHORT);
						}
						subscribed = true;
						if (comicView != null && comicView.isFrozen) {
							comicView.isFrozen = false;
							initializeService();
							Logger.debug("ComicReader",
									"processSubscribeContentRusult hasInitialized="
											+ chapterLoaded);
							Logger.debug("ComicReader",
									"processSubscribeContentRusult isOnLine="
											+ isOnline);
							// If the chapter is already downloaded, it is reloaded from the file
							// after the subscription succeeds.
							if (!isOnline && chapterLoaded) {
								loadChapterAndUpdate();
							}
						} else {
							initializeService();
						}
					} else {
						initializeService();
					}
					break;
				// 2053 opens the product page with request code 8, but only while a subscription
				// is in progress, and then clears it.
				case 2053:
					if (subscribed) {
						startChapterProductActivity(8);
						subscribed = false;
					}
					break;
				case 2049:
					subscribed = false;
					ConsumeWarningDialog.showWarning(context,
							getString(R.string.consume_warning_title),
							getString(R.string.server_response_2049));
					closeReader();
					break;
				default:
					Logger.error(
							"ComicReader",
							"ComicReader.processSubscribeContentRusult(request=, status="
									+ status
									+ "), unexpected result code");
					subscribed = false;
					comicView.showToast(ErrorMessages.getMessage(status),
							Toast.LENGTH_SHORT);
					closeReader();
				}

			}
		}
		return returnFlag;
	}

	private boolean processSubscribeCatalogResult(
			String status, ResponseData data) {
		Logger.info("ComicReader",
				"ComicReader.processSubscribeCatalogResult(request=, status="
						+ status + ") entered");
		boolean returnFlag = true;
		// The message is looked up before the switch; the default branch shows it unless it is
		// empty or the status is "-1".
		String warning = ErrorMessages.getMessage(status);
		switch (StringUtils.getStatusCode(status)) {
		case 0:
			if (ChapterProductRichInfo.getCurrentInfo() != null) {
				Logger.error(
						"ComicReader",
						"ComicReader.processSubscribeCatalogResult(request=, status="
								+ status
								+ "), CatalogName is : "
								+ ChapterProductRichInfo.getCurrentInfo()
										.getCatalogName());
				// For subscribe-catalog ids "3" and "4" the catalog name is shown twice, once as a
				// system toast and once on the view.
				if ("3".equals(subscribeCatalogId)
						|| "4".equals(subscribeCatalogId)) {
					Toast.makeText(
							this,
							getString(R.string.boutique_reserve_success1)
									+ ChapterProductRichInfo
											.getCurrentInfo().getCatalogName()
									+ getString(R.string.boutique_reserve_success2),
							Toast.LENGTH_SHORT).show();
					comicView.showToast(
							getString(R.string.boutique_reserve_success1)
									+ ChapterProductRichInfo
											.getCurrentInfo().getCatalogName()
									+ getString(R.string.boutique_reserve_success2),
							Toast.LENGTH_SHORT);
				}
			} else {
				comicView.showToast(
						getString(R.string.boutique_reserve_success),
						Toast.LENGTH_SHORT);
			}
			// On the first successful subscription with a frozen view, the view is unfrozen and
			// the chapter looked up and requested; the break skips the plain lookup below so it is
			// not repeated.
			if (!subscribed) {
				subscribed = true;
				if (comicView != null && comicView.isFrozen) {
					comicView.isFrozen = false;
					queryChapterFromDb();
					initializeService();
					if (!isOnline && chapterLoaded) {
						loadChapterAndUpdate();
					}
					break;
				}
			}
			queryChapterFromDb();
			initializeService();
			break;
		// These three statuses end the session: each shows its message and closes the reader.
		case 7086:
			comicView.showToast(getString(R.string.subscribe_catalog_failed),
					Toast.LENGTH_LONG);
			closeReader();
			break;
		case 2049:
			ConsumeWarningDialog.showWarning(context,
					getString(R.string.consume_warning_title),
					getString(R.string.server_response_2049));
			closeReader();
			break;
		case 2027:
			comicView.showToast(
					getString(R.string.subscribe_catalog_limit_non_cm_user),
					Toast.LENGTH_LONG);
			closeReader();
			break;
		default:
			if (status != null && !status.equalsIgnoreCase("-1")
					&& (warning != null) && (warning.length() > 0)) {
				comicView.showToast(warning, Toast.LENGTH_SHORT);
			} else {
				comicView.showToast(
						getString(R.string.boutique_reserve_failed),
						Toast.LENGTH_SHORT);
			}
			break;
		}

		return returnFlag;
	}

	private boolean processFavoriteResult(String resultStatus,
			ResponseData result) {
		boolean returnFlag = true;
		switch (StringUtils.getStatusCode(resultStatus)) {
		// 2019 re-sends the favorite request; 7018 shows a confirm dialog; 0 records the content
		// id in favoriteIds and checks the title-bar mark.
		case 2019:
			requestFavorite();
			break;
		case 7018:
			dismissProgressDialog();
			ConfirmDialog confirmDlg = new ConfirmDialog(this, 0, 1);
			confirmDlg
					.setTitleText(R.string.abstract_favoriate_full)
					.setLeftButton(R.string.button_confirm,
							new DialogConfirmListener(this, confirmDlg))
					.show();
			break;

		case 0:
			dismissProgressDialog();
			if (favoriteIds == null) {
				favoriteIds = new ArrayList();
			}
			// The id is added only once, so the later contains check in updateFavoriteState stays
			// consistent.
			if (contentId != null && !favoriteIds.contains(contentId)) {
				favoriteIds.add(contentId);
			}
			if (toolsBar != null) {
				toolsBar.titleBar.setFavoriteChecked(true);
			}
			comicView.showToast(getString(R.string.abstract_favoriate_toast)
					+ getString(R.string.success), Toast.LENGTH_SHORT);
			break;
		default:
			dismissProgressDialog();
			comicView.showToast(ErrorMessages.getMessage(resultStatus),
					Toast.LENGTH_SHORT);
		}
		return returnFlag;
	}

	private boolean processDeleteBookmarkResult(String resultStatus) {
		dismissProgressDialog();
		switch (StringUtils.getStatusCode(resultStatus)) {
		case 0:
			String message = getString(R.string.delete_bookmark_sucess);
			removeBookmarkFromList();
			comicView.showToast(message, Toast.LENGTH_SHORT);
			toolsBar.titleBar.setFavoriteChecked(false);
			break;
		default:
			comicView.showToast(ErrorMessages.getMessage(resultStatus),
					Toast.LENGTH_SHORT);
			break;
		}
		return true;
	}

	private boolean processDeleteFavoriteResult(String resultStatus) {
		dismissProgressDialog();
		// Only status "0" counts as success; then the id is dropped from favoriteIds and the mark
		// cleared.
		if (!resultStatus.equalsIgnoreCase("0")) {
			comicView.showToast(ErrorMessages.getMessage(resultStatus),
					Toast.LENGTH_SHORT);
		} else {
			if (contentId != null && favoriteIds != null) {
				favoriteIds.remove(contentId);
			}
			if (toolsBar != null) {
				toolsBar.titleBar.setFavoriteChecked(false);
			}
			comicView.showToast(getString(R.string.abstract_delete_favoriate_toast)
					+ getString(R.string.success), Toast.LENGTH_SHORT);
		}
		return true;
	}

	private boolean processAddBookmarkResult(
			String resultStatus, ResponseData result) {
		switch (StringUtils.getStatusCode(resultStatus)) {
		// 3124 makes the add a toggle by deleting the bookmark at the stored page; 3125 asks
		// before overwriting; 3109 closes the dialog quietly.
		case 3124:
			requestDeleteBookmark();
			break;
		case 3125:
			dismissProgressDialog();
			ConfirmDialog confirmDialog = new ConfirmDialog(this, 0, 0);
			confirmDialog
					.setTitleText(R.string.default_title_text)
					.setMessage(R.string.abstract_addbookmark_overwrite)
					.setLeftButton(R.string.button_confirm,
							new OverwriteConfirmListener(this, confirmDialog))
					.show();
			break;
		case 3109:
			dismissProgressDialog();
			break;
		case 0:
			dismissProgressDialog();
			// A successful add replaces bookmarkList with the list parsed from the reply, so later
			// checks see the new bookmark.
			if (result != null) {
				bookmarkList = BookmarkParser.getInstance().parseAddBookmarkResult(
						result);
				result.release();
			}
			if (toolsBar != null) {
				toolsBar.titleBar.setFavoriteChecked(true);
			}
			String message = getString(R.string.abstract_addbookmark_from_bs_successed);
			comicView.showToast(message, Toast.LENGTH_SHORT);
			break;
		default:
			dismissProgressDialog();
			comicView.showToast(ErrorMessages.getMessage(resultStatus),
					Toast.LENGTH_SHORT);
			break;
		}
		return true;
	}

	private String findBookmarkId() {
		String returnValue = null;
		if (bookmarkList != null) {
			// Every entry is checked; when several match the chapter id and stored position, the
			// last one's id is kept. The method returns null when there is no list.
			for (int i = 0; i < bookmarkList.size(); i++) {
				String bookmarkChapterId = ((BookmarkItem) bookmarkList.get(i)).getChapterId();
				int pos = ((BookmarkItem) bookmarkList.get(i)).getPosition();
				if (chapterId != null && bookmarkChapterId != null
						&& chapterId.equalsIgnoreCase(bookmarkChapterId)) {
					if (currentBookmarkPosition == pos) {
						bookmarkId = ((BookmarkItem) bookmarkList.get(i)).getBookmarkId();
						Logger.debug("ComicReader",
								"getDeleteBookMarkId() mBookMarkId="
										+ bookmarkId + ",position = " + pos);
					}
				}
			}
			returnValue = bookmarkId;
		}
		return returnValue;
	}

	final void closeReader() {
		// The view is reset before finishing; openBookAnimation then plays the close-book effect
		// when the reader was opened from the bookshelf.
		if (comicView != null) {
			comicView.reset();
		}
		if (bsViewFlag) {
			finishAfterClose();
		} else {
			finish();
		}
		openBookAnimation();
	}

	public void handleResultPartContent(String resultStatus, int request,
			Bundle result, Object additional) {
		Logger.info("ComicReader",
				"ComicReader.handleResultPartContent() entered, count="
						+ resultCount++);
		// A reply with no result bundle or with request code 0 is ignored.
		if (result == null || request == 0) {
			return;
		}
		Logger.info("ComicReader", "ComicReader.handleResultPartContent(), request="
				+ request + ", status=" + resultStatus);
		if (resultStatus == null) {
			if (loadingView != null) {
				loadingView.dismiss();
			}
			new ErrorDialogHelper(this).showErrorToast(false);
			closeReader();
		} else if (resultStatus != null
				&& (resultStatus.equalsIgnoreCase("-1")
						|| resultStatus.equalsIgnoreCase("7071")
						|| resultStatus.equalsIgnoreCase("9002") || resultStatus
							.equalsIgnoreCase("9003"))) {
			// These four statuses offer a reconnect dialog that can repeat the same request code,
			// unless an error dialog is already showing.
			if (loadingView != null) {
				loadingView.dismiss();
			}
			dismissProgressDialog();
			if (!ErrorDialogHelper.isShowing(this)) {
				new ErrorDialogHelper(this).handleError(true, resultStatus,
						new ReconnectListener(this, request));
			}
		} else if ("7187".equals(resultStatus)) {
			if (loadingView != null) {
				loadingView.dismiss();
			}
			dismissProgressDialog();
			LoginAlerts.showDefaultWarningDialog(context);
		} else if (resultStatus != null
				&& "9009".equals(resultStatus)) {
			LoginManager.login(this, reloginCallback);
		} else if (resultStatus.equalsIgnoreCase("0")
				|| resultStatus.equalsIgnoreCase("2017")) {
			onReqPartContentSuccess(resultStatus, request, result);
		} else if (resultStatus.equalsIgnoreCase("2016")) {
			processProductInfoResult(resultStatus, request, result, additional);
		} else if (resultStatus.equalsIgnoreCase("2049")) {
			subscribed = false;
			ConsumeWarningDialog.showWarning(context,
					getString(R.string.consume_warning_title),
					getString(R.string.server_response_2049));
			closeReader();
		} else if (resultStatus.equalsIgnoreCase("2053")) {
			if (subscribed) {
				startChapterProductActivity(request);
				subscribed = false;
			}
		} else if (resultStatus.equalsIgnoreCase("2045")) {
			comicView.showToast(getString(R.string.server_response_2045),
					Toast.LENGTH_LONG);
			closeReader();
		} else {
			new ErrorDialogHelper(this).showErrorToast(false);
			closeReader();
		}
	}

	private void onReqPartContentSuccess(String resultStatus,
			int request, Bundle result) {
		// The bundle carries either an XML chapter description (isXML true) or, in other replies,
		// the file name of a fetched data part.
		boolean isXmlData = result.getBoolean("isXML");
		Logger.info("ComicReader",
				"ComicReader.onReqPartContentSuccess() entered, request="
						+ request + ", status = " + resultStatus
						+ ", isXmlData = " + isXmlData);
		if (isXmlData) {
			ResponseData document = (ResponseData) result
					.getSerializable("doc");
			if (document != null) {
				chapterInfo = ChapterInfoFetcher.getInstance()
						.parseChapterInfo(document);
				document.release();
			}
			// Copies the chapter's file type, resource type and the charge modes and prices of
			// both neighbours, which processProductInfoResult compares later.
			if (chapterInfo != null) {
				filePath = chapterInfo.getPath();
				Logger.debug("ComicReader", "onReqPartContentSuccess() mPath = "
						+ filePath);
				if (comicView != null && filePath != null) {
					comicView.setPath(filePath);
				}
				fileType = chapterInfo.getFileType();
				resourceType = chapterInfo.getResourceType();
				prevChargeMode = chapterInfo.getPrevChargeMode();
				nextChargeMode = chapterInfo.getNextChargeMode();
				prevPrice = chapterInfo.prevPrice;
				nextPrice = chapterInfo.nextPrice;
				chapterName = chapterInfo.getChapterName();
				if (indicatorBar != null) {
					if (indicatorBar.titleText != null) {
						indicatorBar.titleText.setVisibility(View.VISIBLE);
					}
					if (chapterName != null) {
						indicatorBar.setListeningTitle(chapterName);
					}
				}
			} else {
				// With no parsable chapter info the chapter is marked invalid, so no progress is
				// saved, and the reader closes.
				chapterInfoValid = false;
				Logger.debug("ComicReader",
						"onReqPartContentSuccess() .....1");
				comicView.showToast(getString(R.string.format_error),
						Toast.LENGTH_SHORT);
				closeReader();
			}
		} else if (result.getString("filename") != null && filePath != null) {
			// Request 10 marks the chapter subscribed; the success toast appears only on the first
			// "0" reply.
			if (request == 10) {
				if (!subscribed && resultStatus.equalsIgnoreCase("0")) {
					comicView.showToast(
							getString(R.string.boutique_reserve_success),
							Toast.LENGTH_SHORT);
				}
				subscribed = true;
			}
			imageFileName = result.getString("filename");
			if (comicView != null) {
				comicView.setDatafilePath(imageFileName);
				// Message 4 is posted only after the view has been given the new data file.
				progressHandler.sendEmptyMessage(4);
			}
		} else {
			Logger.debug("ComicReader",
					"onReqPartContentSuccess() .....2");
			comicView.showToast(getString(R.string.format_error),
					Toast.LENGTH_SHORT);
			closeReader();
		}
	}

	private void processProductInfoResult(String resultStatus,
			int request, Bundle result, Object additional) {
		// Only XML replies are handled; the product info arrives in the additional argument.
		if (result.getBoolean("isXML")) {
			ContentProductInfo productInfo = (ContentProductInfo) additional;
			if (productInfo == null) {
				comicView.showToast(
						getString(R.string.boutique_reserve_failed),
						Toast.LENGTH_SHORT);
				closeReader();
			} else {
				this.contentProductInfo = productInfo;
				chargeMode = productInfo.getChargeMode();
				productId = productInfo.getProductId();
				comicSubscribePrice = productInfo.price;
				if (subscribed) {
					// a paid chapter is only subscribed directly when its price is unchanged
					if (prevChargeMode != null
							&& prevChargeMode.equals(chargeModePaid)
							|| nextChargeMode != null
							&& nextChargeMode.equals(chargeModePaid)) {

						if ((prevPrice != null && comicSubscribePrice != null && comicSubscribePrice
								.equals(prevPrice))
								|| (nextPrice != null
										&& comicSubscribePrice != null && comicSubscribePrice
											.equals(nextPrice))) {
							if (contentProductInfo != null) {
								productId = contentProductInfo.getProductId();
							}
							requestSubscribeContent();
						} else {
							startChapterProductActivity(3);
							if (loadingView != null && loadingView.isShowing()) {
								loadingView.dismiss();
							}
							subscribed = false;
						}
					} else {
						// When neither neighbour is paid, the product is subscribed through
						// requestSubscribeProduct; when no subscription is in progress, the
						// product page opens instead.
						if (contentProductInfo != null) {
							productId = contentProductInfo.getProductId();
						}
						requestSubscribeProduct();
					}
				} else {
					startChapterProductActivity(3);
					if (loadingView != null && loadingView.isShowing()) {
						loadingView.dismiss();
					}
				}

			}
		}
	}

	/**
	 * Sent through productPresenter, which was built with contentHandler; orderParameter goes in
	 * the "parameters" field and the stored productId selects the product.
	 */
	public void requestSubscribeContent() {
		Bundle inputData = new Bundle();
		inputData.putString("productId", productId);
		inputData.putString("contentId", contentId);
		inputData.putString("chapterId", chapterId);
		inputData.putString("parameters", String.valueOf(orderParameter));
		inputData.putString("version", null);
		inputData.putString("versionCartoon", versionCartoon);
		inputData.putString("catalogId", null);
		inputData.putInt("counter", counter);
		inputData.putString("simsi", simsi);
		inputData.putString("stoken", stoken);
		inputData.putString("verifyCode", null);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", UserSession.getMsisdn());
		inputData.putSerializable("hesders", headers);
		productPresenter.requestWithParams(inputData);
	}

	public void requestSubscribeProduct() {
		Bundle inputData = new Bundle();
		inputData.putString("productId", productId);
		inputData.putString("contentId", contentId);
		inputData.putString("chapterId", chapterId);
		inputData.putString("fascicleId", null);
		inputData.putString("catalogId", null);
		// A single unit is ordered; the reply comes through subscribePresenter, which was built
		// with uiHandler, as request 8.
		final int count = 1;
		inputData.putInt("count", count);
		inputData.putInt("counter", counter);
		inputData.putString("simsi", simsi);
		inputData.putString("stoken", stoken);
		inputData.putString("verifyCode", null);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", UserSession.getMsisdn());
		inputData.putSerializable("hesders", headers);
		subscribePresenter.requestWithParams(inputData);
	}

	public static ComicReader getInstance() {
		return currentInstance;
	}

	private void getIntentData() {
		Logger.info("ComicReader", "ComicReader.getIntentData() entered");
		Intent intent = null;
		// A new intent from onNewIntent wins over getIntent(), which still returns the launch
		// intent.
		if (pendingIntent != null) {
			intent = pendingIntent;
		} else {
			intent = getIntent();
		}
		String preContentId = contentId;
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
		chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
		fromBookmarkList = intent.getBooleanExtra("isFromBookMarkList", false);
		fromDetailTrack = intent.getBooleanExtra(
				"TAG_FROM_DETAIL_FORTRACK", false);
		fromBookshelfTrack = intent.getBooleanExtra(
				"TAG_FROM_BOOKSHELF_FROTRACK", false);
		authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
		// The bookshelf origin and item location are read only when the content id changes, so a
		// new intent for the same book keeps the original close-animation target.
		if (preContentId == null || !preContentId.equals(contentId)) {
			fromBookshelf = intent.getBooleanExtra("from_bookshelf", false);
			bookshelfItemLocation = intent
					.getIntArrayExtra("bookshelf_item_location");
		}
		// Readers opened from the bookmark list keep the book name and logos they already had.
		if (!fromBookmarkList) {
			bookName = intent.getStringExtra("BOOKNAME_TAG");
			bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
			smallLogoUrl = intent.getStringExtra("SMALL_LOGO_TAG");
		}
		chargeMode = intent.getStringExtra("CHARGEMODE");
		chapterNum = intent.getIntExtra("CHAPTER_NUM_TAG", 0);
		downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
		pageId = intent.getStringExtra("PAGE_ID_TAG");
		// A missing or empty page id becomes "-99" and a missing or empty block id becomes "-1"
		// before they are sent with requests.
		if (pageId == null || pageId.equals("")) {
			pageId = "-99";
		}
		blockId = intent.getStringExtra("BLOCK_ID_TAG");
		if (blockId == null || blockId.equals("")) {
			blockId = "-1";
		}
		bsViewFlag = intent.getBooleanExtra("BSVIEW_FLAG", false);
		// The download lookup decides isOnline before the offline check below; loadBackgroundImage
		// prepares the cover image for the close animation.
		queryChapterFromDb();
		loadBackgroundImage();
		if (!isOnline && !chapterLoaded) {
			loadChapterAndUpdate();
		}
		pendingIntent = null;
	}

	private void saveChapterState(boolean close) {
		int channelType = 0;
		if (comicView.comicPlayer != null) {
			pageIndex = comicView.getCurrentPage();
			pageTotal = comicView.getPageCount();
		}
		computeProgress(pageIndex + 1, pageTotal);
		if (chapterId == null && chapterInfo != null) {
			chapterId = chapterInfo.getChapterId();
		}
		if (chapterName == null && chapterInfo != null) {
			chapterName = chapterInfo.getChapterName();
		}
		// Nothing is saved without a chapter name. With a network the position is sent normally;
		// without one it is sent only when closing, through the add-bookmark path.
		if (chapterName != null) {
			if (NetworkManager.getInstance().isConnected()) {
				loadChapterPosition(pageIndex, false);
			} else if (close) {
				loadChapterPosition(pageIndex, true);
			}
			if (resourceType != null && resourceType.equalsIgnoreCase(chargeModeFree)) {
				channelType = 2;
			} else if (resourceType != null
					&& resourceType.equalsIgnoreCase(chargeModePaid)) {
				channelType = 6;
			}
			ReadHistoryDao.getInstance().saveReadRecord(contentId, bookName,
					channelType, chapterId, chapterName, smallLogoUrl,
					bigLogoUrl, pageIndex, progressText, authorName);
			// The result is a copy of the launch intent with the current chapter and page, so the
			// caller can reopen the same spot.
			Intent intent = (Intent) getIntent().clone();
			intent.putExtra("CHAPTER_ID_TAG", chapterId);
			intent.putExtra("CHAPTER_NAME_TAG", chapterName);
			intent.putExtra("CHAPTER_NUM_TAG", pageIndex);
			setResult(RESULT_OK, intent);
			if (chapterListView != null) {
				chapterListView.setBookmark(contentId, bookName, chapterId,
						chapterName, pageIndex, bigLogoUrl);
			}
		}
	}

	private String computeProgress(int offset, int totalPages) {
		Logger.debug("ComicReader", "getProgress() offset= " + offset
				+ ",totalPage = " + totalPages);
		// The format keeps at most one decimal: page 1 of 3 gives 1/3*100 = 33.33, formatted as
		// "33.3%"; page 20 of 20 gives "100%".
		progressText = (new DecimalFormat("#0.#")).format((double) offset
				/ totalPages * 100.0)
				+ "%";
		Logger.debug("ComicReader", "getProgress() curProcess= " + progressText);
		return progressText;
	}

	public void loadChapterPosition(int position, boolean addBookmark) {
		Bundle data = new Bundle();
		data.putString("contentID", contentId);
		data.putString("chapterID", chapterId);
		data.putInt("position", position);
		data.putInt("isResponse", 0);
		// A new presenter is built on every call and stored in progressPresenter; when addBookmark
		// is true, the bundle is also passed to its addBookmark.
		progressPresenter = new AddSystemBookmarkPresenter(context, uiHandler);
		progressPresenter.requestWithParams(data);
		if (addBookmark) {
			progressPresenter.addBookmark(data);
		} else {
			progressPresenter.requestWithParams(data);
		}
	}

	private void saveProgressToShelf() {
		int channelType = 0;
		if (comicView.comicPlayer != null) {
			pageIndex = comicView.getCurrentPage();
			pageTotal = comicView.getPageCount();
		}
		computeProgress(pageIndex + 1, pageTotal);
		if (chapterId == null && chapterInfo != null) {
			chapterId = chapterInfo.getChapterId();
		}
		if (chapterName == null && chapterInfo != null) {
			chapterName = chapterInfo.getChapterName();
		}
		if (resourceType != null && resourceType.equalsIgnoreCase(chargeModeFree)) {
			channelType = 2;
		} else if (resourceType != null
				&& resourceType.equalsIgnoreCase(chargeModePaid)) {
			channelType = 6;
		}
		// Stores the page and progress text in the offline store with the same channel-type
		// mapping as the other save paths.
		OfflineUtil.getInstance(this).saveReadProgress(channelType, contentId,
				chapterId, chapterName, pageIndex, progressText);
	}

	private void nextPage() {
		Logger.debug("ComicReader", "nextPage() entered");

		if (comicView != null) {
			// .dmh files move from the view's own current page; other files use pageIndex from
			// setPageInfo.
			if (".dmh".equalsIgnoreCase(fileType)) {
				comicView.toPageIndex(comicView.getCurrentPage() + 1);
			} else {
				// With pageIndex 3 and pageTotal 10, page becomes 4, passes the check and 5 is
				// requested; no move happens once pageIndex+1 reaches pageTotal.
				int page = pageIndex + 1;
				if (page > 0 && page < pageTotal) {
					page++;
					comicView.toPageIndex(page);
				}
			}
		}
	}

	private void prevPage() {
		Logger.debug("ComicReader", "prevPage() entered");
		if (comicView != null) {
			if (".dmh".equalsIgnoreCase(fileType)) {
				comicView.toPageIndex(comicView.getCurrentPage() - 1);
			} else {
				// For non-.dmh files, page is pageIndex+1 and then drops back by one, so the
				// request is for pageIndex itself: pageIndex 3 requests 3.
				int page = pageIndex + 1;
				if (page > 0) {
					page--;
					comicView.toPageIndex(page);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ConfirmDialog dialog = null;
		switch (id) {
		case DIALOG_ENDING:
			// Each flag records whether a neighbour chapter exists; the layout below depends on
			// the four combinations.
			boolean flagRecommendPre = false;
			boolean flagRecommendNext = false;
			LayoutInflater factory = LayoutInflater.from(this);
			final View normalEndDialog = factory.inflate(
					R.layout.alert_dialog_no_title_comic, null);
			TextView titleText= (TextView) normalEndDialog.findViewById(R.id.title);
			TextView textView1 = (TextView) normalEndDialog
					.findViewById(R.id.end_without_title);
			TextView alertText = (TextView) normalEndDialog
					.findViewById(R.id.title_in_middle);
			TextView alertTextPrv = (TextView) normalEndDialog
					.findViewById(R.id.alert_text_content_prv);
			TextView alertTextNext = (TextView) normalEndDialog
					.findViewById(R.id.alert_text_content_next);
			LinearLayout preAndNext = (LinearLayout) normalEndDialog.findViewById(R.id.pre_and_next);
			RelativeLayout layout_end_dia = (RelativeLayout)normalEndDialog.findViewById(R.id.end_with_title_layout);
			alertTextPrv.setFocusable(false);
			alertTextNext.setFocusable(false);
			// The neighbour line is the label plus fixed spacing and the chapter name, passed
			// through Html.fromHtml inside html and body tags.
			if (chapterInfo != null && chapterInfo.getNextChapterName() != null) {
				String recommend_next = getString(R.string.comic_recommend_next);
				String nextChapterContent = recommend_next
						+ "       "
						+ chapterInfo.getNextChapterName();
				alertTextNext.setText(Html.fromHtml("<html><body>"
						+ nextChapterContent + "</body></html>"));
				flagRecommendNext = true;
			}
			if (chapterInfo != null && chapterInfo.getPrevChapterName() != null) {
				String recommend_pre = getString(R.string.comic_recommend_prev);
				String preChapterContent = recommend_pre
						+ "       "
						+ chapterInfo.getPrevChapterName();
				alertTextPrv.setText(Html.fromHtml("<html><body>"
						+ preChapterContent + "</body></html>"));
				flagRecommendPre = true;
			}
			if (chapterInfo != null && chapterInfo.getChapterName() != null) {
				titleText.setText(chapterInfo.getChapterName());
				alertText.setText(chapterInfo.getChapterName());
			}
			
			// With no neighbours, the plain variant showing only the chapter title is used;
			// otherwise the variant with the neighbour rows.
			if(!flagRecommendPre && !flagRecommendNext){
				layout_end_dia.setVisibility(View.GONE);
				preAndNext.setVisibility(View.GONE);
				textView1.setVisibility(View.VISIBLE);
				alertText.setVisibility(View.VISIBLE);
			}else{
				layout_end_dia.setVisibility(View.VISIBLE);
				preAndNext.setVisibility(View.VISIBLE);
				textView1.setVisibility(View.GONE);
				alertText.setVisibility(View.GONE);
			}
			
			int contentHeight = (int)this.getResources().getDimension(R.dimen.end_dialog_content_height);
			int paddingTop = (int)this.getResources().getDimension(R.dimen.end_dialog_chapter_item_margin);
			// With both neighbours, each row gets half the content height, for example 100 px each
			// out of 200, and the padding pushes the rows apart from the middle.
			if(flagRecommendPre && flagRecommendNext){
				ViewGroup.LayoutParams prvLayoutParams = alertTextPrv.getLayoutParams();
				prvLayoutParams.height = contentHeight/2;
				alertTextPrv.setPadding(0, 0, 0, paddingTop);
				alertTextPrv.setGravity(Gravity.BOTTOM);
				alertTextPrv.setLayoutParams(prvLayoutParams);
				ViewGroup.LayoutParams nextLayoutParams = alertTextNext.getLayoutParams();
				nextLayoutParams.height = contentHeight/2;
				alertTextNext.setPadding(0, paddingTop, 0, 0);
				alertTextNext.setGravity(Gravity.TOP);
				alertTextNext.setLayoutParams(nextLayoutParams);
			}else if(flagRecommendPre && !flagRecommendNext){
				ViewGroup.LayoutParams prvLayoutParams = alertTextPrv.getLayoutParams();
				prvLayoutParams.height = contentHeight;
				alertTextPrv.setGravity(Gravity.CENTER_VERTICAL);
				alertTextPrv.setLayoutParams(prvLayoutParams);
				alertTextNext.setVisibility(View.GONE);
			}else if(!flagRecommendPre && flagRecommendNext){
				ViewGroup.LayoutParams nextLayoutParams = alertTextNext.getLayoutParams();
				nextLayoutParams.height = contentHeight;
				alertTextNext.setGravity(Gravity.CENTER_VERTICAL);
				alertTextNext.setLayoutParams(nextLayoutParams);
				alertTextPrv.setVisibility(View.GONE);
			}
			
			int freeIconWidth = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_width);
			int freeIconHeight = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_height);
			int distance = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_margin_left);
			// A free marker is drawn at the right of a neighbour row whose fee flag is "0", offset
			// by the padding when both rows are shown.
			if ((chapterInfo != null) && (chapterInfo.getPrevFeeFlag() != null)
					&& (chapterInfo.getPrevFeeFlag().equals("0"))) {
				Drawable drawable = this.getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
				if (flagRecommendNext) {
					drawable.setBounds(0, paddingTop, freeIconWidth,freeIconHeight + paddingTop);
				} else {
					drawable.setBounds(0, 0, freeIconWidth, freeIconHeight);
				}
				alertTextPrv.setCompoundDrawablePadding(distance);
				alertTextPrv.setCompoundDrawables(null, null, drawable, null);
			}
			
			if ((chapterInfo != null) && (chapterInfo.getNextFeeFlag() != null)
					&& (chapterInfo.getNextFeeFlag().equals("0"))) {
				// The next row's height is read from the view as it is when the dialog is built,
				// and the icon bounds are set from it.
				int height = alertTextNext.getHeight();
				Drawable drawable = this.getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
				if (flagRecommendPre) {
					drawable.setBounds(0, height - freeIconHeight + paddingTop,freeIconWidth,paddingTop + height);
				} else {
					drawable.setBounds(0, height / 2, freeIconWidth, freeIconHeight + height / 2);
				}
				alertTextNext.setCompoundDrawablePadding(distance);
				alertTextNext.setCompoundDrawables(null, null, drawable, null);
			}
			
			// Rows respond to taps only when the neighbour exists; the listeners move to that
			// chapter.
			if (chapterInfo != null && chapterInfo.getPrevChapterName() != null) {
				alertTextPrv.setOnClickListener(new PreChapterClickListener(
						ComicReader.this));
			}
			if (chapterInfo != null && chapterInfo.getNextChapterName() != null) {
				alertTextNext.setOnClickListener(new NextChapterClickListener(
						ComicReader.this));
			}
			// The dialog is kept in endDialog so onNewIntent can dismiss it and showEndDialog can
			// avoid showing it twice.
			dialog = endDialog = new ConfirmDialog(this, 0, 2);
			// For one specific device model the pop-up height is set to 70.
			if (Build.MODEL.equals("MT887")) {
				endDialog.setPopupHeight(70);
			}
			endDialog.setCustomView(normalEndDialog)
					.setLeftButton(
							R.string.comic_read_again_button_no,
							new CloseDialogListener(this))
					.setRightButton(
							R.string.comic_read_again_button_yes,
							new ReAgainClickListener(
									ComicReader.this));
			endDialog.setOffsetX(0);
			endDialog.setOffsetY(0);
			break;
		case DIALOG_OFFLINE_ENDING:
			// The offline ending dialog shows the book name, with the same left and right buttons
			// as the ending dialog.
			LayoutInflater inflater = LayoutInflater.from(this);
			final View offlineEndDialog = inflater.inflate(
					R.layout.comic_offline_enddialog, null);
			TextView offlineText = (TextView) offlineEndDialog.findViewById(R.id.DialogText);
			this.offlineEndDialog = new ConfirmDialog(this, 0, 2).setCustomView(offlineEndDialog);
			if (bookName != null && offlineText != null) {
				offlineText.setText(bookName);
			}

			if (Build.MODEL.equals("MT887")) {
				this.offlineEndDialog.setPopupHeight(70);
			}
			this.offlineEndDialog.setLeftButton(R.string.comic_read_again_button_no, new DismissClickListener(
					ComicReader.this)).setRightButton(
							R.string.comic_read_again_button_yes,new RetryClickListener(ComicReader.this));
			WindowManager.LayoutParams params = this.offlineEndDialog.getWindow()
					.getAttributes();

			this.offlineEndDialog.getWindow().setAttributes(params);

			params.alpha = 0.9f;
			dialog = this.offlineEndDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	final void gotoPrevChapter() {
		chapterLoaded = false;
		migu_show_flag = false;
		// The neighbour's id, name, charge mode and price are taken from chapterInfo before it is
		// cleared below.
		if (chapterInfo != null) {
			chapterId = chapterInfo.getPrevChapterId();
			chapterName = chapterInfo.getPrevChapterName();
			prevChargeMode = chapterInfo.getPrevChargeMode();
			prevPrice = chapterInfo.prevPrice;
			Logger.info("ComicReader", "ComicReader.gotoPrevchapter() entered"
					+ ", mPrevChargeMode= " + prevChargeMode + "mPrevPrice= "
					+ prevPrice);
		}
		// The new chapter starts at its first page unless queryChapterFromDb finds a saved page on
		// its download record.
		chapterNum = 0;
		if (comicView != null) {
			comicView.init();
		}
		chapterInfo = null;
		filePath = null;
		resultCount = 0;
		// The download lookup decides whether this chapter is read offline; without a network an
		// online chapter closes the reader in checkNetworkAndExit.
		queryChapterFromDb();
		checkNetworkAndExit();
		removeDialog(DIALOG_ENDING);
		controlsHidden = true;
		if (toolsBar != null) {
			if (toolsBar.flipAnimationLayout != null) {
				toolsBar.flipAnimationLayout.restart();
			}
		}
		if (comicView != null) {
			comicView.setVisibility(View.GONE);
		}
		showControlsHidden();
		// A downloaded chapter starts at once; an online one is requested and a queue entry
		// recorded.
		if (!isOnline) {
			updateUi();
			if (loadingView != null) {
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}
			}
		} else {
			requestPartContent();
			enqueueRequest();
		}
		if (indicatorBar != null && chapterName != null) {
			if (indicatorBar.titleText != null) {
				indicatorBar.titleText.setVisibility(View.VISIBLE);
				indicatorBar.setListeningTitle(chapterName);
			}
		}
	}

	final void gotoNextChapter() {
		Logger.debug("ComicReader", "gotoNextchapter() entered");
		chapterLoaded = false;
		migu_show_flag = false;
		if (chapterInfo != null) {
			// Mirrors gotoPrevChapter using the next chapter's fields.
			chapterId = chapterInfo.getNextChapterId();
			chapterName = chapterInfo.getNextChapterName();
			nextChargeMode = chapterInfo.getNextChargeMode();
			nextPrice = chapterInfo.nextPrice;
			Logger.info("ComicReader", "ComicReader.gotoNextchapter() entered"
					+ ", mNextChargeMode= " + nextChargeMode + "mNextPrice= "
					+ nextPrice);
		}
		chapterNum = 0;
		if (comicView != null) {
			comicView.init();
		}
		chapterInfo = null;
		filePath = null;
		resultCount = 0;
		queryChapterFromDb();
		checkNetworkAndExit();
		removeDialog(DIALOG_ENDING);
		controlsHidden = true;
		if (toolsBar != null) {
			if (toolsBar.flipAnimationLayout != null) {
				toolsBar.flipAnimationLayout.restart();
			}
		}
		if (comicView != null) {
			comicView.setVisibility(View.GONE);
		}
		showControlsHidden();
		if (!isOnline) {
			updateUi();
			if (loadingView != null) {
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}
			}
		} else {
			// Unlike gotoPrevChapter, enqueueRequest is not called on this path.
			requestPartContent();
		}
		if (indicatorBar != null && chapterName != null) {
			if (indicatorBar.titleText != null) {
				indicatorBar.titleText.setVisibility(View.VISIBLE);
				indicatorBar.setListeningTitle(chapterName);
			}
		}
	}

	/**
	 * if this chapter is downloaded, then use it; otherwise load it by internet
	 */
	public void queryChapterFromDb() {
		boolean chapterOnline = true;
		DownloadTask item = DownloadDAO.getInstance().getDownload(contentId,
				chapterId);
		// A download counts only if it has a local path, the file exists and its state is 3; then
		// its path, cachePath (used as the file type) and content type replace the online values.
		if (item != null && !StringUtils.isEmpty(item.localPath)) {
			File file = new File(item.localPath);
			if (file != null && file.exists()
					&& item.downloadState == 3) {
				filePath = item.localPath;
				fileType = item.cachePath;
				resourceType = item.contentType;
				Logger.debug("ComicReader", "mResourceType = " + resourceType);
				// Content type "6" is stored as resource type "2"; any other value becomes "1".
				if (resourceType != null && "6".equals(resourceType)) {
					resourceType = "2";
				} else {
					resourceType = "1";
				}
				chapterOnline = false;
				if (chapterName == null && item.chapterName != null) {
					chapterName = item.chapterName;
				}
				// With no page in the intent, the page saved on the download is opened.
				if (chapterNum == 0) {
					chapterNum = item.page;
				}
				Logger.info("ComicReader",
						"ComicReader.queryFormDB(), chapter is downloaded, path="
								+ filePath);
			}
		}
		// Every lookup rewrites the static isOnline, so moving to a chapter without a download
		// switches the reader back to online mode.
		isOnline = chapterOnline;
		// Starts the timing events that onDestroy closes; which pair starts depends on the mode
		// and on how the reader was opened.
		if (!isOnline) {
			if(fromDetailTrack){
				startTrackOnEvent("dt_comi_offlineRead", "");
				onKVEventStart("time_dtComiOflineRea", "tdcofr_dtComiOflineRea");
			}
			if(fromBookshelfTrack){
				startTrackOnEvent("bs_comi_offlineRead", "");
				onKVEventStart("time_bsComiOflineRea", "tcofr_bsComiOflineRea");
			}
		}else{
			if (fromDetailTrack) {
				startTrackOnEvent("dt_comic_onlineRead", "");
				onKVEventStart("time_dtComiOnlineRea", "tdcor_dtComiOnlineRea");
			}
			if(fromBookshelfTrack){
				startTrackOnEvent("bs_comic_onlineRead", "");
				onKVEventStart("time_bsComiOnlineRea", "tcor_bsComiOnlineRea");
			}
		}
	}

	private void showEndDialog() {
		// The ending dialog is shown only when it is not already up and the reader page, not the
		// chapter list, is in view.
		if ((endDialog == null || !endDialog.isShowing()) && drawerLayout != null
				&& !drawerLayout.isChapterListVisible()) {
			showDialog(DIALOG_ENDING);
		}
	}

	public void handleChapterRequest() {
		// Autoplay is stopped and a valid loaded chapter is saved before anything else happens.
		if (autoPlayActive) {
			stopAutoPlayAndReset();
		}
		if (chapterInfoValid && chapterLoaded) {
			saveAndSetCurrent(false);
		}
		if (NetworkManager.getInstance().isConnected()) {
			// With a network and a downloaded chapter, fresh chapter info is requested with
			// waitingChapterLoad set, so the reply opens the ending dialog; this is skipped while
			// a loading dialog is showing.
			if (!isOnline) {
				if (loadingView == null || !loadingView.isShowing()) {
					requestChapterInfo();
					enqueueRequest();
					waitingChapterLoad = true;
					chapterNum = 0;
					// An existing loading dialog is replaced by one matching the current bar
					// state; if there was none, none is shown.
					if (loadingView != null) {
						loadingView = null;
						if (!barsShowing) {
							loadingView = new LoadingDialog(this, true);
						} else {
							loadingView = new LoadingDialog(this, false);
						}
					}
					if (loadingView != null && !loadingView.isShowing()) {
						loadingView.display();
					}
					if (exiting)
						exiting = false;
				}
			} else {
				// For an online chapter, the offline ending dialog is shown when chapterInfo has
				// no neighbours, otherwise the ending dialog; without a network the offline ending
				// dialog is always shown.
				if (chapterInfo != null && chapterInfo.getPrevChapterName() == null
						&& chapterInfo.getNextChapterName() == null) {
					showDialog(DIALOG_OFFLINE_ENDING);
				} else {
					showEndDialog();
				}
			}
		} else {
			showDialog(DIALOG_OFFLINE_ENDING);
		}
	}

	/**
	 * Asks bookPresenter for the chapter description; the reply is handled as request 2 when a
	 * queue entry is pending.
	 */
	public void requestChapterInfo() {
		Bundle params = new Bundle();
		params.putString("catalogId", null);
		params.putString("contentId", contentId);
		params.putString("chapterId", chapterId);
		params.putString("versionCartoon", versionCartoon);
		params.putString("pageId", pageId);
		params.putString("blockId", blockId);
		bookPresenter.requestWithParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("ComicReader", "onActivityResult entered");
		// Result codes 1 and 3 from the product page close the reader; 2 stores the product price
		// that page returned.
		switch (resultCode) {
		case 1:
		case 3:
			closeReader();
			break;
		case 2:
			if (data != null) {
				comicSubscribePrice = data.getStringExtra("PRODUCT_PRICE");
				Logger.debug("ComicReader",
						"onActivityResult comicSubscribePrice="
								+ comicSubscribePrice);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu is not shown until the first page layout has finished.
		if (controlsHidden) {
			return false;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean returnFlag = true;

		// Only the menu key's ACTION_DOWN is consumed; it toggles the bars for .dmh files and for
		// .p2f files whose last status code is 0. All other key events go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (progressDialog == null || !progressDialog.isShowing()) {

				if (".p2f".equalsIgnoreCase(fileType) && comicView != null
						&& comicView.lastStatusCode == 0) {
					toggleFullScreen();
				} else if (".dmh".equalsIgnoreCase(fileType)) {
					toggleFullScreen();
				}
			}

		} else {
			returnFlag = super.dispatchKeyEvent(event);
		}
		return returnFlag;
	}

	private void toggleFullScreen() {
		// Hides the bars when they are shown over the reader page; otherwise shows them and lets
		// the drawer scroll.
		if (barsShowing && !drawerLayout.isChapterListVisible()) {
			drawerLayout.setScrollEnabled(false);
			showControlsHidden();
		} else {
			startTrackOnEvent("comi_cMT_notFullS", "");
			showControls();
			drawerLayout.setScrollEnabled(true);
		}
	}

    final void requestFavoriteSync() {
        // Favorites are loaded from the server only for a logged-in user with a network.
        if (NetworkManager.getInstance().isConnected() && UserSession.isLoggedIn()) {
        	new FavoriteBooksLoader(this, new ChapterListListener(this));
        }
    }

    final void addToBookshelf() {
    	addToBookshelfAndSave(true);
	}

	public void requestFavorite() {
		Bundle inputData = new Bundle();
		inputData.putString("contentID", contentId);
		favoritePresenter.requestWithParams(inputData);
	}

	final void showDetailDialog() {
		// A new share/detail dialog is built only when none is showing.
		if (detailDialog == null || !detailDialog.isShowing()) {
			detailDialog = new ShareDialog(this, null, bookName,
					bigLogoUrl, "1", contentId,
					chapterId, null,
					null, null, null,
					"2", null, null);
			detailDialog.show();
		}
	}

	final void updateChapterListIntent() {
		Intent intent = new Intent();
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("BOOK_NAME_TAG", bookName);
		intent.putExtra("CONTENT_TYPE_TAG", "2");
		intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
		// Relies on comicView existing; initViews creates it before this runs in onCreate and
		// onNewIntent.
		int currentPos = comicView.getCurrentPage();
		if (chapterId == null && chapterInfo != null) {
			chapterId = chapterInfo.getChapterId();
		}
		if (chapterName == null && chapterInfo != null) {
			chapterName = chapterInfo.getChapterName();
		}
		// The current chapter and page are added only when both the chapter name and id are
		// non-empty.
		if (chapterName != null && !chapterName.equalsIgnoreCase("")) {
			if (chapterId != null && !chapterId.equalsIgnoreCase("")) {
				intent.putExtra("tempChapterID", chapterId);
				intent.putExtra("tempChaterName", chapterName);
				intent.putExtra("tempOffset", currentPos);
			}
		}
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
		intent.putExtra("isonline", isOnline);
		intent.putExtra("CHARGEMODE", chargeMode);
		// The order number is passed only for online chapters with known chapter info.
		if (chapterInfo != null && isOnline) {

			intent.putExtra("ORDER_NUM", chapterInfo.orderNum);
		}
		chapterListView.updateList(intent);
	}

	// Return the activity back
	private void finishAfterClose() {
		bsViewFlag = false;
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnFlag = true;
		// Back key-down is only noted; the action happens on key-up, so a key-up without a
		// matching down in this activity is ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyPressed = true;
			}
		} else {
			returnFlag = super.onKeyDown(keyCode, event);
		}
		return returnFlag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnFlag = false;
		// Any key-up within 500 ms of the last handled one goes to the default handling: ups at
		// 1000 ms and 1300 ms leave the second to super.
		if (event.getEventTime() - lastKeyEventTime < 500L) {
			returnFlag = super.onKeyUp(keyCode, event);
			return returnFlag;
		}
		lastKeyEventTime = event.getEventTime();

		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			applyVolumeSetting();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Left and right keys turn pages only when the network allows it and the file is not
			// .p2f; the indicator is updated either way.
			if (!isNetworkReady()) {
				return returnFlag;
			}
			if (fileType != null && !".p2f".equalsIgnoreCase(fileType))
				prevPage();
			updatePageText();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (!isNetworkReady()) {
				return returnFlag;
			}
			if (fileType != null && !".p2f".equalsIgnoreCase(fileType))
				nextPage();
			updatePageText();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back first hides the bars, then closes the chapter list, and only then exits; it is
			// always consumed.
			if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed) {
				backKeyPressed = false;
				if (barsShowing && drawerLayout != null && !drawerLayout.isChapterListVisible()) {
					drawerLayout.setScrollEnabled(false);
					showControlsHidden();
				} else if (drawerLayout != null && drawerLayout.isChapterListVisible()) {
					drawerLayout.showReaderPage();
				} else {
					exitWithOrderBroadcast();
				}
			}

			return true;
		}
		returnFlag = super.onKeyUp(keyCode, event);
		return returnFlag;
	}

	final void exitWithOrderBroadcast() {
		// Broadcasts the chapter's order number before closing, when chapter info exists.
		if (chapterInfo != null) {
			Intent intent = new Intent("BROADCAST_ORDER_NUM");
			intent.putExtra("ORDER_NUM", chapterInfo.orderNum);
			sendBroadcast(intent);
		}
		closeReader();
	}

	final void releaseWakeLock() {
		// Any exception from the release is only logged.
		try {
			if (wakeLock != null) {
				wakeLock.release();
			}
		} catch (Exception e) {
			Logger.debug("ComicReader", "mWakeLock exception");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean returnFlag = true;
		Logger.debug("ComicReader", "dispatchTouchEvent() ismiguShow = "
				+ migu_show_flag);
		Logger.debug("ComicReader", "dispatchTouchEvent() mComicview = "
				+ comicView);
		if (comicView != null) {
			// Touches are interpreted only while migu_show_flag is set; the menu view or a showing
			// progress dialog takes the event first and it stops there.
			if (migu_show_flag) {
				if (menuView != null && menuView.handleTouchEvent(ev, this)
						|| progressDialog != null && progressDialog.isShowing()) {
					return returnFlag;
				}

				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = ev.getX();
					downY = ev.getY();

					break;
				case MotionEvent.ACTION_UP:
					// An ACTION_UP with no recorded ACTION_DOWN is ignored.
					if (downX < 0 || downY < 0)
						break;

					// left/top area turns back, right/bottom area turns forward,
					// a tap in the middle toggles the tool bars
					if (downY > toolbarOffsetTop
							&& downY < toolbarOffsetBottom) {
						// On a 1000 x 1800 screen, a release inside the band turns back for x
						// below 400, or y below 300 with x below 600; it turns forward for x above
						// 600, or y above 1500 with x above 400.
						if (downX < comicView.screenWidth * 0.4
								|| (downY < comicView.screenHeight * 1 / 6 && downX < comicView.screenWidth * 0.6)) {
							// .p2f files do not turn pages on taps; a page tap also stops
							// autoplay, and pages move only while the bars are hidden.
							if (".p2f".equalsIgnoreCase(fileType)) {
								break;
							}
							if (isNetworkReady()) {
								autoPlayActive = false;
								stopAutoPlayAndReset();
								if (!barsShowing
										&& !".p2f".equalsIgnoreCase(fileType)) {
									prevPage();
								}
							}
						} else if (downX > comicView.screenWidth * 0.6
								|| (downY > comicView.screenHeight * 5 / 6 && downX > comicView.screenWidth * 0.4)) {
							if (".p2f".equalsIgnoreCase(fileType)) {
								break;
							}
							if (isNetworkReady()) {
								autoPlayActive = false;
								stopAutoPlayAndReset();
								if (!barsShowing
										&& !".p2f".equalsIgnoreCase(fileType)) {
									nextPage();
								}
							}
						} else if (!controlsHidden) {
							// In the middle area, a tap moving at most 20% of the screen width and
							// height toggles the bars, once the first layout is done and the
							// chapter list is hidden.
							float dx = Math.abs(ev.getX() - downX);
							float dy = Math.abs(ev.getY() - downY);
							if (dx <= comicView.screenWidth * 0.2
									&& dy <= comicView.screenHeight * 0.2
									&& (!".p2f".equalsIgnoreCase(fileType) || (comicView != null && comicView.lastStatusCode == 0))
									&& !drawerLayout.isChapterListVisible()) {
								if (barsShowing) {
									drawerLayout.setScrollEnabled(false);
									showControlsHidden();
								} else {
									startTrackOnEvent("comi_cST_notFullS", "");
									showControls();
									drawerLayout.setScrollEnabled(true);
								}
							}
						}
					}
					// The down position is reset after each release so the next release needs a
					// new ACTION_DOWN.
					downY = -1;
					downX = -1;
					break;
				default:
					break;
				}
			}

			// A touch with the bars hidden and the chapter list open brings the reader page back.
			if (!barsShowing && drawerLayout != null && drawerLayout.isChapterListVisible()) {
				drawerLayout.showReaderPage();
			}
			// Events reach the views only while a player view exists; otherwise they are consumed
			// here.
			returnFlag = super.dispatchTouchEvent(ev);
		}
		return returnFlag;
	}

	private void initToolsBar() {
		toolsBar = new ToolsBar(this);
		// The comic bar shows bookmark, progress and autoplay controls only; the text-reader
		// buttons are hidden.
		if (toolsBar != null) {
			toolsBar.setConfig(toolsBarListener);
			toolsBar.titleBar.setButtonType(ReaderButton.BOOKMARKBUTTON);
			toolsBar.bottomBar.setProgressButtonVisible(true);
			toolsBar.bottomBar.setAutoPlayButtonVisible(true);
			toolsBar.bottomBar.setFontButtonVisible(false);
			toolsBar.bottomBar.setTtsButtonVisible(false);
			toolsBar.bottomBar.setListenButtonVisible(false);
			toolsBar.bottomBar.setNightModeButtonVisible(false);
			toolsBar.bottomBar.setCommentButtonVisible(false);
			toolsBar.bottomBar.setDownloadButtonVisible(false);
			toolsBar.bottomBar.setShareButtonVisible(false);
			toolsBar.titleBar.setVisibility(View.INVISIBLE);
			toolsBar.bottomBar.setVisibility(View.INVISIBLE);
			contentLayout.addView(toolsBar);
			// The overlay stays hidden until exitFullScreen shows it with the bars.
			overlayView = new ListeningCatalogButton(context, toolsBarListener);
			overlayView.setVisibility(View.GONE);
			contentLayout.addView(overlayView);
		}
	}

	public void setReadMode(int mode) {
		Logger.debug("ComicReader", "setReadMode() mode = " + mode);
		if (comicView != null) {
			comicView.setZoom(mode);
		}
	}

	void onPictureModeChecked(ReaderButton button) {
		int mode = 0;
		switch (button) {
		// Big-picture mode maps to zoom 2 and more-picture mode to 1; any other button gives 0.
		case bigPictureMode:
			mode = 2;
			break;
		case morePictureMode:
			mode = 1;
			break;
		default:
			break;
		}
		changeReadMode(mode);
	}

	public void changeReadMode(int mode) {
		setReadMode(mode);
		// The mode is applied to the view every time but written to the preferences only when it
		// changes.
		if (mode != ReaderPreferences.getReadMode()) {
			ReaderPreferences.setReadMode(mode);
			ReaderPreferences.commit();
		}
	}

	void onAutoPlayModeChecked(ReaderButton button) {
		Logger.debug("ComicReader", "autoplayModeButtonChecked() type = " + button);
		switch (button) {
		// Comfort stores "second2" (2000 ms) and slow stores "second4" (6000 ms); the delay is
		// applied before autoplay starts.
		case comfort:
			startTrackOnEvent("comi_play_autPlaCom", "");
			displayView.setAutoPlay(Boolean.TRUE);
			setAutoPlaySpeed("second2");
			updateAutoPlaySetting();
			startAutoPlay();
			break;
		case slow:
			startTrackOnEvent("comi_play_autPlaSlo", "");
			displayView.setAutoPlay(Boolean.TRUE);
			setAutoPlaySpeed("second4");
			updateAutoPlaySetting();
			startAutoPlay();
			break;
		case close:
			startTrackOnEvent("comi_play_autPlaOff", "");
			displayView.setAutoPlay(Boolean.FALSE);
			stopAutoPlay();
			break;
		default:
			break;
		}
	}

	final void stopAutoPlayAndReset() {
		// The display view is set to not-autoplay first, because stopAutoPlay only acts when it
		// already reports autoplay off.
		displayView.setAutoPlay(Boolean.FALSE);
		stopAutoPlay();
		displayView.selectPageMode(ReaderButton.close);
	}

	private void setAutoPlaySpeed(String speed) {
		Logger.debug("ComicReader",
				"setAutoPlaySpeed() ReaderPreferences.getAutoPlay() = " + ReaderPreferences.getAutoPlay()
						+ ",autoPlaySpeed = " + speed);
		if (speed != ReaderPreferences.getAutoPlay()) {
			ReaderPreferences.setAutoPlay(speed);
			ReaderPreferences.commit();
		}
	}

	private void initIndicatorBar() {
		// A new bar is built on each call; onResume and initViews each call it, and onDestroy
		// releases it.
		indicatorBar = new ScrollableIndicatorBar(this, "2");
		indicatorBar.initViews();
		indicatorBar.setBarSize(displayMetrics.widthPixels, displayMetrics.density);
		indicatorBar.setBarListener(new ScrollChangeListener(this));
		indicatorBar.setOnClickListener(new IndicatorClickListener(this));
	}

	public void setPageInfo(int pageIndex, int pageTotal) {
		this.pageIndex = pageIndex;
		this.pageTotal = pageTotal;
	}

	public boolean isNetworkReady() {
		if (isOnline) {
			// An online chapter counts as ready only with a network or with offline mode on; a
			// failure sets the flag so the next success shows one "connected" toast.
			if (!NetworkManager.getInstance().isConnected() && !ReaderPreferences.isOfflineMode()) {
				networkWarningShown = true;
				return false;
			}
			if (networkWarningShown) {
				networkWarningShown = false;
				comicView.showToast(getString(R.string.toast_connected), Toast.LENGTH_LONG);
			}
		}
		return true;
	}

	private void checkNetworkAndExit() {
		// Closes the reader when an online chapter has no network; checkNetwork below shows the
		// same toast but keeps the reader open.
		if (!NetworkManager.getInstance().isConnected() && isOnline) {
			if (loadingView != null && loadingView.isShowing()) {
				loadingView.dismiss();
			}
			comicView.showToast(getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			closeReader();
		}
	}

	final void checkNetwork() {
		if (!NetworkManager.getInstance().isConnected() && isOnline) {
			if (loadingView != null && loadingView.isShowing()) {
				loadingView.dismiss();
			}
			comicView.showToast(getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		}
	}

	public void handleSdcardEject() {
		File externalStorageDirectory = Environment.getExternalStorageDirectory();
		// Only a chapter stored on external storage is affected: the reader closes when that
		// storage goes away.
		if (filePath != null && externalStorageDirectory != null
				&& filePath.startsWith(externalStorageDirectory.toString())) {
			comicView.showToast(getString(R.string.checkout_sdcard_message), Toast.LENGTH_SHORT);
			closeReader();
		}
	}

	public void markSdcardRemoved() {
		// Marks the card as removed in StorageUtil only when the current file lives on external
		// storage.
		File externalStorageDirectory = Environment.getExternalStorageDirectory();
		if (filePath != null && externalStorageDirectory != null
				&& filePath.startsWith(externalStorageDirectory.toString())) {
			StorageUtil.setSdcardRemoved(true);
		}
	}

	public void setReloadEnabled(boolean reloadEnabled) {
		this.reloadEnabled = reloadEnabled;
	}

	public void onSdcardMounted() {
		if (StorageUtil.isSdcardReady()) {
			// This check passes only when offline mode is off and the network is connected;
			// otherwise the reader closes with a toast.
			if (!ReaderPreferences.isOfflineMode()
					&& (NetworkManager.getInstance().isConnected() || ReaderPreferences.isOfflineMode())) {
				// The chapter is looked up again, a download is started from its file, and an
				// online chapter has its info requested again.
				queryChapterFromDb();
				loadBackgroundImage();
				if (!isOnline && !chapterLoaded) {
					loadChapterAndUpdate();
				}
				if (isOnline) {
					requestChapterInfo();
					enqueueRequest();
				}
			} else {
				comicView.showToast(getString(R.string.download_complete_UMSMode), Toast.LENGTH_LONG);
				closeReader();
			}
		}
	}

	public void reloadDownloadedChapter() {
		// Runs only after setReloadEnabled(true); it reloads the chapter from the database and,
		// for a downloaded chapter, points the view at the new path.
		if (reloadEnabled) {
			chapterLoaded = false;
			queryChapterFromDb();
			loadBackgroundImage();
			if (!isOnline && !chapterLoaded) {
				loadChapterAndUpdate();
			}
			if (!isOnline) {
				comicView.setPath(filePath);
				comicView.setLoading(false);
			}
		}
	}

	final void showProgressDialog() {
		// The first call always builds a dialog; later calls build one only when the previous
		// dialog exists and is not showing. The last flag is true when the bars are hidden.
		if (progressDialogFirstShow || progressDialog != null && !progressDialog.isShowing()) {
			progressDialogFirstShow = false;
			if (!barsShowing) {
				progressDialog = LoadingDialog.createProgressDialog(this, "",
						getString(R.string.boutique_reserve_progress_info), true, true, true);
			} else {
				progressDialog = LoadingDialog.createProgressDialog(this, "",
						getString(R.string.boutique_reserve_progress_info), true, true, false);
			}
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSeekStart() {
	}

	@Override
	public void onSeekEnd() {
	}

	@Override
	public void onSeekTo(int seekToLocation, int totalPages) {
		// Seeking stops autoplay; single-page chapters ignore the seek.
		autoPlayActive = false;
		stopAutoPlayAndReset();
		if (comicView != null && comicView.getPageCount() > 1) {
			setPageFromDelta(seekToLocation);
		}
	}

	protected void setPageFromDelta(int delta) {
		// The seek bar gives a 1-based page and the view expects a 0-based index, so seeking to 5
		// opens index 4.
		int pageIndex = delta - 1;
		if (comicView != null) {
			comicView.toPageIndex(pageIndex);
		}
	}

	private void loadBackgroundImage() {
		if (bigLogoUrl != null && bigLogoUrl.startsWith("http://")) {
			String fileName = StorageUtil.getImageFileName(bigLogoUrl);
			if (fileName != null) {
				String imagePath = StorageUtil.getImagesDir() + fileName;

				// The cover is downloaded only when it is not already cached and a network is
				// available.
				if (!FileChecker.fileExists(imagePath)
						&& NetworkManager.getInstance().isConnected()) {
					imagePresenter = new DownloadContentPresenter(this,
							uiHandler,
							DownloadAction.DOWNLOAD_IMAGE_HTTP);
					Bundle inputData = new Bundle();
					inputData.putString("url", bigLogoUrl);
					imagePresenter.requestWithParams(inputData);
				}
				bigLogoImagePath = imagePath;
			}
		}
	}

	public void enqueueRequest() {
		// Keeps at most one entry: any waiting entry is removed before a new one is added, so two
		// quick requests leave one pending entry.
		if (requestOrderQueue != null && requestOrderQueue.size() > 0) {
			requestOrderQueue.poll();
		}
		requestOrderQueue.add("");
	}

	public void setReaderState(int state) {
		readerState = state;
	}

	public boolean isControlsHidden() {
		return controlsHidden;
	}

	public void scheduleUiUpdate() {
		if (progressHandler != null && comicView != null) {
			// Posts message 1 after 80 ms, only while the handler and view exist.
			progressHandler.sendEmptyMessageDelayed(1, 80L);
		}
	}

	private void startChapterProductActivity(int request) {
		// Needs contentProductInfo to be set; the catalog fields read here are later used by
		// requestSubscribeCatalog.
		subscribeCatalogId = contentProductInfo.getSubscribeCatalogId();
		catalogId = contentProductInfo.getCatalogId();
		promotionType = contentProductInfo.getPromotionType();
		Intent intent = new Intent(this, ChapterProductRichInfo.class);
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("CATALOG_ID_TAG", "2");
		intent.putExtra("CHAPTER_ID_TAG", chapterId);
		intent.putExtra("CONTENT_TYPE_TAG", "2");
		intent.putExtra("REQUEST_TAG", request);
		intent.putExtra("PAGE_ID_TAG", pageId);
		intent.putExtra("BLOCK_ID_TAG", blockId);
		intent.putExtra("CHARGEMODE", chargeMode);
		intent.putExtra("CHAPTER_FIRST_NUM_TAG", 0);
		intent.putExtra("CONTENT_PRODUCT_INFO", contentProductInfo);
		// The product page is not opened again when it is already the current activity.
		if (!isChapterProductShowing()) {
			super.startActivityForResult(intent, 0);
		}
	}

	private boolean isChapterProductShowing() {
		CMActivity curActivity = getCurrentActivity();
		return curActivity != null
				&& curActivity instanceof ChapterProductRichInfo;
	}

	public String getContentId() {
		return contentId;
	}

	private void finishOtherReaders() {
		// Finishes every other reader type that still has a live instance.
		if (ListeningBookActivity.getInstance() != null) {
			ListeningBookActivity.getInstance().finish();
		}
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().finish();
		}
		if (MagazineReader.getInstance() != null) {
			MagazineReader.getInstance().finish();
		}
		if (LocalBookReader.getInstance() != null) {
			LocalBookReader.getInstance().finish();
		}
		if (MnPaperReader.getInstance() != null) {
			MnPaperReader.getInstance().finish();
		}
	}

	public void updateProgressDisplay(int pageIndex, int pageTotal) {
		// Sets the total and the position on the indicator, then refreshes the bookmark mark for
		// the current page.
		if (indicatorBar != null) {
			indicatorBar.setCurrentValue(pageTotal);
			indicatorBar.setScrollFraction(pageIndex, true);
		}
		updateBookmarkState();
	}

	@Override
	public void showReaderPage() {
		drawerLayout.showReaderPage();
	}

	@Override
	public void handleNewIntent(Intent intent) {
		onNewIntent(intent);
	}

	@Override
	public void onReaderHidden() {
		drawerLayout.showReaderPage();
	}

	private void applyChapterListSetting() {
		boolean nightModeEnable = ReaderPreferences.isNightMode();
		chapterListView.setNightMode(nightModeEnable);
	}

	/**
	 * Re-applies night mode and theme colours to each part that exists.
	 */
	public void refreshTheme() {
		applyChapterListSetting();
		if (toolsBar != null) {
			toolsBar.applyTheme();
		}
		if (overlayView != null) {
			overlayView.updateBackground();
		}
		if (moreView != null) {
			moreView.applyTheme();
		}
		if (indicatorBar != null) {
			indicatorBar.updateTextColors();
		}
	}

	final void updateFavoriteState() {
		if (toolsBar == null || toolsBar.titleBar == null) {
			return;
		}
		boolean favorite = false;
		// The book counts as a favorite if it is on the local shelf, in favoriteIds, or found as a
		// bookshelf item by BookTypeChecker.
		if (BookmarkShelfDao.getInstance().isOnShelf(contentId)) {
			favorite = true;
		} else if ((this.favoriteIds != null && this.contentId != null
				&& this.favoriteIds.contains(this.contentId))
				|| BookTypeChecker.isBookshelfItem(this, contentId)) {
			favorite = true;
		}

		if (favorite) {
			toolsBar.titleBar.setFavoriteChecked(true);
		} else {
			toolsBar.titleBar.setFavoriteChecked(false);
		}
	}

	final void addToBookshelfAndSave(boolean showAddBookshelfToast) {
		if (comicView == null || toolsBar == null) {
			return;
		}
		// Does nothing without a view, tool bar or chapter name; it uses the same page and
		// progress calculation as the other save paths.
		if (comicView.comicPlayer != null) {
			pageIndex = comicView.getCurrentPage();
			pageTotal = comicView.getPageCount();
		}
		computeProgress(pageIndex + 1, pageTotal);
		if (chapterId == null && chapterInfo != null) {
			chapterId = chapterInfo.getChapterId();
		}
		if (chapterName == null && chapterInfo != null) {
			chapterName = chapterInfo.getChapterName();
		}
		if (chapterName == null) {
			return;
		}
		int channelType = 0;
		if (resourceType != null && resourceType.equalsIgnoreCase(chargeModeFree)) {
			channelType = 2;
		} else if (resourceType != null
				&& resourceType.equalsIgnoreCase(chargeModePaid)) {
			channelType = 6;
		}
		// Only online books are added: the server add needs a network and a login, while the local
		// shelf save runs either way. Offline books only update the chapter list's bookmark.
		if (isOnline) {
			if (NetworkManager.getInstance().isConnected()) {
				if (UserSession.isLoggedIn()) {
					BookShelfAddTask addTask = new BookShelfAddTask(
							getApplicationContext());
					addTask.addToBookshelf(this, null, contentId, pageIndex,
							chapterId, showAddBookshelfToast);
				}
			}
			BookmarkShelfDao.getInstance().saveBook(contentId, bookName,
					channelType, chapterId, chapterName, smallLogoUrl,
					bigLogoUrl, pageIndex, progressText, authorName, Integer.valueOf(0));
			if (toolsBar != null && toolsBar.titleBar != null) {
				toolsBar.titleBar.setFavoriteChecked(true);
			}
			if (loadingView != null) {
				loadingView.dismiss();
			}
			dismissProgressDialog();
		}
		if (chapterListView != null) {
			chapterListView.setBookmark(contentId, bookName, chapterId,
					chapterName, pageIndex, bigLogoUrl);
		}
	}

	public void reloadOnline() {
		// Forces online mode and requests the chapter again from the server, showing the loading
		// dialog.
		isOnline = true;
		filePath = null;
		chapterLoaded = false;
		requestPartContent();
		enqueueRequest();
		loadingView.show();
	}

	private void openBookAnimation() {
		// Plays the close-book animation back to the shelf item's position with the cached cover;
		// migu_show_flag is passed as need_update_shelf_item.
		if (fromBookshelf && bookshelfItemLocation != null) {
			Intent intent = new Intent(this, BookOpenAnimation.class);
			intent.putExtra("open_book_animation", false);
			intent.putExtra("bookshelf_item_location", bookshelfItemLocation);
			intent.putExtra("image_path", this.bigLogoImagePath);
			intent.putExtra("need_update_shelf_item", migu_show_flag);
			startActivity(intent);
		}
	}

	private void initAnimations() {
		animating = false;
		animationEndCount = 0;

		Resources resources = getResources();
		// The top bar slides by its height plus the status bar: a 48 px title with a 24 px status
		// bar slides from -72 to 0.
		titleHeight = resources.getDimension(R.dimen.title_height);
		bottomNavHeight = resources.getDimension(R.dimen.readerpage_bottom_navigation_height);
		statusBarHeight = getStatusBarHeightInternal();
		// A failed status bar lookup returns 0, and the stored preference value is used instead.
		if (statusBarHeight == 0) {
			statusBarHeight = ReaderPreferences.getStatusBarHeight();
		}
		slideInTopAnim = createSlideAnimation(-titleHeight - statusBarHeight, 0, true);
		slideOutTopAnim = createSlideAnimation(0, -titleHeight - statusBarHeight, false);
		slideInBottomAnim = createSlideAnimation(bottomNavHeight, 0,true);
		slideOutBottomAnim = createSlideAnimation(0, bottomNavHeight, false);
	}

    private Animation createSlideAnimation(float startY, float endY,boolean isSlideIn) {
        // Each set fades between 0.3 and 1.0 while sliding over 200 ms; fill-after keeps the bar
        // at its end position. All sets share one listener.
        AnimationSet animationSet = new AnimationSet(true);
        if (isSlideIn) {
            animationSet.addAnimation(new AlphaAnimation(minLayerAlpha, maxLayerAlpha));
        } else {
            animationSet.addAnimation(new AlphaAnimation(maxLayerAlpha, minLayerAlpha));
        }
        animationSet.addAnimation(new TranslateAnimation(0,0,startY,endY));
        animationSet.setDuration(animationDurationMs);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(animationListener);
        return animationSet;
    }

    // called once per finished bar animation; the state switches after both bars are done
    final void onToolbarAnimationEnd(){
		 // Example: hiding starts two animations; the first end makes the count 1, the second
		 // makes it 2 and completes the toggle.
		 if (animationsPerToggle == ++animationEndCount) {
			 animating = false;
			 animationEndCount = 0;
			 // barsShowing still holds the state before the toggle, so true means the bars just
			 // slid out and full screen is applied.
			 if (barsShowing) {
				 enterFullScreen();
			 } else {
				 exitFullScreen();
			 }
		}
    }

    private int getStatusBarHeightInternal() {
		int statusBarHeight = 0;
		try {
			// Reads the status bar dimension id from the internal resource class by reflection;
			// any failure yields 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
			statusBarHeight = 0;
		}
		return statusBarHeight;
	}
}
