package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.neusoft.html.HtmlParseType;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.reader.selection.SelectedContent;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.GetChapterInfo2Presenter;
import com.obletec.bplusc.presenter.GetContentBookmarkPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.parser.BookmarkItem;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.BookInfo;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.ButtonClickListener;
import com.obletec.bplusc.reader.ChapterListView;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ReaderCallback;
import com.obletec.bplusc.reader.ReaderExitHint;
import com.obletec.bplusc.reader.TTSMoreView;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.ValueSelectedListener;
import com.obletec.bplusc.reader.VoiceActionListener;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteLoader;
import com.obletec.bplusc.reader.book.chapter.ChapterListActivity;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookEvent;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reader activity for books laid out by the html engine, online or from a downloaded file. The
 * listeners, handlers and tasks of this package read and drive its state directly; only one
 * instance is tracked in instance.
 */
public class BookReader extends CMActivity implements ReaderCallback, ValueSelectedListener
{
    public static BookReader instance;
    public static boolean active = false;
    public static final int REQUEST_CHAPTER_LIST = 1;
    public static final int REQUEST_BOOK_NOTE = 2;
    public static final int REQUEST_EXIT_HINT = 3;
    public static final int RESULT_NEED_PURCHASE = 2016;

    public final String logTag = "BookReader";
    public Context appContext;
    public DisplayMetrics displayMetrics;
    public Rect displayRect;
    public int screenWidth;
    public int pageIndex;
    public int currentPageNumber;
    public int displayHeightCache;

    // the book and the chapter shown
    public String contentId;
    public String bookName;
    public String authorName;
    public String bigLogo;
    public String chapterId;
    public String displayChapterId;
    public String fascicleId;
    public String chargeMode;
    public String chapterCharge;
    public String currentBookId;
    public String currentBookName;
    public String pendingUrl;
    public String currentAuthor;
    public String path;
    public int chapterIndex;
    public int chapterStartIndex;
    public int characterOffset;
    public int chapterPageCount;
    public BookSourceType bookSourceType = BookSourceType.ONLINE;
    public LoaderState readerStatus = LoaderState.EInit;
    public ChapterInfo2Rsp currentChapter;
    public ChapterInfo2Rsp mPrevChapterRsp;
    public ChapterInfo2Rsp mNextChapterRsp;
    public ChapterInfo2Rsp mPreviousPageRsp;
    public Object pendingProduct;
    public PageInfo contentPage;
    public PageInfo cachedPosition;
    public ChapterPageManager blockProvider;
    public TtsContentManager fileLoader;
    /** The character of the page shown that reading aloud starts from (a long press on a word). */
    int readAloudFrom;
    public HashMap chapterCache = new HashMap();
    public ArrayList chapterList = new ArrayList();
    public ArrayList bookmarks = new ArrayList();
    public boolean bookmarksChanged;
    public ArrayList blockEntries = new ArrayList();
    public ArrayList bookshelfIds = new ArrayList();
    public HashSet loadingUrls = new HashSet();
    public BookNote bookNote;
    public ArrayList selectedNotes = new ArrayList();
    public SelectedContent styleParser;

    // state flags
    public boolean finished;
    public boolean firstInfoLoaded;
    public boolean chapterLoaded;
    public boolean chapterPending;
    public boolean isInitialized;
    public boolean interactive;
    public boolean isBookLocked;
    public boolean isDownloading;
    public boolean isDragging;
    public boolean isReturningFromOther;
    public boolean isReceiversRegistered;
    public boolean isToolbarVisible;
    public boolean isNetworkAvailable = true;
    public boolean isNoteChanged;
    public boolean isBookNoteLoading;
    /** Opened from My notes: the page holding the chapter's note is shown once the notes are loaded. */
    boolean openNotePage;
    public boolean isAutoPageTurn;
    public boolean isAutoTurning;
    public boolean fullscreenOpen;
    public boolean touchLocked;
    public boolean flipEnabled = true;
    public float touchDownX;
    public float touchDownY;
    public PageFlipDirection pageFlipMode = PageFlipDirection.CUR_PAGE;
    public ReaderButton displayModeBackup;
    public ReaderButton mPendingAction;

    // display settings
    public int fontSize;
    public boolean nightMode;
    public int brightnessMode;
    public int brightness;
    public float lineSpacing;
    public float lineSpace;
    public float paragraphSpace;
    public float verticalSpace;
    public float horizontalSpace;
    public int lineSpacePercent;
    public int paragraphSpacePercent;
    public int verticalSpacePercent;
    public int horizontalSpacePercent;
    public int lineSpaceProgress;
    public int paragraphSpaceProgress;
    public int leftMarginProgress;
    public int rightMarginProgress;

    // read aloud
    public SpeechSynthesizer mSpeechSynthesizer;
    public SynthesizerListener mSynListener;
    public InitListener initListener;
    public VoiceActionListener mTtsCallback;
    public TTSMoreView ttsMoreView;
    public boolean isSpeaking;
    public boolean isTtsPaused;
    boolean pausedByPhone;
    public boolean isTtsRunning;
    public boolean isCloudTts;
    public boolean autoTurn;
    public boolean isOpenDeferred;
    public boolean readAloudOnOpen;
    public boolean isFirstResume;
    public boolean isTouchEnabled;
    public int highlightIndex = -1;
    public int ttsErrorCount;
    public int voiceSpeed;
    public ReaderButton autoCloseTimer;
    public final ListeningBookEvent sleepTimer = new ListeningBookEvent();
    public long lastSaveTime;

    // views, panels and dialogs
    public ContentDisplayView contentView;
    public ContentDisplayView secondaryPageView;
    public PageFlipWidget pageFlipWidget;
    public PageFlipWidget primaryPageView;
    public View overlayView;
    public ReaderToolsBar toolsBar;
    public ReaderToolsBar menuController;
    /** The chapter and bookmark panel over the page: while it shows, the page takes no tap or long press. */
    public ChapterListView moreViewController;
    public PullBookMarkView pullBookMarkView;
    public BookFlipAnimationLayout flipAnimationLayout;
    public ReaderLightSettingView lightSettingView;
    public ReaderProgressView progressView;
    public ReaderDisplaySettingView displaySettingView;
    public ReaderSpacingPanel spacingPanel;
    public MoreView moreView;
    public ChapterListView chapterListView;
    public ShareDialog autoSubscribeDialog;
    public ConfirmDialog connectRetryDialog;
    public ConfirmDialog firstChapterDialog;
    public ConfirmDialog disconnectDialog;
    public LoadingDialog ttsLoadingDialog;
    public LoadingDialog loadingDialog;

    // listeners and handlers handed to the views and presenters
    public ReaderToolsListener progressHelper;
    public ReaderSettingListener selectionListener;
    public ValueSelectedListener widgetHolder;
    public SpacingChangeListener touchListener;
    public ReaderActionListener pageEventListener;
    public ButtonClickListener toolbarButtonListener;
    public AfterLoginCallback noteLoginCallback;
    public AfterLoginCallback commentLoginCallback;
    public AfterLoginCallback addToShelfLoginCallback;
    public AfterLoginCallback ticketLoginCallback;
    public AfterLoginCallback downloadLoginCallback;
    public AfterLoginCallback scoreLoginCallback;
    public AfterLoginCallback presentBookLoginCallback;
    public Handler pageHandler;
    public Handler layoutHandler;
    public Handler bookInfoHandler;
    public Handler requestHandler;
    public Handler progressHandler;
    public final Handler ttsHandler = new BookReaderMessageHandler(this);
    public MebObserver mMebObserver;
    public MebParser mebParser;
    private BroadcastReceiver eventReceiver;
    private BroadcastReceiver focusReceiver;
    private BroadcastReceiver loginReceiver;

    public static BookReader getInstance()
    {
        return instance;
    }

    public static BookReader getActiveInstance()
    {
        return active ? instance : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        // the reader itself: its callers show dialogs, start pages and the read-aloud notification with it
        appContext = this;
        PreferenceStore.init(getApplicationContext());
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        readIntent(getIntent());
        loadSettings();
        initView();
        restoreProgress();
        startDataFetching();
        if (contentId != null)
        {
            updateChapterListIntent();
        }
        if (contentId != null && LoginModel.isLoggedIn())
        {
            // the bookmarks and notes the server keeps for this book
            sendGetContentBookMarkRequest();
            startBookNoteSession();
        }
    }

    private void readIntent(Intent intent)
    {
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        authorName = intent.getStringExtra("AUTHOR_NAME_TAG");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
        path = intent.getStringExtra("PATH");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        displayChapterId = chapterId;
        // my notes (NoteChildClickListener) send the note's chapter number there, not an offset
        characterOffset = "MySpaceNote".equals(intent.getStringExtra("from_Where")) ? 0
                : intent.getIntExtra("CHAPTER_NUM_TAG", 0);
        openNotePage = "MySpaceNote".equals(intent.getStringExtra("from_Where"));
        chargeMode = intent.getStringExtra("CHARGEMODE");
        readAloudOnOpen = intent.getBooleanExtra("TTS", false);
        bookSourceType = intent.getBooleanExtra("DOWNLOAD_FLAG", false) && path != null
                ? BookSourceType.LOCAL_NORMAL : BookSourceType.ONLINE;
    }

    /** Font size, day/night and brightness as the settings panels last stored them. */
    private void loadSettings()
    {
        fontSize = PreferenceStore.getFontSize();
        if (fontSize <= 0)
        {
            fontSize = getResources().getDimensionPixelSize(R.dimen.reader_default_font_size);
        }
        nightMode = PreferenceStore.isNightTheme();
        brightness = PreferenceStore.getNightSetting();
        brightnessMode = PreferenceStore.isAutoBrightness() ? 1 : 0;
        lineSpace = PreferenceStore.getLineSpace();
        paragraphSpace = PreferenceStore.getParagraphSpace();
        verticalSpace = PreferenceStore.getVerticalSpace();
        horizontalSpace = PreferenceStore.getHorizontalSpace();
        voiceSpeed = PreferenceStore.getTtsVoiceSpeed();
        isCloudTts = PreferenceStore.isTtsVoiceOnline();
    }

    public void initView()
    {
        setContentView(R.layout.book_reader);
        contentView = new ContentDisplayView(this);
        contentView.setCallback(new ReaderSelectionActionListener(this));
        ((ViewGroup) findViewById(R.id.reader_content_layout)).addView(contentView);
        pageFlipWidget = (PageFlipWidget) findViewById(R.id.reader_page_flip);
        primaryPageView = pageFlipWidget;
        toolsBar = (ReaderToolsBar) findViewById(R.id.reader_tools_bar);
        menuController = toolsBar;
        pullBookMarkView = (PullBookMarkView) findViewById(R.id.reader_pull_bookmark);
        overlayView = findViewById(R.id.reader_overlay);
        chapterListView = new ChapterListView(this);
        chapterListView.setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.reader_chapter_list_layout)).addView(chapterListView);
        moreViewController = chapterListView;

        pageHandler = new BookReaderHandler(this);
        layoutHandler = new ReaderHandler(this);
        bookInfoHandler = new ReaderMessageHandler(this);
        requestHandler = new RequestResultHandler(this);
        progressHandler = new ChapterImageHandler(this);
        progressHelper = new ReaderNavigationListener(this);
        selectionListener = new BookReaderCallback(this);
        widgetHolder = this;
        touchListener = new BookReaderSpacingListener(this);
        pageEventListener = new ReaderMenuListener(this);
        mMebObserver = new MebObserver(this);
        mSynListener = new TtsSynthesizerListener(this);
        initListener = new SpeechInitListener(this);
        mTtsCallback = new TtsEventListener(this);
        noteLoginCallback = new BookNoteAction(this);
        // as ToolbarButtonListener reads them: A month ticket, B download, C score, E present; comments are on the book's page
        ticketLoginCallback = new RetryBookActionNetwork(this);
        addToShelfLoginCallback = new NetworkCheckBookAction(this);
        downloadLoginCallback = addToShelfLoginCallback;
        scoreLoginCallback = new ScoringAction(this);
        presentBookLoginCallback = new PresentBookAction(this);
        commentLoginCallback = new BookstoreWebAction(this);
        toolbarButtonListener = new ToolbarButtonListener(this);

        toolsBar.setListener(pageEventListener);
        toolsBar.setBookmarkQuery(new LoginCheckedPlayer(this));
        toolsBar.setTitle(bookName);
        if (pageFlipWidget != null)
        {
            pageFlipWidget.setTouchInterceptor(new BookReaderPageFlipListener(this));
            pageFlipWidget.setPageListener(new BookReaderTouchFilter(this));
            // taps show or hide the bars, a long press starts a selection; the page still turns
            final GestureDetector gestures = new GestureDetector(this, new BookReaderGestureListener(this));
            pageFlipWidget.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    gestures.onTouchEvent(event);
                    return isDragging && dragSelection(event);
                }
            });
            pageFlipWidget.getViewTreeObserver().addOnGlobalLayoutListener(new BookReaderLayoutListener(this));
            pageFlipWidget.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        }
        blockProvider = new ChapterPageManager(HtmlViewer.getIntance(), this);
        blockProvider.setListeners(bookSourceType, null);
        fileLoader = new TtsContentManager(this);
        fileLoader.setSource(new TtsDataProvider(this));
        displayRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        lineSpaceProgress = ReaderSpacingPanel.getSpacingProgress(this, 0);
        paragraphSpaceProgress = ReaderSpacingPanel.getSpacingProgress(this, 1);
        leftMarginProgress = ReaderSpacingPanel.getSpacingProgress(this, 2);
        rightMarginProgress = ReaderSpacingPanel.getSpacingProgress(this, 3);
        applyDisplaySettings();
    }

    /** Puts the stored settings on the window and the page view. */
    private void applyDisplaySettings()
    {
        contentView.setFontSize(fontSize);
        contentView.setBackgroundTheme(currentTheme());
        if (lineSpace > 0)
        {
            contentView.setLineSpace(lineSpace);
        }
        if (paragraphSpace > 0)
        {
            contentView.setParagraphSpace(paragraphSpace);
        }
        applyBrightness(brightness);
        if (PreferenceStore.getReaderFormatType() > 0 && PreferenceStore.getReaderFormatType() < 4)
        {
            applyFormat(PreferenceStore.getReaderFormatType()); // Compact, Standard or Loose chosen
        }
    }

    /** The brightness chosen on the light panel (type 0). */
    @Override
    public void onValueSelected(int type, int value)
    {
        setBrightness(value);
    }

    /** The page theme: the night theme (last of ReaderThemes) at night, else the chosen one. */
    private int currentTheme()
    {
        return nightMode ? ReaderThemes.backgroundColors.length - 1 : PreferenceStore.getBookReaderTheme();
    }

    public void applyBrightness(int level)
    {
        brightness = level;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightnessMode == 1 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(level, 1) / 255.0F;
        getWindow().setAttributes(lp);
    }

    /** Keeps a new brightness level, on the window and for the next opening. */
    public void setBrightness(int level)
    {
        brightnessMode = 0;
        PreferenceStore.setAutoBrightness(false);
        PreferenceStore.setNightSetting(level);
        PreferenceStore.commit();
        applyBrightness(level);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        active = true;
        instance = this;
        if (!isReceiversRegistered)
        {
            eventReceiver = new BookReaderEventReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("PLAY_MEDIAPLAYERcom.zensario.client");
            filter.addAction("action_download_finishcom.zensario.client");
            filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.zensario.client");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(eventReceiver, filter);
            // audio focus as AudioFocusManager tells it, and sign-in (LoginModel)
            IntentFilter focus = new IntentFilter("com.zensario.client.linsteningbook.audiofocusManager.losefocus_bplusc");
            focus.addAction("com.zensario.client.linsteningbook.audiofocusManager.getfocus_bplusc");
            focusReceiver = new BookReaderReceiver(this);
            registerReceiver(focusReceiver, focus);
            loginReceiver = new LoginStateReceiver(this);
            registerReceiver(loginReceiver, new IntentFilter("AUTHENTICATE_SUCCESScom.zensario.client"));
            isReceiversRegistered = true;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        active = false;
        saveReadingProgress();
    }

    @Override
    protected void onDestroy()
    {
        finished = true;
        if (isReceiversRegistered)
        {
            unregisterReceiver(eventReceiver);
            unregisterReceiver(focusReceiver);
            unregisterReceiver(loginReceiver);
            isReceiversRegistered = false;
        }
        sleepTimer.release();
        if (ttsMoreView != null)
        {
            TtsNotificationManager.getInstance(this).dismiss();
        }
        if (mSpeechSynthesizer != null)
        {
            mSpeechSynthesizer.destroy();
            mSpeechSynthesizer = null;
        }
        bookInfoHandler = null;
        requestHandler = null;
        layoutHandler = null;
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        finished = true;
        super.finish();
    }

    /** The back key shows the exit hint (score, comment, finish reading) until the user hides it there. */
    @Override
    public void onBackPressed()
    {
        if (PreferenceStore.isShowHintWindow())
        {
            startActivityForResult(new Intent(this, ReaderExitHint.class).putExtra("CONTENT_ID_TAG", contentId),
                    REQUEST_EXIT_HINT);
            return;
        }
        super.onBackPressed();
    }

    // ---------------------------------------------------------------- content loading

    /** Progress stored for this book: its chapter and the offset in it. */
    private void restoreProgress()
    {
        if (contentId == null || chapterId != null)
        {
            return;
        }
        BookmarkEntry entry = BookmarkDao.getInstance().queryBookmark("content_id=?",
                new String[] {contentId});
        if (entry != null && entry.bookmark != null && entry.bookmark.chapterId != null)
        {
            chapterId = entry.bookmark.chapterId;
            displayChapterId = chapterId;
            characterOffset = entry.bookmark.position;
        }
    }

    /** Stores the chapter and offset shown, so the next opening starts there. */
    public void saveReadingProgress()
    {
        if (contentId == null || currentChapter == null)
        {
            return;
        }
        int offset = contentPage != null ? contentPage.getPageNo() : characterOffset;
        String percent = contentPage != null ? String.valueOf(contentPage.getPercent()) + "%" : null;
        BookmarkDao.getInstance().addSystemBookmark(contentId, bookName, 1,
                currentChapter.getChapterId(), currentChapter.getChapterName(), null, bigLogo,
                offset, percent, authorName);
    }

    /** Asks for the chapter to show: the stored or given one, else the first. */
    public void startDataFetching()
    {
        if (contentId == null)
        {
            Toast.makeText(appContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (bookSourceType != BookSourceType.ONLINE)
        {
            // a downloaded book: the chapter is read from its file (MebObserver shows it)
            if (mebParser == null)
            {
                mebParser = new MebParser(path, mMebObserver, this);
            }
            readerStatus = LoaderState.EWaitingData;
            mebParser.loadChapter(displayChapterId, 100);
            return;
        }
        fetchChapterOnline(displayChapterId, chapterStartIndex, characterOffset, false);
    }

    /** The chapter at offset, from the book's file or from the server. */
    public void openChapter(String chapterId, int offset)
    {
        displayChapterId = chapterId;
        characterOffset = offset;
        startDataFetching();
    }

    /** Opened again (from the chapter list) on another chapter. */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        reload(intent);
    }

    /** A chapter chosen in a chapter list (CHAPTER_ID_TAG of this book) is opened. */
    @Override
    public void reload(Intent intent)
    {
        String target = intent.getStringExtra("CHAPTER_ID_TAG");
        String book = intent.getStringExtra("CONTENT_ID_TAG");
        if (target != null && (book == null || book.equals(contentId)))
        {
            openChapter(target, intent.getIntExtra("CHAPTER_NUM_TAG", 0));
        }
    }

    /** Back on the page from the chapter list. */
    @Override
    public void onShow()
    {
        if (chapterListView != null)
        {
            chapterListView.setVisibility(View.GONE);
        }
    }

    public void fetchChapterOnline(String chapterId, int startIndex, int offset, boolean reload)
    {
        readerStatus = LoaderState.EWaitingData;
        chapterPending = true;
        characterOffset = offset;
        chapterStartIndex = startIndex;
        displayChapterId = chapterId;
        GetChapterInfo2Presenter presenter = new GetChapterInfo2Presenter(this, requestHandler);
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        if (chapterId != null)
        {
            params.putString("chapterId", chapterId);
        }
        presenter.requestWithParams(params);
    }

    public void fetchFascicleOnline()
    {
        fetchChapterOnline(displayChapterId, 0, 0, false);
    }

    /**
     * Results of the requests this reader sends (through requestHandler). A chapter that needs
     * purchase (2016) is not shown: its product page is opened.
     */
    public void handleResult(String status, int what, Object obj)
    {
        if (what == 15)
        {
            handleTicketResult(status, obj);
            return;
        }
        if (what == 68 && "0".equals(status))
        {
            // the bookmarks the server keeps for this book (sendGetContentBookMarkRequest)
            bookmarks.clear();
            for (Object o : BookmarkParser.getInstance().parseBookmarks((ResponseData) obj))
            {
                BookMarkItem item = new BookMarkItem(((BookmarkItem) o).getChapterId(), null, ((BookmarkItem) o).getPosition());
                item.bookmarkId = ((BookmarkItem) o).getBookmarkId();
                bookmarks.add(item);
            }
            bookmarksChanged = true;
            updateBookMarkState();
        }
        if (what == 5 && "0".equals(status))
        {
            // the add's answer lists the marks the server keeps: the one added here takes its id, which its delete sends
            for (Object o : BookmarkParser.getInstance().parseAddBookmarkResult((ResponseData) obj))
            {
                for (int i = 0; i < bookmarks.size(); i++)
                {
                    BookMarkItem item = (BookMarkItem) bookmarks.get(i);
                    if (item.bookmarkId == null && item.chapterId.equals(((BookmarkItem) o).getChapterId())
                            && item.offset == ((BookmarkItem) o).getPosition())
                    {
                        item.bookmarkId = ((BookmarkItem) o).getBookmarkId();
                    }
                }
            }
        }
        if (what != 14)
        {
            return;
        }
        if (!chapterPending)
        {
            // the next chapter read ahead by getNextChapterPage: kept, not shown
            if ("0".equals(status) && obj instanceof ChapterInfo2Rsp)
            {
                mNextChapterRsp = (ChapterInfo2Rsp) obj;
            }
            else if (isSpeaking && !String.valueOf(RESULT_NEED_PURCHASE).equals(status))
            {
                showConnectRetryDialog();
            }
            return;
        }
        chapterPending = false;
        if ("0".equals(status) && obj instanceof ChapterInfo2Rsp)
        {
            firstInfoLoaded = true;
            showChapter((ChapterInfo2Rsp) obj, characterOffset);
        }
        else if (String.valueOf(RESULT_NEED_PURCHASE).equals(status))
        {
            firstInfoLoaded = true;
            isBookLocked = true;
            readerStatus = LoaderState.EStop;
            pendingProduct = obj;
            startChapterProductActivity();
        }
        else if ("9009".equals(status))
        {
            // sign-in needed: the chapter is asked again once signed in
            LoginManager.login(this, new ReloadOnLoginAction(this));
        }
        else if (isSpeaking)
        {
            showConnectRetryDialog();
        }
        else
        {
            // a run-out session is signed in again and the chapter asked for again; a failure
            // falls back to the chapter shown before, or closes the reader when there is none
            new ErrorDialogHelper(this).handleError(true, status, new WaitingDataResendListener(this, displayChapterId));
        }
    }

    /** Lays the chapter out through the html engine and shows the page at offset. */
    public void showChapter(ChapterInfo2Rsp chapter, int offset)
    {
        if (currentChapter != null && currentChapter != chapter)
        {
            mPreviousPageRsp = currentChapter;
        }
        currentChapter = chapter;
        chapterId = chapter.getChapterId();
        displayChapterId = chapterId;
        chapterCharge = chapter.contentChargeMode;
        chapterCache.put(chapterId, chapter);
        isBookLocked = false;
        chapterLoaded = true;
        firstInfoLoaded = true;
        readerStatus = LoaderState.EIdle;
        blockProvider.setChapterData(chapter, contentId, 0, Math.min(offset, 0), false);
        // -1: the chapter's last page; an offset: the page that holds it, laid out from the chapter's head
        PageInfo page = offset == -1 ? blockProvider.getPrePage() : blockProvider.getNextPage();
        while (offset > 0 && page != null && page.getWordOffset() <= offset)
        {
            PageInfo next = blockProvider.getNextPage();
            if (next == null || next == page)
            {
                break;
            }
            page = next;
        }
        showPage(page);
        showNotePage();
        if (readAloudOnOpen)
        {
            // opened for read aloud (the bookstore's startTTSReader)
            readAloudOnOpen = false;
            startReadAloud(false);
        }
    }

    private void showPage(PageInfo page)
    {
        if (page == null)
        {
            return;
        }
        contentPage = page;
        // a page runs from pageNo to wordOffset in the chapter's data; a chapter asked for keeps
        // the offset asked until it comes
        if (!chapterPending)
        {
            characterOffset = page.getPageNo();
        }
        if (currentChapter != null && currentChapter.getTotalCount() > 0)
        {
            page.setPercent(page.getPageNo() * 100.0F / currentChapter.getTotalCount());
        }
        contentView.setBookContent(page, false);
        updateBookMarkState();
        updatePageStatus(page.getPageNo());
    }

    /** Next page, as its callers take it; at the end of a chapter the next chapter is asked for. */
    public void loadPrevChapter()
    {
        if (contentPage == null)
        {
            return;
        }
        PageInfo next = blockProvider.getNextPage();
        if (next != null && next != contentPage)
        {
            showPage(next);
        }
        else
        {
            handleChapterEnd();
        }
    }

    /** Previous page; at the head of a chapter the previous chapter is asked for. */
    public void loadNextChapter()
    {
        if (contentPage == null)
        {
            return;
        }
        PageInfo prev = blockProvider.getPrePage();
        if (prev != null && prev != contentPage)
        {
            showPage(prev);
        }
        else
        {
            // paged back over the chapter's head: the previous chapter's last page
            characterOffset = -1;
            handleChapterHead();
        }
    }

    public void handleChapterEnd()
    {
        if (currentChapter == null || currentChapter.getNextChapterId() == null
                || currentChapter.getNextChapterId().length() == 0)
        {
            Toast.makeText(appContext, R.string.reader_last_chapter, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mNextChapterRsp != null && mNextChapterRsp.getChapterId().equals(currentChapter.getNextChapterId()))
        {
            // read ahead for speech: its first page, already being spoken, is the one shown
            showChapter(mNextChapterRsp, 0);
            return;
        }
        openChapter(currentChapter.getNextChapterId(), 0);
    }

    public void handleChapterHead()
    {
        if (currentChapter == null || currentChapter.getPrevChapterId() == null
                || currentChapter.getPrevChapterId().length() == 0)
        {
            showFirstChapterDialog();
            return;
        }
        // the previous-chapter button has set 0 (its start), paging back -1 (its last page)
        openChapter(currentChapter.getPrevChapterId(), characterOffset);
    }

    public void jumpToCurrentChapter()
    {
        if (currentChapter != null)
        {
            showChapter(currentChapter, 0);
        }
    }

    public void gotoPage(int page)
    {
        if (currentChapter == null || blockProvider == null)
        {
            return;
        }
        currentPageNumber = page;
        showPage(blockProvider.reloadCurrentPage());
    }

    public void seekToPercent(int percent)
    {
        seekToPageByPercentInChapter(percent, false, false);
    }

    public void seekToPageByPercentInChapter(float percent, boolean atEnd, boolean reset)
    {
        if (currentChapter == null)
        {
            return;
        }
        int offset = (int) (currentChapter.getTotalCount() * percent / 100.0F);
        showPage(blockProvider.seekToOffset(offset, atEnd, 1, false));
    }

    public void refreshPageFlip(boolean backFlip)
    {
        if (contentPage != null)
        {
            contentView.setBookContent(contentPage, backFlip);
        }
    }

    public void captureFlipBitmap(ContentDisplayView view, PageFlipDirection direction)
    {
        view.refreshPage();
    }

    public void applyLayoutChange()
    {
        if (currentChapter != null && contentPage != null)
        {
            blockProvider.setChapterData(currentChapter, contentId, 0, contentPage.getPageNo(), false);
            showPage(blockProvider.getNextPage());
        }
    }

    public void openChapterList()
    {
        Intent intent = new Intent(this, ChapterListActivity.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        startActivityForResult(intent, REQUEST_CHAPTER_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXIT_HINT)
        {
            exitReader();
        }
        else if (requestCode == REQUEST_CHAPTER_LIST && resultCode == RESULT_OK && data != null)
        {
            String target = data.getStringExtra("CHAPTER_ID_TAG");
            if (target != null)
            {
                openChapter(target, data.getIntExtra("CHAPTER_NUM_TAG", 0));
            }
        }
        else if (requestCode == 527 && resultCode == RESULT_OK)
        {
            // a month ticket bought (BuyMonthTicketListener): the vote is sent again
            ticketLoginCallback.execute();
        }
        else if (requestCode == 0 && resultCode == RESULT_OK)
        {
            // paid on the product page (startChapterProductActivity): the bought chapter opens
            onHandleBookSubscribeSuccess(true);
        }
        else if (requestCode == REQUEST_BOOK_NOTE && resultCode == RESULT_OK && bookNote != null)
        {
            if (data != null && data.getStringExtra("content") != null)
            {
                bookNote.setContent(data.getStringExtra("content"));
            }
            removeBookNoteIfPresent(bookNote);
            blockEntries.add(bookNote);
            isNoteChanged = true;
            refreshNoteDisplay();
        }
    }

    /** The reader's own chapter list panel (CHAPTERANDBOOKMARK) asks for this book's chapters, as ComicReader's does. */
    public void updateChapterListIntent()
    {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("BOOK_NAME_TAG", bookName);
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        intent.putExtra("DOWNLOAD_FLAG", bookSourceType != BookSourceType.ONLINE);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("isonline", bookSourceType == BookSourceType.ONLINE);
        intent.putExtra("CHARGEMODE", chargeMode);
        chapterListView.updateList(intent);
    }

    public ArrayList getChapterList()
    {
        return chapterList;
    }

    public boolean isChapterListReady()
    {
        return !chapterPending;
    }

    public boolean isChapterListEnabled()
    {
        return currentChapter != null;
    }

    public boolean isLocalReading()
    {
        return bookSourceType != BookSourceType.ONLINE;
    }

    public boolean isMoreViewShown()
    {
        return moreView != null && moreView.getVisibility() == View.VISIBLE;
    }

    public boolean isPageLoading()
    {
        return chapterPending;
    }

    public void judgeOnline()
    {
        isNetworkAvailable = com.obletec.bplusc.httpservice.network.NetworkManager.getInstance().isNetworkAvailable();
    }

    public void initPageComposer()
    {
        isInitialized = true;
    }

    public void checkScreenSizeChange()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels != displayMetrics.widthPixels || dm.heightPixels != displayMetrics.heightPixels)
        {
            displayMetrics = dm;
            displayRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
            applyLayoutChange();
        }
    }

    public void loadReaderInfo()
    {
        if (currentChapter == null)
        {
            startDataFetching();
        }
    }

    public void updatePageStatus(int page)
    {
        currentPageNumber = page;
        if (toolsBar != null)
        {
            toolsBar.refresh();
        }
    }

    // ---------------------------------------------------------------- bookmarks

    public ArrayList getBookmarks()
    {
        bookmarksChanged = false;
        return bookmarks;
    }

    /** The bookmark list need not be taken again: none was added or removed since. */
    public boolean skipBookmarkReload()
    {
        return !bookmarksChanged;
    }

    private BookMarkItem findBookmarkOnPage()
    {
        if (contentPage == null || currentChapter == null)
        {
            return null;
        }
        for (int i = 0; i < bookmarks.size(); i++)
        {
            BookMarkItem item = (BookMarkItem) bookmarks.get(i);
            if (item.chapterId.equals(currentChapter.getChapterId())
                    && item.offset >= contentPage.getPageNo()
                    && item.offset < Math.max(contentPage.getWordOffset(), contentPage.getPageNo() + 1))
            {
                return item;
            }
        }
        return null;
    }

    public boolean isBookmarked()
    {
        return findBookmarkOnPage() != null;
    }

    /** Marks the page shown; the server keeps the mark too. */
    public void addCurrentBookMark()
    {
        if (contentPage == null || currentChapter == null || isBookmarked())
        {
            return;
        }
        BookMarkItem item = new BookMarkItem(currentChapter.getChapterId(),
                currentChapter.getChapterName(), contentPage.getPageNo());
        bookmarks.add(item);
        bookmarksChanged = true;
        Bundle data = new Bundle();
        data.putString("contentID", contentId);
        data.putString("chapterID", item.chapterId);
        data.putInt("position", item.offset);
        data.putInt("isResponse", 0);
        new AddSystemBookmarkPresenter(this, requestHandler).requestWithParams(data);
        updateBookMarkState();
    }

    public void removeCurrentBookMark()
    {
        BookMarkItem item = findBookmarkOnPage();
        if (item == null)
        {
            return;
        }
        bookmarks.remove(item);
        bookmarksChanged = true;
        if (item.bookmarkId != null)
        {
            Bundle data = new Bundle();
            data.putString("bookmarkId", item.bookmarkId);
            new DeleteBookmarkPresenter(this, requestHandler).requestWithParams(data);
        }
        updateBookMarkState();
    }

    public void updateBookMarkState()
    {
        if (toolsBar != null)
        {
            toolsBar.setBookmarkState(isBookmarked());
        }
    }

    /** Asks the server for this book's bookmarks (signed in now); handleResult keeps them. */
    public void sendGetContentBookMarkRequest()
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        new GetContentBookmarkPresenter(this, requestHandler).requestWithParams(params);
    }

    // ---------------------------------------------------------------- notes

    public ArrayList getBookNotes()
    {
        return blockEntries;
    }

    /**
     * A note over start..end of the chapter, joined with the notes it overlaps; those are kept as
     * the selected notes, which the note page deletes before it adds the joined one.
     */
    public BookNote buildMergedNote(String chapterId, int start, int end, String digest, String content)
    {
        BookNote note = new BookNote(contentId, chapterId, start, end, digest, content);
        selectedNotes = new ArrayList();
        for (int i = 0; i < blockEntries.size(); i++)
        {
            BookNote other = (BookNote) blockEntries.get(i);
            if (note.overlaps(other))
            {
                note.merge(other);
                selectedNotes.add(other);
            }
        }
        return note;
    }

    public BookReader getNoteManager()
    {
        return this;
    }

    public ArrayList getSelectedNotes()
    {
        return selectedNotes;
    }

    public void addNote(BookNote note)
    {
        removeBookNoteIfPresent(note);
        blockEntries.add(note);
        isNoteChanged = true;
        refreshNoteDisplay();
    }

    public void removeNote(BookNote note)
    {
        blockEntries.remove(note);
        isNoteChanged = true;
        refreshNoteDisplay();
    }

    public void updateNote(String noteId, String digest, String content)
    {
        for (int i = 0; i < blockEntries.size(); i++)
        {
            BookNote note = (BookNote) blockEntries.get(i);
            if (noteId != null && noteId.equals(note.getNoteId()))
            {
                note.setQuote(digest);
                note.setContent(content);
            }
        }
        refreshNoteDisplay();
    }

    public String findNoteId(String chapterId, int start, int end)
    {
        for (int i = 0; i < blockEntries.size(); i++)
        {
            BookNote note = (BookNote) blockEntries.get(i);
            if (chapterId != null && chapterId.equals(note.getChapterId())
                    && note.getStartPosition() == start && note.getEndPosition() == end)
            {
                return note.getNoteId();
            }
        }
        return null;
    }

    public void removeBookNoteIfPresent(BookNote note)
    {
        for (int i = blockEntries.size() - 1; i >= 0; i--)
        {
            BookNote other = (BookNote) blockEntries.get(i);
            if (note.overlaps(other))
            {
                blockEntries.remove(i);
            }
        }
    }

    /** The note list need not be taken again: no note changed since. */
    public boolean skipNoteReload()
    {
        return !isNoteChanged;
    }

    public boolean hasLocalNotes()
    {
        return !blockEntries.isEmpty();
    }

    /** The notes kept here are shown again (after a login). */
    public void reloadNotes()
    {
        isNoteChanged = true;
        refreshNoteDisplay();
    }

    public boolean isRecentlyReadLoaded()
    {
        return !chapterList.isEmpty();
    }

    /** Asks the server for this book's notes; BookNoteLoadListener keeps them. */
    public void startBookNoteSession()
    {
        isBookNoteLoading = true;
        new BookNoteLoader(this, contentId, new BookNoteLoadListener(this));
    }

    public void refreshNoteDisplay()
    {
        if (contentView != null)
        {
            contentView.refreshPage();
        }
        showNotePage();
    }

    /** Opened from My notes (which names the chapter only): once the chapter and its notes are there, the page holding its first note. */
    void showNotePage()
    {
        if (!openNotePage || currentChapter == null || isBookNoteLoading)
        {
            return;
        }
        openNotePage = false;
        int offset = -1;
        for (Object o : blockEntries)
        {
            BookNote note = o instanceof BookNote ? (BookNote) o : null;
            if (note != null && currentChapter.getChapterId().equals(note.getChapterId())
                    && (offset < 0 || note.getStartPosition() < offset))
            {
                offset = note.getStartPosition();
            }
        }
        if (offset > 0)
        {
            showChapter(currentChapter, offset);
        }
    }

    /**
     * After a long press on the page (BookReaderGestureListener set isDragging and the press point): the selection
     * starts at the point pressed and the drag selects the text it passes over; released over a selection, the share
     * bar stays with it (fullscreenOpen, so that a tap on the text or the share bar's Note leaves it), else the
     * selection is left (onRelease).
     */
    boolean dragSelection(MotionEvent event)
    {
        if (!contentView.isActive())
        {
            contentView.setSelectMode(true);
            contentView.layoutView.touchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                    MotionEvent.ACTION_DOWN, touchDownX, touchDownY, 0));
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            isDragging = false;
            fullscreenOpen = contentView.getSelectText().length() == 0;
        }
        contentView.layoutView.touchEvent(event);
        fullscreenOpen = contentView.isActive();
        return true;
    }

    public void exitSelectionMode(boolean keep)
    {
        fullscreenOpen = false;
        isDragging = false;
        if (contentView != null)
        {
            contentView.setSelectMode(false);
        }
    }

    /** A long press on a word of the page shown (BookReaderGestureListener): it is read aloud, else a selection starts. */
    public boolean isPointOnWord(MotionEvent e)
    {
        return wordAt(e) >= 0;
    }

    /**
     * The page's character under the press if it is a word's, else -1: a letter or digit. Spaces and punctuation,
     * where the page's sentences break (MebPageEntry.SENTENCE_BREAK), are not words.
     */
    int wordAt(MotionEvent e)
    {
        java.util.List chars = contentPage == null || contentPage.getPageEntry() == null ? new ArrayList()
                : contentPage.getPageEntry().getSequenceCharacters();
        for (int i = 0; i < chars.size(); i++)
        {
            RectF box = ((LayoutableNode) chars.get(i)).getLayoutInfo().getMaxRectangle();
            if (box != null && box.contains(e.getX(), e.getY()))
            {
                return Character.isLetterOrDigit(((com.neusoft.html.layout.nodes.Character) chars.get(i)).getChar()) ? i : -1;
            }
        }
        return -1;
    }

    /** A long press on a word starts reading aloud from it, unless reading already. */
    void readAloudAt(MotionEvent e)
    {
        if (!isSpeaking)
        {
            readAloudFrom = Math.max(0, wordAt(e));
            startReadAloud(false);
        }
    }

    // ---------------------------------------------------------------- settings

    public void setNightMode(boolean night)
    {
        if (fullscreenOpen)
        {
            exitSelectionMode(false);
        }
    }

    public void updateNightModeUi(boolean night)
    {
        nightMode = night;
        PreferenceStore.setNightTheme(night);
        PreferenceStore.commit();
        contentView.setBackgroundTheme(currentTheme());
    }

    public void refreshAfterThemeChange()
    {
        contentView.refreshPage();
        if (toolsBar != null)
        {
            toolsBar.refresh();
        }
    }

    public void handleFontSizeAction(ReaderButton button)
    {
        int step = button == ReaderButton.INCREASEBUTTON ? 2 : -2;
        setFontSize(fontSize + step);
    }

    /** Keeps the new size for the next opening and lays the chapter out again. */
    public void setFontSize(int size)
    {
        int min = getResources().getDimensionPixelSize(R.dimen.reader_min_font_size);
        int max = getResources().getDimensionPixelSize(R.dimen.reader_max_font_size);
        fontSize = Math.max(min, Math.min(max, size));
        PreferenceStore.setFontSize(fontSize);
        PreferenceStore.commit();
        contentView.setFontSize(fontSize);
        applyLayoutChange();
        updateFontButtons();
    }

    public void updateFontButtons()
    {
        if (displaySettingView != null)
        {
            displaySettingView.setFontSize(fontSize);
        }
    }

    public void setCharSpacing(float spacing)
    {
    }

    public static void applyTheme(BookReader reader, ReaderButton button)
    {
        if (button.name().startsWith("FORMAT")) // Standard, Compact and Loose come here too (FormatClickListener)
        {
            reader.selectionListener.onFormatChanged(button);
            return;
        }
        if (button == ReaderButton.THEMENIGHT || button == ReaderButton.THEMEDAY)
        {
            reader.updateNightModeUi(button == ReaderButton.THEMENIGHT);
            return;
        }
        int theme = button.ordinal() - ReaderButton.THEMEWHITE.ordinal();
        PreferenceStore.setBookReaderTheme(theme);
        PreferenceStore.commit();
        reader.contentView.setBackgroundTheme(theme);
    }

    public static void applyFormat(BookReader reader, ReaderButton button)
    {
        reader.applyFormat(button == ReaderButton.FORMATCOMPACT ? 1 : button == ReaderButton.FORMATLOOSE ? 3 : 2);
    }

    /** The format's spacing and margins: 1 compact, the spacing panel's least; 3 loose, its most; 2 standard, its defaults. */
    void applyFormat(int format)
    {
        float[] value = ReaderSpacingPanel.toFormatSpacing(this, format);
        applySpacing(this, value[0], value[1], value[2], value[3]);
    }

    public static void applySpacing(BookReader reader, float line, float paragraph, float left, float right)
    {
        reader.applyLineSpace(line);
        reader.applyParagraphSpace(paragraph);
        reader.applyVerticalSpace(left);
        reader.applyHorizontalSpace(right);
    }

    public static void handleItemSelected(BookReader reader, ReaderButton button)
    {
        reader.mPendingAction = button;
        if (button == ReaderButton.FONTINCREASE)
        {
            reader.setFontSize(reader.fontSize + 2);
        }
        else if (button == ReaderButton.FONTDECREASE)
        {
            reader.setFontSize(reader.fontSize - 2);
        }
    }

    public static void refreshLightPanel(BookReader reader, boolean show)
    {
        if (reader.lightSettingView != null)
        {
            reader.lightSettingView.refresh();
        }
    }

    public static void refreshToolbar(BookReader reader, boolean show)
    {
        if (reader.toolsBar != null)
        {
            reader.toolsBar.refresh();
        }
    }

    public void applyLineSpace(float value)
    {
        lineSpace = value;
        PreferenceStore.setLineSpace(value);
        PreferenceStore.commit();
        contentView.setLineSpace(value);
        applyLayoutChange();
    }

    public void applyParagraphSpace(float value)
    {
        paragraphSpace = value;
        PreferenceStore.setParagraphSpace(value);
        PreferenceStore.commit();
        contentView.setParagraphSpace(value);
        applyLayoutChange();
    }

    public void applyVerticalSpace(float value)
    {
        verticalSpace = value;
        PreferenceStore.setVerticalSpace(value);
        PreferenceStore.commit();
        contentView.setVerticalSpace(value);
        applyLayoutChange();
    }

    public void applyHorizontalSpace(float value)
    {
        horizontalSpace = value;
        PreferenceStore.setHorizontalSpace(value);
        PreferenceStore.commit();
        contentView.setHorizontalSpace(value);
        applyLayoutChange();
    }

    public void showProgressView(ReaderButton button)
    {
        pageEventListener.onButtonClick(button);
    }

    // ---------------------------------------------------------------- dialogs

    public void showLoading()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void showProgressDialog()
    {
        showLoading();
    }

    public void dismissDialogs()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        if (connectRetryDialog != null)
        {
            connectRetryDialog.dismiss();
        }
    }

    /** A chapter failed while reading aloud. Retry asks for the next chapter again (through the next page) and reads it aloud; cancel stops reading. */
    public void showConnectRetryDialog()
    {
        readAloudOnOpen = true;
        connectRetryDialog = new ConfirmDialog(this, 0, 2);
        connectRetryDialog.setMessage(R.string.network_error_hint)
                .setPositiveButton(R.string.button_retry, new ConditionalClickListener(this, true))
                .setNegativeButton(R.string.button_cancel, new ConfirmDismissListener(this));
        connectRetryDialog.show();
    }

    /** At the head of the first chapter: leave the reader, or stay on the chapter. */
    public void showFirstChapterDialog()
    {
        firstChapterDialog = new ConfirmDialog(this, 0, 2);
        firstChapterDialog.setMessage(R.string.reader_first_chapter)
                .setPositiveButton(R.string.button_quit, new ExitDialogConfirmListener(this))
                .setNegativeButton(R.string.button_cancel, new ExitDialogCancelListener(this));
        firstChapterDialog.setOnCancelListener(new ExitDialogDismissListener(this));
        firstChapterDialog.show();
    }

    /** The purchase of a locked chapter: shown only, nothing here lets the chapter through. */
    public void showAutoSubscribeDialog()
    {
        Toast.makeText(appContext, R.string.reader_need_purchase, Toast.LENGTH_SHORT).show();
    }

    /** The product page of the locked chapter (displayChapterId), as the comic and listening readers open it. */
    public void startChapterProductActivity()
    {
        Intent intent = new Intent(this, ChapterProductRichInfo.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", displayChapterId);
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        intent.putExtra("CATALOG_ID_TAG", "1");
        intent.putExtra("REQUEST_TAG", 14);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("CHARGEMODE", chargeMode);
        intent.putExtra("CONTENT_PRODUCT_INFO", (ContentProductInfo) pendingProduct);
        startActivityForResult(intent, 0);
    }

    public void hideFlipLayout()
    {
        if (flipAnimationLayout != null)
        {
            flipAnimationLayout.setVisibility(View.GONE);
        }
    }

    public void closeReader()
    {
        finish();
    }

    public void exitReader()
    {
        saveReadingProgress();
        finish();
    }

    /** A chapter read from the downloaded (MEB) file: shown like one from the server. */
    public void onlineChanged(Chapter chapter, int index)
    {
        ChapterInfo2Rsp info = new ChapterInfo2Rsp();
        info.setChapterId(chapter.id);
        info.setChapterName(chapter.title);
        info.setPrevChapterId(chapter.prevId);
        info.setNextChapterId(chapter.nextId);
        String content = chapter.content == null ? "" : new String(chapter.content, Charset.forName("UTF-8"));
        info.setContent(content);
        info.setTotalCount(content.length());
        info.setTotalPage(1);
        ChapterInfo2Rsp_PageInfo page = new ChapterInfo2Rsp_PageInfo();
        page.setOrder(0);
        page.setOffset(0);
        page.setCount(content.length());
        ArrayList pages = new ArrayList();
        pages.add(page);
        info.setPageInfoList(pages);
        if (index == 102)
        {
            // the next chapter, read ahead by getNextChapterPage
            mNextChapterRsp = info;
            return;
        }
        chapterPending = false;
        showChapter(info, characterOffset);
    }

    /** The book is downloaded: its chapters come from its file from now on (reload: the shown one too). */
    public void onHandleBookDownloadSuccess(boolean reload)
    {
        bookSourceType = BookSourceType.LOCAL_NORMAL;
        blockProvider.setListeners(bookSourceType, mebParser);
        toolsBar.setDownloaded(true);
        if (reload && path != null)
        {
            openChapter(displayChapterId, characterOffset);
        }
    }

    public void onHandleBookSubscribeSuccess(boolean reload)
    {
        isBookLocked = false;
        startDataFetching();
    }

    /** Downloads the whole book, as the bookstore page starts it (JSWebView, type 1). */
    public void startDownload()
    {
        HashMap data = new HashMap();
        data.put("contentID", contentId);
        data.put("contentName", bookName);
        data.put("authorName", authorName);
        data.put("bigLogo", bigLogo);
        data.put("contentType", "1");
        ArrayList downloadList = new ArrayList();
        downloadList.add(DownloadContentController.createDownloadData(data, 1));
        Bundle downloadParam = new Bundle();
        downloadParam.putSerializable("datas", downloadList);
        downloadParam.putInt("DownloadType", 1);
        downloadParam.putString("imageUrl", bigLogo);
        downloadParam.putString("contentType", "1");
        DownloadContentController.getInstance(this).startDownload(downloadParam);
    }

    /** Request 15 (RetryBookActionNetwork): a month ticket for this book, answered in handleResult. */
    public void requestPresenter(int type)
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putInt("type", 1);
        new SubmitMonthlyTicketPresenter(this, requestHandler).requestWithParams(params);
    }

    /** The month ticket's answer: sent, or (7107) a month ticket must be bought first. */
    private void handleTicketResult(String status, Object obj)
    {
        dismissDialogs();
        BookInfo ticket = "7107".equals(status) && obj != null
                ? MonthlyTicketParser.getInstance().parseMonthlyTicketAndClose((ResponseData) obj) : null;
        if ("0".equals(status))
        {
            Toast.makeText(appContext, R.string.submit_minthly_ticket_successed, Toast.LENGTH_LONG).show();
        }
        else if (ticket != null)
        {
            currentBookId = ticket.getCoverUrl();
            currentBookName = ticket.getAuthor();
            NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(this);
            dialog.setListener(new BuyMonthTicketListener(this, dialog));
            dialog.setTips(getString(R.string.need_buy_month_ticket).replace("$", bookName == null ? "" : bookName));
            dialog.show();
        }
        else
        {
            Toast.makeText(appContext, ErrorMessages.getMessage(status), Toast.LENGTH_LONG).show();
        }
    }

    /** Audio focus lost to another player pauses read aloud; regained, it goes on unless the user paused it. */
    public void onFocusBroadcast(Context context, Intent intent)
    {
        if (intent.getAction().endsWith("losefocus_bplusc"))
        {
            pauseIfPlaying();
        }
        else if (isSpeaking && !autoTurn)
        {
            resumeSpeaking();
        }
    }

    /** A ringing phone pauses read aloud only if it is speaking; the call's end resumes only what it paused. */
    @Override
    public void onPhoneRing()
    {
        if (isSpeaking && !isTtsPaused)
        {
            pauseSpeaking();
            pausedByPhone = true;
        }
    }

    @Override
    public void onPhoneIdle()
    {
        if (pausedByPhone)
        {
            pausedByPhone = false;
            resumeSpeaking();
        }
    }

    public void startTrackOnEvent(String event, String value)
    {
        Logger.debug(logTag, "track " + event + " " + value);
    }

    // ---------------------------------------------------------------- read aloud

    public void startReadAloud(boolean fromMenu)
    {
        if (contentPage == null)
        {
            return;
        }
        if (fromMenu && isCloudTts && isNetworkAvailable
                && com.obletec.bplusc.httpservice.network.NetworkManager.getInstance().isNetworkAvailable())
        {
            // the online voice uses mobile data: asked once while the reader is open (its buttons clear isNetworkAvailable)
            ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
            dialog.setContentLayout(new TtsFirstReadDialog(this))
                    .setPositiveButton(R.string.reader_tools_tts, new DialogConfirmListener(this, true, dialog))
                    .setNegativeButton(R.string.button_cancel, new TtsFirstReadCancelListener(this, dialog));
            dialog.show();
            return;
        }
        if (ttsMoreView == null)
        {
            ttsMoreView = new TTSMoreView(this);
            ttsMoreView.setVoiceActionListener(mTtsCallback);
            ttsMoreView.setSpeedChangeListener(new ReaderStateListener(this));
            TtsNotificationManager.getInstance(this).addCallback(new TtsPlayButtonListener(this));
        }
        toolsBar.onTtsMenuAction(ttsMoreView, ReaderButton.TTSBUTTON);
        String text = pickChapterText(true, false);
        appendNextBlock();
        if (text != null)
        {
            playText(text);
        }
    }

    /** The next block to speak; from the start of the shown page when fromStart. */
    public String pickChapterText(boolean fromStart, boolean next)
    {
        if (fromStart)
        {
            fileLoader.reset();
            fileLoader.buildBlocks(contentPage);
            // a long press on a word: from that word, in the block that holds it
            fileLoader.skipTo(readAloudFrom);
            String text = fileLoader.readNext(contentPage);
            text = text == null ? null : fileLoader.currentBlock.getTextFrom(readAloudFrom);
            readAloudFrom = 0;
            return text;
        }
        return fileLoader.readNext(contentPage);
    }

    public void playText(String text)
    {
        if (mSpeechSynthesizer == null)
        {
            initSpeechUtility();
        }
        if (mSpeechSynthesizer != null)
        {
            isSpeaking = true;
            isTtsPaused = true; // till its first progress (TtsSynthesizerListener): the menu's play button shows pause then
            mSpeechSynthesizer.setParameter("engine_type", isCloudTts ? "cloud" : "local");
            mSpeechSynthesizer.startSpeaking(text, mSynListener);
        }
    }

    /** Lays out the block after the one being spoken, loading the next page when needed. */
    public void appendNextBlock()
    {
        fileLoader.peekNext(contentPage);
    }

    /**
     * The next chapter's first page, read ahead so that speech goes on into it: from the book's
     * file, or asked of the server and kept by handleResult when it answers.
     */
    public PageInfo getNextChapterPage()
    {
        String next = currentChapter == null ? null : currentChapter.getNextChapterId();
        if (next == null || next.length() == 0)
        {
            return null;
        }
        if (mNextChapterRsp == null || !next.equals(mNextChapterRsp.getChapterId()))
        {
            mNextChapterRsp = null;
            if (bookSourceType != BookSourceType.ONLINE)
            {
                mebParser.loadChapter(next, 102);
            }
            else if (!chapterPending)
            {
                Bundle params = new Bundle();
                params.putString("contentId", contentId);
                params.putString("chapterId", next);
                new GetChapterInfo2Presenter(this, requestHandler).requestWithParams(params);
            }
        }
        if (mNextChapterRsp == null)
        {
            return null;
        }
        if (mNextChapterRsp.getPageDocument(0) == null && mNextChapterRsp.getContent() != null)
        {
            mNextChapterRsp.setPageDocument(0, HtmlViewer.getIntance().parseHtmlDocument(
                    mNextChapterRsp.getContent().replaceAll("[\\ue618\\ue011\\ue10b]", " "),
                    HtmlParseType.PARSE_MEB_BOOK, bookSourceType != BookSourceType.ONLINE, 0));
        }
        return blockProvider.buildPreloadPage(mNextChapterRsp, 0);
    }

    public void initSpeechUtility()
    {
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(appContext, initListener);
        setVoiceSpeed(voiceSpeed);
    }

    public void pauseSpeaking()
    {
        if (mSpeechSynthesizer != null)
        {
            mSpeechSynthesizer.pauseSpeaking();
        }
        isTtsPaused = true;
    }

    public void resumeSpeaking()
    {
        if (mSpeechSynthesizer != null)
        {
            mSpeechSynthesizer.resumeSpeaking();
        }
        isTtsPaused = false;
    }

    public void stopSpeaking()
    {
        if (mSpeechSynthesizer != null)
        {
            mSpeechSynthesizer.stopSpeaking();
        }
        isSpeaking = false;
        isTtsRunning = false;
        if (pageFlipWidget != null)
        {
            pageFlipWidget.setTouchEnabled(true); // off while a long-pressed word was read aloud
        }
        readAloudOnOpen = false;
        ttsMoreView.updateState(false, false, isSpeaking);
    }

    public void resumeReading()
    {
        resumeSpeaking();
    }

    public void pauseIfPlaying()
    {
        if (isSpeaking)
        {
            pauseSpeaking();
        }
    }

    /** Reading aloud goes on only with the audio focus (AudioFocusManager), as the other readers take it. */
    public boolean requestListeningFocus()
    {
        return AudioFocusManager.getInstance(this).setPausedState(true);
    }

    public void setSpeakingStatus(boolean speaking)
    {
        isSpeaking = speaking;
    }

    public void setOnlineVoice(boolean online)
    {
        isCloudTts = online;
    }

    public void retryOnlineVoice(boolean retry)
    {
        if (retry && isCloudTts)
        {
            setOnlineVoice(false);
            startReadAloud(false);
        }
    }

    /** A voice plugin just installed (its id) reads aloud from now on, on the phone's engine at the kept speed. */
    public void setVoiceByCode(String code)
    {
        setOnlineVoice(false);
        if (mSpeechSynthesizer == null)
        {
            initSpeechUtility();
        }
        mSpeechSynthesizer.setParameter("engine_type", "local");
        mSpeechSynthesizer.setParameter("voice_name", code);
        setVoiceSpeed(voiceSpeed);
    }

    public void selectVoice(ReaderButton voice)
    {
        isCloudTts = voice != ReaderButton.LOC_VOICE_FEMALE && voice != ReaderButton.LOC_VOICE_MALE;
    }

    public void setVoiceSpeed(int speed)
    {
        voiceSpeed = speed;
        if (mSpeechSynthesizer != null)
        {
            mSpeechSynthesizer.setParameter("spd", String.valueOf(speed));
        }
    }

    /** The speed and engine chosen on the speech panel, for the next reading aloud. */
    public void saveVoiceSettings()
    {
        PreferenceStore.setTtsVoiceSpeed(voiceSpeed);
        PreferenceStore.setTtsVoiceOnline(isCloudTts);
        PreferenceStore.commit();
    }

    /** TIMER10..TIMER120: when the minutes in its name run out, SleepTimerListener stops read aloud. */
    public void setAutoCloseTimer(ReaderButton timer)
    {
        autoCloseTimer = timer;
        sleepTimer.setListener(new SleepTimerListener(this));
        sleepTimer.startTimer(Long.parseLong(timer.name().substring(5)) * 60000L);
    }

    public void cancelAutoCloseTimer()
    {
        autoCloseTimer = null;
        sleepTimer.cancelTimer();
        ttsMoreView.updateTimerProgress(autoCloseTimer, 0);
    }

    public void setListeningBookFlag(boolean flag)
    {
        isTtsRunning = flag;
        if (pageFlipWidget != null)
        {
            pageFlipWidget.setTouchEnabled(!flag);
        }
    }

    /** Counted by BookReaderMessageHandler, which resumes speaking or gives up on the cloud voice. */
    public void showTtsError(int errorCode)
    {
        android.os.Message message = ttsHandler.obtainMessage(1);
        message.getData().putInt("errorCode", errorCode);
        message.sendToTarget();
    }

    /** The read-aloud menu over the page (a tap while speaking); start: reading aloud starts from the page too. */
    public void showTtsMore(boolean start)
    {
        if (start || ttsMoreView == null)
        {
            isNetworkAvailable = false;
            startReadAloud(true);
            return;
        }
        toolsBar.onTtsMenuAction(ttsMoreView, ReaderButton.TTSBUTTON);
    }

    /** A bookmark of this book kept while it is open. */
    static class BookMarkItem
    {
        final String chapterId;
        final String chapterName;
        final int offset;
        String bookmarkId;

        BookMarkItem(String chapterId, String chapterName, int offset)
        {
            this.chapterId = chapterId;
            this.chapterName = chapterName;
            this.offset = offset;
        }
    }
}
