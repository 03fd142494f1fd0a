/*
 * Runs the audiobook listening screen. It reads the launching intent, asks the chapter manager
 * singleton for the chapter, and mirrors the state of the shared player engine into a three-page
 * pager whose middle page holds the playback disk. Player events arrive as broadcasts, handled in
 * handleBroadcast, and as PlaybackListener callbacks. Network requests for bookmarks, favorites
 * and flowers run through presenters that post to one Handler feeding handleResult. Playback lives
 * in the engine returned by getPlayerManager, which outlives this activity; the activity keeps
 * only copies of chapter ids, durations and the chosen bit rate, refreshed by applyListeningInfo.
 * onCreate sets the content view before initViewPager and initViews look views up by id, and
 * releaseResources, run from onDestroy, unregisters both receivers and destroys every presenter.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookShelfAddTask;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ChapterPositionPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteFavoritePresenter;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.BookmarkItem;
import com.obletec.bplusc.presenter.parser.BookmarkListParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.ListeningBookReaderView;
import com.obletec.bplusc.reader.ReaderCallback;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.DisplayUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingCancelListener;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListeningBookActivity extends CMActivity implements ReaderCallback {

    /**
     * The most recently created instance, returned by getInstance. releaseResources clears it only
     * while it still points at the activity being destroyed, so destroying an older instance never
     * wipes a newer one.
     */
    static ListeningBookActivity instance;
    /**
     * Static, so it is shared by every instance of the screen. initPresenters sets it true after
     * registering playerReceiver, and onCreate sets it false when it unregisters a receiver.
     */
    private static boolean receiverRegistered;

    ListeningBookVoiceBar voiceBar;
    SeekBar seekBar;
    private LinearLayout lastPartLayout;
    Button playButton;
    private Button prevButton;
    private Button nextButton;
    private Button downloadButton;
    Button rateButton;
    private RelativeLayout rateLowButton;
    private RelativeLayout rateHighButton;
    private RelativeLayout rateSuperButton;
    /**
     * The selected bit rate, one of 32, 64 or 128 across the rate code. It starts from
     * updateBitRate's network default, applyListeningInfo overwrites it with the chapter's stored
     * rate, and showRateList can move it to a rate that has a stream.
     */
    int bitRate;
    /**
     * Position of bitRate inside rateOptions, not inside streams. The two lists can differ in
     * length and order, so this index must never be used to read streams directly.
     */
    int rateIndex;
    /**
     * The value computed during the last seek drag. Offline it is milliseconds scaled from
     * totalDurationMs; online it holds the raw seek value.
     */
    long seekPositionMs;
    private Intent launchIntent;
    Context appContext;
    private RelativeLayout backLayout;
    private Button backButton;
    private TextView titleText;
    private RelativeLayout shareLayout;
    private ImageView shareImage;
    private RelativeLayout abstractLayout;
    private ImageView abstractImage;
    private int counter;
    private String simSi;
    private String sToken;
    private ListeningBookReaderView readerView;
    ListeningBookScrollableIndicatorBar scrollableIndicatorBar;
    private ArrayList bookmarkList;
    /**
     * The offset sent with the last bookmark request. findBookmarkId matches server bookmarks
     * against it when the server reports a duplicate.
     */
    int bookmarkOffset;
    private String currentStreamId;
    String contentId;
    private String fetchRemainingTag;
    String chapterId;
    private String contentIdTag;
    private String bookNameTag;
    private String chapterIdTag;
    private String pageIdTag;
    private String blockIdTag;
    private String bigLogoUrl;
    private String smallLogoUrl;
    private PopupMenuConfig popupMenuConfig;
    private CenterMenuPanel menuPanel;
    private String prevId;
    private String nextId;
    private ChapterPositionPresenter chapterPositionPresenter;
    private SubscribeContent2Presenter contentPresenter;
    private DeleteFavoritePresenter favoritePresenter;
    private SubscribeCatalogPresenter catalogPresenter;
    private DeleteBookmarkPresenter deleteBookmarkPresenter;
    private int lastPartTop;
    private int seekDownX;
    private int touchY;
    private int seekLeft;
    private int seekRightMargin;
    private int seekWidth;
    private int seekMax;
    private Dialog confirmDialog;
    /**
     * Entries built by buildRateList: one single-entry map from display label to rate for each
     * rate that has a stream.
     */
    List rateOptions;
    /**
     * Online chapter length as reported by chapter info. Dividing it by
     * ListeningBookConstants.DEFAULT_RATE gives durationMs.
     */
    long rawDurationMs;
    private GestureDetector gestureDetector;
    ChapterListLoader pageListBackground;
    String rateLabelValue;
    protected AudioManager audioManager;
    public TextView currentTimeView;
    public TextView totalTimeView;
    protected String chapterName;
    protected String bookName;
    protected String bookDesc;
    DisplayMetrics displayMetrics;
    public ConfirmDialog alertDialog;
    public ConfirmDialog pendingDialog;
    protected ListeningChapterListView chapterListView;

    private final String logPrefix = "ListeningBookActivity.";
    private final String zeroTime = "00:00";
    /**
     * When true, a finished chapter moves on to the next one automatically. Every onResume reads
     * it again from PreferenceStore.
     */
    boolean continuePlay = true;
    public boolean firstShow = true;
    private boolean fromBookmarkList = false;
    private boolean comeFromOffline = false;
    /**
     * Player position sampled when the bookmark icon is clicked. onAddBookmarkResult compares the
     * player's position with it to decide whether the bookmark icon shows as set.
     */
    private long bookmarkPosition = 0L;
    /**
     * Music stream volume at the start of a volume gesture, or -1 while no gesture is in progress.
     * scheduleHideVolume puts it back to -1 when the touch ends.
     */
    private int baseVolume = -1;
    protected String extraInfo = null;
    String authorName = null;
    protected ChapterInfoRsp chapterInfo = null;
    private ShareDialog shareDialog = null;
    /**
     * Playback offset carried in and out through the CHAPTER_NUM_TAG extra. loadIntentData clamps
     * negative values to 0, and saveBookmarkOnExit and saveBookmarkToDb refresh it from the active
     * player.
     */
    protected int markOffset = 0;
    public int playCount = 0;
    /**
     * Chooses between the streaming player, used with durationMs, and the local file player, used
     * with totalDurationMs, in nearly every playback method.
     */
    protected boolean isOnline = true;
    /**
     * Rate label of an offline chapter, read by applyRateLabel. Values other than 32, 64 and 128
     * fall back to the normal-quality icon.
     */
    private String rateLabel = "32";
    protected String chargeMode = null;
    /**
     * Set to 1 by onCreate and onNewIntent and back to 0 by releaseResources.
     */
    private int lifecycleState = 0;
    protected boolean manualNav = false;
    boolean downloadFlag = false;
    protected String coverUrl = null;
    protected String sourceTag = null;
    protected LoadingDialog loadingDialog = null;
    private boolean cancelled = false;
    /**
     * Armed by a back key press. onKeyUp acts on the back key only after this activity has seen
     * the matching key down.
     */
    private boolean backPressed = false;
    /**
     * Coordinates of the last ACTION_DOWN outside the seek band, read on ACTION_UP to decide
     * whether the voice bar starts auto-hiding. Both are -1 until the first touch.
     */
    private float touchDownX = -1.0F;
    private float touchDownY = -1.0F;
    private int seekBarMarginBottom = 0;
    private int seekBarWidth = 0;
    private int seekBarHeight = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    boolean seekDragging = false;
    boolean scrolling;
    Object cachedCatalog;
    int currentPage;
    int playProgress;
    float maxProgress = 100f;
    boolean autoPaused;
    boolean suppressSync;
    View loadingView;
    protected boolean dataReady = false;
    private boolean fromBsView = false;
    private String subscribePrice = null;
    private String productType = null;
    ContentProductInfo productInfo = null;
    private String promotionType = null;
    String catalogId = null;
    protected String bookmarkId = null;
    private List favoriteIds = null;
    Boolean fromDetailTrack = false;
    Boolean fromBookshelfTrack = false;
    /**
     * Network default written by updateBitRate: 128 on Wi-Fi, 32 on either mobile type, and
     * otherwise left at the initial 32.
     */
    private int defaultBitRate = 32;
    /**
     * Streams of the current chapter, taken from bookInfo. While this is null or empty,
     * showRatePopup returns without opening anything.
     */
    private ArrayList streams = null;
    ListeningBookInfo bookInfo = null;
    private ListeningBookInfo pendingInfo = null;
    /**
     * Offline chapter length in milliseconds. Seek progress is mapped onto it as thousandths.
     */
    long totalDurationMs = 0L;
    /**
     * Online chapter length in milliseconds, derived from rawDurationMs. It stays 0 until a
     * non-zero raw duration arrives.
     */
    long durationMs = 0L;
    /**
     * Gates loadChapterInBackground. showChapterList clears it once the chapter list is filled,
     * and a book change in loadIntentData sets it again.
     */
    private boolean shouldLoadChapter = true;
    LinearLayout directorLayout = null;
    private final int pagePlayer = 1;
    private final int pageList = 2;
    /**
     * While it is 1, the volume keys show the voice bar and the gesture detector sees touches
     * first in dispatchTouchEvent.
     */
    int volumeBarVisibility = 1;
    boolean unusedFlag = false;
    protected ChapterPagerAdapter pagerAdapter = null;
    PopupWindow ratePopup = null;
    private ListeningBookRate rateView = null;
    boolean canShowPopup = true;
    boolean buffering = false;
    private AlertDialogFragment dialogFragment = null;
    ListenViewPager viewPager = null;
    protected boolean inBookshelf = false;
    protected boolean hasBookmark = false;
    protected BroadcastReceiver playerReceiver = null;
    protected BroadcastReceiver finishReceiver = null;
    private CatalogueFragment catalogueFragment = null;
    private ListeningDiskFragment diskFragment = null;
    private DescriptionFragment descriptionFragment = null;
    private PagePageChangeListener pageChangeListener = null;
    /**
     * Shared by every presenter. Each result carries the status in arg1, the request code in what
     * and the payload in obj, and is handed unchanged to handleResult on the thread that created
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
        }
    };
    PlaybackListener playbackListener = new PlayerListener(this);
    private ChapterRequestCallback requestCallback = new RequestCallback(this);
    private View.OnClickListener shareClickListener = new ShareClickListener(this);
    private View.OnClickListener detailClickListener = new DetailClickListener(this);
    private View.OnClickListener backClickListener = new BackClickListener(this);
    private AfterLoginCallback loginCallback = new BookmarkLoginCallback(this);
    private View.OnClickListener prevClickListener = new PrevClickListener(this);
    private View.OnClickListener nextClickListener = new NextClickListener(this);
    private View.OnClickListener playClickListener = new PlayClickListener(this);
    AfterLoginCallback favoriteLoginCallback = new FavoriteLoginCallback(this);
    private final int touchTopPadding = 15;
    private final int touchBottomPadding = 25;
    private Handler hideSeekHandler = new HideSeekHandler(this);
    private Handler hideVolumeHandler = new HideVolumeHandler(this);
    private View.OnClickListener hqClickListener = new HqClickListener(this);
    private View.OnClickListener rateDisabledListener = new RateDisabledListener(this);

    /**
     * Every call goes through the ListeningBookManager singleton, so the engine and its players
     * outlive this activity and are never cached in a field here.
     */
    final PlayerEngine getPlayerManager() {
        return ListeningBookManager.getInstance().getControllerImpl();
    }

    /**
     * handleRequestError always returns false, so every request code reaches the switch; the check
     * only forwards null, -2, -1, 7071, 9003 and 9002 statuses to requestCallback first. Code 5
     * skips that forwarding entirely and leaves the screen when its status is null.
     */
    public void handleResult(String status, int requestObj, Object content) {
        if (requestObj == 5 || !this.handleRequestError(requestObj, status)) {
            switch (requestObj) {
                case 1:
                    if (FileChecker.exists(StorageUtil.getImagesDir() + StorageUtil.imageFileName(this.coverUrl))) {
                    }
                    break;
                case 4:
                    this.onAddBookmarkResult(status, content);
                    break;
                case 5:
                    if (status == null) {
                        Logger.warn("ListeningBook", "ListeningBookActivity.handleResult, status==null!!!!");
                        this.backToLastView();
                    }
                    break;
                case 6:
                    this.onFavoriteResult(status);
                    break;
                case 7:
                    this.onFlowerResult(status, (ResponseData) content);
                    break;
                case 38:
                    this.onDeleteBookmarkResult(status);
                    break;
                case 83:
                    this.onUnfavoriteResult(status);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: on Wi-Fi, 16 * 8 gives 128; on either mobile type, 4 * 8 gives 32; any other
     * network type keeps the earlier default, initially 32. bitRate is then reset to this default
     * until applyListeningInfo overwrites it from chapter info.
     */
    private void updateBitRate() {
        if (NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI) {
            this.defaultBitRate = 16 * 8;
        } else if (NetworkManager.getInstance().getNetworkType() == NetworkType.MOBILE_NET
                || NetworkManager.getInstance().getNetworkType() == NetworkType.MOBILE_WAP) {
            this.defaultBitRate = 4 * 8;
        }

        this.bitRate = this.defaultBitRate;
    }

    /**
     * The loading dialog opened for the delete request closes first. Status 0 clears hasBookmark
     * and refreshes the icon on the disk page, pager index 1; any other status shows its mapped
     * error text.
     */
    private boolean onDeleteBookmarkResult(String status) {
        this.dismissLoading();
        switch (StringUtils.toInt(status)) {
            case 0:
                Toast.makeText(this, this.getString(R.string.delete_bookmark_sucess), Toast.LENGTH_SHORT).show();
                hasBookmark = false;
                ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateBookmarkIcon();
                break;
            default:
                Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("ListeningBook", "onCreate,id:" + this);
        // Pauses speech in the other readers and closes the video player, so only this screen
        // produces audio.
        stopOtherReaders();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The reader view must be the content view before initViewPager and initViews look up its
        // children by id.
        this.readerView = new ListeningBookReaderView(this);
        this.setContentView(this.readerView);
        // Stream 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys and the voice bar
        // both act on the music stream.
        this.setVolumeControlStream(3);
        this.appContext = this;
        this.startPlayerService();
        onKVEventStart("time_onlineListen", "tol_onlineListen");
        AnalyticsTracker.getInstance().onEvent(appContext, "start_listenReader", "slr_start_listeningReader");
        if (playerReceiver != null && receiverRegistered) {
            this.unregisterReceiver(this.playerReceiver);
            receiverRegistered = false;
        }
        instance = this;
        this.manualNav = false;
        this.lifecycleState = 1;
        ListeningBookManager.getInstance().init(ErrorMessages.getAppContext());
        this.rateView = new ListeningBookRate(this);
        this.initViewPager();
        this.initViews();
        this.initPresenters();
        gestureDetector = new GestureDetector(this, new ScrollGestureListener(this));
        // An online chapter still held by the engine cannot resume without a network. Unless the
        // screen was opened from the bookshelf, a toast is shown and the activity finishes right
        // after creation.
        if (getPlayerManager().getChapterInfo() != null && getPlayerManager().getChapterInfo().isOnline()
                && !fromBookshelfTrack && !NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Each reader singleton is null when that reader was never opened, so every call is guarded.
     */
    private void stopOtherReaders() {
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().pauseSpeaking();
        }

        if (MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().pauseSpeaking();
        }

        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().pauseSpeaking();
        }

        if (PEPlayerActivity.Instance() != null) {
            PEPlayerActivity.Instance().finish();
        }
    }

    /**
     * Starts PlayerService with the action start. The call is skipped when appContext is null,
     * which happens only after releaseResources.
     */
    private void startPlayerService() {
        if (this.appContext != null) {
            Intent intent = new Intent(this.appContext, PlayerService.class);
            intent.setAction("start");
            this.appContext.startService(intent);
        }
    }

    /**
     * The order of the addFragment calls fixes the page indices the rest of the class depends on:
     * 0 is the catalogue, 1 is the disk page cast to ListeningDiskFragment, and 2 is the
     * description. The offscreen limit equals the page count so all three stay alive, and the
     * pager opens on the disk page.
     */
    private void initViewPager() {
        this.pagerAdapter = new ChapterPagerAdapter(((FragmentActivity) this.appContext).getSupportFragmentManager());
        if (this.catalogueFragment == null) {
            this.catalogueFragment = new CatalogueFragment();
        }

        if (this.diskFragment == null) {
            this.diskFragment = new ListeningDiskFragment();
        }

        if (this.descriptionFragment == null) {
            this.descriptionFragment = new DescriptionFragment();
        }

        this.pagerAdapter.addFragment(this.catalogueFragment);
        this.pagerAdapter.addFragment(this.diskFragment);
        this.pagerAdapter.addFragment(this.descriptionFragment);
        this.directorLayout = (LinearLayout) findViewById(R.id.director);
        this.viewPager = (ListenViewPager) this.findViewById(R.id.viewPager);
        this.viewPager.setPageMargin(0);
        this.viewPager.setPageMarginDrawable(R.drawable.viewpager_margin);
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        this.viewPager.setAdapter(pagerAdapter);
        if (this.pageChangeListener == null) {
            this.pageChangeListener = new PagePageChangeListener(this);
        }

        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
        this.viewPager.setCurrentItem(1);
    }

    /**
     * Each presenter is destroyed before its replacement, so repeated calls never leave two
     * presenters posting to handler. The method then gets the audio service, sets the default bit
     * rate, loads the launch intent, and registers playerReceiver for six player actions plus the
     * separate finish receiver.
     */
    private void initPresenters() {
        if (this.chapterPositionPresenter != null) {
            this.chapterPositionPresenter.destroy();
            this.chapterPositionPresenter = null;
        }

        this.chapterPositionPresenter = new ChapterPositionPresenter(this, this.handler);
        if (this.contentPresenter != null) {
            this.contentPresenter.destroy();
            this.contentPresenter = null;
        }

        this.contentPresenter = new SubscribeContent2Presenter(this, this.handler);
        if (this.favoritePresenter != null) {
            this.favoritePresenter.destroy();
            this.favoritePresenter = null;
        }

        this.favoritePresenter = new DeleteFavoritePresenter(this, this.handler);
        if (this.catalogPresenter != null) {
            this.catalogPresenter.destroy();
            this.catalogPresenter = null;
        }

        this.catalogPresenter = new SubscribeCatalogPresenter(this.appContext, this.handler);
        // The string audio is the value of Context.AUDIO_SERVICE.
        audioManager = (AudioManager) this.appContext.getSystemService("audio");
        updateBitRate();
        this.loadIntentData((Intent) null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zensario.client.listeningbook.metachanged");
        filter.addAction("com.zensario.client.listeningbook.preparedcomplete");
        filter.addAction("com.zensario.client.listeningbook.EXCEPTION");
        filter.addAction("com.zensario.client.listeningbook.palyedcomplete");
        filter.addAction("action_update_playinfo_b+ccom.zensario.client");
        filter.addAction("com.zensario.client.listeningbook.beginplay");
        this.playerReceiver = new PlayerReceiver(this);
        this.registerReceiver(this.playerReceiver, filter);
        receiverRegistered = true;
        this.registerFinishReceiver();
    }

    /**
     * FinishReceiver handles this single action. releaseResources unregisters it together with
     * playerReceiver.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zensario.client.linsteningbook.finishliteningself");
        this.finishReceiver = new FinishReceiver(this);
        this.registerReceiver(this.finishReceiver, filter);
    }

    /**
     * A null argument means the activity's own intent. Missing page and block ids default to -99
     * and -1, and the extras are copied into pendingInfo. When the engine already holds a chapter,
     * comparing content ids sets the book-changed flag, and two shortcuts can return early.
     * Otherwise the chapter is queried from the database and the chapter manager reports back
     * through requestCallback.
     */
    private void loadIntentData(Intent intent) {
        Logger.warn("ListeningBook", "getIntentData");
        this.manualNav = false;
        if (intent != null) {
            launchIntent = intent;
        } else {
            launchIntent = this.getIntent();
        }

        if (bookInfo == null) {
            bookInfo = new ListeningBookInfo();
        }

        pendingInfo = null;
        ListeningBookChapterManager.getInstance().init(this.appContext);
        ListeningBookChapterManager.getInstance().setListener(this.requestCallback);
        this.fromDetailTrack = this.launchIntent.getBooleanExtra("TAG_FROM_DETAIL_FORTRACK", false);
        this.fromBookshelfTrack = this.launchIntent.getBooleanExtra("TAG_FROM_BOOKSHELF_FROTRACK", false);
        this.chargeMode = this.launchIntent.getStringExtra("CHARGEMODE");
        this.fromBsView = this.launchIntent.getBooleanExtra("BSVIEW_FLAG", false);
        this.downloadFlag = this.launchIntent.getBooleanExtra("DOWNLOAD_FLAG", false);
        this.fetchRemainingTag = this.launchIntent.getStringExtra("CHAPTER_FETCHREMAINING_TAG");
        this.authorName = this.launchIntent.getStringExtra("AUTHOR_NAME_TAG");
        this.pageIdTag = this.launchIntent.getStringExtra("PAGE_ID_TAG");
        // Empty or missing page ids become -99, so pageIdTag is never null after this point.
        if (this.pageIdTag == null || this.pageIdTag.equals("")) {
            this.pageIdTag = "-99";
        }

        this.blockIdTag = this.launchIntent.getStringExtra("BLOCK_ID_TAG");
        if (this.blockIdTag == null || this.blockIdTag.equals("")) {
            this.blockIdTag = "-1";
        }

        this.contentIdTag = this.launchIntent.getStringExtra("CONTENT_ID_TAG");
        this.chapterIdTag = this.launchIntent.getStringExtra("CHAPTER_ID_TAG");
        this.bookNameTag = this.launchIntent.getStringExtra("BOOKNAME_TAG");
        this.smallLogoUrl = this.launchIntent.getStringExtra("SMALL_LOGO_TAG");
        this.bookDesc = this.launchIntent.getStringExtra("BOOK_DESC_TAG");
        this.markOffset = this.launchIntent.getIntExtra("CHAPTER_NUM_TAG", 0);
        this.markOffset = this.launchIntent.getIntExtra("CHAPTER_NUM_TAG", 0);
        // A negative offset from the caller is clamped to 0, the start of the chapter.
        if (markOffset < 0) {
            markOffset = 0;
        }

        Logger.verbose("ListeningBook", "got mOffset  = " + this.markOffset);
        this.fromBookmarkList = this.launchIntent.getBooleanExtra("isFromBookMarkList", false);
        this.comeFromOffline = this.launchIntent.getBooleanExtra("COME_FROM_OFFLINE", false);
        this.bigLogoUrl = this.launchIntent.getStringExtra("BIG_LOGO_TAG");
        if (pendingInfo == null) {
            pendingInfo = new ListeningBookInfo();
        }

        pendingInfo.setSmallLogo(this.smallLogoUrl);
        pendingInfo.setChapterId(this.chapterIdTag);
        pendingInfo.setChapterName(this.chapterName);
        pendingInfo.setBookName(this.bookNameTag);
        pendingInfo.setBigLogo(this.bigLogoUrl);
        pendingInfo.setContentId(this.contentIdTag);
        pendingInfo.setPageId(this.pageIdTag);
        pendingInfo.setBlockId(this.blockIdTag);
        pendingInfo.setOffset(this.markOffset);
        pendingInfo.setAuthorName(this.authorName);
        if (getPlayerManager().getChapterInfo() != null) {
            if (getPlayerManager().getChapterInfo().getContentId() != null) {
                // A different book clears the manager's play-requested and loaded flags, so the
                // new book is fetched and played anew.
                if (this.contentIdTag.equals(getPlayerManager().getChapterInfo().getContentId())) {
                    ListeningBookChapterManager.getInstance().setBookChanged(false);
                } else {
                    this.shouldLoadChapter = true;
                    ListeningBookChapterManager.getInstance().setBookChanged(true);
                    ListeningBookChapterManager.getInstance().setPlayRequested(false);
                    ListeningBookChapterManager.getInstance().setLoaded(false);
                }
            }

            // Returning from offline to the chapter already held: the online player's current
            // offset replaces the launch offset, so playback continues where it stood.
            if (this.comeFromOffline && getPlayerManager().getChapterInfo().getChapterId() != null) {
                if (getPlayerManager().getChapterInfo() != null) {
                    playbackListener.onChapterLoaded(getPlayerManager().getChapterInfo());
                }

                if (this.chapterIdTag.equals(getPlayerManager().getChapterInfo().getChapterId())) {
                    if (getPlayerManager().getOnlinePlayer() != null) {
                        this.markOffset = (int) getPlayerManager().getOnlinePlayer().getOffset();
                    }

                    pendingInfo.setOffset(this.markOffset);
                    ListeningBookChapterManager.getInstance().queryChapterFromDb(pendingInfo, this.chapterIdTag);
                    return;
                }
            }

            // Bookmark-list launches skip this shortcut so that their launch offset goes through
            // the database query below. Any other launch of the chapter already playing reuses
            // that playback and resumes it if paused.
            if (!this.fromBookmarkList && getPlayerManager().getChapterInfo().getChapterId() != null) {
                if (getPlayerManager().getChapterInfo() != null) {
                    playbackListener.onChapterLoaded(getPlayerManager().getChapterInfo());
                }

                if (this.chapterIdTag.equals(getPlayerManager().getChapterInfo().getChapterId())) {
                    this.loadChapterInBackground(getPlayerManager().getChapterInfo());
                    if (!getPlayerManager().isPlaying()) {
                        getPlayerManager().play();
                    }

                    this.dismissLoading();
                    return;
                }
            }
        } else {
            this.shouldLoadChapter = true;
            ListeningBookChapterManager.getInstance().setBookChanged(true);
        }

        ListeningBookChapterManager.getInstance().queryChapterFromDb(pendingInfo, this.chapterIdTag);
        launchIntent = null;
    }

    /**
     * Caches the vertical seek bar's dimensions and the screen size for dispatchTouchEvent's hit
     * tests, wires the header clicks, and takes the three rate rows from rateView, which onCreate
     * builds before this call. The progress bar and the rate button start disabled until
     * updateListeningUI enables them for a loaded chapter.
     */
    public void initViews() {
        this.chapterListView = new ListeningChapterListView(this);
        this.seekBarMarginBottom = (int) this.getResources().getDimension(R.dimen.vertical_seekbar_marginBottom);
        this.seekBarWidth = (int) this.getResources().getDimension(R.dimen.vertical_seekbar_width);
        this.seekBarHeight = (int) this.getResources().getDimension(R.dimen.vertical_seekbar_height);
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        this.displayMetrics = this.getResources().getDisplayMetrics();
        this.backLayout = (RelativeLayout) this.findViewById(R.id.back_layout);
        this.backButton = (Button) this.findViewById(R.id.list_go_back);
        this.titleText = (TextView) this.findViewById(R.id.title_text);
        this.shareLayout = (RelativeLayout) this.findViewById(R.id.share_layout);
        this.shareImage = (ImageView) this.findViewById(R.id.share);
        this.abstractLayout = (RelativeLayout) this.findViewById(R.id.abstract_layout);
        this.abstractImage = (ImageView) this.findViewById(R.id.abstract_);
        this.titleText.setText(R.string.listening_title);
        this.backLayout.setOnClickListener(this.backClickListener);
        this.backButton.setOnClickListener(this.backClickListener);
        this.shareLayout.setOnClickListener(this.shareClickListener);
        this.shareImage.setOnClickListener(this.shareClickListener);
        this.abstractLayout.setOnClickListener(this.detailClickListener);
        this.abstractImage.setOnClickListener(this.detailClickListener);
        this.rateLowButton = this.rateView.getNormalLayout();
        this.rateHighButton = this.rateView.getClearLayout();
        this.rateSuperButton = this.rateView.getHighLayout();
        this.scrollableIndicatorBar = (ListeningBookScrollableIndicatorBar) this.findViewById(R.id.listeningbook_scrollable);
        this.currentTimeView = this.scrollableIndicatorBar.getCurrentTimeView();
        this.totalTimeView = this.scrollableIndicatorBar.getTotalTimeView();
        this.seekBar = this.scrollableIndicatorBar.getProgressBar();
        this.seekBar.setOnSeekBarChangeListener(this.playbackListener);
        this.seekBar.setEnabled(false);
        this.lastPartLayout = (LinearLayout) this.findViewById(R.id.lastpart);
        this.playButton = (Button) this.findViewById(R.id.play);
        this.playButton.setOnClickListener(this.playClickListener);
        this.prevButton = (Button) this.findViewById(R.id.prev_image);
        this.prevButton.setOnClickListener(this.prevClickListener);
        this.nextButton = (Button) this.findViewById(R.id.next_image);
        this.nextButton.setOnClickListener(this.nextClickListener);
        this.voiceBar = (ListeningBookVoiceBar) this.findViewById(R.id.listenbook_vertical_voicebar);
        this.downloadButton = (Button) this.findViewById(R.id.download_image);
        this.downloadButton.setOnClickListener(new DownloadClickListener(this));
        this.rateButton = (Button) this.findViewById(R.id.hq_image);
        this.rateButton.setOnClickListener(this.hqClickListener);
        this.rateButton.setEnabled(false);
    }

    /**
     * Finishes only the first BookChapterList found in activityList and then stops searching.
     */
    final void finishChapterList() {
        if (activityList != null) {
            int size = activityList.size();
            CMActivity activityTmp;
            for (int i = 0; i < size; i++) {
                activityTmp = (CMActivity) activityList.get(i);
                if (activityTmp instanceof BookChapterList) {
                    activityTmp.finish();
                    return;
                }
            }
            return;
        }
    }

    /**
     * The chapter info is cleared first. Each player is stopped before it is detached, so none is
     * left playing without a reference in the engine.
     */
    private void clearPlayerState() {
        if (getPlayerManager().getChapterInfo() != null) {
            getPlayerManager().setChapterInfo((ListeningBookInfo) null);
        }
        if (getPlayerManager().getLocalPlayer() != null) {
            getPlayerManager().stop();
            getPlayerManager().setLocalPlayer((BookPlayer) null);
        }
        if (getPlayerManager().getOnlinePlayer() != null) {
            getPlayerManager().stop();
            getPlayerManager().setOnlinePlayer((StreamingMediaPlayer) null);
        }
    }

    /**
     * Open dialogs belong to the previous chapter, so they are dismissed before the new intent is
     * loaded through the same path onCreate uses.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        Logger.debug("ListeningBook", "on new intent enter");
        this.lifecycleState = 1;
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            Logger.error("ListeningBook", "dismiss alert dialog");
            this.alertDialog.dismiss();
        }

        if (this.pendingDialog != null && this.pendingDialog.isShowing()) {
            this.pendingDialog.dismiss();
        }

        this.loadIntentData(newIntent);
        super.onNewIntent(newIntent);
        Logger.error("ListeningBook", "into listeningBook onNewIntent");
    }

    /**
     * onPause detached the playback listener, so the listeners are attached again here. The voice
     * bar is synced to the system music volume, continuePlay is read from preferences again, the
     * disk page popup is hidden on API 19 and later, and the screen is refreshed from the engine's
     * current chapter.
     */
    @Override
    protected void onResume() {
        Logger.error("ListeningBook", "ListeningBookActivity. onResume");
        ListeningBookChapterManager.getInstance().init(this.appContext);
        ListeningBookChapterManager.getInstance().setListener(this.requestCallback);
        ListeningBookManager.getInstance().setPlaybackListener(this.playbackListener);
        this.voiceBar.currentVolume = this.voiceBar.audioManager.getStreamVolume(3);
        this.voiceBar.audioManager.setStreamVolume(3, this.voiceBar.currentVolume, 0);
        this.voiceBar.seekBar.setProgress(this.voiceBar.currentVolume);
        this.continuePlay = PreferenceStore.isListeningBookContinuePlay();
        if (Build.VERSION.SDK_INT >= 19
                && ((ListeningDiskFragment) pagerAdapter.getItem(1)).popupWindow != null
                && ((ListeningDiskFragment) pagerAdapter.getItem(1)).popupWindow.isShowing()) {
            ((ListeningDiskFragment) pagerAdapter.getItem(1)).hidePopupIfShowing();
        }

        ((ListeningDiskFragment) pagerAdapter.getItem(1)).scheduleAutoHide();
        if (getPlayerManager().getChapterInfo() != null) {
            playbackListener.onChapterLoaded(getPlayerManager().getChapterInfo());
        }

        super.onResume();
    }

    /**
     * Refreshes every control from the current fields, but only while playButton is non-null,
     * which holds until releaseResources. Online chapters use durationMs for the total time and
     * keep rateButton live with hqClickListener. Offline chapters use totalDurationMs, a gray rate
     * icon and rateDisabledListener. Any pending end-of-chapter dialog is dismissed.
     */
    final void updateListeningUI() {
        Logger.error("ListeningBook", "updateListeingUI !!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        if (this.playButton != null) {
            this.playButton.setBackgroundDrawable(this.getResources().getDrawable(getPlayerManager().isPlaying() ? R.drawable.listenbook_pause : R.drawable.listenbook_play));
            this.playButton.setEnabled(true);
            this.seekBar.setEnabled(true);
            this.seekBar.setSecondaryProgress(0);

            // Previous is enabled only for a real id; the literal string null counts as missing.
            if (prevId != null && !this.prevId.equals("null")) {
                this.prevButton.setEnabled(true);
                this.prevButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_pre));
            } else {
                this.prevButton.setEnabled(false);
                this.prevButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_book_prev_disable));
            }

            // With no next id, an online chapter keeps Next enabled, since playNextChapter then
            // closes the screen once the book is finished; an offline chapter disables it.
            if (this.nextId == null || this.nextId.equalsIgnoreCase("null")) {
                if (this.isOnline) {
                    this.nextButton.setEnabled(true);
                    this.nextButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_next));
                } else {
                    this.nextButton.setEnabled(false);
                    this.nextButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_book_next_disabled));
                }
            } else {
                this.nextButton.setEnabled(true);
                this.nextButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_next));
            }

            this.rateButton.setEnabled(true);
            if (this.isOnline) {
                if (this.ratePopup != null && this.ratePopup.isShowing()) {
                    this.rateButton.setSelected(true);
                } else {
                    this.rateButton.setSelected(false);
                }
                this.showRateDialog();
                this.rateButton.setOnClickListener(this.hqClickListener);
                this.scrollableIndicatorBar.setTotalTime(TimeFormatter.formatSecondsPlain(this.durationMs / 1000L));
            } else {
                if (this.ratePopup != null && this.ratePopup.isShowing()) {
                    this.ratePopup.dismiss();
                    this.rateButton.setSelected(false);
                }

                applyRateLabel(this.rateLabel);
                this.rateButton.setOnClickListener(this.rateDisabledListener);
                this.scrollableIndicatorBar.setTotalTime(TimeFormatter.formatSecondsPlain(this.totalDurationMs / 1000L));
            }
            dismissRateDialog();

            ((ListeningDiskFragment) pagerAdapter.getItem(1)).scheduleAutoHide();
            ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateBookmarkIcon();
            this.updateAbstractView();
            updateControls();

            if (this.chapterListView != null) {
                this.chapterListView.setChapterId(this.chapterId);
            }
        }
    }

    /**
     * The loader object is created even when no thread starts. A loader thread starts only while
     * shouldLoadChapter is true, and showChapterList clears that flag.
     */
    private void loadChapterInBackground(ListeningBookInfo bookInfo) {
        if (pageListBackground == null) {
            pageListBackground = new ChapterListLoader(this);
        }
        if (shouldLoadChapter) {
            new Thread(new ChapterLoadRunnable(this, bookInfo)).start();
        }
    }

    /**
     * Pager index 2 is the DescriptionFragment added third in initViewPager.
     */
    protected void updateAbstractView() {
        ((DescriptionFragment) pagerAdapter.getItem(2)).updateDescription();
    }

    /**
     * Offline chapters always count as being in the bookshelf; online ones are checked against the
     * shelf and download tables. The book and chapter names are shown only when they are
     * non-empty.
     */
    protected void updateControls() {
        if (this.isOnline) {
            checkFavoriteState();
        } else {
            this.inBookshelf = true;
            ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateFavoriteIcon();
        }

        ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateChapterInfo();
        if (this.bookName != null && !this.bookName.equals("")) {
            ((ListeningDiskFragment) pagerAdapter.getItem(1)).showBookName();
        }

        if (this.chapterName != null && !this.chapterName.equals("")) {
            ((ListeningDiskFragment) pagerAdapter.getItem(1)).showChapterName();
        }
    }

    /**
     * Copies the chapter into the activity's fields and rebuilds rateOptions from its streams;
     * hasBookmark is cleared when either the content id or the chapter id changes. Online,
     * durationMs is recomputed only when a raw duration is present: a raw 1600000 with
     * DEFAULT_RATE 4.0 gives 400000, which updateListeningUI shows as 400 seconds. Offline, the
     * stream id and total duration are copied directly.
     */
    void applyListeningInfo(ListeningBookInfo bookInfo) {
        if (!bookInfo.getContentId().equalsIgnoreCase(this.contentId)
                || !bookInfo.getChapterId().equalsIgnoreCase(this.chapterId)) {
            this.hasBookmark = false;
        }

        this.bookInfo = bookInfo;
        this.contentId = bookInfo.getContentId();
        this.chapterId = bookInfo.getChapterId();
        this.bookDesc = bookInfo.getBookDesc();
        this.bookName = bookInfo.getBookName();
        this.coverUrl = bookInfo.getBigLogo();
        this.sourceTag = bookInfo.getSourceTag();
        this.nextId = bookInfo.getNextChapterId();
        this.prevId = bookInfo.getPrevChapterId();
        this.chapterName = bookInfo.getChapterName();
        this.coverUrl = bookInfo.getBigLogo();
        this.streams = bookInfo.getStreams();
        this.rateOptions = buildRateList();
        this.bitRate = bookInfo.getBitRate();
        this.extraInfo = bookInfo.getExtraInfo();
        this.isOnline = bookInfo.isOnline();
        this.rateLabel = bookInfo.getRateLabel();
        if (this.chapterListView != null) {
            this.chapterListView.setContentId(this.contentId);
        }

        if (this.isOnline) {
            if (bookInfo.getRawDuration() != 0L) {
                this.rawDurationMs = bookInfo.getRawDuration();
                this.durationMs = (long) (this.rawDurationMs / ListeningBookConstants.DEFAULT_RATE);
            }
        } else {
            this.currentStreamId = bookInfo.getStreamId();
            totalDurationMs = bookInfo.getTotalDuration();
        }
        loadChapterInBackground(bookInfo);
    }

    public ListeningBookInfo getCurrentChapterInfo() {
        return bookInfo;
    }

    protected void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    /**
     * The position is sampled before the login step, so the later result is judged against the
     * moment of the click. Without a network, only a toast is shown.
     */
    protected void onBookmarkIconClick() {
        this.startTrackOnEvent("list_click_boMaIco", "");
        if (this.isOnline) {
            if (getPlayerManager().getOnlinePlayer() != null) {
                this.bookmarkPosition = getPlayerManager().getOnlinePlayer().getPlaybackPosition();
            }
        } else if (getPlayerManager().getLocalPlayer() != null) {
            this.bookmarkPosition = getPlayerManager().getLocalPlayer().getCurrentPosition();
        }

        if (NetworkManager.getInstance().isNetworkAvailable()) {
            LoginManager.login(this, this.loginCallback);
        } else {
            this.dismissLoading();
            Toast.makeText(this.appContext, this.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Items already in the shelf or downloaded only get a notice. Otherwise login runs first and
     * favoriteLoginCallback takes over after it.
     */
    protected void onFavoriteClick() {
        this.startTrackOnEvent("list_click_favIcon", "");
        if (this.inBookshelf) {
            Toast.makeText(this.appContext, R.string.abstract_addshelfbookmark_has_exist, Toast.LENGTH_SHORT).show();
        } else if (NetworkManager.getInstance().isNetworkAvailable()) {
            LoginManager.login(this, this.favoriteLoginCallback);
        } else {
            Toast.makeText(this.appContext, this.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new dialog on every call, passing content type 5 with the current book name, cover,
     * content id, chapter id and chapter name.
     */
    final void showShareDialog() {
        shareDialog = new ShareDialog(this.appContext, null, this.bookName, this.coverUrl, "1", this.contentId, this.chapterId, this.chapterName, null, null, null, "5", null, null);
        shareDialog.show();
    }

    /**
     * The offset comes from whichever player matches isOnline, else 0. The loading dialog stays up
     * until onAddBookmarkResult closes it.
     */
    final void addUserBookmark() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(this, this.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            this.showLoading();
            int markOffsetTmp = 0;
            if (getPlayerManager().getOnlinePlayer() != null && this.isOnline) {
                markOffsetTmp = (int) getPlayerManager().getOnlinePlayer().getOffset();
            }

            if (getPlayerManager().getLocalPlayer() != null && !this.isOnline) {
                markOffsetTmp = (int) getPlayerManager().getLocalPlayer().getCurrentPosition();
            }

            if (this.chapterId == null && this.chapterInfo != null) {
                this.chapterId = this.chapterInfo.getAuthorName();
            }

            Logger.error("ListeningBook", "userbook mark offset:" + markOffsetTmp);
            this.requestBookmarkPosition(markOffsetTmp);
        }
    }

    /**
     * manualNav marks the switch as user-initiated. The loading dialog closes at once when the
     * chapter manager is not ready or no previous id exists. Otherwise the previous chapter is
     * queried from offset 0, and the dialog stays up until the play-info update broadcast
     * dismisses it in handleBroadcast.
     */
    final void playPreviousChapter() {
        this.scrollableIndicatorBar.hideTips();
        this.manualNav = true;
        showLoading();
        if (!ListeningBookChapterManager.getInstance().isReady()) {
            dismissLoading();
        } else if (prevId != null && !prevId.equalsIgnoreCase("null")) {
            ListeningBookChapterManager.getInstance().setManualSwitch(false);
            bookInfo.setOffset(0);
            ListeningBookChapterManager.getInstance().queryChapterFromDb(bookInfo, prevId);
        } else {
            dismissLoading();
        }
    }

    /**
     * Works like playPreviousChapter but with the next id. Without a next id, an offline book
     * closes the screen at once, while an online one closes only when the chapter manager reports
     * the content as finished.
     */
    final void playNextChapter() {
        this.scrollableIndicatorBar.hideTips();
        this.manualNav = true;
        showLoading();
        if (!ListeningBookChapterManager.getInstance().isReady()) {
            dismissLoading();
        } else if (nextId != null && !nextId.equalsIgnoreCase("null")) {
            ListeningBookChapterManager.getInstance().setManualSwitch(false);
            bookInfo.setOffset(0);
            ListeningBookChapterManager.getInstance().queryChapterFromDb(bookInfo, nextId);
        } else {
            dismissLoading();
            if (isOnline) {
                if (ListeningBookChapterManager.getInstance().isBookFinished(contentId)) {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Releasing back closes the rate popup first, then the disk page popup, and leaves the screen
     * only when neither was showing; each step consumes the key. Releasing a volume key schedules
     * hiding the volume UI. Back and both volume keys are always consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && this.backPressed) {
                if (this.ratePopup != null && this.ratePopup.isShowing()) {
                    this.ratePopup.dismiss();
                    this.rateButton.setSelected(false);
                    return true;
                }
                if (((ListeningDiskFragment) pagerAdapter.getItem(1)).popupWindow != null
                        && ((ListeningDiskFragment) pagerAdapter.getItem(1)).popupWindow.isShowing()) {
                    ((ListeningDiskFragment) pagerAdapter.getItem(1)).hidePopupIfShowing();
                    return true;
                }
                this.backPressed = false;
                this.exitListening();
            }

            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            scheduleHideVolume();
            flag = true;
        } else {
            flag = super.onKeyUp(keyCode, event);
        }

        return flag;
    }

    final void exitListening() {
        this.backToLastView();
    }

    /**
     * The volume keys are handled here rather than by the system: the voice bar is shown, the
     * volume steps by one within 0 and maxVolume, and the result is written to stream 3. Example:
     * at 15 of 15, volume up changes nothing, and at 0, volume down changes nothing. Pressing back
     * only arms backPressed for onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            this.startTrackOnEvent("list_adjustVolume", "");
            this.voiceBar.startAutoHide();
            this.voiceBar.refreshVolume();
            this.voiceBar.refreshVolume();
            if (this.volumeBarVisibility == 1) {
                this.voiceBar.setVisibility(volumeBarVisibility == 1 ? View.VISIBLE : View.INVISIBLE);
            }

            if (this.voiceBar.currentVolume > 0 && this.voiceBar.currentVolume <= this.voiceBar.maxVolume) {
                --this.voiceBar.currentVolume;
                this.voiceBar.seekBar.setProgress(this.voiceBar.currentVolume);
                this.voiceBar.refreshVolume();
                this.voiceBar.audioManager.setStreamVolume(3, this.voiceBar.currentVolume, 0);
            }

            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            this.startTrackOnEvent("list_adjustVolume", "");
            this.voiceBar.startAutoHide();
            this.voiceBar.refreshVolume();
            this.voiceBar.refreshVolume();
            this.voiceBar.setVisibility(this.volumeBarVisibility == 1 ? View.VISIBLE : View.INVISIBLE);
            if (this.voiceBar.currentVolume >= 0 && this.voiceBar.currentVolume < this.voiceBar.maxVolume) {
                ++this.voiceBar.currentVolume;
                this.voiceBar.seekBar.setProgress(this.voiceBar.currentVolume);
                this.voiceBar.refreshVolume();
                this.voiceBar.audioManager.setStreamVolume(3, this.voiceBar.currentVolume, 0);
            }

            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.backPressed = true;
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Handles the actions playerReceiver registers for. The metachanged and preparedcomplete
     * actions match no branch here and are ignored.
     */
    void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("ListeningBook", "handleIntent(Context context, Intent intent: action" + action);
        // On a chapter info update, online chapters reattach the listener and recompute durationMs
        // from the engine's raw duration with the current DEFAULT_RATE.
        if (action.equals("action_update_playinfo_b+ccom.zensario.client")) {
            this.dismissLoading();
            if (getPlayerManager().getChapterInfo() != null) {
                if (getPlayerManager().getChapterInfo().isOnline()) {
                    if (getPlayerManager().getChapterInfo() != null) {
                        ListeningBookManager.getInstance().setPlaybackListener(this.playbackListener);
                        this.playbackListener.onChapterLoaded(getPlayerManager().getChapterInfo());
                    }

                    this.rawDurationMs = getPlayerManager().getChapterInfo().getRawDuration();
                    this.durationMs = (long) (this.rawDurationMs / ListeningBookConstants.DEFAULT_RATE);
                    this.scrollableIndicatorBar.setTotalTime(TimeFormatter.formatSecondsPlain(this.durationMs / 1000L));
                } else {
                    this.playbackListener.onChapterLoaded(getPlayerManager().getChapterInfo());
                }
            }
        } else if (action.equals("com.zensario.client.listeningbook.EXCEPTION")) {
            // A player exception leaves the screen.
            this.backToLastView();
        } else if (action.equals("com.zensario.client.listeningbook.beginplay")) {
            this.playButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_pause));
            if (pagerAdapter != null) {
                ((ListeningDiskFragment) pagerAdapter.getItem(1)).onPlayBegin();
            }
        } else if (action.equals("com.zensario.client.listeningbook.palyedcomplete")) {
            // When a chapter finishes, both players and the stored offset are reset, so any replay
            // starts from 0, and the seek bar and time label return to the start.
            this.playCount = 0;
            ListeningBookChapterManager.getInstance().setStopped(false);
            if (getPlayerManager().getOnlinePlayer() != null) {
                getPlayerManager().getOnlinePlayer().reset();
            }
            if (getPlayerManager().getLocalPlayer() != null) {
                getPlayerManager().getLocalPlayer().resetPlayer();
            }

            if (getPlayerManager().getChapterInfo() != null) {
                getPlayerManager().getChapterInfo().setOffset(0);
            }
            this.playButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_play));
            this.scrollableIndicatorBar.setCurrentTime(zeroTime);
            this.seekBar.setEnabled(true);
            this.seekBar.setProgress(0);
            this.seekBar.setSecondaryProgress(0);
            ((ListeningDiskFragment) pagerAdapter.getItem(1)).refreshControls();
            // With continuePlay, the next chapter starts when one exists; otherwise offline closes
            // the screen and online closes only once the book is finished. Without continuePlay, a
            // dialog offers the choices, except online at the last chapter, where the screen
            // closes only once the book is finished.
            if (this.continuePlay) {
                if (!isOnline) {
                    if (nextId == null || nextId.equalsIgnoreCase("null")) {
                        ListeningBookChapterManager.getInstance().setStopped(true);
                        finish();
                    } else {
                        playNextChapter();
                    }
                } else {
                    if (nextId != null && !nextId.equalsIgnoreCase("null")) {
                        playNextChapter();
                    } else if (ListeningBookChapterManager.getInstance().isBookFinished(contentId)) {
                        ListeningBookChapterManager.getInstance().setStopped(true);
                        finish();
                    }
                }
            } else {
                if (!this.isOnline) {
                    this.showAlertDialog(1);
                } else {
                    if (this.nextId != null && !this.nextId.equalsIgnoreCase("null")) {
                        this.showAlertDialog(1);
                    } else if (ListeningBookChapterManager.getInstance().isBookFinished(this.contentId)) {
                        ListeningBookChapterManager.getInstance().setStopped(true);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Adds the dialog fragment in a transaction under a fixed tag. The mode 1 is the only value
     * passed anywhere in this class.
     */
    private void showAlertDialog(int i) {
        this.dialogFragment = AlertDialogFragment.newInstance(i);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(this.dialogFragment, "dialogForListening");
        transaction.commit();
    }

    /**
     * Dismisses the fragment shown by showAlertDialog, if one exists. updateListeningUI calls
     * this, so loading a chapter closes a pending end-of-chapter dialog.
     */
    private void dismissRateDialog() {
        if (this.dialogFragment != null) {
            this.dialogFragment.dismissDialog();
        }
    }

    public void onPrevChapterSelected() {
        this.startTrackOnEvent("list_endDia_preChap", "");
        this.playPreviousChapter();
    }

    public void onNextChapterSelected() {
        this.startTrackOnEvent("list_endDia_nexChap", "");
        this.playNextChapter();
    }

    /**
     * Detaches and stops the players before leaving, so playback does not go on after the screen
     * closes.
     */
    public void onExitSelected() {
        this.clearPlayerState();
        this.backToLastView();
    }

    /**
     * Unlike onReplayChapterSelected, this resets the engine's chapter offset to 0 first, so
     * playback restarts from the beginning.
     */
    public void onReplaySelected() {
        this.startTrackOnEvent("list_endDia_reaAgai", "");
        if (getPlayerManager().getChapterInfo() != null) {
            getPlayerManager().getChapterInfo().setOffset(0);
        }

        if (!this.isOnline) {
            ListeningBookChapterManager.getInstance().startLocalPlaying();
        } else {
            ListeningBookChapterManager.getInstance().startOnlinePlaying();
        }
    }

    public void onCloseSelected() {
        this.clearPlayerState();
        this.backToLastView();
    }

    /**
     * Restarts without touching the stored offset. After a finished chapter, handleBroadcast has
     * already set it to 0.
     */
    public void onReplayChapterSelected() {
        this.startTrackOnEvent("list_endDia_reaAgai", "");
        if (!this.isOnline) {
            ListeningBookChapterManager.getInstance().startLocalPlaying();
        } else {
            ListeningBookChapterManager.getInstance().startOnlinePlaying();
        }
    }

    /**
     * The analytics timer that matches how the screen was opened and whether the chapter was
     * online is closed before releaseResources clears the flags it reads.
     */
    @Override
    protected void onDestroy() {
        Logger.error("ListeningBook", "into ListeningBook onDestroy: this:" + this);
        this.dismissLoading();
        if (pagerAdapter != null && ((ListeningDiskFragment) pagerAdapter.getItem(1)).diskView != null) {
            ((ListeningDiskFragment) pagerAdapter.getItem(1)).diskView.release();
        }

        this.seekDragging = false;
        this.comeFromOffline = false;

        if (this.isOnline) {
            if (this.fromDetailTrack) {
                onKVEventEnd("time_dtListOnlineRea", "tdlor_dtListOnlineRea");
            }

            if (this.fromBookshelfTrack) {
                onKVEventEnd("time_bsListOnlineRea", "tlor_bsListOnlineRea");
            }
        } else {
            if (this.fromDetailTrack) {
                onKVEventEnd("time_dtListOflineRea", "tdlofr_dtListOflineRea");
            }

            if (this.fromBookshelfTrack) {
                onKVEventEnd("time_bsListOflineRea", "tlofr_bsListOflineRea");
            }
        }

        releaseResources();
        super.onDestroy();
    }

    /**
     * Drops listener and view references so the activity can be collected. Composite views are
     * released and emptied before being dropped, both receivers are unregistered, and every
     * presenter is destroyed.
     */
    private void releaseResources() {
        this.appContext = null;
        if (instance == this) {
            instance = null;
        }

        // The chapter manager is a singleton, so its listener is detached here; otherwise it would
        // keep calling into the destroyed activity.
        this.requestCallback = null;
        ListeningBookChapterManager.getInstance().setListener((ChapterRequestCallback) null);
        this.playbackListener = null;
        this.durationMs = 0L;
        this.totalDurationMs = 0L;
        this.lifecycleState = 0;
        this.titleText = null;
        if (this.voiceBar != null) {
            this.voiceBar.release();
            this.voiceBar.removeAllViews();
            this.voiceBar.setBackgroundDrawable((Drawable) null);
            this.voiceBar = null;
        }

        this.extraInfo = null;
        this.chapterInfo = null;
        if (this.abstractLayout != null) {
            this.abstractLayout.removeAllViews();
            this.abstractLayout.setBackgroundDrawable((Drawable) null);
            this.abstractLayout = null;
        }

        if (this.seekBar != null) {
            this.seekBar.clearAnimation();
            this.seekBar = null;
        }

        if (this.hideSeekHandler != null) {
            this.hideSeekHandler.removeMessages(0);
            this.hideSeekHandler = null;
        }

        if (this.hideVolumeHandler != null) {
            this.hideVolumeHandler.removeMessages(0);
            this.hideVolumeHandler = null;
        }

        this.prevClickListener = null;
        this.nextClickListener = null;
        this.playClickListener = null;
        this.lastPartLayout = null;
        this.playButton = null;
        this.currentTimeView = null;
        this.totalTimeView = null;
        this.prevButton = null;
        this.nextButton = null;
        this.downloadButton = null;
        this.rateButton = null;
        this.rateLowButton = null;
        this.rateHighButton = null;
        this.rateSuperButton = null;
        this.shareDialog = null;
        this.currentStreamId = null;
        this.contentId = null;
        this.fetchRemainingTag = null;
        this.chapterId = null;
        this.chapterName = null;
        this.bookName = null;
        this.chargeMode = null;
        this.contentIdTag = null;
        this.chapterIdTag = null;
        this.pageIdTag = null;
        this.blockIdTag = null;
        this.bigLogoUrl = null;
        this.smallLogoUrl = null;
        this.bookDesc = null;
        this.coverUrl = null;
        this.sourceTag = null;
        this.loginCallback = null;
        this.backClickListener = null;
        this.detailClickListener = null;
        this.shareClickListener = null;
        this.playbackListener = null;
        this.pageChangeListener = null;
        this.handler = null;
        if (this.loadingDialog != null) {
            this.loadingDialog.release();
            this.loadingDialog = null;
        }

        if (this.popupMenuConfig != null) {
            this.popupMenuConfig.release();
            this.popupMenuConfig = null;
        }

        if (this.menuPanel != null) {
            this.menuPanel.release();
            this.menuPanel = null;
        }

        this.prevId = null;
        this.nextId = null;
        this.subscribePrice = null;
        this.productType = null;
        this.productInfo = null;
        this.backLayout = null;
        this.backButton = null;
        this.shareLayout = null;
        this.abstractImage = null;
        if (this.alertDialog != null) {
            this.alertDialog.release();
            this.alertDialog = null;
        }

        if (this.pendingDialog != null) {
            this.pendingDialog.release();
            this.pendingDialog = null;
        }

        this.promotionType = null;
        this.catalogId = null;
        this.simSi = null;
        this.sToken = null;
        this.shareImage = null;
        if (this.pageListBackground != null) {
            this.pageListBackground = null;
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each receiver is unregistered only while its field is still set.
        if (this.playerReceiver != null) {
            this.unregisterReceiver(this.playerReceiver);
            this.playerReceiver = null;
        }

        if (this.finishReceiver != null) {
            this.unregisterReceiver(this.finishReceiver);
            this.finishReceiver = null;
        }

        if (this.chapterListView != null) {
            this.chapterListView.release();
            this.chapterListView.removeAllViews();
            this.chapterListView.setBackgroundDrawable(null);
            this.chapterListView = null;
        }

        this.shouldLoadChapter = true;
        if (this.readerView != null) {
            this.readerView.release();
            this.readerView.removeAllViews();
            this.readerView.setBackgroundDrawable((Drawable) null);
            this.readerView = null;
        }

        if (this.scrollableIndicatorBar != null) {
            this.scrollableIndicatorBar.release();
            this.scrollableIndicatorBar.removeAllViews();
            this.scrollableIndicatorBar.setBackgroundDrawable((Drawable) null);
            this.scrollableIndicatorBar = null;
        }

        this.bookmarkId = null;
        if (this.favoriteIds != null) {
            this.favoriteIds.clear();
            this.favoriteIds = null;
        }

        this.confirmDialog = null;
        if (this.rateOptions != null) {
            this.rateOptions.clear();
            this.rateOptions = null;
        }

        if (this.streams != null) {
            this.streams = null;
        }

        this.pendingInfo = null;
        if (this.directorLayout != null) {
            this.directorLayout.removeAllViews();
            this.directorLayout.setBackgroundDrawable(null);
            this.directorLayout = null;
        }

        if (this.pagerAdapter != null) {
            this.pagerAdapter.clearFragments();
            this.pagerAdapter = null;
        }

        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener((android.support.v4.view.ViewPager.OnPageChangeListener) null);
            this.viewPager.removeAllViews();
            this.viewPager.setPageMarginDrawable((Drawable) null);
            this.viewPager.setBackgroundDrawable((Drawable) null);
            this.viewPager = null;
        }

        if (this.ratePopup != null) {
            this.ratePopup.setBackgroundDrawable((Drawable) null);
            this.ratePopup = null;
        }

        if (this.rateView != null) {
            this.rateView.release();
            this.rateView = null;
        }

        this.pageListBackground = null;
        this.dialogFragment = null;
        if (this.catalogueFragment != null) {
            this.catalogueFragment.clearCatalogueView();
            this.catalogueFragment = null;
        }

        if (this.diskFragment != null) {
            this.diskFragment.release();
        }

        if (this.descriptionFragment != null) {
            this.descriptionFragment.clearView();
            this.descriptionFragment = null;
        }

        if (this.deleteBookmarkPresenter != null) {
            this.deleteBookmarkPresenter.destroy();
            this.deleteBookmarkPresenter = null;
        }

        if (this.chapterPositionPresenter != null) {
            this.chapterPositionPresenter.destroy();
            this.chapterPositionPresenter = null;
        }

        if (this.contentPresenter != null) {
            this.contentPresenter.destroy();
            this.contentPresenter = null;
        }

        if (this.favoritePresenter != null) {
            this.favoritePresenter.destroy();
            this.favoritePresenter = null;
        }

        if (this.catalogPresenter != null) {
            this.catalogPresenter.destroy();
            this.catalogPresenter = null;
        }

        this.hqClickListener = null;
        this.rateDisabledListener = null;
        this.favoriteLoginCallback = null;
        this.gestureDetector = null;
        this.getWindow().getDecorView().setBackgroundDrawable(null);
    }

    /**
     * Detaches the playback listener, marks the chapter manager stopped, closes the rate popup so
     * it is not left on a paused window, and records the resume point as the activity result.
     */
    @Override
    protected void onPause() {
        Logger.error("ListeningBook", "into ListeningBook onPause");
        super.onPause();
        ListeningBookManager.getInstance().setPlaybackListener((PlaybackListener) null);
        ListeningBookChapterManager.getInstance().setStopped(true);
        if (this.ratePopup != null && this.ratePopup.isShowing()) {
            this.ratePopup.dismiss();
            this.rateButton.setSelected(false);
        }

        this.saveBookmarkOnExit();
    }

    /**
     * Runs only once a chapter name is known. The result is a copy of the launching intent with
     * the chapter id, chapter name and current offset overwritten, so the caller gets every
     * original extra back.
     */
    private void saveBookmarkOnExit() {
        if (chapterName != null) {
            if (!isOnline) {
                if (getPlayerManager().getLocalPlayer() != null) {
                    markOffset = (int) getPlayerManager().getLocalPlayer().getCurrentPosition();
                }
            } else if (getPlayerManager().getOnlinePlayer() != null) {
                markOffset = (int) getPlayerManager().getOnlinePlayer().getOffset();
            }
            Intent intent = (Intent) getIntent().clone();
            intent.putExtra("CHAPTER_ID_TAG", chapterId);
            intent.putExtra("CHAPTER_NAME_TAG", chapterName);
            intent.putExtra("CHAPTER_NUM_TAG", markOffset);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    public static ListeningBookActivity getInstance() {
        return instance;
    }

    /**
     * Returns true on every call; the cancelled flag only decides whether a log line is written.
     */
    public boolean isCancelled() {
        if (this.cancelled) {
            Logger.verbose("ListeningBook", "ListeningBookActivity. mCancled...///..//");
        }

        return true;
    }

    /**
     * A null status shows an error toast, leaves the screen and returns false. Status -2 shows its
     * mapped message, leaves and returns true. Any other status returns true and does nothing
     * else.
     */
    public boolean handleStatus(String status) {
        boolean isContinue = false;
        if (status == null) {
            Logger.warn("ListeningBook", "ListeningBookActivity.handleResult, status==null!!!!");
            (new ErrorDialogHelper(this)).showErrorToast(false);
            this.backToLastView();
        } else if (status != null && status.equals("-2")) {
            Logger.verbose("ListeningBook", "CM_POSTREQUEST_ADD_SYSTEMBOOKMARK...///..//");
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
            this.backToLastView();
            isContinue = true;
        } else {
            isContinue = true;
        }

        return isContinue;
    }

    /**
     * Status 0 adds contentId to favoriteIds once, skipping duplicates. Status 2019 sends the
     * favorite request again, 7018 opens a confirm dialog wired to FavoriteFullListener, and
     * anything else shows the mapped error message.
     */
    private boolean onFavoriteResult(String status) {
        this.dismissLoading();
        switch (StringUtils.toInt(status)) {
            case 0:
                if (this.favoriteIds == null) {
                    this.favoriteIds = new ArrayList();
                }

                if (this.contentId != null && !this.favoriteIds.contains(this.contentId)) {
                    this.favoriteIds.add(this.contentId);
                }

                Toast.makeText(this, this.getString(R.string.abstract_favoriate_toast)
                        + this.getString(R.string.success), Toast.LENGTH_SHORT).show();
                break;
            case 2019:
                this.requestFavorite();
                break;
            case 7018:
                ConfirmDialog dialog = new ConfirmDialog(this, 0, 1);
                dialog.setTitleText(R.string.abstract_favoriate_full)
                        .setConfirmButton(R.string.button_confirm, new FavoriteFullListener(this, dialog)).show();
                break;
            default:
                Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
                break;
        }

        return true;
    }

    /**
     * Any status other than 0 only shows the error. Success removes contentId from favoriteIds
     * when both exist.
     */
    private boolean onUnfavoriteResult(String status) {
        if (!status.equalsIgnoreCase("0")) {
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
        } else {
            if (this.contentId != null && this.favoriteIds != null) {
                this.favoriteIds.remove(this.contentId);
            }

            Toast.makeText(this, this.getString(R.string.abstract_delete_favoriate_toast) + this.getString(R.string.success), Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * Being on the shelf or having a download both count as being in the bookshelf. With a null
     * contentId nothing changes, not even the icon.
     */
    public void checkFavoriteState() {
        if (this.contentId != null) {
            if (BookmarkShelfDao.getInstance().isOnShelf(this.contentId)) {
                this.inBookshelf = true;
            } else if (DownloadDAO.getInstance().hasDownload(this.contentId)) {
                this.inBookshelf = true;
            } else {
                this.inBookshelf = false;
            }

            ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateFavoriteIcon();
        }
    }

    /**
     * Status 3125 asks to overwrite through OverwriteBookmarkListener, 3109 is ignored silently,
     * and 3124 deletes the matching server bookmark through deleteDuplicateBookmark. On 0 the
     * returned list is parsed and kept for findBookmarkId, and the icon shows as set only when the
     * player still sits at the clicked position.
     */
    private boolean onAddBookmarkResult(String status, Object content) {
        Logger.debug("ListeningBook", "status = " + status);
        this.dismissLoading();
        if (status.equalsIgnoreCase("3125")) {
            ConfirmDialog dialog = new ConfirmDialog(this, 0, 0);
            dialog.setTitleText(R.string.default_title_text).setMessageText(R.string.abstract_addbookmark_overwrite)
                    .setConfirmButton(R.string.button_confirm, new OverwriteBookmarkListener(this, dialog)).show();
        } else if (!status.equalsIgnoreCase("3109")) {
            if (status.equalsIgnoreCase("3124")) {
                Logger.debug("ListeningBook", "handlerAddUserBookmark 3124 entered");
                this.deleteDuplicateBookmark();
            } else if (status.equalsIgnoreCase("0")) {
                ResponseData responseData = (ResponseData) content;
                if (responseData != null) {
                    this.bookmarkList = BookmarkListParser.getInstance().parse(responseData);
                    responseData.release();
                }

                String bookText = this.getString(R.string.abstract_addbookmark_from_bs_successed);
                Toast.makeText(this.appContext, bookText, Toast.LENGTH_SHORT).show();
                if (this.isOnline) {
                    // A playing stream has moved on since the click, so only a paused online
                    // player is compared with bookmarkPosition.
                    if (getPlayerManager().getOnlinePlayer() != null
                            && getPlayerManager().getOnlinePlayer().getState() == PlayState.PAUSE) {
                        if (getPlayerManager().getOnlinePlayer().getPlaybackPosition() == this.bookmarkPosition) {
                            this.hasBookmark = true;
                        } else {
                            this.hasBookmark = false;
                        }

                        ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateBookmarkIcon();
                    }
                } else if (getPlayerManager().getLocalPlayer() != null) {
                    if (getPlayerManager().getLocalPlayer().getCurrentPosition() == this.bookmarkPosition) {
                        this.hasBookmark = true;
                    } else {
                        this.hasBookmark = false;
                    }

                    ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateBookmarkIcon();
                }
            } else {
                Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    /**
     * Scans the whole list, so when several bookmarks match, the last one wins. With no match,
     * bookmarkId keeps whatever value it held before.
     */
    private String findBookmarkId() {
        for (int i = 0; i < this.bookmarkList.size(); ++i) {
            String itemChapterId = ((BookmarkItem) this.bookmarkList.get(i)).getChapterId();
            int offset = ((BookmarkItem) this.bookmarkList.get(i)).getPosition();
            if (this.chapterId != null && itemChapterId != null && this.chapterId.equalsIgnoreCase(itemChapterId)
                    && this.bookmarkOffset == offset) {
                this.bookmarkId = ((BookmarkItem) this.bookmarkList.get(i)).getBookmarkId();
            }
        }

        return this.bookmarkId;
    }

    /**
     * Creates the dialog lazily, and never after releaseResources has cleared appContext. Display
     * is skipped when the dialog is already up, so repeated calls show only one dialog.
     */
    protected void showLoading() {
        if (this.loadingDialog == null && this.appContext != null) {
            this.loadingDialog = new LoadingDialog(this.appContext, false);
        }
        if (this.loadingDialog != null && !this.loadingDialog.isDisplayed()) {
            this.loadingDialog.display();
        }
    }

    /**
     * After closing, the dialog is released and dropped, so the next showLoading builds a new one.
     * An IllegalArgumentException from closing is logged and the reference is kept.
     */
    final void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isDisplayed()) {
            try {
                this.loadingDialog.close();
                this.loadingDialog.setCancelListener((LoadingCancelListener) null);
                this.loadingDialog.release();
                this.loadingDialog = null;
            } catch (IllegalArgumentException e) {
                Logger.debug("ListeningBook", "IllegalArgumentException" + e.toString());
            }
        }
    }

    /**
     * Works as a toggle, and nothing opens without streams. The popup is built once: full window
     * width when there are several streams, otherwise a third of the width plus a third of the
     * margin dimension; its height is a quarter of the window height plus 4, so a 1920-pixel
     * window gives 484. Gravity 80 is Gravity.BOTTOM, so the y value is a distance up from the
     * bottom edge.
     */
    public void showRatePopup() {
        if (this.ratePopup != null && this.ratePopup.isShowing()) {
            this.ratePopup.dismiss();
            this.rateButton.setSelected(false);
        } else {
            if (this.streams == null || this.streams != null && this.streams.size() == 0) {
                return;
            }

            boolean multipleRates = this.hasMultipleRates();
            int windowHeight = this.getWindowHeight();
            int windowWidth = this.getWindowWidth();
            if (this.ratePopup == null) {
                this.ratePopup = new PopupWindow(this.appContext);
                if (multipleRates) {
                    this.ratePopup.setWidth(this.getWindowWidth());
                } else {
                    this.ratePopup.setWidth(this.getWindowWidth() / 3 + (int) this.getResources().getDimension(R.dimen.listeningbook_rate_button_margin) / 3);
                }

                this.ratePopup.setHeight((int) (windowHeight * 0.25) + 4);
                this.ratePopup.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_popup_bg_up));
                this.ratePopup.setOutsideTouchable(true);
                this.ratePopup.setTouchInterceptor(new RatePopupTouchListener(this));
            }

            if (this.rateView != null) {
                if (!multipleRates) {
                    this.rateView.setRateMode(this.bitRate);
                } else {
                    this.rateView.showAllRates();
                }

                this.ratePopup.setContentView(this.rateView);
                if (getPlayerManager().getChapterInfo() != null && getPlayerManager().getChapterInfo().isOnline()) {
                    this.showRateList();
                }
            }

            // Example of the y offset: a window bottom of 1920, a rate button top at 1700 and an
            // adjust of 10 give 1920 - 1700 - 24 + 10 = 206 pixels above the bottom.
            int[] location = new int[2];
            this.rateButton.getLocationInWindow(location);
            int rateButtonAdjust = (int) this.getResources().getDimension(R.dimen.listeningbook_rate_button_adjust);
            if (multipleRates) {
                this.ratePopup.showAtLocation(this.rateButton, 80, 0, windowHeight - location[1] - 24 + rateButtonAdjust);
            } else {
                this.ratePopup.showAtLocation(this.rateButton, 80, windowWidth * 2 / 3 - (int) this.getResources().getDimension(R.dimen.listeningbook_rate_button_margin) / 3, windowHeight - location[1] - 24 + rateButtonAdjust);
            }

            this.rateButton.setSelected(true);
        }
    }

    /**
     * Uses the right edge of the visible display frame as the usable width; getWindowHeight uses
     * the bottom edge the same way.
     */
    final int getWindowWidth() {
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right;
    }

    final int getWindowHeight() {
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    /**
     * Any seek clears hasBookmark because the position no longer matches. Offline, progress is
     * read as thousandths of totalDurationMs: 250 in a 300000 ms chapter seeks to 75000, and a
     * stopped local player starts first. Online, the raw progress is passed through, and a seek
     * during buffering is dropped.
     */
    private void seekToProgress(int progress) {
        this.hasBookmark = false;
        ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateBookmarkIcon();
        this.seekDragging = false;
        long position;
        if (!this.isOnline) {
            position = this.totalDurationMs * progress / 1000L;
            if (getPlayerManager().getLocalPlayer() != null) {
                if (!getPlayerManager().getLocalPlayer().isPlaying()) {
                    this.currentTimeView.setVisibility(View.VISIBLE);
                    getPlayerManager().getLocalPlayer().start();
                }

                if (getPlayerManager().getLocalPlayer().completed) {
                    getPlayerManager().getLocalPlayer().completed = false;
                }
            }
        } else {
            position = 0L;
        }
        if (this.isOnline) {
            position = progress;
            if (getPlayerManager().getOnlinePlayer() != null
                    && (getPlayerManager().getOnlinePlayer().state == PlayState.BUFFERING
                    || getPlayerManager().getOnlinePlayer().state == PlayState.CONTINUE_BUFFERING)) {
                this.scrollableIndicatorBar.hideTips();
                return;
            }
        }

        // Any non-zero result from seekTo counts as a failure that resets and disables the bar.
        // Success refreshes the play icon and broadcasts playerstopseek.
        if (getPlayerManager().seekTo((int) position) != 0) {
            this.seekBar.setProgress(0);
            this.seekBar.setEnabled(false);
            this.scrollableIndicatorBar.setCurrentTime(TimeFormatter.formatSecondsPlain(0L));
            this.scrollableIndicatorBar.hideTips();
        } else {
            this.playButton.setBackgroundDrawable(this.getResources().getDrawable(getPlayerManager().isPlaying() ? R.drawable.listenbook_pause : R.drawable.listenbook_play));
            this.scrollableIndicatorBar.hideTips();
            this.sendBroadcast(new Intent("com.zensario.client.listeningbook.playerstopseek"));
        }
    }

    /**
     * Computes the time shown in the drag tip. Offline it is totalDurationMs times seekValue over
     * 1000; online it uses the player's totalDuration the same way, while seekPositionMs keeps the
     * raw value. Online, a seek value of 1000 or more disables the bar and stops the stream
     * download.
     */
    private void updateSeekLabel(int seekValue) {
        long positionMs = 0L;
        if (!this.isOnline) {
            this.seekPositionMs = this.totalDurationMs * seekValue / 1000L;
            positionMs = this.seekPositionMs;
        } else if (getPlayerManager().getOnlinePlayer() != null) {
            this.seekPositionMs = seekValue;
            positionMs = (int) getPlayerManager().getOnlinePlayer().totalDuration * seekValue / 1000;
            if (this.seekPositionMs >= 1000L) {
                this.seekBar.setEnabled(false);
                getPlayerManager().getOnlinePlayer().stopDownload();
            }
        }

        String formatText = TimeFormatter.formatSecondsPlain(positionMs / 1000L);
        this.scrollableIndicatorBar.showTipsAt(seekValue, formatText);
    }

    /**
     * Routes every touch before child views see it. The seek band geometry is refreshed on each
     * event, and the seek bar is treated as spanning the full screen width. The band test uses the
     * y of the last ACTION_DOWN, so a gesture that started in the band keeps driving the seek bar
     * even after the finger leaves it, and never reaches child views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isTouched = true;
        if (this.lastPartLayout != null) {
            int[] location = new int[2];
            this.lastPartLayout.getLocationInWindow(location);
            this.lastPartTop = location[1];
            this.seekWidth = this.screenWidth;
            this.seekLeft = 0;
            this.seekRightMargin = 0;
            this.seekMax = this.seekBar.getMax();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchY = (int) ev.getY();
            }

            // Touches in a band around the top of the bottom panel drive the seek bar directly.
            if (this.touchY > this.lastPartTop - DisplayUtil.dpToPx(this, 25.0F)
                    && this.touchY < this.lastPartTop + DisplayUtil.dpToPx(this, 15.0F)) {
                this.handleSeekTouch(ev);
                return isTouched;
            }
        }

        // While the voice bar is enabled, the gesture detector gets the event first, and a
        // consumed event ends dispatch here. Otherwise the down point is remembered, and a touch
        // release may start the voice bar's auto-hide before normal dispatch.
        if (this.volumeBarVisibility != 1 || !this.gestureDetector.onTouchEvent(ev)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDownX = ev.getX();
                    this.touchDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    this.scheduleHideVolume();
                    // Auto-hide starts when the down point was inside the voice bar's vertical
                    // span but left of its column, or outside that span anywhere with x above 0. A
                    // press inside the column itself keeps the bar up.
                    if (this.touchDownY > this.screenHeight - this.seekBarMarginBottom - this.seekBarHeight
                            && this.touchDownY < this.screenHeight - this.seekBarMarginBottom
                            && this.touchDownX < this.screenWidth - this.seekBarWidth
                            || (this.touchDownY < this.screenHeight - this.seekBarMarginBottom - this.seekBarHeight
                            || this.touchDownY > this.screenHeight - this.seekBarMarginBottom)
                            && this.touchDownX <= this.screenWidth
                            && this.touchDownX > 0.0F) {
                        this.voiceBar.startAutoHide();
                    }
                    break;
                default:
                    break;
            }
            isTouched = super.dispatchTouchEvent(ev);
        }

        return isTouched;
    }

    private void onSeekStarted(int seekValue) {
        this.seekDragging = true;
    }

    /**
     * Maps x to progress linearly across the screen: with seekLeft 0, a 1080-pixel screen and a
     * max of 1000, a touch at 540 gives 500. Positions past either edge clamp to 0 or to the max.
     * The bar and tip follow every move, the down event starts the drag and the up event performs
     * the seek, but only when the drag began inside the bar's span.
     */
    private void handleSeekTouch(MotionEvent event) {
        int progress;
        int touchX = (int) event.getX();
        if (touchX < this.seekLeft) {
            progress = 0;
        } else if (touchX <= this.screenWidth - this.seekRightMargin) {
            Logger.debug("ListeningBook", "left = " + this.seekLeft + ", maxLenght = " + this.seekMax + ", seekbarWidth = " + this.seekWidth);
            progress = (touchX - this.seekLeft) * this.seekMax / this.seekWidth;
        } else {
            progress = this.seekMax;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.seekDownX = (int) event.getX();
        }

        if (this.seekDownX >= this.seekLeft && this.seekDownX <= this.screenWidth - this.seekRightMargin) {
            this.updateSeekLabel(progress);
            this.seekBar.setProgress(progress);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.updateSeekLabel(progress);
                    this.onSeekStarted(progress);
                    break;
                case MotionEvent.ACTION_UP:
                    this.scrollableIndicatorBar.hideTips();
                    this.seekToProgress(progress);
                    break;
                default:
                    break;
            }
        }
    }

    void onGestureStart(float distance) {
        ((ListeningDiskFragment) pagerAdapter.getItem(1)).refreshControls();
        this.scheduleHideSeek();
    }

    /**
     * Restarts a 500 ms delay. The pending message is removed first, so only the last call in a
     * burst fires.
     */
    final void scheduleHideSeek() {
        if (this.hideSeekHandler != null) {
            this.hideSeekHandler.removeMessages(0);
            this.hideSeekHandler.sendEmptyMessageDelayed(0, 500L);
        }
    }

    /**
     * Ends the current volume gesture by resetting baseVolume, then restarts a 300 ms hide delay
     * the same way.
     */
    private void scheduleHideVolume() {
        this.baseVolume = -1;
        this.hideVolumeHandler.removeMessages(0);
        this.hideVolumeHandler.sendEmptyMessageDelayed(0, 300L);
    }

    /**
     * The volume is set relative to the level at the gesture's start, not to the previous step, so
     * repeated calls with a growing percent do not add up. Example: maxVolume 15, a start level of
     * 5 and percent 0.2 give 15 * 0.2 + 5 = 8; results above maxVolume are capped. Pager scrolling
     * is switched off while the volume is dragged.
     */
    void adjustVolumeByGesture(float percent) {
        if (this.viewPager != null) {
            this.viewPager.setScrollEnabled(false);
        }

        startTrackOnEvent("list_adjustVolume", "");
        Logger.error("qxc", "percent = " + percent);
        if (this.baseVolume == -1) {
            this.baseVolume = this.audioManager.getStreamVolume(3);
            if (this.baseVolume < 0) {
                this.baseVolume = 0;
            }
        }

        if (this.voiceBar.getVisibility() != View.VISIBLE) {
            this.voiceBar.setVisibility(View.VISIBLE);
        }

        if (this.voiceBar.currentVolume >= 0 && this.voiceBar.currentVolume <= this.voiceBar.maxVolume) {
            int volume = (int) (this.voiceBar.maxVolume * percent) + this.baseVolume;
            if (volume > this.voiceBar.maxVolume) {
                volume = this.voiceBar.maxVolume;
            }

            Logger.error("qxc", "index = " + volume);
            this.audioManager.setStreamVolume(3, volume, 0);
            this.voiceBar.seekBar.setProgress(volume);
        }

        if (this.voiceBar.currentVolume > this.voiceBar.maxVolume) {
            this.voiceBar.currentVolume = this.voiceBar.maxVolume;
        }

        if (this.voiceBar.currentVolume < 0) {
            this.voiceBar.currentVolume = 0;
        }
    }

    /**
     * Marks the chapter manager stopped and stops the player only when it is not playing. When
     * chapterInfo is set, its start index is broadcast before the activity finishes.
     */
    protected void backToLastView() {
        Logger.debug("ListeningBook", "enter backToLastView, from BSView: " + this.fromBsView);
        ListeningBookChapterManager.getInstance().setStopped(true);
        if (!getPlayerManager().isPlaying()) {
            getPlayerManager().stop();
        }

        if (this.chapterInfo != null) {
            Intent intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", this.chapterInfo.startIndex);
            this.sendBroadcast(intent);
        }

        this.finish();
    }

    /**
     * Needs productInfo to be set; its product type, catalog id and promotion type are copied for
     * later requests. ChapterProductRichInfo opens for a result, and onActivityResult interprets
     * the codes it returns.
     */
    void openChapterProductPage(ListeningBookInfo info, String chapterId) {
        if (ListeningBookChapterManager.getInstance().isPlayRequested()) {
            ListeningBookChapterManager.getInstance().setPlayRequested(true);
        }
        ListeningBookChapterManager.getInstance().setLoaded(false);

        this.productType = this.productInfo.getProductType();
        this.catalogId = this.productInfo.getCatalogId();
        this.promotionType = this.productInfo.getPromotionType();
        Intent intent = new Intent(this, ChapterProductRichInfo.class);
        intent.putExtra("CONTENT_ID_TAG", info.getContentId());
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("CONTENT_TYPE_TAG", "5");
        intent.putExtra("REQUEST_TAG", 14);
        intent.putExtra("BOOKNAME_TAG", this.bookName);
        intent.putExtra("CHAPTER_FETCHREMAINING_TAG", info.getFetchRemaining());
        intent.putExtra("PAGE_ID_TAG", info.getPageId());
        intent.putExtra("BLOCK_ID_TAG", info.getBlockId());
        intent.putExtra("CATALOG_ID_TAG", "5");
        intent.putExtra("CONTENT_PRODUCT_INFO", this.productInfo);
        intent.putExtra("CHARGEMODE", this.chargeMode);
        this.startActivityForResult(intent, 0);
    }

    /**
     * Result 0 changes nothing. Result 1 refreshes from the engine's current chapter if it is
     * playing and otherwise leaves. Result 2 passes the returned price to the chapter manager, and
     * 3 or any other code leaves the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.warn("ListeningBook", "ListeningBookActivity.onActivityResult,resultCode:" + resultCode);
        switch (resultCode) {
            case 0:
                break;
            case 1:
                if (!getPlayerManager().isPlaying()) {
                    this.backToLastView();
                    break;
                }
                if (getPlayerManager().getChapterInfo() != null) {
                    this.loadChapterInBackground(getPlayerManager().getChapterInfo());
                    this.playbackListener.onChapterLoaded(getPlayerManager().getChapterInfo());
                }
                break;
            case 2:
                if (data != null) {
                    this.subscribePrice = data.getStringExtra("PRODUCT_PRICE");
                    ListeningBookChapterManager.getInstance().setProductPrice(this.subscribePrice);
                    Logger.warn("ListeningBook", "ListeningBookActivity.onActivityResult, to subscribe price:" + this.subscribePrice);
                }
                break;
            case 3:
                this.backToLastView();
                break;
            default:
                this.backToLastView();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading dialog closes first; status 0 shows the success toast and anything else shows
     * the mapped error message.
     */
    private boolean onFlowerResult(String status, ResponseData response) {
        this.dismissLoading();
        if (!status.equalsIgnoreCase("0")) {
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, this.getString(R.string.uilit_send_flower) + this.getString(R.string.success), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private void showRateDialog() {
        this.showRateList();
    }

    /**
     * A Dialog is created and kept in confirmDialog, and the method then makes sure bitRate has a
     * stream. When the current rate is missing, it falls back from 32 to 64 then 128, and from any
     * other rate to 64 then 32. Example: with streams only at 128 and bitRate 32, the index of 128
     * is chosen and bitRate becomes 128. The divisor and the rate rows are applied only when an
     * index was found.
     */
    public void showRateList() {
        this.confirmDialog = new Dialog(this.appContext, R.style.fontsize_dialog);
        this.confirmDialog.setCanceledOnTouchOutside(true);
        this.rateOptions = this.buildRateList();
        this.rateIndex = this.findRateIndex(this.bitRate);
        // Fall back to another available bit rate when the current one has no stream.
        if (this.rateIndex == -1) {
            if (this.bitRate == 32) {
                this.rateIndex = this.findRateIndex(64);
                if (this.rateIndex != -1) {
                    this.bitRate = 64;
                } else {
                    this.rateIndex = this.findRateIndex(128);
                    this.bitRate = 128;
                }
            } else {
                this.rateIndex = this.findRateIndex(64);
                if (this.rateIndex != -1) {
                    this.bitRate = 64;
                } else {
                    this.rateIndex = this.findRateIndex(32);
                    this.bitRate = 32;
                }
            }
        }

        if (this.rateIndex != -1) {
            this.applyBitRate();
            this.setupRateButtons();
        }
    }

    /**
     * Needs streams to be non-null; showRatePopup checks that before calling.
     */
    private boolean hasMultipleRates() {
        return this.streams.size() > 1;
    }

    /**
     * Sets the static divisor that turns raw online durations into milliseconds: 32 gives 4.0, 64
     * gives 8.0, and 128 gives 16.0, with 4.0 for anything else. Being static, it affects every
     * later duration computation, including the one in handleBroadcast.
     */
    private void applyBitRate() {
        switch (this.bitRate) {
            case 32:
                ListeningBookConstants.DEFAULT_RATE = 4.0;
                break;
            case 64:
                ListeningBookConstants.DEFAULT_RATE = 8.0;
                break;
            case 128:
                ListeningBookConstants.DEFAULT_RATE = 16.0;
                break;
            default:
                ListeningBookConstants.DEFAULT_RATE = 4.0;
                break;
        }
    }

    /**
     * Used for offline chapters: sets a gray icon and the label text for the stored rate, and
     * unknown values get the normal-quality pair.
     */
    private void applyRateLabel(String rate) {
        if (rate.equalsIgnoreCase("32")) {
            this.rateButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_book_lq_gray));
            this.rateLabelValue = this.appContext.getString(R.string.listen_book_malv_fomal);
        } else if (rate.equalsIgnoreCase("64")) {
            this.rateButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_book_hq_gray));
            this.rateLabelValue = this.appContext.getString(R.string.listen_book_malv_clear);
        } else if (rate.equalsIgnoreCase("128")) {
            this.rateButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_book_sq_gray));
            this.rateLabelValue = this.appContext.getString(R.string.listen_book_malv_big);
        } else {
            this.rateButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_book_lq_gray));
            this.rateLabelValue = this.appContext.getString(R.string.listen_book_malv_fomal);
        }
    }

    /**
     * Highlights the current rate first. With several streams, each of the three rows is bound
     * either to RateOptionClickListener with that rate's index in rateOptions or to
     * rateDisabledListener. With a single stream, rateView shows only its own rate.
     */
    private void setupRateButtons() {
        this.highlightRateButton();

        if (this.streams != null) {
            if (this.streams.size() > 1) {
                if (this.findRateIndex(32) != -1) {
                    this.rateLowButton.setEnabled(true);
                    this.rateLowButton.setOnClickListener(new RateOptionClickListener(this, this.findRateIndex(32)));
                } else {
                    this.rateLowButton.setOnClickListener(this.rateDisabledListener);
                }

                if (this.findRateIndex(64) != -1) {
                    this.rateHighButton.setEnabled(true);
                    this.rateHighButton.setOnClickListener(new RateOptionClickListener(this, this.findRateIndex(64)));
                } else {
                    this.rateHighButton.setOnClickListener(this.rateDisabledListener);
                }

                if (this.findRateIndex(128) != -1) {
                    this.rateSuperButton.setEnabled(true);
                    this.rateSuperButton.setOnClickListener(new RateOptionClickListener(this, this.findRateIndex(128)));
                } else {
                    this.rateSuperButton.setOnClickListener(this.rateDisabledListener);
                }
            } else {
                this.rateView.setRateMode(this.bitRate);
            }
        }
    }

    /**
     * Marks the selected row with the click color and the others with the text color, and picks
     * the rate button icon. An unknown rate leaves every row unmarked and uses the 128 icon.
     */
    final void highlightRateButton() {
        switch (this.bitRate) {
            case 32:
                this.rateLowButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_click_color));
                this.rateHighButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateSuperButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_lq));
                break;
            case 64:
                this.rateLowButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateHighButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_click_color));
                this.rateSuperButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_hq));
                break;
            case 128:
                this.rateLowButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateHighButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateSuperButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_click_color));
                this.rateButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_sq));
                break;
            default:
                this.rateLowButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateHighButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateSuperButton.setBackgroundColor(this.getResources().getColor(R.color.booklist_title_text_color));
                this.rateButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_sq));
                break;
        }
    }

    void setRateIndex(int index) {
        this.rateIndex = index;
    }

    /**
     * Drops the current online player and restarts streaming at the same relative position in the
     * newly selected stream. The rate, stream id and offset are written both to the engine's
     * chapter info and to bookInfo, with the start position reset, before the chapter manager
     * starts online playback.
     */
    final void switchRate() {
        if (this.streams != null) {
            getPlayerManager().setOnlinePlayer((StreamingMediaPlayer) null);
            // The offset keeps the same relative position across a bit rate switch; for example, a
            // durationMs of 400000 and a seek bar progress of 250 give offset 100000.
            long offset = this.durationMs * this.seekBar.getProgress() / 1000L;
            this.applyBitRate();
            int index = this.findRateIndex(this.bitRate);
            new ChapterInfoRsp_Stream();
            // findRateIndex indexes rateOptions; the stream itself is looked up by its rate in
            // streams.
            ChapterInfoRsp_Stream stream = (ChapterInfoRsp_Stream) this.streams.get(this.findStreamIndex(this.bitRate));
            this.setRateIndex(index);
            this.currentStreamId = stream.streamId;
            if (getPlayerManager().getChapterInfo() != null) {
                getPlayerManager().getChapterInfo().setBitRate(this.bitRate);
                getPlayerManager().getChapterInfo().setStreamId(this.currentStreamId);
                getPlayerManager().getChapterInfo().setOffset((int) offset);
                getPlayerManager().getChapterInfo().setStartPosition(0L);
            }

            this.bookInfo.setBitRate(this.bitRate);
            this.bookInfo.setStreamId(this.currentStreamId);
            this.bookInfo.setOffset((int) offset);
            ListeningBookChapterManager.getInstance().startOnlinePlaying();
        }
    }

    /**
     * Returns the index of the first stream whose rate parses to the given number, or -1. Each
     * rate must be a decimal integer string, or Integer.parseInt throws.
     */
    private int findStreamIndex(int rate) {
        int index = -1;
        if (this.streams != null) {
            for (int i = 0; i < this.streams.size(); ++i) {
                if (Integer.parseInt(((ChapterInfoRsp_Stream) this.streams.get(i)).getRate()) == rate) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Searches the map values of rateOptions; the int argument is boxed to Integer, matching the
     * values buildRateList stores. Example: with streams only at 64 and 128, rateOptions is [64,
     * 128], so findRateIndex(128) returns 1. It returns -1 when no entry matches.
     */
    private int findRateIndex(int rate) {
        int i = 0;

        int index;
        while (true) {
            if (i >= this.rateOptions.size()) {
                index = -1;
                break;
            }

            if (((HashMap) this.rateOptions.get(i)).values().contains(rate)) {
                index = i;
                break;
            }

            ++i;
        }

        return index;
    }

    /**
     * Builds one single-entry map per available rate, always in the order 32, 64, 128 and keyed by
     * the display label. Rates without a stream are left out, so an empty stream list gives an
     * empty result.
     */
    private List buildRateList() {
        List result = new ArrayList();
        HashMap map;
        if (this.findStreamIndex(32) != -1) {
            map = new HashMap();
            map.put(this.appContext.getResources().getString(R.string.listen_book_malv_fomal), 32);
            result.add(map);
        }

        if (this.findStreamIndex(64) != -1) {
            map = new HashMap();
            map.put(this.appContext.getResources().getString(R.string.listen_book_malv_clear), 64);
            result.add(map);
        }

        if (this.findStreamIndex(128) != -1) {
            map = new HashMap();
            map.put(this.appContext.getResources().getString(R.string.listen_book_malv_big), 128);
            result.add(map);
        }

        return result;
    }

    /**
     * Forwards null, -2, -1, 7071, 9003 and 9002 statuses to requestCallback with the current
     * bookInfo. It always returns false, so handleResult still processes the result afterwards.
     */
    private boolean handleRequestError(int requestObj, String status) {
        if (status == null) {
            this.requestCallback.onPostRequestError(this.bookInfo, requestObj, status);
        }

        if (status != null && status.equals("-2")) {
            this.requestCallback.onPostRequestError(this.bookInfo, requestObj, status);
        }

        if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071") || status.equalsIgnoreCase("9003") || status.equalsIgnoreCase("9002"))) {
            this.requestCallback.onPostRequestError(this.bookInfo, requestObj, status);
        }

        return false;
    }

    /**
     * Announces the reservation by broadcast. The toast names the product for product types 3 and
     * 4 when the product page instance still exists, and the chapter info is then requested again.
     */
    private boolean onReserveSuccess(ListeningBookInfo info) {
        this.sendBroadcast(new Intent("com.zensario.client.BOUTIQUEMONTHDETAIL_NEW"));
        if (ChapterProductRichInfo.getInstance() != null && ("3".equals(this.productType) || "4".equals(this.productType))) {
            Toast.makeText(this, this.getString(R.string.boutique_reserve_success1) + ChapterProductRichInfo.getInstance().getProductName() + this.getString(R.string.boutique_reserve_success2), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, this.getString(R.string.boutique_reserve_success), Toast.LENGTH_SHORT).show();
        }

        ListeningBookChapterManager.getInstance().requestChapterInfo(info, info.getChapterId());
        return true;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * The reply comes back through handler to handleResult. bookmarkOffset is stored for
     * findBookmarkId, which needs it if the server reports a duplicate.
     */
    private void requestBookmarkPosition(int offset) {
        Bundle params = new Bundle();
        params.putString("contentID", this.contentId);
        params.putString("chapterID", this.chapterId);
        params.putInt("position", offset);
        this.chapterPositionPresenter.request(params);
        this.bookmarkOffset = offset;
    }

    /**
     * Needs the list parsed from an earlier successful bookmark reply. Without it, or without a
     * matching id, the loading dialog closes and a failure toast appears. A new
     * DeleteBookmarkPresenter replaces any earlier one, and its result returns through handler.
     */
    final void deleteDuplicateBookmark() {
        if (this.bookmarkList != null) {
            this.findBookmarkId();
            if (this.bookmarkId != null) {
                if (this.deleteBookmarkPresenter != null) {
                    this.deleteBookmarkPresenter.destroy();
                    this.deleteBookmarkPresenter = null;
                }

                this.deleteBookmarkPresenter = new DeleteBookmarkPresenter(this, this.handler);
                Bundle params = new Bundle();
                params.putString("bookmarkId", this.bookmarkId);
                this.deleteBookmarkPresenter.request(params);
            } else {
                this.dismissLoading();
                Toast.makeText(this, this.getResources().getString(R.string.delete_duplicate_bookmark_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            this.dismissLoading();
            Toast.makeText(this, this.getResources().getString(R.string.delete_duplicate_bookmark_fail), Toast.LENGTH_LONG).show();
        }
    }

    final void saveBookmarkOnExitAction() {
        this.saveBookmarkToDb(true);
    }

    public void requestFavorite() {
        Bundle params = new Bundle();
        params.putString("contentID", this.contentId);
        this.favoritePresenter.request(params);
    }

    /**
     * Sends the catalog id, counter, promotion type and stored tokens, plus the user's msisdn as a
     * header map under the key hesders.
     */
    public void requestFlower() {
        Bundle params = new Bundle();
        params.putString("catalogId", this.catalogId);
        params.putInt("counter", this.counter);
        params.putString("simsi", this.simSi);
        params.putString("stoken", this.sToken);
        params.putString("promotionType", this.promotionType);
        HashMap kvs = new HashMap();
        kvs.put("x-obletec-msisdn", LoginModel.getMsisdn());
        params.putSerializable("hesders", kvs);
        this.catalogPresenter.request(params);
    }

    /**
     * Fills the in-screen chapter list with the chapter's identifiers and the current offset from
     * the active player, or 0 when there is none, then broadcasts the list-page action. Clearing
     * shouldLoadChapter stops loadChapterInBackground from starting more loader threads.
     */
    void showChapterList(ListeningBookInfo bookInfo) {
        if (bookInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", bookInfo.getContentId());
            intent.putExtra("BOOK_NAME_TAG", bookInfo.getBookName());
            intent.putExtra("CONTENT_TYPE_TAG", "5");
            intent.putExtra("DOWNLOAD_FLAG", this.downloadFlag);
            intent.putExtra("BIG_LOGO_TAG", bookInfo.getBigLogo());
            intent.putExtra("PAGE_ID_TAG", bookInfo.getPageId());
            intent.putExtra("BLOCK_ID_TAG", bookInfo.getBlockId());
            intent.putExtra("CHAPTER_ID_TAG", bookInfo.getChapterId());
            intent.putExtra("CHAPTER_NAME_TAG", bookInfo.getChapterName());
            intent.putExtra("isonline", bookInfo.isOnline());
            int offset;
            if (!this.isOnline) {
                if (getPlayerManager().getLocalPlayer() != null) {
                    offset = (int) getPlayerManager().getLocalPlayer().getCurrentPosition();
                } else {
                    offset = 0;
                }
            } else if (getPlayerManager().getOnlinePlayer() != null) {
                offset = (int) getPlayerManager().getOnlinePlayer().getOffset();
            } else {
                offset = 0;
            }

            intent.putExtra("tempOffset", offset);
            if (bookInfo != null) {
                intent.putExtra("ORDER_NUM", bookInfo.orderNum);
            }

            this.chapterListView.updateList(intent);
            if (this.appContext != null) {
                this.appContext.sendBroadcast(new Intent("CHAPTER_LIST_PAGEcom.zensario.client"));
            }

            this.shouldLoadChapter = false;
        }
    }

    /**
     * Opens BookChapterList as a separate activity with the same identifiers; finishChapterList
     * closes that activity.
     */
    private void openChapterList(ListeningBookInfo info) {
        Intent intent = new Intent(this.appContext, BookChapterList.class);
        intent.putExtra("CONTENT_ID_TAG", info.getContentId());
        intent.putExtra("CONTENT_TYPE_TAG", "5");
        intent.putExtra("BOOK_NAME_TAG", info.getBookName());
        intent.putExtra("BIG_LOGO_TAG", info.getBigLogo());
        intent.putExtra("PAGE_ID_TAG", info.getPageId());
        intent.putExtra("BLOCK_ID_TAG", info.getBlockId());
        intent.putExtra("CHAPTER_ID_TAG", info.getChapterId());
        intent.putExtra("CHAPTER_NAME_TAG", info.getChapterName());
        intent.putExtra("isonline", info.isOnline());
        this.startActivity(intent);
    }

    @Override
    public void onShow() {
    }

    /**
     * Treated as a new intent, so a reload gets the same dialog cleanup as onNewIntent.
     */
    @Override
    public void reload(Intent intent) {
        this.onNewIntent(intent);
    }

    @Override
    public void onHide() {
    }

    /**
     * Computes the listened percentage with integer division: 59400 ms of 60000 gives 5940000 /
     * 60000 = 99. Only online chapters with a known name are stored. The bookmark is synced to the
     * server when a network is up and the user is logged in, a 99 percent chapter is saved as 100
     * percent with offset 0, the shelf row is written, and the favorite icon is refreshed.
     */
    private void saveBookmarkToDb(boolean sync) {
        float percent;
        if (!isOnline) {
            if (getPlayerManager().getLocalPlayer() != null) {
                markOffset = (int) getPlayerManager().getLocalPlayer().getCurrentPosition();
                if (getPlayerManager().getLocalPlayer().getDuration() > 0L) {
                    percent = markOffset * 100 / getPlayerManager().getLocalPlayer().getDuration();
                } else {
                    percent = 0.0F;
                }
            } else {
                percent = 0.0F;
            }
        } else if (getPlayerManager().getOnlinePlayer() != null) {
            markOffset = (int) getPlayerManager().getOnlinePlayer().getOffset();
            if (getPlayerManager().getOnlinePlayer().totalDuration > 0L) {
                percent = markOffset * 100 / getPlayerManager().getOnlinePlayer().totalDuration;
            } else {
                percent = 0.0F;
            }
        } else {
            percent = 0.0F;
        }

        Logger.verbose("ListeningBook", "mark offset = " + this.markOffset);
        if (this.chapterId == null && this.chapterInfo != null) {
            this.chapterId = this.chapterInfo.getAuthorName();
        }
        if (this.chapterName == null && this.chapterInfo != null) {
            this.chapterName = this.chapterInfo.getCoverUrl();
        }
        if (this.chapterName != null && this.isOnline) {
            if (NetworkManager.getInstance().isNetworkAvailable() && LoginModel.isLoggedIn()) {
                (new BookShelfAddTask(this.getApplicationContext())).syncBookmark(this, null, this.contentId, this.markOffset, this.chapterId, sync);
            }

            // Treat an almost finished chapter as finished.
            if ((int) percent == 99) {
                percent = 100.0F;
                this.markOffset = 0;
            }

            BookmarkShelfDao.getInstance().saveBook(this.contentId, this.bookName, 5, this.chapterId, this.chapterName, this.sourceTag, this.coverUrl, this.markOffset, String.valueOf(percent) + "%", this.extraInfo, Integer.valueOf(0));
            this.inBookshelf = true;
            ((ListeningDiskFragment) pagerAdapter.getItem(1)).updateFavoriteIcon();
        }
    }
}
