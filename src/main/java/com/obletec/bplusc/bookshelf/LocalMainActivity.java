/*
 * Runs the app's main screen, and keeps only one live instance at a time. At launch it sets up
 * global managers and preferences, handles a preset book or a TTS start request, and shows a
 * welcome page or a full-screen image. Behind that welcome view it builds a four-page pager
 * (bookshelf, bookstore web page, discovery, personal web page) driven by the bottom navigation.
 * The static initComplete flag marks when the main view has replaced the welcome view, either
 * through refreshView or through onActivityResult with result code 0, and onNewIntent, clear and
 * onDestroy check it. switchTab keeps the title bar, search bar and popups in step with the
 * current page. Listening-book state is read from preferences and a broadcast receiver, clear()
 * releases every view and manager on destroy, and exitApp pauses downloads and closes all
 * activities.
 */
package com.obletec.bplusc.bookshelf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.ReaderDatabaseHelper;
import com.obletec.bplusc.database.WelcomeInfoDao;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.gexin.GexinSdkMsgReceiver;
import com.obletec.bplusc.gexin.MessageUploader;
import com.obletec.bplusc.httpservice.block.NewFunctionRemindPageActivity;
import com.obletec.bplusc.httpservice.block.parser.WelcomeInfoParser;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.data.ImageInfo;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.SmsLoginLogger;
import com.obletec.bplusc.plugin.PluginIdList;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetClientWelcomeInfo3Presenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.ChapterCache;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningBookInfo;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookChapterManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookPreferences;
import com.obletec.bplusc.reader.listeningbook.MiniPlayerView;
import com.obletec.bplusc.reader.listeningbook.PlaybackListener;
import com.obletec.bplusc.reader.listeningbook.PlayerEngine;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.discovery.DiscoveryMessagePopup;
import com.obletec.bplusc.reader.ui.discovery.DiscoveryView;
import com.obletec.bplusc.reader.ui.mainscreen.CustomViewPager;
import com.obletec.bplusc.reader.ui.mainscreen.MainPageBottomNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.NaviListener;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.reader.ui.mainscreen.ScreenChangeListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.OverlayView;
import com.obletec.bplusc.view.WelcomeInfo;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.MainWebPage;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.bplusc.websearch.WebSearchResultPage;
import com.zensario.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalMainActivity extends SuperAbstractActivity implements View.OnClickListener, TitleBarListener {
    /**
     * Set in initActivityState and again at the end of onCreate, and nulled at the end of clear(),
     * so getInstance() returns null before the first create and after teardown; onCreate reads it
     * to finish a second live instance.
     */
    private static LocalMainActivity instance;

    /**
     * Exposed to other classes through isInitComplete(); each non-duplicate onCreate resets it to
     * false before the welcome flow starts.
     */
    private static boolean initComplete;

    /** Flag sent with the offline download broadcast */
    public static boolean offlineDownloadFlag = true;

    /** Program context */
    Context context;

    /** Welcome view instance */
    WelcomePageView welcomeView;
    /**
     * Full-screen image shown only when initWelcomePage cannot use a WelcomePageView;
     * welcomeBitmap is only ever decoded for this view, so the two are released together.
     */
    private ImageView welcomeImageView;

    /**
     * Decoded by loadDefaultWelcomeDrawable or loadLoginPageDrawable and recycled by
     * recycleWelcomeBitmap once the main view is shown, or by clear() on destroy.
     */
    private Bitmap welcomeBitmap;

    /** Content view instance of the local bookshelf */
    private View bookshelfView;
    /** Web page instance for bookstore */
    MainWebPage bookstorePage;

    /**
     * Popup singleton, fetched again each time showDiscoveryPopup or refreshDiscoveryPopup runs,
     * so this field only holds the latest lookup.
     */
    DiscoveryMessagePopup discoveryHelper;

    /**
     * True only when initWelcomePage showed the WelcomePageView; finishLaunch schedules the timed
     * welcome exit only while it is false.
     */
    private boolean welcomeShowing;

    private MiniPlayerView miniPlayer;

    /**
     * The two scrawl dialogs are never left showing together: showing one dismisses and nulls the
     * other first.
     */
    private LoadingDialog bookstoreScrawlDialog;
    private LoadingDialog bookshelfScrawlDialog;

    /** Start up manager for welcome screen */
    LocalLoginUtil startupManager;

    /**
     * Header drag bounds, recomputed from advertiseView on every move event; a height above
     * midHeight expands the header, anything else collapses it.
     */
    private int minHeight;
    private int maxHeight;
    private int midHeight;

    /**
     * Y position of the ACTION_DOWN that started the current header drag; movement is measured
     * from it.
     */
    private float touchDownY;

    /**
     * Header height when the finger went down, moved to the clamped bound whenever a drag hits a
     * limit; while it is zero, move events leave the header alone.
     */
    private int initialHeaderHeight;

    /**
     * Starts voice input through voiceSearchHelper when clicked (see onClick).
     */
    private ImageButton voiceSearchButton;

    // Voice Search
    private VoiceSearchHelper voiceSearchHelper;
    /**
     * Set by onVoiceResult before the search starts, then read by saveSearchHistory.
     */
    private String lastSearchKeyword;

    /**
     * Set through setPersonalNeedReload; onResume reloads the personal page and clears it, and
     * handleStartIntent resets it to false at launch.
     */
    private boolean personalNeedReload;

    /**
     * Set only while handleTtsIntent runs; when true at onResume it blocks the office reader
     * launch.
     */
    private boolean ttsStartFlag;

    /**
     * Set by handleTtsIntent for an office-notice launch; onResume starts the office reader once
     * and then clears it.
     */
    boolean openOfficeOnResume;

    /**
     * When true, onResume does not start the office reader; set through setOfficeLaunchBlocked and
     * cleared for office-notice launches.
     */
    private boolean officeLaunchBlocked;

    /**
     * Inflated in initMainView during onCreate but only made the content view by refreshView or
     * onActivityResult, after the welcome view is gone.
     */
    private View mainContentView;
    /**
     * Pager pages in tab order, so page index 0 to 3 matches the currentTab values used by
     * switchTab.
     */
    private ArrayList pageViews;

    /**
     * Last listening-book position, filled by loadListeningState or applyListeningInfo and sent as
     * extras when onListeningClickListener opens the player.
     */
    private String listeningContentId;
    private String listeningChapterId;
    private String listeningPageId;
    private String listeningBlockId;
    private String listeningDesc;

    /**
     * Created once by loadListeningState and updated in place after that, or replaced as a whole
     * by applyListeningInfo.
     */
    private ListeningBookInfo listeningPlayInfo;

    /**
     * Read from the launch intent by handleTtsIntent; when true it arms openOfficeOnResume.
     */
    private boolean fromOfficeNotice;

    /**
     * Set by onNewIntent for download, notification and return-to-bookshelf intents, so the next
     * onResume skips the office launch; onResume then clears it.
     */
    private boolean skipOnResume;

    /**
     * Eye-protection toggle on the bookshelf page; onResume picks its open or closed drawable from
     * PreferenceStore.
     */
    ImageView eyeProtectionView;

    /**
     * Bookstore search bar, visible only while the bookstore tab is current; the other tab layouts
     * hide it.
     */
    private RelativeLayout searchLayout;
    private RelativeLayout searchAllLayout;
    private ImageButton searchButton;

    /**
     * Tab strip; selectTab is called with one of TAB_TAG_BOOKSHELF, TAB_TAG_BOOKSTORE,
     * TAB_TAG_FIND or TAB_TAG_PERSONAL, and its enabled flag is reused by switchTab.
     */
    public MainPageBottomNavigationView bottomNavigationView;
    /**
     * Holds the four pages; setCurrentItem is paired with switchTab so the page and the title bar
     * stay in step.
     */
    public CustomViewPager contentViewPager;
    /**
     * Container inside the bookshelf layout into which LocalBookshelf attaches its views.
     */
    public RelativeLayout localContentView;
    /** Local bookshelf module */
    public LocalBookshelf localBookshelfView;
    /**
     * Discovery page (pager index 2); it also receives MENU and BACK key events while its tab is
     * current.
     */
    public DiscoveryView discoveryView;
    /** Web page instance for user center */
    public MainWebPage personalWebPage;
    /**
     * Bookshelf header supplied by LocalBookshelf, whose height dispatchTouchEvent changes as the
     * finger drags.
     */
    public LocalAdvertiseView advertiseView;
    /**
     * Released and nulled in clear() when set.
     */
    GetClientWelcomeInfo3Presenter presenter;

    /**
     * Copied from the isFromSharePage extra by onNewIntent, or from the wrapped SMS wake-up intent
     * in handleStartIntent.
     */
    public boolean isFromSharePage;

    /**
     * Copied from the isFromDownloadNotice extra in the same places as isFromSharePage.
     */
    public boolean isFromDownloadNotice;

    /** Tag string for log information */
    public final String logTag = "LocalMainActivity";

    /**
     * Launcher broadcast actions and the package and activity names that setupShortcuts uses to
     * remove old shortcuts and add the new one.
     */
    private final String uninstallShortcutAction = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    private final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";
    private final String loadingActivityName = "Loading";
    private final String zensarioPackage = "com.zensario.client";

    /**
     * Parsed welcome entries from setWelcomeData, written to the database by savePaperWelcome.
     */
    private ArrayList welcomeInfoList = new ArrayList();
    /**
     * Polling settings from the same response, copied into every row savePaperWelcome writes.
     */
    private String pollingType = "";
    private String pollingTime = "";
    /**
     * True from initMainView until the first showBookStore, which does the first full load and
     * selects the tab; later visits take the lighter path.
     */
    private boolean bookstoreLoaded = false;
    /**
     * Set once refreshView has started the new-function page; the scrawl dialogs in
     * showBookShelfScrawl and showBookStoreScrawl need it.
     */
    private boolean activityStarted = false;
    /**
     * Both set by onActivityResult when the welcome flow completes, and each cleared when its
     * scrawl dialog is shown, so each dialog appears at most once.
     */
    private boolean mNeedShowBookShelfScrawl = false;
    private boolean mNeedShowBookStoreScrawl = false;
    /**
     * Current page: 0 bookshelf, 1 bookstore, 2 discovery, 3 personal, as assigned in switchTab.
     */
    int currentTab = 0;
    String bookstoreUrl = "http://wap.reader.example/rbc/p/zonghesy.jsp?vt=3";
    /**
     * appendLoginType adds or replaces an ftl_loginType parameter on this URL before each
     * personal-page load.
     */
    private String personalUrl = "http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3";

    private String listeningChapterName = "";
    private String listeningBookName = "";
    private String listeningBigLogo = null;

    public boolean firstLaunch = true;
    /**
     * Loaded from preferences and clamped to zero or more by loadListeningState.
     */
    int listeningChapterNum = 0;
    /**
     * True when a stored chapter name exists, not when the player is actually running; the title
     * bar listening icon depends on it.
     */
    public boolean listeningPlaying = false;
    /**
     * onVoiceResult appends the URL-encoded keyword and fixed query parameters to this prefix.
     */
    private final String searchUrlPrefix = "http://wap.reader.example/rbc/p/t_search.jsp?";

    /**
     * Time of the last back press that showed the quit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Helper callbacks and handlers that hold this activity; uiHandler is nulled in clear().
     */
    private WelcomeCallback welcomeListener = new WelcomeCallback(this);
    ScreenChangeListener screenChangeListener = new MainScreenChangeListener(this);
    public Handler uiHandler = new UiUpdateHandler(this);
    private NaviListener bottomNavListener = new LocalMainTabListener(this);
    public boolean hasShownWelcome = false;
    /**
     * Registered in initListening; unregisterListeningReceiver nulls it, so a second unregister is
     * skipped.
     */
    private BroadcastReceiver listeningReceiver = new PlayerBroadcastReceiver(this);
    MainPlaybackListener listeningStateListener = new MainPlaybackListener(this);
    Handler listeningHandler = new ListeningUiHandler(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs in both branches below, so a duplicate instance that finishes at once still
        // completes the base-class create.
        super.onCreate(savedInstanceState);

        // Reset for each create; clear() sends this value in the offline download broadcast when
        // the activity is torn down.
        offlineDownloadFlag = true;

        // initComplete is static and shared across instances; it stays false until refreshView()
        // or onActivityResult() finishes the welcome flow, and several methods return early or
        // skip work while it is false.
        // A second instance that is still alive wins: this one finishes at once and skips all
        // setup, leaving initComplete as the live instance set it; onDestroy does no teardown for
        // this one because it is not the static instance.
        if (LocalMainActivity.instance != null && !LocalMainActivity.instance.isFinishing()) {
            Logger.debug("launch", "[LocalMainActivity] onCreate finish");
            finish();
        }
        else {
            // Only reached by the instance that will stay live.
            initComplete = false;
            Logger.clearLogFile();
            Logger.info("lifecycle", "<LocalMainActivity>onCreate--"
                + "taskId: " + getTaskId()
                + "isTaskRoot(): " + isTaskRoot());
            // Captured here, before startDownloadService runs, and handed to ShowDialogRunnable,
            // which runs on a background thread started below.
            boolean isFirstStart = DownloadContentService.firstStart;
            // Clears the static upgrade-dialog flag, in case a previous run left it set.
            UpgradeDialog.isDialogShowing = false;
            AnalyticsTracker.getInstance().trackEvent(this, "start_app", "sa_start_app");
            ResourceManager.init(getApplicationContext());
            ErrorMessages.init(getApplicationContext());
            // Marks the presenter layer active and binds its service; exitApp sets it inactive
            // again.
            AbsPresenter.setActive(true);
            AbsPresenter.bindService(getApplicationContext());
            NetworkManager.getInstance().init();
            // Remove title bar
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Together with the no-title request above, these window settings come before the
            // first setContentView, which happens later in initWelcomePage, refreshView or
            // onActivityResult.
            getWindow().setFormat(PixelFormat.TRANSPARENT);
            getWindow().setBackgroundDrawableResource(R.color.white);

            // Records the system brightness and screen-off time at launch; exitApp restores the
            // screen-off time from this stored value.
            PreferenceStore.setSystemBrightness(ScreenSettingsHelper.getScreenBrightness(this));
            PreferenceStore.setSystemScreenTimeout(ScreenSettingsHelper.getScreenOffTime(this));
            PreferenceStore.commit();

            String currentCustomId = PreferenceStore.getChannelId();

            // With no stored channel, the id from resources is stored and passed to
            // AccountManager; otherwise the stored id is passed, so both always hold the same id.
            if (currentCustomId == null) {
                // if null, set to be default id
                String defaultId = getResources().getString(R.string.channel_id);
                PreferenceStore.setChannelId(defaultId);
                AccountManager.setChannelId(defaultId);
            }
            else {
                String currentId = PreferenceStore.getChannelId();
                AccountManager.setChannelId(currentId);
            }

            // Passes the display size in pixels to AccountManager before any page is built.
            initScreenMetrics();

            // After recreation the saved flag skips the welcome page and the service start below.
            if (savedInstanceState != null) {
                hasShownWelcome = savedInstanceState.getBoolean("mHasShowWelcomeView", false);
            }

            // Must come first: it sets context and instance and initializes PreferenceStore, which
            // the following calls use.
            initActivityState();
            openPresetBook();

            // handleTtsIntent returns false only when it has launched the TTS control screen; the
            // welcome page is then skipped but the download service still starts.
            boolean result = handleTtsIntent(getIntent());
            if (!hasShownWelcome) {
                if (result && !PreferenceStore.isOpenPresetBook()) {
                    initWelcomePage();
                }
                startDownloadService();
            }

            (
                new Thread(
                    new ShowDialogRunnable(this, isFirstStart)
                )
            ).start();

            // Asks StartupManager for configuration with this activity.
            StartupManager.getInstance(this).requestConfig(this);

            // Builds the pager now so it is ready when the welcome view is replaced; finishLaunch
            // then acts on the start intent and, when the plain image is shown, schedules the
            // timed exit.
            initMainView();
            finishLaunch();

            // Copies only missing script files into the app data folder; finishLaunch makes the
            // same call, and the second call finds the files present and copies nothing.
            copyJsAssets(this, "file:///android_asset/js/jquery-1.8.2.min.js",
                "/data/data/com.zensario.client/jquery/");

            // Assigned again after setup, which initActivityState already did.
            instance = this;
            // Last, because it needs context and the listening manager's player.
            initListening();
        }
    }

    /**
     * Open the preset book
     */
    private void openPresetBook() {
        // The flag is cleared after the first try, whether or not a preset task exists, so the
        // preset book opens at most once.
        if (PreferenceStore.isOpenPresetBook()) {
            List downloadTaskList = DownloadDAO.getInstance().getPresetBooks();
            if (downloadTaskList != null && downloadTaskList.size() > 0) {
                // Only the first preset task is opened, as a book in BookReader marked IS_PRESET.
                DownloadTask downloadTask = (DownloadTask) downloadTaskList.get(0);
                Intent intent = new Intent(this, BookReader.class);
                intent.putExtra("notification_contentType", 1);
                intent.putExtra("CONTENT_ID_TAG", downloadTask.contentId);
                intent.putExtra("BOOKNAME_TAG", downloadTask.contentName);
                intent.putExtra("AUTHOR_NAME_TAG", downloadTask.authorName);
                intent.putExtra("BIG_LOGO_TAG", downloadTask.bigLogo);
                intent.putExtra("IS_PRESET", true);
                startActivity(intent);
                // Storing the current version makes the later version checks in refreshView and
                // initScrawl see no change, so the new-function page is not started after a
                // preset-book launch.
                PreferenceStore.setLastVersion(ErrorMessages.getVersion());
                PreferenceStore.commit();
            }
            PreferenceStore.setOpenPresetBook(false);
        }
    }

    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        AccountManager.setScreenSize(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Initialize welcome page
     */
    private void initWelcomePage() {
        // Chooses between the WelcomePageView and a plain welcome image, and sets the chosen one
        // as the content view.
        Logger.debug("launch",
            "[LocalMainActivity] initWelcomePage");
        int showTimes = PreferenceStore.getWelcomeShowTimes();
        String currVer = ErrorMessages.getVersion();
        List<ImageInfo> infos = new ArrayList<ImageInfo>();
        try {
            // When the app version differs from the last stored one and a login page image exists,
            // stored welcome entries are cleared first, so getAll below returns none.
            if (currVer != null && !currVer.equals(PreferenceStore.getLastVersion())) {
                if (hasLoginPage()) {
                    Logger.debug("launch",
                        "[LocalMainActivity] initWelcomePage clearWelcomeInfo");
                    WelcomeInfoDao.getInstance().clear();
                }
            }
            Logger.debug("launch",
                "[LocalMainActivity] initWelcomePage getWelcomeInfoList");
            // An exception here or above is logged and leaves infos as the empty list, which leads
            // to the plain image.
            infos = WelcomeInfoDao.getInstance().getAll();
        } catch (Exception e) {
            Logger.error("launch",
                "[LocalMainActivity] initWelcomePage Exception e = "+e.toString());
        }
        // The WelcomePageView is used only when an entry exists, its image file exists, and it has
        // been shown fewer than 3 times; e.g. a stored count of 2 shows it and stores 3, and the
        // next launch falls back to the image.
        if (infos != null
            && !infos.isEmpty()
            && StorageUtil.isFileExists(infos.get(0).getImagePath())
            && showTimes < 3) {
            this.welcomeView = new WelcomePageView(this, welcomeListener);
            setContentView(this.welcomeView);
            this.welcomeShowing = true;
            PreferenceStore.setWelcomeShown(true);
            PreferenceStore.setWelcomeShowTimes(showTimes + 1);
        }
        else {
            // Fallback: a full-screen ImageView whose background setWelcomeBackground chooses.
            this.welcomeImageView =  new ImageView(this);
            this.welcomeImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            setWelcomeBackground(this.welcomeImageView);
            setContentView(this.welcomeImageView);
        }
        // Refreshes the storage state after the welcome layout is chosen.
        StorageUtil.refreshStorageState();
    }

    /**
     * Start DownloadContentService
     */
    private void startDownloadService() {
        // isStopped is cleared before startService, as the service state flag for this start.
        Intent serviceIntent = new Intent(this, DownloadContentService.class);
        DownloadContentService.isStopped = false;
        startService(serviceIntent);
    }

    /**
     * Pause started or waiting download tasks and plugin downloads
     */
    final void pauseDownloadTasks(boolean keepContentdownload) {
        // keepContentdownload true skips only the content pause; plugin downloads below are paused
        // either way.
        if (!keepContentdownload) {
            // Queries tasks whose type is not 3, ordered by chapter_id; only tasks that are
            // starting or waiting and whose content type is not "7" are moved to the paused state
            // and saved.
            List tasks = DownloadDAO.getInstance().query(
                "type <> 3 ", null,
                "chapter_id", false);
            if (tasks != null && tasks.size() != 0) {
                for (DownloadTask downloadTask : (List<DownloadTask>) tasks) {
                    if (!"7".equalsIgnoreCase(downloadTask.contentType)
                        && (downloadTask.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal()
                        || downloadTask.downloadState == DownloadState.DOWNLOAD_WAIT.ordinal())) {
                        downloadTask.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                        DownloadDAO.getInstance().update(downloadTask);
                    }
                }
            }
        }
        // One presenter is shared by every plugin pause request in the loop.
        DownloadContentPresenter presenter = new DownloadContentPresenter(
            LocalMainActivity.this, null,
            DownloadAction.DOWNLOAD_PLUGIN_PAUSE);
        String[] pluginIds = PluginIdList.pluginIds;
        for (int i = 0; i < pluginIds.length; i++) {
            String pluginId = pluginIds[i];
            String status = AccountManager.getPluginValue(pluginId, "status");
            // Only plugins whose stored status is "1" or "6" get a pause request.
            if ("1".equalsIgnoreCase(status)
                || "6".equalsIgnoreCase(status)) {
                PluginInfoData localPluginInfo = PluginUtils
                    .forId(pluginId).loadPluginInfo(LocalMainActivity.this);
                // A plugin without local info or id returns from the whole method, so plugins
                // later in the list get no pause request.
                if (localPluginInfo == null
                    || localPluginInfo.pluginId == null) {
                    return;
                }
                String pluginType = "";
                // Plugin kind chooses the file suffix sent with the request; any other kind leaves
                // it empty.
                switch (localPluginInfo.pluginKind) {
                    case APK_PLUG_IN: {
                        pluginType = "apk";
                        break;
                    }
                    case ZIP_PLUG_IN: {
                        pluginType = "zip";
                        break;
                    }
                    default:
                        break;
                }
                Logger.verbose("DownloadContentPresenter", " 111  plugin id :"
                    + pluginId);
                // A task is built only to carry the plugin data: the id is the negated hash of the
                // plugin id as text (hash 42 gives "-42"), contentName holds the total size and
                // version holds the version code.
                DownloadTask dTask = new DownloadTask();
                dTask.downloadId = String.valueOf(-localPluginInfo.pluginId.hashCode());
                dTask.downloadUrl = localPluginInfo.downloadUrl;
                dTask.contentId = localPluginInfo.pluginId;
                dTask.contentName = String.valueOf(localPluginInfo.totalSize);
                dTask.description = localPluginInfo.description;
                dTask.version = String.valueOf(localPluginInfo.versionCode);
                Bundle bundle = new Bundle();
                bundle.putSerializable("downloadData", dTask);
                bundle.putString("file_suffix", pluginType);
                bundle.putString("url", localPluginInfo.downloadUrl);
                presenter.requestWithParams(bundle);
            }
        }
    }

    /**
     * Finish launching activity and continue next action.
     */
    private void finishLaunch() {
        // Returns at once when the welcome flow has already completed.
        if (LocalMainActivity.initComplete) {
            return;
        }
        handleStartIntent();
        // The timed exit is scheduled only for the plain image; while the WelcomePageView is
        // showing, nothing is scheduled here.
        if (!welcomeShowing) {
            this.scheduleWelcomeTimeout();
        } else if (this.welcomeView != null) {
        }
        // Broadcasts that listening-book screens should finish.
        sendListeningFinishBroadcast();
        // context was set by initActivityState, so the asset copy can use it here.
        copyJsAssets(context, "file:///android_asset/js/jquery-1.8.2.min.js",
            "/data/data/com.zensario.client/jquery/");

        AccountManager.initSession();
    }

    /**
     * Refresh welcome screen and main view
     */
    final void refreshView() {
        // Completes the welcome flow: either swaps in the main view at once, or, after a version
        // change, first shows the new-function page.
        Logger.debug("launch",
            "[LocalMainActivity] refreshView 1");
        final String currVer = ErrorMessages.getVersion();
        // Set before the branch, so init counts as complete even while the new-function page is
        // still open.
        LocalMainActivity.initComplete = true;
        // An unchanged or unknown version goes straight to the main view, then the scrawl check,
        // shortcut setup and welcome bitmap release.
        if (currVer == null || currVer.equals(PreferenceStore.getLastVersion())) {
            Logger.error("launch",
                "[LocalMainActivity] refreshView 3");
            setContentView(this.mainContentView);
            initScrawl();
            setupShortcuts();
            recycleWelcomeBitmap();
        } else {
            // The new-function page is started at most once per instance; its result comes back to
            // onActivityResult, where result code 0 swaps in the main view.
            if (!activityStarted) {
                Logger.debug("launch",
                    "[LocalMainActivity] refreshView 2 start NewFunctionActivity");
                // Sets a 60000 ms (one minute) screen timeout, both stored and applied, before the
                // new-function page opens.
                PreferenceStore.setScreenTimeout(60000);
                PreferenceStore.commit();
                ScreenSettingsHelper.setScreenOffTime(this, 60000);
                NewFunctionRemindPageActivity.fromMainScreen = true;
                startActivityForResult(new Intent(
                    context, NewFunctionRemindPageActivity.class), 0);
                activityStarted = true;
            }
        }
    }

    /**
     * Show scrawl dialog after a version change
     */
    private void initScrawl() {
        // Shows the first-run scrawl dialog for the current tab after a version change, then
        // records the version so this happens once per version.
        PreferenceStore.init(this);
        final String currVer = ErrorMessages.getVersion();
        if (currVer != null && !currVer.equals(PreferenceStore.getLastVersion())) {
            // Does nothing while SMS_wakeup is running.
            if (!SMS_wakeup.isRunning()) {
                Logger
                    .debug("launch",
                        "[LocalMainActivity] initScrawl 1");
                // Temp file cleanup failures are ignored so the dialog logic still runs.
                try {
                    FileUtils.clearTempFiles();
                } catch (Exception e) {
                }
                // Example: after onActivityResult sets both flags on tab 0, the bookshelf dialog
                // shows here and the version is stored; the bookstore flag stays set for
                // showBookStoreScrawl on the first switch to tab 1.
                if (this.currentTab == 0 && mNeedShowBookShelfScrawl) {
                    if (this.bookstoreScrawlDialog != null
                        && this.bookstoreScrawlDialog.isShowing()) {
                        this.bookstoreScrawlDialog.dismissDialog();
                        this.bookstoreScrawlDialog = null;
                    }
                    this.bookshelfScrawlDialog = new LoadingDialog(this, "2");
                    if (this.bookshelfScrawlDialog != null) {
                        this.bookshelfScrawlDialog.show();
                        mNeedShowBookShelfScrawl = false;
                        PreferenceStore.setLastVersion(currVer);
                        PreferenceStore.commit();
                    }

                } else if (this.currentTab == 1
                    && mNeedShowBookStoreScrawl) {
                    if (this.bookshelfScrawlDialog != null
                        && this.bookshelfScrawlDialog.isShowing()) {
                        this.bookshelfScrawlDialog.dismissDialog();
                        this.bookshelfScrawlDialog = null;
                    }
                    this.bookstoreScrawlDialog = new LoadingDialog(this, "1");
                    if (this.bookstoreScrawlDialog != null) {
                        this.bookstoreScrawlDialog.show();
                        mNeedShowBookStoreScrawl = false;
                        PreferenceStore.setLastVersion(currVer);
                        PreferenceStore.commit();
                    }
                }
            }

        }
    }

    /**
     * send listening-exited-broadcast
     */
    private void sendListeningFinishBroadcast() {
        // Sends the broadcast that asks listening-book screens to close.
        Intent intent = new Intent();
        intent.setAction("com.zensario.client.linsteningbook.finishliteningself");
        sendBroadcast(intent);
    }

    /**
     * Add launcher short cut
     */
    private void setupShortcuts() {
        // Removes two old shortcuts under the old app name, one for the loading activity in its
        // own package and one for this class, then installs the current shortcut once, as recorded
        // in preferences.
        removeShortcut(ErrorMessages.getContext().getResources().getString(R.string.old_app_name), zensarioPackage,
            loadingActivityName, true);
        removeShortcut(ErrorMessages.getContext().getResources().getString(R.string.old_app_name),
            "com.obletec.bplusc.bookshelf", "LocalMainActivity", false);
        final boolean shortcutExist = PreferenceStore.isShortcutInstalled();
        if (!shortcutExist) {
            installLauncherShortcut();
            PreferenceStore.setShortcutInstalled(true);
            PreferenceStore.commit();
        }
    }

    /**
     * Remove launcher short cut
     * 
     * @param activityName
     *            where short cut will be removed
     */
    private void removeShortcut(final String appName, final String packageName, final String activityName,
        final boolean isEbookLoadingLauncher) {
        // The component class name is packageName + "." + activityName; isEbookLoadingLauncher
        // chooses whether the component's package is the given one or this app's own package.
        Intent shortcut = new Intent(Intent.ACTION_MAIN);
        String className = packageName + "." + activityName;
        if (isEbookLoadingLauncher) {
            shortcut.setComponent(new ComponentName(packageName, className));
        } else {
            shortcut.setComponent(new ComponentName(this.getPackageName(),
                className));
        }
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);

        // The launcher identifies the shortcut to remove by the shortcut name and intent extras.
        Intent intent = new Intent(uninstallShortcutAction);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        this.sendBroadcast(intent);
    }

    /**
     * Install launcher short cut
     */
    private void installLauncherShortcut() {
        // Shortcut intent that starts this activity as the launcher entry; RESET_TASK_IF_NEEDED
        // reuses an existing task.
        Intent shortcut = new Intent(getApplicationContext(),
            LocalMainActivity.class);
        shortcut.setClass(this, LocalMainActivity.class);
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent intent = new Intent(installShortcutAction);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // Asks the launcher not to add a second shortcut when one with the same name exists.
        intent.putExtra("duplicate", false);

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
            .fromContext(this, R.drawable.cmcc_mainmenu_mobilereader);
        intent
            .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        this.sendBroadcast(intent);
    }

    /**
     * Initialize activity state
     */
    private void initActivityState() {
        // context and instance are set before BookshelfInitializer and PreferenceStore use this
        // activity.
        this.context = this;
        LocalMainActivity.instance = this;

        new BookshelfInitializer().initialize(this);

        PreferenceStore.init(this.context);
        // A stored font size of 0 is treated as unset and is replaced with 21 on every screen
        // size.
        if (PreferenceStore.getFontSize() == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            float screenArea = dm.heightPixels * screenWidth;

            if (screenArea != 921600.0F && screenArea != 2073600.0F) {
                PreferenceStore.setFontSize(21);
            }
            else {
                PreferenceStore.setFontSize(21);
            }
            PreferenceStore.commit();
        }

    }

    /**
     * Copies three script files from the assets folder into destDir, but only the ones not already
     * there; destDir must end with a path separator because file names are appended directly.
     */
    public static void copyJsAssets(Context cont, String srcDir , String destDir) {
        String jQueryFile = destDir + "jquery-1.8.2.min.js";
        String zeptoFile = destDir + "zepto.js";
        String atClientFile = destDir + "b2c-at-client.js";

        File destFolder = new File(destDir);
        // mkdir creates only the last folder level, so the parent directory must already exist.
        if (!destFolder.exists()) {
            destFolder.mkdir();
        }

        // 7 KB buffer shared by all three copies; each loop writes as many bytes as read returned,
        // until it returns -1.
        byte[] array = new byte[7 * 1024];
        try {
            int len = 0;
            File jQueryFileObj = new File(jQueryFile);
            if (!jQueryFileObj.exists()) {
                InputStream jsInput = cont.getResources().getAssets()
                    .open("js/jquery-1.8.2.min.js");
                FileOutputStream jsFis = new FileOutputStream(jQueryFile, false);
                for (len = 0; (len = jsInput.read(array)) > 0;) {
                    jsFis.write(array, 0, len);
                }

                jsFis.close();
                jsInput.close();
            }

            File zeptoFileObj = new File(zeptoFile);
            if (!zeptoFileObj.exists()) {
                InputStream jsInput = cont.getResources().getAssets()
                    .open("js/zepto.js");
                FileOutputStream jsFis = new FileOutputStream(zeptoFile, false);
                for (len = 0; (len = jsInput.read(array)) > 0;) {
                    jsFis.write(array, 0, len);
                }

                jsFis.close();
                jsInput.close();
            }

            File atClientFileObj = new File(atClientFile);
            if (!atClientFileObj.exists()) {
                InputStream jsInput = cont.getResources().getAssets()
                    .open("js/b2c-at-client.js");
                FileOutputStream jsFis = new FileOutputStream(atClientFile, false);
                for (len = 0; (len = jsInput.read(array)) > 0;) {
                    jsFis.write(array, 0, len);
                }

                jsFis.close();
                jsInput.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check whether login page exists or not
     * 
     * @return exist or not
     */
    public boolean hasLoginPage() {
        // Returns whether LoginPage.png exists in the SD path; StorageUtil is initialized first so
        // getSdPath can be used.
        StorageUtil.init(getApplicationContext());
        final String SD_PATH = StorageUtil.getSdPath();
        File loginPageFile = new File(SD_PATH + "LoginPage.png");
        if (loginPageFile.exists()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Specify background for welcome screen
     */
    private void setWelcomeBackground(ImageView imageView) {

        // Without a login page image, or when preferences ask for the default, the default image
        // is used and the stored welcome image id and login-page flag are reset.
        if (!hasLoginPage() || PreferenceStore.isShowDefaultLoginImage()) {
            PreferenceStore.setWelcomeImageId("-1");
            PreferenceStore.setHasLoginPage(false);
            imageView.setBackgroundDrawable(loadDefaultWelcomeDrawable());
        }
        else {
            // Otherwise the login page image from the SD path becomes the background.
            imageView.setBackgroundDrawable(loadLoginPageDrawable());

            if (imageView.getBackground() == null) {
                imageView.setBackgroundDrawable(loadDefaultWelcomeDrawable());
            }
        }

    }

    /**
     * Default background for welcome screen
     */
    private BitmapDrawable loadDefaultWelcomeDrawable() {
        // Screens narrower than 480 pixels pass 2 instead of 1 to decodeResource; the bitmap is
        // kept in welcomeBitmap so it can be recycled later.
        if (ErrorMessages.getScreenWidth() < 480) {
            this.welcomeBitmap = BitmapUtil.decodeResource(
                R.drawable.offline_loading_bg,
                2, true, true);
        }
        else {
            this.welcomeBitmap = BitmapUtil.decodeResource(
                R.drawable.offline_loading_bg,
                1, true, true);
        }

        return new BitmapDrawable(getResources(), this.welcomeBitmap);
    }

    private BitmapDrawable loadLoginPageDrawable() {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        this.welcomeBitmap = BitmapFactory.decodeFile(StorageUtil
            .getSdPath()
            + "LoginPage.png");

        return new BitmapDrawable(getResources(), this.welcomeBitmap);
    }

    /**
     * Recycle the welcome background bitmap
     */
    private void recycleWelcomeBitmap() {
        // The view's drawables are detached before recycle() so the view never draws a recycled
        // bitmap; the null and isRecycled checks make a second call do nothing.
        if (this.welcomeBitmap != null && !this.welcomeBitmap.isRecycled()) {
            this.welcomeImageView.setBackgroundDrawable(null);
            this.welcomeImageView.setImageBitmap(null);
            this.welcomeBitmap.recycle();
            this.welcomeBitmap = null;
            this.welcomeImageView.destroyDrawingCache();
        }
    }

    @Override
    public void onResume() {
        Logger.info("lifecycle", "<LocalMainActivity>onResume--"
            + "taskId: " + getTaskId()
            + "isTaskRoot(): " + isTaskRoot());

        // Selection is refreshed only outside edit mode, so a selection in progress survives a
        // resume.
        if (localBookshelfView.getAdapter().isEditing() == false) {
            localBookshelfView.getAdapter().refreshSelection();
        }
        getLocalBookshelf().onResume();

        if (PreferenceStore.isEyeProtectionOn()) {
            eyeProtectionView.setBackgroundResource(R.drawable.eye_protection_open);
        } else {
            eyeProtectionView.setBackgroundResource(R.drawable.eye_protection_close);
        }
        // The offline download dialog is offered once, only on the bookshelf tab and only after
        // the welcome view has been shown.
        if (PreferenceStore.shouldShowOfflineDownloadDialog() && this.currentTab == 0
            && !PreferenceStore.isOfflineDownloadDialogShown() && this.hasShownWelcome) {
            startupManager.showOfflineDownloadDialog(this.context);
            PreferenceStore.setShowOfflineDownloadDialog(false);
        }

        if (discoveryView != null)
            discoveryView.refresh();

        try {
            // Starts the office reader at most once per office-notice launch; skipOnResume is then
            // cleared on every resume, so it only suppresses the first resume after a notification
            // intent.
            if (!skipOnResume && openOfficeOnResume && !ttsStartFlag && !officeLaunchBlocked) {
                Intent intent = new Intent();
                intent.setClassName("com.renvilia.reader.office", "com.zensario.client.office.OfficeReader");
                intent.putExtra("STARTFROMMAINAPP", true);
                this.startActivity(intent);
                openOfficeOnResume = false;
            }
            skipOnResume = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the discovery tab the listening icon shows when a stored chapter exists or the mini
        // player is visible, and animates only while the player is playing.
        if (currentTab == 2) {
            loadListeningState();

            if (listeningPlaying || MiniPlayerView.playerVisible) {
                setTitleBarListeningVisibility(View.VISIBLE);
                if (getListeningPlayer() != null && getListeningPlayer().isPlaying()) {
                    setTitleBarListeningStartAnimation();
                }
                else {
                    setTitleBarListeningStopAnimation();
                }
            }
            else {
                setTitleBarListeningVisibility(View.GONE);
            }

        }

        // A reload requested through setPersonalNeedReload runs here once, then the flag is
        // cleared.
        if (isPersonalNeedReload()) {
            reloadPersonalPage();
            personalNeedReload = false;
        }

        super.onResume();
    }

    private void scheduleWelcomeTimeout() {
        // A new LocalMainUpdateHandler receives message 0 after 3500 ms.
        LocalMainUpdateHandler mUIHandler = new LocalMainUpdateHandler(this);
        mUIHandler.sendEmptyMessageDelayed(0, 3500L);
    }

    @Override
    public void onPause() {
        Logger.info("lifecycle", "<LocalMainActivity>onPause--"
            + "taskId: " + getTaskId()
            + "isTaskRoot(): " + isTaskRoot());
        // Lets the bookshelf pause before the base class does.
        localBookshelfView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Hides the current overlay view only while isAppOnForeground() reports true.
        if (isAppOnForeground() && OverlayView.getCurrentView() != null) {
            OverlayView.getCurrentView().setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.info("lifecycle", "<LocalMainActivity>onDestroy--"
            + "taskId: " + getTaskId()
            + "isTaskRoot(): " + isTaskRoot());
        // A duplicate instance, or one destroyed before the welcome flow completed, only calls
        // super; only the live, fully started instance tears down shared state.
        if(!LocalMainActivity.initComplete || LocalMainActivity.instance != this){
            Logger.debug("launch",
                "[LocalMainActivity] onDestroy mInitCompleteFlag = false");
            super.onDestroy();
        }
        else{
            // Writes the SMS login log when logging is enabled, before clear() releases state.
            if (LoginModel.logEnabled) {
                SmsLoginLogger.writeLoginXml();
            }

            clear();
            super.onDestroy();

            // Notifications are cancelled after super.onDestroy(), once clear() has run.
            System.gc();
            cancelNotifications();
        }
    }

    private void updateGexinStatus() {
        // Reports push status only when push is disabled or already initialized.
        if (!PreferenceStore.isPushEnabled() || ErrorMessages.pushInitialized) {

            // Logged-in users with push initialized and enabled report (1, -2) in both branches;
            // otherwise the codes are 2 or 3 when a client id is stored, 6 or 7 when none is,
            // depending on login.
            if (!StringUtils.isEmpty(PreferenceStore.getPushClientId())) {
                if (LoginModel.isLoggedIn()) {
                    if (ErrorMessages.pushInitialized && PreferenceStore.isPushEnabled()) {
                        MessageUploader.uploadMessage(context, 1, -2);
                    }
                    else {
                        MessageUploader.uploadMessage(context, 2, -1);
                    }
                }
                else {
                    MessageUploader.uploadMessage(context, 3, -1);
                }
            }
            else {
                if (LoginModel.isLoggedIn()) {
                    if (ErrorMessages.pushInitialized && PreferenceStore.isPushEnabled()) {
                        MessageUploader.uploadMessage(context, 1, -2);
                    }
                    else {
                        MessageUploader.uploadMessage(context, 6, -1);
                    }
                }
                else {
                    MessageUploader.uploadMessage(context, 7, -1);
                }
            }
        }
    }

    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(
            Context.NOTIFICATION_SERVICE);

        // Cancels every notification this app has posted.
        notificationManager.cancelAll();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Logger.info("lifecycle", "<LocalMainActivity>onNewIntent--"
            + "taskId: " + getTaskId()
            + "isTaskRoot(): " + isTaskRoot());
        // Both flags are overwritten by every new intent.
        isFromSharePage = intent.getBooleanExtra("isFromSharePage", false);
        isFromDownloadNotice = intent.getBooleanExtra("isFromDownloadNotice", false);
        // Branches are checked in order: download wake-up, notification, SMS return-to-bookstore,
        // share page, then the init check; only the first match runs.
        if (intent.getBooleanExtra("IS_FROM_DOWNLOAD", false)) {
            Logger.debug("wakeup", "[SMS_wakeup] onCreate() 18");
            skipOnResume = true;
            // The real reader intent is wrapped in the SMS_wakeupintent extra.
            Intent bookReaderIntent = (Intent) intent.getExtras().get("SMS_wakeupintent");
            handleNotificationIntent(bookReaderIntent);
        }
        else if (intent.getBooleanExtra("is_from_notification", false)) {
            Logger.debug("wakeup", "[SMS_wakeup] onCreate() 19");
            skipOnResume = true;
            handleNotificationIntent(intent);
        }
        else if (intent.getBooleanExtra("from_sms_wakeup", false)
            && intent.getBooleanExtra("return_bookstore", false)) {
            Logger.debug("wakeup", "[SMS_wakeup] onCreate() 20");

            // With a network the bookstore opens, otherwise the bookshelf.
            if (NetworkManager.getInstance().isNetworkAvailable()) {

                showBookStore();
            }
            else {
                showBookShelf();
            }

        }
        else if (intent.getBooleanExtra("isFromSharePage", false)) {
            Logger.debug("wakeup", "[SMS_wakeup] onCreate() 21");
            String contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
            String contentId = intent.getStringExtra("CONTENT_ID_TAG");
            String chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
            String bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
            String bookName = intent.getStringExtra("BOOKNAME_TAG");
            // A shared book is added only when it has neither a download task nor a bookshelf
            // bookmark; otherwise the toast says it is already there.
            DownloadTask downloadTask = DownloadDAO.getInstance().getByContentId(contentId);
            showBookShelf();
            if ((downloadTask == null) && !(BookmarkShelfDao.getInstance().contains(contentId))) {

                // Fetches the shared chapter and stores a bookmark with source type "88888".
                ChapterCache.downloadChapter(contentType, contentId, chapterId);
                BookmarkEntry historyEntry = new BookmarkEntry();
                historyEntry.contentId = contentId;
                historyEntry.bookName = bookName;
                historyEntry.contentType = contentType;
                historyEntry.chapter.chapterId = chapterId;
                historyEntry.bigLogo = bigLogo;
                historyEntry.sourceType = "88888";
                BookmarkShelfDao.getInstance().add(historyEntry);
                Toast
                    .makeText(
                        getApplicationContext(),
                        getApplicationContext().getString(
                            R.string.abstract_addshelfbookmark_from_bs_successed),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                Toast
                    .makeText(
                        getApplicationContext(),
                        getApplicationContext().getString(
                            R.string.abstract_addshelfbookmark_has_exist),
                        Toast.LENGTH_SHORT).show();
            }

        }
        else if (!LocalMainActivity.initComplete) {
             // Until the welcome flow completes, a plain new intent is only logged.
             Logger.debug("wakeup", "[SMS_wakeup] onCreate() 22");
        }
        else {
            // Closes every other activity in the stack, then returns to the bookshelf when asked.
            popAllActivityExceptOne();
            if (intent.getBooleanExtra("return_local_bookshelf", false)) {
                Logger.debug("wakeup", "[SMS_wakeup] onCreate() 23");
                skipOnResume = true;
                this.contentViewPager.setCurrentItem(0);

                bottomNavigationView.selectTab("TAB_TAG_BOOKSHELF");
                this.switchTab(0);
            }
        }

    }

    /**
     * handle notification intent, start  related activity based on content type
     * @param srcIntent intent from other service
     */
    private void handleNotificationIntent(final Intent srcIntent) {
        // Maps notification_contentType to a reader: 1 book, 2 comic, 3 magazine, 5 listening
        // book; any other value yields no intent.
        Intent intent;
        switch (srcIntent.getIntExtra(
            "notification_contentType", 0)) {
            case 1:
                intent = new Intent(getApplicationContext(),
                    BookReader.class);
                intent.putExtra("CONTENT_ID_TAG",
                    srcIntent.getStringExtra("CONTENT_ID_TAG"));
                intent.putExtra("BOOKNAME_TAG",
                    srcIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("PATH",
                    srcIntent.getStringExtra("PATH"));
                // The chapter id is copied only when present; the chapter number defaults to 0.
                if (srcIntent.getStringExtra("CHAPTER_ID_TAG") != null) {
                    intent.putExtra("CHAPTER_ID_TAG",
                        srcIntent.getStringExtra("CHAPTER_ID_TAG"));
                }
                intent.putExtra("CHAPTER_NUM_TAG",
                    srcIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG",
                    srcIntent.getStringExtra("BIG_LOGO_TAG"));
                intent.putExtra(
                    "COME_FROM_OFFLINE", true);
                break;
            case 2:
                intent = new Intent(getApplicationContext(),
                    ComicReader.class);
                intent.putExtra("BOOKNAME_TAG",
                    srcIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("CONTENT_ID_TAG",
                    srcIntent.getStringExtra("CONTENT_ID_TAG"));
                intent.putExtra("CHAPTER_ID_TAG",
                    srcIntent.getStringExtra("CHAPTER_ID_TAG"));
                intent.putExtra("CHAPTER_NAME_TAG",
                    srcIntent.getStringExtra("CHAPTER_NAME_TAG"));
                intent.putExtra("CHAPTER_NUM_TAG",
                    srcIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG",
                    srcIntent.getStringExtra("BIG_LOGO_TAG"));
                intent.putExtra(
                    "COME_FROM_OFFLINE", true);
                intent.putExtra(
                    "NotifyFlag", true);
                break;
            case 3:
                intent = new Intent(getApplicationContext(),
                    MagazineReader.class);
                intent.putExtra("CONTENT_ID_TAG",
                    srcIntent.getStringExtra("CONTENT_ID_TAG"));
                intent.putExtra("BOOKNAME_TAG",
                    srcIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("CHAPTER_NUM_TAG",
                    srcIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG",
                    srcIntent.getStringExtra("BIG_LOGO_TAG"));
                intent.putExtra(
                    "COME_FROM_OFFLINE", true);
                break;
            case 5:
                intent = new Intent(getApplicationContext(),
                    ListeningBookActivity.class);
                intent.putExtra("CONTENT_ID_TAG",
                    srcIntent.getStringExtra("CONTENT_ID_TAG"));
                intent.putExtra("CHAPTER_ID_TAG",
                    srcIntent.getStringExtra("CHAPTER_ID_TAG"));
                intent.putExtra("CHAPTER_NAME_TAG",
                    srcIntent.getStringExtra("CHAPTER_NAME_TAG"));
                intent.putExtra("CHAPTER_NUM_TAG",
                    srcIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
                intent.putExtra("BOOKNAME_TAG",
                    srcIntent.getStringExtra("BOOKNAME_TAG"));
                intent.putExtra("DOWNLOAD_FLAG", true);
                intent.putExtra("BIG_LOGO_TAG",
                    srcIntent.getStringExtra("BIG_LOGO_TAG"));
                intent.putExtra(
                    "COME_FROM_OFFLINE", true);
                String desc = srcIntent
                    .getStringExtra("BOOK_DESC_TAG");
                // The description is passed only when non-empty.
                if (desc != null && !desc.equals("")) {
                    intent.putExtra("BOOK_DESC_TAG",
                        desc);
                }
                break;
            default:
                intent = null;
                break;
        }
        // An intent carrying data opens the file in the local book reader
        Uri path = srcIntent.getData();
        // An intent with a data URI opens that file path in LocalBookReader, replacing any reader
        // chosen above.
        if (path != null) {
            intent = new Intent(getApplicationContext(), LocalBookReader.class);
            intent.putExtra(LocalBookReader.EXTRA_SOURCE, LocalBookReader.SOURCE_LOCAL);
            intent.putExtra(LocalBookReader.EXTRA_PATH, path.getPath());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        // refreshView completes the welcome flow first (or starts the new-function page after a
        // version change), and the welcome view is released before the reader starts.
        if (intent != null) {
            refreshView();
            if (welcomeView != null) {
                welcomeView.release();
                welcomeView = null;
            }
            startActivity(intent);
        }

    }

    /**
     * Handle different start actions: online/offline reading, SMS wake-up ,etc
     */
    private void handleStartIntent() {
        // Acts on the launch intent. getIntent() stays the launch intent, because onNewIntent
        // never calls setIntent.
        Logger.debug("wakeup", "[SMS_wakeup] onCreate() 14");
        personalNeedReload = false;
        final String currVer = ErrorMessages.getVersion();
        // A version change resets the start count and turns the new-function and guide screens
        // back on.
        if (currVer != null && !currVer.equals(PreferenceStore.getLastVersion())) {
            PreferenceStore.setStartCount(String.valueOf(0));
            PreferenceStore.setShowNewFunction(true);
            PreferenceStore.setShowGuide(true);
        }

        this.startupManager = StartupManager.getInstance(this);
        final Intent inte = getIntent();
        Logger.debug("tag", "LocalMainActivity : intent.getBooleanExtra(SMS_wakeup.SMS, false) = "+inte.getBooleanExtra("SMS", false));
        // show login page with no interception
        if (!inte.getBooleanExtra("SMS", false)) {
            // Normal launch: login is requested, and an SMS wake-up that asks for the bookstore
            // opens it when online, or the bookshelf otherwise.
            Logger.debug("wakeup", "[SMS_wakeup] onCreate() 15");
            this.startupManager.requestLogin();

            if (inte.getBooleanExtra("from_sms_wakeup", false)
                && inte.getBooleanExtra("return_bookstore", false)) {
                if (NetworkManager.getInstance().isNetworkAvailable()) {

                    showBookStore();
                }
                else {
                    showBookShelf();
                }

            }
        }
        else {
            if (inte.getBooleanExtra("IS_FROM_DOWNLOAD", false)) {
                // Download wake-up: login is requested, then the wrapped intent opens its reader.
                Logger.debug("wakeup", "[SMS_wakeup] onCreate() 16");
                this.startupManager.requestLogin();
                Intent intent = (Intent) getIntent()
                    .getExtras().get(
                        "SMS_wakeupintent");
                handleNotificationIntent(intent);
            }
            else {
                // Other SMS wake-ups: flags come from the wrapped intent, and any welcome view
                // ends before StartupManager handles that intent; no login is requested on this
                // path.
                Logger.debug("wakeup", "[SMS_wakeup] onCreate() 17");
                final Intent intent = (Intent) getIntent().getExtras()
                    .get("SMS_wakeupintent");
                this.isFromSharePage = intent.getBooleanExtra("isFromSharePage", false);
                this.isFromDownloadNotice = intent.getBooleanExtra("isFromDownloadNotice", false);
                if (welcomeView != null) {

                    refreshView();
                    this.hasShownWelcome = true;
                    welcomeView.release();
                    welcomeView = null;
                }
                this.startupManager.handleIntent(intent);
            }
        }
    }

    private void initMainView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are inflated without a parent and attached through the pager adapter.
        mainContentView = inflater.inflate(R.layout.main_content_view, null);

        this.bottomNavigationView =
                (MainPageBottomNavigationView) mainContentView.findViewById(R.id.bottom_navigation_view);
        this.bottomNavigationView.setNavigationListener(bottomNavListener);
        this.contentViewPager = (CustomViewPager) mainContentView.findViewById(R.id.content_view);
        this.contentViewPager.setSwipeEnabled(true);

        searchLayout = (RelativeLayout) mainContentView.findViewById(R.id.bookstore_search_layout);
        searchButton = (ImageButton) mainContentView.findViewById(R.id.btn_search);
        voiceSearchButton = (ImageButton) mainContentView.findViewById(R.id.btn_voice);
        searchAllLayout = (RelativeLayout) mainContentView.findViewById(R.id.relativeLayout_all);
        voiceSearchHelper = new VoiceSearchHelper(this,
            "LocalVoiceSearch", "");
        voiceSearchHelper.setResultListener(this);
        searchAllLayout.setOnClickListener(this);
        voiceSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        initTitleView(mainContentView);

        bookshelfView = inflater.inflate(R.layout.local_main, null);

        localContentView = (RelativeLayout) bookshelfView.findViewById(R.id.local_content_view);

        // LocalBookshelf fills localContentView, which is emptied first, and supplies the header
        // used for dragging.
        localBookshelfView = new LocalBookshelf(this.context, instance);
        localContentView.removeAllViews();
        localBookshelfView.attach(localContentView);
        this.advertiseView = localBookshelfView.getAdvertiseView();
        this.bookstorePage = new MainWebPage(this, this.bookstoreUrl, false, false);
        this.discoveryView = new DiscoveryView(this, instance);

        discoveryHelper = DiscoveryMessagePopup.getInstance(this);

        this.personalWebPage = new MainWebPage(
            this, this.personalUrl, false, true);
        // Marks the bookstore as not yet visited, so the first showBookStore does a full load.
        bookstoreLoaded = true;

        // Page order here defines the tab numbers used everywhere: 0 bookshelf, 1 bookstore, 2
        // discovery, 3 personal.
        pageViews = new ArrayList();
        pageViews.add(bookshelfView);
        pageViews.add(bookstorePage);
        pageViews.add(discoveryView);
        pageViews.add(personalWebPage);
        this.contentViewPager.setAdapter(new WelcomePagerAdapter(pageViews));
        this.contentViewPager.setOnPageChangeListener(screenChangeListener);

        getIntent().getExtras();
        // Starts on the bookshelf.
        currentTab = 0;
        this.bottomNavigationView.setup(null, "TAB_TAG_BOOKSHELF", null);
        this.contentViewPager.setCurrentItem(currentTab);
        this.switchTab(currentTab);
        // Needs bookshelfView, which is inflated above.
        initEyeProtection();
    }

    private void initEyeProtection() {
        // Click toggles eye protection and long click runs its own listener; onResume sets the
        // icon state.
        eyeProtectionView = (ImageView) bookshelfView.findViewById(R.id.local_eye_protection);
        eyeProtectionView.setOnClickListener(new EyeProtectionToggleListener(this));

        eyeProtectionView.setOnLongClickListener(new EyeProtectionLongClickListener(this));
    }

    /**
     * Display bookshelf view
     */
    public void backToBookShelf() {
        this.showBookShelf();
    }
    
    /**
     * Display bookstore view
     */
    public void showBookStore() {
        // First visit: loadUrlFirst(true) and the tab is selected explicitly; later visits call
        // loadUrlFirst(false) and scroll the page to the top.
        if (bookstoreLoaded) {
            bookstorePage.loadUrlFirst(true);
            contentViewPager.setCurrentItem(1);
            bottomNavigationView.selectTab("TAB_TAG_BOOKSTORE");
            this.switchTab(1);
            bookstoreLoaded = false;
        }
        else {
            bookstorePage.loadUrlFirst(false);
            bookstorePage.scrollTo(0, 0);
            contentViewPager.setCurrentItem(1);
            this.switchTab(1);
        }
    }

    /**
     * Display bookshelf tab
     */
    public void showBookShelf() {
        // Pager page and switchTab are kept in step.
        contentViewPager.setCurrentItem(0);
        bottomNavigationView.selectTab("TAB_TAG_BOOKSHELF");
        this.switchTab(0);
    }

    /**
     * Reload the personal page with the current login type
     */
    public void reloadPersonalPage() {
        // The URL carries the current login type; loadUrl gets true here, where showPersonal
        // passes false.
        String url = this.appendLoginType(this.personalUrl);
        personalWebPage.setPersonalView();
        personalWebPage.loadUrl(url, true);
    }

    /**
     * Switch tab by specified tab id
     * 
     * @param flag
     *            tab id
     */
    public void switchTab(int flag) {
        // Sets currentTab and lays out the title bar and popups for that tab; the caller moves the
        // pager page.
        Logger.debug("wakeup",
            "[LocalMainActivity] contentChange() flag =" + flag);
        switch (flag) {
            case 0:
                currentTab = 0;
                bottomNavigationView.selectTab("TAB_TAG_BOOKSHELF");
                showBookShelfScrawl();
                // Bookshelf in edit mode gets the manage title with a back button, otherwise the
                // normal title.
                if (this.localBookshelfView.getAdapter().isEditing()) {
                    showManageBookshelfTitle();
                }
                else {
                    showBookShelfTitle();
                }
                refreshBookshelfData();
                showDiscoveryPopup();
                // The VIP float view is removed on every tab except the bookstore.
                if (VipFloatView.isInstanceCreated()) {
                    VipFloatView.instance.removeFromWindow();
                }
                break;
            case 1:
                currentTab = 1;
                bottomNavigationView.selectTab("TAB_TAG_BOOKSTORE");
                showBookStoreScrawl();
                showBookStoreTab();
                // enabled is set false on every bookstore visit, so from the second visit on, and
                // on the first if it was already false, the discovery popup is refreshed.
                if (!bottomNavigationView.enabled) {
                    refreshDiscoveryPopup();
                }
                if (StartupManager.getInstance(this).showToastFlag) {
                    StartupManager.getInstance(this).showWelcomeToast();
                }
                this.bottomNavigationView.enabled = false;
                break;
            case 2:
                currentTab = 2;
                this.bottomNavigationView.selectTab("TAB_TAG_FIND");
                showFindTab();
                showDiscoveryPopup();
                if (VipFloatView.isInstanceCreated()) {
                    VipFloatView.instance.removeFromWindow();
                }
                break;
            case 3:
                currentTab = 3;
                this.bottomNavigationView.selectTab("TAB_TAG_PERSONAL");
                showPersonalTab();
                showDiscoveryPopup();
                if (VipFloatView.isInstanceCreated()) {
                    VipFloatView.instance.removeFromWindow();
                }
                break;
            default:
                break;
        }
    }

    private void showBookShelfScrawl() {
        Logger.debug("launch",
            "[LocalMainActivity] showBookShelfScrawl "
                + "isNeedShowBookShelfScrawl = " + mNeedShowBookShelfScrawl
                + " , isStartActivity = " + activityStarted);
        // Needs both the pending flag and a started new-function page; any showing bookstore
        // dialog is dismissed first.
        if (mNeedShowBookShelfScrawl
            && activityStarted) {
            if (this.bookstoreScrawlDialog != null
                && bookstoreScrawlDialog.isShowing()) {
                Logger.debug("launch",
                    "[LocalMainActivity] showBookShelfScrawl mLoadingBookStoreScrawlDialog != null, dismissScrawlDialog");
                this.bookstoreScrawlDialog.dismissDialog();
                this.bookstoreScrawlDialog = null;
            }
            this.bookshelfScrawlDialog = new LoadingDialog(this, "2");
            if (this.bookshelfScrawlDialog != null) {
                this.bookshelfScrawlDialog.show();
                mNeedShowBookShelfScrawl = false;
            }

        }
    }

    private void showBookStoreScrawl() {
        Logger.debug("launch",
            "[LocalMainActivity] showBookStoreScrawl "
                + "isNeedShowBookStoreScrawl = "
                + mNeedShowBookStoreScrawl
                + " , isStartActivity = "
                + activityStarted);
        // Unlike the bookshelf version, a showing bookshelf dialog is dismissed on every call,
        // even when no bookstore dialog follows.
        if (this.bookshelfScrawlDialog != null
            && bookshelfScrawlDialog.isShowing()) {
            Logger.debug("launch",
                "[LocalMainActivity] showBookStoreScrawl mLoadingBookShelfScrawlDialog != null, dismissScrawlDialog");
            this.bookshelfScrawlDialog.dismissDialog();
            this.bookshelfScrawlDialog = null;
        }
        if (mNeedShowBookStoreScrawl
            && activityStarted) {
            this.bookstoreScrawlDialog = new LoadingDialog(this, "1");
            if (this.bookstoreScrawlDialog != null) {
                this.bookstoreScrawlDialog.show();
                mNeedShowBookStoreScrawl = false;
            }
        }
    }

    /**
     * Null before the first full create and after clear().
     */
    public static LocalMainActivity getInstance() {
        return instance;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    void setWelcomeData(ResponseData responseData) {
        // The parser gets the static instance and uiHandler; each call replaces the list and both
        // polling values.
        WelcomeInfoParser retailerParse = new WelcomeInfoParser(instance,
            this.uiHandler);
        pollingType = retailerParse.getPollingType(responseData);
        pollingTime = retailerParse.getPollingTime(responseData);
        welcomeInfoList = retailerParse.parseWelcomeInfos(responseData);

    }

    final void savePaperWelcome() {
        // Writes the welcome entries only when there is at least one and every image path is
        // non-null and exists; e.g. with three entries and the second file missing, nothing is
        // written and the old rows stay.
        boolean mWelcomeInfoFileExist = true;
        if (welcomeInfoList == null || welcomeInfoList.size() == 0) {
            mWelcomeInfoFileExist = false;
        } else {
            for (int i = 0; i < welcomeInfoList.size(); i++) {
                String tempPath = ((WelcomeInfo) welcomeInfoList
                    .get(i)).imagePath;
                if (tempPath == null) {
                    mWelcomeInfoFileExist = false;
                    break;
                }
                File file = new File(tempPath);
                if (!file.exists()) {
                    mWelcomeInfoFileExist = false;
                    break;
                }
            }
        }

        if (mWelcomeInfoFileExist) {
            SQLiteDatabase db = null;
            ReaderDatabaseHelper mDatabaseHelper = null;
            // user the list value to write paperWelcome table
            List<ContentValues> mwelcomeList = new ArrayList<ContentValues>();
            for (int i = 0; i < welcomeInfoList.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("show_type", ((WelcomeInfo) welcomeInfoList
                    .get(i)).showType);
                cv.put("detail_url", ((WelcomeInfo) welcomeInfoList
                    .get(i)).detailUrl);
                cv.put("image_url", ((WelcomeInfo) welcomeInfoList
                    .get(i)).imagePath);
                cv.put("share_text", ((WelcomeInfo) welcomeInfoList
                    .get(i)).shareText);
                cv.put("polling_type", pollingType);
                cv.put("polling_time", pollingTime);
                cv.put("online_url", ((WelcomeInfo) welcomeInfoList
                    .get(i)).onlineUrl);
                mwelcomeList.add(cv);
            }

            try {

                mDatabaseHelper = new ReaderDatabaseHelper(instance);
                db = mDatabaseHelper.getWritableDatabase();
                // Deletes all rows, then inserts one row per entry, each with the same polling
                // type and time.
                db.delete("paperwelcome", null, null);
                for (int iCount = 0; iCount < welcomeInfoList
                    .size(); iCount++) {
                    db.insert("paperwelcome", null,
                        mwelcomeList.get(iCount));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
                if (mDatabaseHelper != null) {
                    mDatabaseHelper.close();
                }
            }

        }

    }
    
    /**
     * Display discovery view
     */
    public void showDiscovery() {
        // Refreshes the discovery page, loads its data only once initialized, scrolls it to the
        // top, then moves the pager and title bar.
        currentTab = 2;
        discoveryView.refresh();
        if (discoveryView != null && discoveryView.isInitialized())
            discoveryView.loadData();
        discoveryView.rootView.scrollTo(0, 0);
        contentViewPager.setCurrentItem(currentTab);
        this.switchTab(currentTab);
    }

    /**
     * Display personal view
     */
    public void showPersonal() {
        currentTab = 3;

        // Logged-in users get the personal page with their login type; others get the logged-out
        // view.
        if (LoginModel.isLoginAvailable()) {
            try {

                personalWebPage.setPersonalView();
                String url = this.appendLoginType(this.personalUrl);
                personalWebPage.loadUrl(
                    url, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            personalWebPage.setUnloginView();

        }
        contentViewPager.setCurrentItem(currentTab);
        this.switchTab(currentTab);
    }

    @Override
    protected void setRetryView(HashMap errorMap) {
        // The error's tab tag chooses the retry target: bookshelf, discovery, or the bookstore
        // page for any other tag, the personal tab included.
        String tag = (String) errorMap.get("BOTTOM_NAVIGATION_VIEW");
        if (tag.equalsIgnoreCase("TAB_TAG_BOOKSHELF"))
            NetworkRetryListener.put(errorMap, localBookshelfView);
        else if (tag.equalsIgnoreCase("TAB_TAG_FIND"))
            NetworkRetryListener.put(errorMap, discoveryView);
        else
            NetworkRetryListener.put(errorMap, bookstorePage);

    }

    @Override
    protected ViewGroup getContentContainer() {

        // Null after clear().
        return contentViewPager;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // While the welcome view exists, MENU and BACK presses are consumed and ignored.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            // MENU is routed to the page of the current tab.
            if (welcomeView == null) {
                if (currentTab == 0) {

                    getLocalBookshelf().dispatchKeyEvent(event);
                }
                else if (currentTab == 3) {
                    personalWebPage.dispatchKeyEvent(event);
                }
                else if (currentTab == 2) {
                    discoveryView.dispatchKeyEvent(event);
                }
                else {
                    if (bookstorePage != null) {
                        bookstorePage.dispatchKeyEvent(event);
                    }
                }
            }
            return true;
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (welcomeView == null) {
                // With the title bar shown, the base class also sees the BACK press first.
                if (getTitleBarLayout().isShown()) {
                    super.dispatchKeyEvent(event);
                }
                // Off the bookshelf, BACK goes to the discovery page on tab 2, and returns to the
                // bookshelf from tabs 1 and 3.
                if (currentTab != 0) {
                    // Change current tab to "book shelf" if current tab is not
                    // book shelf
                    if (currentTab == 2) {
                        discoveryView.dispatchKeyEvent(event);
                    }
                    else {

                        contentViewPager.setCurrentItem(0);
                        switchTab(0);
                    }
                    // The offline download dialog check only passes when BACK has just moved the
                    // screen to the bookshelf.
                    if (PreferenceStore.shouldShowOfflineDownloadDialog() && this.currentTab == 0
                        && !PreferenceStore.isOfflineDownloadDialogShown()) {

                        startupManager.showOfflineDownloadDialog(this.context);
                        PreferenceStore.setShowOfflineDownloadDialog(false);
                    }
                }
                else {
                    // Back button logic for bookshelf
                    getLocalBookshelf().dispatchKeyEvent(event);
                }
            }
            return true;
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_UP) {
            // Key-up of BACK is forwarded only to the discovery page and is always consumed.
            if (currentTab == 2) {
                discoveryView.dispatchKeyEvent(event);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * switch to book shelf
     */
    public void switchToBookShelf() {

        // switchTab(0) selects the bookshelf tab itself.
        contentViewPager.setCurrentItem(0);
        this.switchTab(0);
    }

    /**
     * Drags the advertisement header of the bookshelf with the finger.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event still reaches super after this handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the header height at touch-down; a drag starts only when the bookshelf
                // adapter allows it.
                if (advertiseView!=null){
                    initialHeaderHeight = advertiseView.getHeight();
                }
                if (this.localBookshelfView.getAdapter().draggable) {
                    this.localBookshelfView.getAdapter().dragging = true;
                    touchDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every finger lift sends the broadcast that restores touch interception.
                context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTIONcom.zensario.client"));
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are handled only during a drag that started with a non-zero header height.
                if (initialHeaderHeight != 0
                    && this.localBookshelfView.getAdapter().dragging) {
                    boolean isMaxState = advertiseView.isMaxState();
                    // An expanded header that is not at its max state only collapses, and only
                    // when the finger has moved up.
                    if (advertiseView.isExpandedState() && !isMaxState) {
                        if (ev.getY() - touchDownY < 0) {
                            advertiseView.collapse();
                        }
                        break;
                    }

                    if (advertiseView != null) {
                        minHeight = advertiseView.getMinHeight();
                        if (isMaxState) {
                            maxHeight = advertiseView.getMaxStateHeight();

                        }
                        else {
                            maxHeight = advertiseView.getNormalHeight();
                        }
                        // Example: min 100 and normal height 300 give midHeight 200.
                        midHeight = (minHeight + maxHeight) / 2;
                    }

                    // New height is the touch-down height plus the finger movement; e.g. 100 plus
                    // 150 gives 250, which is above 200 and expands the header.
                    int preferredWidth = (int) (initialHeaderHeight + (ev
                        .getY() - touchDownY));
                    // Hitting either bound clamps the height, moves the base to it and ends the
                    // drag; e.g. 100 plus 250 gives 350, clamped to 300.
                    if (preferredWidth > maxHeight) {
                        preferredWidth = maxHeight;
                        initialHeaderHeight = preferredWidth;
                        this.localBookshelfView.getAdapter().dragging = false;
                    }
                    if (preferredWidth < minHeight) {
                        preferredWidth = minHeight;
                        initialHeaderHeight = preferredWidth;
                        this.localBookshelfView.getAdapter().dragging = false;
                    }

                    if (preferredWidth > midHeight) {
                        advertiseView.expand();
                    }
                    else {
                        advertiseView.collapse();
                    }
                    // preferredWidth holds a height; it becomes the header's layout height, and
                    // the list is laid out again.
                    advertiseView.getLayoutParams().height = preferredWidth;
                    this.localBookshelfView.getAdapter().listView.requestLayout();
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * quit App when back button pressed two times.
     */
    public void quitOnDoubleBack() {
        // First press, or a press 2000 ms or more after the last toast, shows the toast; a second
        // press within 2 s exits, e.g. presses at 0 and 1500 ms exit, while 0 and 2500 ms show the
        // toast twice.
        long now = System.currentTimeMillis();
        if (lastBackPressTime == 0 || now - lastBackPressTime >= 2000) {
            lastBackPressTime = now;
            Toast.makeText(context, R.string.toast_quit, Toast.LENGTH_SHORT).show();
        }
        else {
            exitApp();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request codes 37, 15 and 16 go to the bookshelf; 321 reloads the personal page when it
        // is current; other requests are handled by result code.
        if (requestCode == 37
            || requestCode == 15
            || requestCode == 16) {
            localBookshelfView.onActivityResult(requestCode, resultCode, data);
            return;
        } else if (requestCode == 321) {
            if (this.currentTab == 3) {
                this.reloadPersonalPage();
            }
        }
        else if (resultCode == 0) {
            // Result code 0, which equals Activity.RESULT_CANCELED, completes the welcome flow, so
            // any other request that comes back cancelled also runs this branch.
            this.setContentView(this.mainContentView);
            LocalMainActivity.initComplete = true;
            // Both scrawl flags are armed before initScrawl, which shows the current tab's dialog
            // and stores the version.
            this.mNeedShowBookShelfScrawl = true;
            this.mNeedShowBookStoreScrawl = true;
            this.initScrawl();
            this.setupShortcuts();
            this.recycleWelcomeBitmap();
            if (welcomeView != null) {
                welcomeView.release();
                welcomeView = null;
            }
            // Result code 2 refreshes the bookstore, and any other result goes to the startup
            // manager's onUpgradeResult.
            startupManager.showWelcomeToast();
        }
        else if (resultCode == 2 && this.bookstorePage != null) {
            this.bookstorePage.refresh();
        }
        else {
            getStartupManager().onUpgradeResult(resultCode);
        }

    }

    public static boolean isInitComplete() {
        return LocalMainActivity.initComplete;
    }

    public LocalBookshelf getLocalBookshelf() {
        // Created on demand with the static instance.
        if (localBookshelfView == null) {
            localBookshelfView = new LocalBookshelf(this.context, instance);
        }

        return localBookshelfView;
    }

    /**
     * Fetched from StartupManager when clear() has nulled it or it was never set.
     */
    private LocalLoginUtil getStartupManager() {
        if(this.startupManager == null){
            this.startupManager = StartupManager.getInstance(this);
        }
        return this.startupManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the welcome view exists it receives all touch events not consumed by views.
        if (welcomeView != null) {
            return welcomeView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public View getBookshelfView() {
        return this.bookshelfView;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated activity skips the welcome page.
        outState.putBoolean("mHasShowWelcomeView", this.hasShownWelcome);
    }

    public boolean isMainScreen() {
        return true;
    }

    /*
     * call localbookshelfview's method assigned by locabookshelfview
     */
    public void refreshBookshelfData() {
        getLocalBookshelf().refreshData();
    }

    public void hideBottomNav() {
        this.bottomNavigationView.setVisibility(View.GONE);
    }

    public void showBottomNav() {
        this.bottomNavigationView.setVisibility(View.VISIBLE);
    }

    private void initListening() {
        // The playback listener is added only when a current book exists, while the receiver is
        // always registered.
        loadListeningState();

        if(getListeningPlayer().getCurrentBook() != null)
            ListeningBookManager.getInstance().addListener(
                listeningStateListener);
        registerListeningReceiver();
    }

    private void loadListeningState() {
        // A negative stored chapter number is clamped to 0, and listeningPlaying follows only
        // whether a chapter name is stored.
        ListeningBookPreferences.init(context);
        this.listeningContentId = ListeningBookPreferences.getContentId();
        this.listeningBookName = ListeningBookPreferences.getBookName();
        this.listeningChapterId = ListeningBookPreferences.getChapterId();
        this.listeningChapterName = ListeningBookPreferences.getChapterName();
        this.listeningBigLogo = ListeningBookPreferences.getBigLogo();
        listeningChapterNum = (int) ListeningBookPreferences.getChapterNum();
        listeningDesc = ListeningBookPreferences.getDesc();
        if (listeningChapterNum < 0) {
            listeningChapterNum = 0;
        }

        if (listeningChapterName != null) {
            listeningPlaying = true;
            // Play info is created once and updated in place afterwards.
            if (listeningPlayInfo == null) {
                listeningPlayInfo = new ListeningBookInfo();
            }
            listeningPlayInfo.setChapterId(this.listeningChapterId);
            listeningPlayInfo.setContentId(this.listeningContentId);
            listeningPlayInfo.setBookName(this.listeningBookName);
            listeningPlayInfo.setChapterNum(listeningChapterNum);
            listeningPlayInfo.setDesc(listeningDesc);
            listeningPlayInfo.setBigLogo(this.listeningBigLogo);
        }
        else {
            listeningPlaying = false;
        }
    }

    private void registerListeningReceiver() {
        IntentFilter filter = new IntentFilter();
        // Five actions from the player and office screens go to PlayerBroadcastReceiver.
        filter.addAction("action_update_playinfo_b+ccom.zensario.client");
        filter.addAction("com.zensario.client.listeningbook.playerstopseek");
        filter.addAction("com.zensario.client.listeningbook.beginplay");
        filter.addAction("office_onPause");
        filter.addAction("com.zensario.client.listeningbook.servicepalyedcomplete");
        // Registered on this activity, so releaseListening must unregister it before clear() nulls
        // context.
        context.registerReceiver(listeningReceiver, filter);
    }

    private void unregisterListeningReceiver() {
        // Skips when already unregistered or when context is gone.
        if(listeningReceiver != null&&context != null)
        {
            context.unregisterReceiver(listeningReceiver);
            listeningReceiver = null;
        }
    }

    final PlayerEngine getListeningPlayer() {
        // Returns null when the listening manager does not exist.
        if (ListeningBookManager.getInstance() != null)
        {
            return ListeningBookManager.getInstance().getPlayer();
        }
        else
        {
            return null;
        }
    }

    void applyListeningInfo(ListeningBookInfo playInfo) {
        // Copies the playing book from a broadcast; the chapter number is not copied.
        this.listeningPlayInfo = playInfo;
        this.listeningContentId = playInfo.getContentId();
        this.listeningChapterName = playInfo.getChapterName();
        this.listeningBookName = playInfo.getBookName();
        this.listeningBigLogo = playInfo.getBigLogo();
        this.listeningChapterId = playInfo.getChapterId();
        this.listeningBookName = playInfo.getBookName();
        this.listeningDesc = playInfo.getDesc();
    }

    /**
     * Bookshelf title bar: search and menu shown, settings, listening and back hidden.
     */
    public void showBookShelfTitle() {
        setTitleBarText( R.string.bottom_navigation_bookshelf_text);
        setTitleBarSearchVisibility(View.VISIBLE);
        setTitleBarMenuVisibility(View.VISIBLE);
        setTitleBarSettingVisibility(View.GONE);
        setTitleBarListeningVisibility(View.GONE);
        setTitleBarBackVisibility(View.GONE);
        setTitleBarVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * Bookstore uses its own search bar instead of the title bar; leaving edit mode here clears
     * the selection and restores the bottom bar and the eye icon.
     */
    private void showBookStoreTab() {
        setTitleBarVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        BookshelfAdapter bsa = localBookshelfView.getAdapter();
        if(bsa.isEditing()){
            bsa.clearSelection();
            bsa.refreshSelection();
            showBottomNav();
            showEyeProtection();
        }
    }

    /**
     * Discovery title bar; listening state is reloaded so the icon matches the stored chapter and
     * the player state.
     */
    private void showFindTab() {
        setTitleBarText( R.string.bottom_navigation_findpage_text);
        setTitleBarSearchVisibility(View.VISIBLE);
        setTitleBarMenuVisibility(View.GONE);
        setTitleBarSettingVisibility(View.GONE);
        loadListeningState();

        if (listeningPlaying || MiniPlayerView.playerVisible) {
            setTitleBarListeningVisibility(View.VISIBLE);
            if (getListeningPlayer() != null && getListeningPlayer().isPlaying()) {
                setTitleBarListeningStartAnimation();
            }
            else {
                setTitleBarListeningStopAnimation();
            }
        }
        else {
            setTitleBarListeningVisibility(View.GONE);
        }

        setTitleBarBackVisibility(View.GONE);
        setTitleBarVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * Personal title bar: only settings is shown.
     */
    private void showPersonalTab() {
        setTitleBarText( R.string.cm_title_bar_personpage_text);
        setTitleBarSettingVisibility(View.VISIBLE);
        setTitleBarSearchVisibility(View.GONE);
        setTitleBarMenuVisibility(View.GONE);
        setTitleBarListeningVisibility(View.GONE);
        setTitleBarBackVisibility(View.GONE);
        setTitleBarVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * Edit-mode title bar: only back is shown, and onBackClickListener leaves edit mode.
     */
    public void showManageBookshelfTitle() {
        setTitleBarText( R.string.manage_bookshelf);
        setTitleBarSettingVisibility(View.GONE);
        setTitleBarSearchVisibility(View.GONE);
        setTitleBarMenuVisibility(View.GONE);
        setTitleBarListeningVisibility(View.GONE);
        setTitleBarBackVisibility(View.VISIBLE);
        setTitleBarVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMenuClickListener() {
        // Tracks the menu-icon event, then opens the bookshelf menu.
        startTrackOnEvent("bs_click_menuIcon", "");

        localBookshelfView.showMenu(false);
    }

    @Override
    public void onSearchClickListener() {
        // Bookshelf searches locally, bookstore opens web search with channel "1", and other tabs
        // use the base class.
        switch (currentTab) {
            case 0:
                localBookshelfView.onSearchClick();
                break;
            case 1:
                Intent intent = new Intent(this, WebSearchActivity.class);
                intent.putExtra("channel", "1");
                startActivity(intent);
                break;
            case 2:
                super.onSearchClickListener();
                break;
            case 3:
                super.onSearchClickListener();
                break;
            default:
                super.onSearchClickListener();
                break;
        }
    }

    @Override
    public void onListeningClickListener() {
        // For an online book with no network, a toast is shown and the player is not opened.
        if(getListeningPlayer().getCurrentBook() != null &&
            getListeningPlayer().getCurrentBook().isOnlineBook()){
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The listener is added so the main screen follows playback started from the player
        // screen.
        ListeningBookManager.getInstance().addListener(listeningStateListener);
        Intent listeningStartIntent = new Intent(context,
            ListeningBookActivity.class);
        listeningStartIntent.putExtra(
            "CONTENT_ID_TAG", listeningContentId);
        listeningStartIntent.putExtra(
            "CHAPTER_ID_TAG", listeningChapterId);
        listeningStartIntent.putExtra(
            "CHAPTER_NAME_TAG", listeningChapterName);
        listeningStartIntent.putExtra(
            "BOOKNAME_TAG", listeningBookName);
        listeningStartIntent.putExtra(
            "BIG_LOGO_TAG", listeningBigLogo);
        listeningStartIntent
            .putExtra("RECENTLYREAD_FLAG", true);
        listeningStartIntent.putExtra(
            "PAGE_ID_TAG", listeningPageId);
        listeningStartIntent.putExtra(
            "CHAPTER_NUM_TAG", listeningChapterNum);
        listeningStartIntent.putExtra(
            "BLOCK_ID_TAG", listeningBlockId);
        listeningStartIntent.putExtra("MINIVIEWVIEW_FLAG", true);
        context.startActivity(listeningStartIntent);
    }

    @Override
    public void onBackClickListener() {
        BookshelfAdapter bsa = getLocalBookshelf().getAdapter();
        // Only acts in edit mode: clears the selection and restores the bottom bar, title and eye
        // icon.
        if(bsa.isEditing()){
            bsa.clearSelection();
            bsa.refreshSelection();
            showBottomNav();
            showBookShelfTitle();

            getInstance().showEyeProtection();
        }
    }

    /**
     * Destroy instances
     */
    @Override
    public void clear() {
        // Nothing is released before the welcome flow completes, which matches the onDestroy
        // check.
        if (LocalMainActivity.initComplete == false) {
            Logger.debug("launch",
                "[LocalMainActivity] clear mInitCompleteFlag = false");
            return;
        }
        // Views and pages are released first, then managers, then the listening player.
        if (this.contentViewPager != null) {
            this.contentViewPager.removeAllViews();
            this.contentViewPager.setBackgroundDrawable(null);
            this.contentViewPager = null;
        }
        this.localContentView = null;
        if (VipFloatView.isInstanceCreated()
            && StartupManager.getInstance(instance).floatWindow != null) {
            StartupManager.getInstance(instance).floatWindow.removeFromWindow();
        }

        if (localBookshelfView != null) {
            localBookshelfView.onDestroy();
            localBookshelfView = null;
        }

        // Web pages stop loading before they are cleared.
        if (bookstorePage != null) {
            bookstorePage.stopLoading();
            bookstorePage.clear();
            this.bookstorePage = null;
        }
        if (personalWebPage != null) {
            personalWebPage.stopLoading();
            personalWebPage.clear();
            this.personalWebPage = null;
        }

        if (discoveryView != null) {
            discoveryView.clear();
            discoveryView = null;
        }

        if (bottomNavigationView != null) {
            bottomNavigationView.recycle();
            bottomNavigationView = null;
        }

        if (bookshelfView != null) {
            bookshelfView = null;
        }

        if (this.welcomeView != null) {
            this.welcomeView.release();
            this.welcomeView = null;
        }

        if (this.startupManager != null) {
            this.startupManager.release();
            this.startupManager = null;
        }

        if (this.presenter != null) {
            this.presenter.release();
            this.presenter = null;
        }

        // Same release as recycleWelcomeBitmap, for a bitmap still held at teardown.
        if (this.welcomeBitmap != null && !this.welcomeBitmap.isRecycled()) {
            this.welcomeImageView.setBackgroundDrawable(null);
            this.welcomeImageView.setImageBitmap(null);
            this.welcomeBitmap.recycle();
            this.welcomeBitmap = null;
        }

        // Runs while context is still set, which the receiver unregister needs.
        releaseListening();

        EyeProtectionManager.getInstance().release();
        StorageUtil.release(getApplicationContext());

        NetworkManager.getInstance().release();

        // Sends the offline download flag as it stands at teardown.
        Intent intent=new Intent("OFFLINE_DOWNLOAD_BROADCASTcom.zensario.client");
        intent.putExtra("OFFLINE_DOWNLOAD_FLAG",offlineDownloadFlag);
        sendBroadcast(intent);
        // Handler, context and instance are nulled last, after everything that uses them.
        this.uiHandler = null;
        this.context = null;
        LocalMainActivity.instance = null;
    }

    private void releaseListening() {
        // Stops the player and the chapter manager only when they exist, then releases the mini
        // player and unregisters the receiver.
        if (ListeningBookManager.getInstance() != null
                && ListeningBookManager.getInstance().getPlayer() != null) {
            ListeningBookManager.getInstance().getPlayer().stop();
        }
        if (ListeningBookChapterManager.isCreated()) {
            ListeningBookChapterManager.getInstance().stop();
        }
        if (this.miniPlayer != null) {
            miniPlayer.release();
            miniPlayer = null;
        }

        unregisterListeningReceiver();
    }

    /**
     * Called from outside; when true, onResume does not start the office reader.
     */
    public void setOfficeLaunchBlocked(boolean officeLaunchBlocked) {
        this.officeLaunchBlocked = officeLaunchBlocked;
    }

    private boolean handleTtsIntent(final Intent intent) {

        boolean goMain = false;
        // get data from intent
        this.ttsStartFlag = intent.getBooleanExtra(
            "tag_start_tts", false);
        // An office-notice launch clears any TTS request and block, so the office reader opens on
        // resume.
        this.fromOfficeNotice = intent.getBooleanExtra(
            "from_office_notice", false);

        if (this.fromOfficeNotice) {
            this.openOfficeOnResume = true;
            this.ttsStartFlag = false;
            this.officeLaunchBlocked = false;
        }
        // as tts play, start control activity
        if (this.ttsStartFlag) {
            Intent tempIntent = new Intent(this, TTSManagement.class);
            tempIntent.putExtra("tag_start_tts", true);
            tempIntent.putExtra("above_office", false);
            this.startActivity(tempIntent);
            this.ttsStartFlag = false;
        }
        else {
            goMain = true;
        }
        return goMain;
    }

    private String appendLoginType(String url) {
        // Adds or replaces ftl_loginType with the current login type, e.g. "a.jsp?vt=3" with type
        // 2 becomes "a.jsp?vt=3&ftl_loginType=2", and "a.jsp" becomes "a.jsp?ftl_loginType=2".
        int loginType = LoginModel.getInstance(AccountManager.getContext())
            .getLoginType();
        String tailStr = "";
        if (url.contains("ftl_loginType=")) {
            // The existing parameter runs up to the next "&" or the end; e.g.
            // "ftl_loginType=1&x=y" with type 2 becomes "ftl_loginType=2&x=y", and replace changes
            // every copy of that text.
            int start = url.indexOf("ftl_loginType=");
            int end = url.indexOf("&", start);
            if (end == -1)
                tailStr = url.substring(start);
            else
                tailStr = url.substring(start, end);
            if (!tailStr.equalsIgnoreCase("ftl_loginType=" + loginType))
                url = url.replace(tailStr, "ftl_loginType=" + loginType);
        }
        else {
            if (!url.contains("?")) {
                url = url + "?";
            }
            else {
                if (!url.endsWith("?"))
                    url = url + "&";
            }
            url = url + "ftl_loginType=" + loginType;
        }
        return url;
    }
    

    /**
     * refresh the DiscoveryMessagePopup.
     */
    public void refreshDiscoveryPopup() {
        // Only on the bookstore tab; RefreshRunnable runs on a new thread.
        if (currentTab == 1) {
            discoveryHelper = DiscoveryMessagePopup.getInstance(this);
            if (bottomNavigationView != null && discoveryHelper != null)
                new Thread(new RefreshRunnable(this)).start();
        }
    }

    /**
     * display the DiscoveryMessagePopup
     */
    public void showDiscoveryPopup() {
        discoveryHelper = DiscoveryMessagePopup.getInstance(this);
        // Anchored to the bottom bar, and shown only when the popup reports it should be.
        if (discoveryHelper != null && discoveryHelper.shouldShow())
            discoveryHelper
                .showAtBottom(bottomNavigationView);
    }

    public void showEyeProtection() {
        this.eyeProtectionView.setVisibility(View.VISIBLE);
    }

    public void hideEyeProtection() {
        this.eyeProtectionView.setVisibility(View.GONE);
    }

    @Override
    public void onVoiceResult(String keyword) {
        // Empty keywords are ignored; the keyword is sent URL-encoded in UTF-8.
        if (!StringUtils.isEmpty(keyword)) {
            this.lastSearchKeyword = keyword;
            String searchUrl = "";
            try {
                searchUrl = searchUrlPrefix
                    + "&kw="
                    + URLEncoder.encode(this.lastSearchKeyword, "UTF-8")
                    + "&ot=1&it=1&st=6&vt=3";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(LocalMainActivity.this,
                WebSearchResultPage.class);
            intent.putExtra("Keyword", keyword);
            intent.putExtra("channel", "1");
            intent.putExtra("URL", searchUrl);
            intent.putExtra("VoiceText", keyword);
            startActivity(intent);
            // History is saved after the result page is started.
            saveSearchHistory();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The whole search bar and the search button both open web search with the same slide
        // transition; the voice button starts voice input.
        switch (view.getId()) {
            case R.id.relativeLayout_all:
                intent = new Intent(LocalMainActivity.this,
                    WebSearchActivity.class);
                intent.putExtra("channel", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.websearch_in_from_right,
                    R.anim.websearch_out_to_left);
                break;
            case R.id.btn_voice:
                voiceSearchHelper.startVoiceInput();
                break;
            case R.id.btn_search:
                intent = new Intent(LocalMainActivity.this,
                    WebSearchActivity.class);
                intent.putExtra("channel", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.websearch_in_from_right,
                    R.anim.websearch_out_to_left);
                break;

            default:
                break;
        }
    }

    // Save the current keyword to the local search history
    private void saveSearchHistory() {
        // History is one comma-separated string under "history" in the "history_strs" preferences.
        if (!StringUtils.isEmpty(lastSearchKeyword)) {
            SharedPreferences sharedPreferences = this.context
                .getSharedPreferences("history_strs", LocalMainActivity.MODE_PRIVATE);
            String strs = sharedPreferences.getString("history", "");
            String[] total_strs = strs.split(",");
            int total_size = total_strs.length;
            // Duplicates are checked against the last four entries at most: with 6 entries,
            // indices 5 to 2 are compared, and a match saves nothing.
            if (total_size > 0 && total_size <= 4) {
                for (int i = total_size - 1; i > -1; i--) {
                    if (lastSearchKeyword.equals(total_strs[i]))
                        return;
                }
            }
            else if (total_size >= 5) {
                for (int i = total_size - 1; i > total_size - 5; i--) {
                    if (lastSearchKeyword.equals(total_strs[i]))
                        return;
                }
            }
            StringBuilder sb = new StringBuilder(strs);
            // Example: empty history splits to [""] and becomes "kw,"; that splits to ["kw"] (size
            // 1, non-empty), so the next keyword gives "kw,kw2"; later keywords get ",kw3".
            if (1 == total_size && "".equals(total_strs[0])) {
                sb.append(lastSearchKeyword + ",");
            }
            else if (1 == total_size && !"".equals(total_strs[0])) {
                sb.append(lastSearchKeyword);
            }
            else {
                sb.append("," + lastSearchKeyword);
            }
            sharedPreferences.edit().putString("history", sb.toString())
                .commit();
        }
    }

    /**
     * @return the bottom navigation view
     */
    public MainPageBottomNavigationView getBottomNavigationView() {
        // The bottom tab strip, null after clear().
        return bottomNavigationView;
    }

    /**
     * @param isNeedReload
     *            whether the personal page is reloaded on resume
     */
    public void setPersonalNeedReload(boolean isNeedReload) {
        // The personal page is reloaded at the next onResume when this is set.
        this.personalNeedReload = isNeedReload;
    }

    /**
     * @return whether the personal page is reloaded on resume
     */
    public boolean isPersonalNeedReload() {
        return personalNeedReload;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the stored mode flag for today; on a new day stores the date and returns true.
     */
    public static boolean isLocalMode(){
        // Formats today as yyyy-MM-dd; PreferenceStore is initialized with the static instance if
        // needed.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String date2String= sdf.format(new Date(System.currentTimeMillis()));
        boolean flag = true;
        if(!PreferenceStore.isInitialized()){
            PreferenceStore.init(instance);
        }

        String currentDate = PreferenceStore.getModeDate();
        PreferenceStore.isLocalModeEnabled();
        // The same stored date returns the stored mode flag; a different or empty date stores
        // today and returns true.
        if (!StringUtils.isEmpty(currentDate) && date2String.equalsIgnoreCase(currentDate)) {
            if (!PreferenceStore.isLocalModeEnabled()) {
                flag = false;
            }
        }
        else {
            // refresh date stamp
            PreferenceStore.setModeDate(date2String);
            PreferenceStore.commit();
        }
        return flag;
    }

    public void exitApp() {
        // Presenters are marked inactive before any download requests go out.
        AbsPresenter.setActive(false);
        String networkstring = NetworkManager.getNetworkTypeName();
        boolean isOnlyWifiDownload = PreferenceStore.isWifiOnlyDownload();
        // && binds tighter than ||, so downloads are always paused when Wi-Fi-only is off, and
        // only on a known non-Wi-Fi network when it is on.
        if (networkstring != null && !"WIFI".equals(networkstring)
                || !isOnlyWifiDownload) {
                DownloadContentPresenter contentPresenter = new DownloadContentPresenter(context,
                    null,
                    DownloadAction.DOWNLOAD_ALL_PAUSE);
                contentPresenter.requestWithParams((Bundle)null);
                DownloadContentPresenter pluginPresence =
                    new DownloadContentPresenter(context, null,
                        DownloadAction.DOWNLOAD_PLUGIN_ALL_PAUSE);
                pluginPresence.requestWithParams((Bundle)null);
        }

        // Reports push status before the session is cleared below.
        updateGexinStatus();
        LocalAdvertiseView.reset();
        LocalFileActivity.clearCache();
        PreferenceStore.setContentType("electronicbook");
        DownloadNotifier.cancelAll(context);
        PreferenceStore.init(context);
        // Records a normal exit and that the app is no longer running.
        PreferenceStore.setExitNormally(true);
        PreferenceStore.setAppRunning(false);
        PreferenceStore.commit();
        JSWebView.clearHTTPCache();
        LoginModel.getInstance(context).clearSession();

        ListeningBookManager.getInstance().getPlayer().stop();
        ListeningBookChapterManager.getInstance().setEnabled(false);
        AnalyticsTracker.getInstance().flush();
        // Restores the system screen-off time recorded in onCreate.
        ScreenSettingsHelper.setScreenOffTime(context, PreferenceStore.getSystemScreenTimeout());
        // Databases are closed just before all activities are popped.
        BaseDatabase.closeAll();
        CMActivity.popAllActivity();
    }


    /** In front of the user. */
    public boolean isActive() {
        // True only when this instance is the current activity.
        return CMActivity.getCurrentActivity() == this;
    }

    /** Back from the personal space: its page shows the user as now. */
    public void onBackFromMySpace() {
        // Reloads the personal page so it shows the current login.
        reloadPersonalPage();
    }

    public void showBookShelfTab() {
        // Same as showBookShelf.
        showBookShelf();
    }

    public void refreshDiscovery() {
        // Same as refreshDiscoveryPopup, so it only acts on the bookstore tab.
        refreshDiscoveryPopup();
    }
}
