package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechSynthesizer;
import com.neusoft.reader.ui.pageflip.PageType;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.TTSMoreView;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.VoiceActionListener;
import com.obletec.bplusc.reader.ValueSelectedListener;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.book.ReaderLightSettingView;
import com.obletec.bplusc.reader.book.ReaderProgressView;
import com.obletec.bplusc.reader.book.ReaderSettingListener;
import com.obletec.bplusc.reader.book.ReaderSpacingPanel;
import com.obletec.bplusc.reader.book.ReaderToolsListener;
import com.obletec.bplusc.reader.book.SpacingChangeListener;
import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.obletec.bplusc.reader.encoding.FileEncoding;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.epub.EpubParser;
import com.obletec.bplusc.reader.listeningbook.ListeningBookEvent;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.reader.pdf.toolbar.ReaderToolsBar;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader of local files: a TXT file in the encoding FileEncoding detects, or an EPUB with its
 * table of contents. The text of the open chapter is shown a page at a time; the page reached
 * is kept per file and opened again next time. The text can be read aloud.
 */
public class LocalBookReader extends CMActivity
{
    /** The file to open: one key, whatever name the caller uses for it. */
    public static final String EXTRA_FILE_PATH = "LOCAL_BOOK_PATH";
    /**
     * Aliases of EXTRA_FILE_PATH: all three names read the same extra.
     */
    public static final String EXTRA_PATH = EXTRA_FILE_PATH;
    public static final String BOOK_PATH = EXTRA_FILE_PATH;
    public static final String EXTRA_FILE_TYPE = "LOCAL_BOOK_TYPE";
    public static final String EXTRA_SOURCE = "LOCAL_BOOK_SOURCE";
    public static final String EXTRA_CHAPTER_OFFSET = "LOCAL_BOOK_CHAPTER_OFFSET";
    public static final String EXTRA_HREF = "LOCAL_BOOK_HREF";
    public static final String EXTRA_TITLE = "LOCAL_BOOK_TITLE";
    public static final String EXTRA_MODE = "LOCAL_BOOK_MODE";
    public static final String SOURCE_LOCAL = "local";
    public static final String TYPE_TXT = "txt";
    public static final String MODE_TEXT = "text";

    /**
     * Set in onCreate. onDestroy clears it only while it still points to this reader, so a newer
     * reader is not cleared by an older one closing.
     */
    static LocalBookReader currentInstance;

    static Context sContext;

    /** A chapter of the open book: its id (the TOC href or offset) and TOC entry. */
    static class Chapter
    {
        String chapterId;
        TocEntry entry;

        Chapter(TocEntry entry)
        {
            this.entry = entry;
            // An EPUB entry is known by its href. A TXT heading has no href and is known by its
            // offset, such as "1520".
            this.chapterId = entry.href != null ? entry.href : String.valueOf(entry.chapterOffset);
        }
    }

    static class TtsState
    {
        Chapter pendingChapter;
    }

    /**
     * Reads the book off the main thread: the whole text of a TXT file (decoded in its detected
     * encoding) or the TOC and first chapter of an EPUB. Tells the reader through onMessage
     * (0 start, 1 loaded, 4 chapter text ready, -1 failed).
     */
    class BookLoader implements Runnable
    {
        final String path;
        /** The file type the shelf gives (EXTRA_FILE_TYPE), when the name has no extension. */
        final String fileType = getIntent().getStringExtra(EXTRA_FILE_TYPE);
        /** Parses the chapter headings of a TXT file (its handler is made here, on the main thread). */
        final ChapterLoader chapterLoader = new ChapterLoader(LocalBookReader.this, fileType);
        boolean hasChapters;
        /**
         * For an EPUB this is replaced by the TOC list. For a TXT file the chapter loader fills it
         * in place.
         */
        List chapters = new ArrayList();
        EpubParser epub;
        CharSequence text;
        String encoding;
        Thread thread;

        BookLoader(String path)
        {
            this.path = path;
        }

        List getChapters()
        {
            return chapters;
        }

        void start()
        {
            // 0 is sent on the calling thread before the thread starts, so the start comes before
            // any result.
            messages.onMessage(0);
            thread = new Thread(this, "LocalBookLoader");
            thread.start();
        }

        @Override
        public void run()
        {
            // Only 1 is posted from here. A failure goes out through the chapter loader's handler
            // as -1 and returns early.
            int result = 1;
            try
            {
                File file = new File(path);
                // Either the extension or the type given by the shelf marks an EPUB. Anything else
                // is read as text.
                if (path.toLowerCase().endsWith(".epub") || "epub".equalsIgnoreCase(fileType))
                {
                    epub = new EpubParser(path);
                    List toc = epub.getTocList();
                    // no readable table of contents (no container, no NCX or a malformed one): not a book either
                    if (toc == null || toc.isEmpty())
                    {
                        throw new IOException("not an EPUB: " + path);
                    }
                    chapters = toc;
                    // The empty TOC has already thrown, so this is true here.
                    hasChapters = !chapters.isEmpty();
                    // Only the starting chapter is read now. The others load when they are opened.
                    text = hasChapters ? loadEpubChapter((TocEntry) chapters.get(startChapterIndex())) : "";
                }
                else
                {
                    encoding = FileEncoding.detectEncoding(file);
                    // The whole file is read into memory and decoded at once.
                    String read = new String(readAll(file), encoding);
                    // A leading byte order mark is dropped, so it neither shows nor shifts the
                    // heading offsets.
                    text = read.startsWith("\uFEFF") ? read.substring(1) : read;
                    hasChapters = false;
                    // Heading parsing runs on this loader thread and fills chapters itself.
                    chapterLoader.parse(text, chapters);
                }
            }
            catch (Exception e)
            {
                // the chapter loader's error path closes the reader with the file type's message; the file
                // is not kept on the shelf, nor so in Recently read, which lists the shelf's rows
                DownloadDAO.getInstance().delete("path = ?", new String[] { path });
                // Flags the shelf to reload its rows.
                BookshelfAdapter.needRefresh = true;
                chapterLoader.handler.sendEmptyMessage(-1);
                // A failure sends no success message.
                return;
            }
            final int message = result;
            // The result is handled on the main thread, where the views may be touched.
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    messages.onMessage(message);
                }
            });
        }

        private int startChapterIndex()
        {
            String href = getIntent().getStringExtra(EXTRA_HREF);
            // An empty href counts as none.
            if (href == null || href.length() == 0)
            {
                // opened with no chapter named (the file list): the chapter this file was left at
                href = progressStore().getString(path + ".chapter", null);
            }
            // A saved href that is not in the TOC, or no href at all, opens the first chapter.
            for (int i = 0; href != null && i < chapters.size(); i++)
            {
                if (href.equals(((TocEntry) chapters.get(i)).href))
                {
                    return i;
                }
            }
            return 0;
        }

        /** The chapter's body HTML as formatted text. */
        CharSequence loadEpubChapter(TocEntry entry) throws IOException
        {
            // A missing cached file gives an empty chapter. Otherwise the file is read as UTF-8
            // and its HTML turned into styled text.
            epub.loadChapter(entry);
            String cached = epub.getCachedFile();
            return cached == null ? "" : android.text.Html.fromHtml(new String(readAll(new File(cached)), "UTF-8"));
        }
    }

    /** Cuts the chapter text into pages as the page lays it out and keeps the page shown. */
    class TextPager
    {
        CharSequence text = "";
        /** The offset each page starts at. */
        List<Integer> starts = new ArrayList<Integer>();
        int pageIndex;

        int pageCount()
        {
            // An empty or not yet paginated text still counts as one page.
            return Math.max(1, starts.size());
        }

        /** Cuts the text again, each page ending where the page's laid-out text stops fitting. */
        void paginate()
        {
            starts.clear();
            int start = 0;
            // At least one page is always added, so an empty text has one page starting at 0.
            do
            {
                starts.add(start);
                start = pageEnd(start);
            }
            while (start < text.length());
        }

        /**
         * The end of the page starting at start: its text laid out by the page (taken up to a paragraph's end,
         * more while all of it fits), cut after the last line shown, and laid out again until all of it is shown.
         */
        int pageEnd(int start)
        {
            int end = start;
            int shown;
            do
            {
                // The probe grows each round. From start 0 it first looks for a line break from
                // 1000, then from about twice the last end plus 1000. So while all of it fits, the
                // text laid out roughly doubles. With no further break it takes the rest of the
                // text.
                int next = android.text.TextUtils.indexOf(text, '\n', Math.min(text.length(), 2 * end - start + 1000));
                end = next < 0 ? text.length() : next + 1;
                shown = shownEnd(start, end);
            }
            while (end < text.length() && shown == end);
            // Cuts back to the last line shown, and repeats while the shorter text still does not
            // show in full.
            while (shown < end)
            {
                end = shown;
                shown = shownEnd(start, end);
            }
            return end;
        }

        /**
         * The text from start to end laid out by the page: where its last line whose bottom fits in the height
         * less the top and bottom padding ends (its first line's end if none fits).
         */
        int shownEnd(int start, int end)
        {
            // Before layout the view's size is 0, so the screen's size is used instead.
            int width = pageView.getWidth() > 0 ? pageView.getWidth() : screenWidth;
            int height = pageView.getHeight() > 0 ? pageView.getHeight() : screenHeight;
            // Layout happens on pageView itself, which replaces its text. Callers show a page
            // after paginating.
            pageView.setText(withParagraphSpace(text.subSequence(start, end)));
            pageView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            android.text.Layout layout = pageView.getLayout();
            // Only the height inside the padding counts for fitting.
            height -= pageView.getPaddingTop() + pageView.getPaddingBottom();
            int line = layout.getLineForVertical(height);
            // A line crossing the bottom is dropped unless it is the first. So every page holds at
            // least one line, and paging always moves forward.
            return start + layout.getLineEnd(line > 0 && layout.getLineBottom(line) > height ? line - 1 : line);
        }

        /** The page holding the text at offset. */
        int pageOf(int offset)
        {
            int index = 0;
            // Finds the last page whose start is at or before offset. An offset before the first
            // page gives 0.
            while (index + 1 < starts.size() && starts.get(index + 1) <= offset)
            {
                index++;
            }
            return index;
        }

        /** The first page of the chapter shown. */
        boolean isChapterStart()
        {
            return pageIndex <= 0;
        }

        /** The first page of the book: the chapter's first page, with no chapter before it. */
        boolean isFirstPage()
        {
            // A TXT file has no current chapter (-1), so only its first page counts.
            int chapter = currentChapter == null ? -1 : bookLoader.chapters.indexOf(currentChapter.entry);
            return isChapterStart() && chapter <= 0;
        }

        /** The last page of the chapter shown. */
        boolean isChapterEnd()
        {
            return pageIndex >= pageCount() - 1;
        }

        /** The last page of the book: the chapter's last page, with no chapter after it. */
        boolean isLastPage()
        {
            int chapter = currentChapter == null ? -1 : bookLoader.chapters.indexOf(currentChapter.entry);
            // A chapter not found in the list (-1) counts as the last one.
            return isChapterEnd() && (chapter < 0 || chapter + 1 >= bookLoader.chapters.size());
        }

        PageInfo page(int index)
        {
            PageInfo page = new PageInfo();
            page.pageNo = index;
            // An index past the pages runs from 0 to the end of the text.
            page.startOffset = index < starts.size() ? starts.get(index) : 0;
            page.endOffset = index + 1 < starts.size() ? starts.get(index + 1) : text.length();
            page.setTotalPages(pageCount());
            page.chapterInfo = currentChapter == null ? null : currentChapter.entry;
            return page;
        }

        PageInfo loadPage(String chapterId, Chapter chapter)
        {
            // The page after the one shown, or null on the chapter's last page.
            return isChapterEnd() ? null : page(pageIndex + 1);
        }

        void restorePage(PageInfo position, PageInfo page)
        {
            // A saved position takes the place of the page given.
            showPage(position == null ? page.pageNo : position.pageNo);
        }

        /** Offset in the page of the text being spoken, from the speech engine's progress. */
        int locate(String segment, int percent, int begin, int end, boolean active)
        {
            int length = segment == null ? 0 : segment.length();
            // The segment's begin, clamped between 0 and the segment's length. A null segment
            // gives 0.
            return Math.max(0, Math.min(length, begin));
        }
    }

    /** The page of text; it highlights the part being read aloud. */
    static class TextPageView extends TextView
    {
        TextPageView(Context context)
        {
            super(context);
        }

        boolean isIdle()
        {
            // No animation, or a finished one, counts as idle.
            return getAnimation() == null || getAnimation().hasEnded();
        }

        void refresh()
        {
            // Setting the plain string drops every span, highlights included.
            setText(getText().toString());
        }

        void highlight(int position, int begin, int end, boolean active)
        {
            CharSequence shown = getText();
            // Begin and end are clamped to the shown text, with end never before begin, so a range
            // from the speech engine cannot throw here.
            int from = Math.max(0, Math.min(shown.length(), begin));
            int to = Math.max(from, Math.min(shown.length(), end));
            // Built from the plain string, so the result carries only this highlight's span.
            android.text.SpannableString text = new android.text.SpannableString(shown.toString());
            text.setSpan(new android.text.style.BackgroundColorSpan(Color.YELLOW), from, to, 0);
            setText(text);
        }
    }

    /** A panel that slides in over the page (the chapter list, the reading-aloud panel). */
    static class SlidePanel extends FrameLayout
    {
        SlidePanel(Context context)
        {
            super(context);
            // GONE until shown, so the panel takes no room in the layout.
            setVisibility(GONE);
        }

        boolean isShowing()
        {
            return getVisibility() == VISIBLE;
        }

        boolean isClosed()
        {
            return !isShowing();
        }

        void show()
        {
            setVisibility(VISIBLE);
        }

        void showPanel()
        {
            show();
        }

        void hidePanel()
        {
            // INVISIBLE keeps the panel's room in the layout. close frees it.
            setVisibility(INVISIBLE);
        }

        void close()
        {
            setVisibility(GONE);
        }
    }

    static class LoadingView extends ProgressBar
    {
        /** Not loading until a page's content loads; the book itself loads under the loading dialog. */
        LoadingView(Context context)
        {
            super(context);
            setVisibility(GONE);
        }

        boolean isLoading()
        {
            return getVisibility() == VISIBLE;
        }

        void stopLoading()
        {
            setVisibility(GONE);
        }
    }

    /** A view laid over the page (a note or selection); while active it takes the touches. */
    static class OverlayView extends View
    {
        boolean active;

        OverlayView(Context context)
        {
            super(context);
        }

        boolean isActive()
        {
            return active;
        }
    }

    Context context;
    Context readerContext;
    DisplayMetrics displayMetrics;
    int screenWidth;
    int screenHeight;
    Rect tapRegion;

    final Handler uiHandler = new Handler(Looper.getMainLooper());
    final ReaderMessageCallback messages = new ReaderMessageHandler(this);
    final LocalBookHandler ttsHandler = new LocalBookHandler(this);
    /** Turns the page when reading aloud reaches its end. */
    final ChapterContentProvider ttsPageSource = new ChapterContentProvider(this);

    String filePath;
    String contentId;
    boolean bookReady;
    BookLoader bookLoader;
    TextPager bookPager;
    TextPager pageProvider;
    TextPager pageLoader;
    TextPager speakTextLocator;
    Chapter currentChapter;
    TtsState ttsState = new TtsState();
    PageInfo currentPage;
    PageInfo readerView;
    PageInfo savedPosition;
    int currentLocation;

    FrameLayout contentLayout;
    TextPageView pageView;
    TextPageView ttsHighlighter;
    View flipView;
    OverlayView overlayView;
    LoadingView loadingView;
    ReaderToolsBar menuBar;
    LocalBookChapterList chapterView;
    SlidePanel chapterPanel;
    SlidePanel chapterMenu;
    SlidePanel ttsFloatPanel;
    CenterMenuPanel floatMenu;
    ReaderDisplaySettingView displaySettingView;
    ReaderDisplaySettingView fontPanel;
    ReaderLightSettingView lightSettingView;
    ReaderProgressView progressView;
    ReaderSpacingPanel spacingPanel;
    TTSMoreView ttsPanel;
    TTSMoreView ttsControlBar;
    ConfirmDialog ttsDialog;
    LoadingDialog loadingDialog;

    ReaderActionListener readerActionListener;
    /** The reading-aloud menu: play/pause, voices, timers (the panel's and the notification's buttons). */
    VoiceActionListener readerMenu = new LocalBookTtsListener(this);
    ReaderSettingListener displaySettingListener = new LocalBookSettingListener(this);
    ValueSelectedListener lightSettingListener;
    ReaderToolsListener progressListener = new ReaderSeekBarListener(this);
    SpacingChangeListener spacingListener = new LocalBookSpacingListener(this);

    SpeechSynthesizer synthesizer;
    /** The auto-close timer of reading aloud, and the timer button chosen. */
    final ListeningBookEvent sleepTimerEvent = new ListeningBookEvent();
    ReaderButton sleepTimer;
    String currentSpeakSegment;

    PageType flipDirection = PageType.CUR_PAGE;
    ReaderButton lastAction;
    ReaderButton previousAction;

    boolean ignoreMessages;
    boolean isLoadingContent;
    boolean continueReading;
    boolean turnPageOnLoad;
    boolean isBusy;
    boolean isFlipping;
    boolean isPresetBook;
    boolean isNightMode;
    boolean isOnlineVoice;
    boolean isTtsActive;
    boolean isTtsPlaying;
    boolean ttsStarted;
    boolean ttsPaused;
    boolean pausedByPhone;
    boolean ttsResetEnabled = true;
    boolean firstProgress = true;
    boolean forceHighlight;
    boolean readingAloud;
    boolean pausedByListener;
    boolean seekByChapter;
    boolean autoNextChapter = true;

    int readStartIndex = -1;
    int ttsErrorCount;
    int lastHighlightStart;
    int fontSizeLevel = 2;
    int lineSpaceLevel;
    int paragraphSpaceLevel;
    int verticalSpaceLevel;
    int horizontalSpaceLevel;
    int ttsSpeed = PreferenceStore.getTtsVoiceSpeed();
    int themeType;
    int lineSpacing;
    float fontType;
    float lineSpace;
    float paragraphSpace;
    float verticalSpace;
    float horizontalSpace;
    long lastTtsClickTime;

    private final android.content.BroadcastReceiver receiver = new LocalBookReceiver(this);

    public static LocalBookReader getInstance()
    {
        return currentInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        currentInstance = this;
        sContext = this;
        context = this;
        readerContext = this;
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The middle third of the screen each way. A 1080×1920 screen gives 360,640 to 720,1280.
        tapRegion = new Rect(screenWidth / 3, screenHeight / 3, screenWidth * 2 / 3, screenHeight * 2 / 3);
        bookPager = new TextPager();
        // One pager fills every role. These names all refer to the same object.
        pageProvider = bookPager;
        pageLoader = bookPager;
        speakTextLocator = bookPager;

        contentLayout = new FrameLayout(this);
        pageView = new TextPageView(this);
        ttsHighlighter = pageView;
        flipView = pageView;
        contentLayout.addView(pageView);
        // the font size and night mode chosen last time
        if (PreferenceStore.getFontSize() > 0)
        {
            // The stored size maps to a level, two sizes per step from 12. Size 18 gives level 3,
            // shown as 12 + 3·2 = 18. An odd size rounds down, so 17 shows as 16. Sizes below 12
            // give level 0.
            fontSizeLevel = Math.max(0, (PreferenceStore.getFontSize() - 12) / 2);
            pageView.setTextSize(12 + fontSizeLevel * 2);
        }
        isNightMode = PreferenceStore.isNightTheme();
        // The colors are set before the book loads, so the first page shows in the saved mode.
        updateDayNightMode();
        // the paragraph spacing chosen last time (showPage lays it out), and with a custom format
        // (reader_format_type 4) every spacing level kept, each turned into its value as the spacing panel does;
        // with another format chosen (1 to 3) that format's spacing and margins
        paragraphSpaceLevel = ReaderPreferences.getParagraphSpaceLevel();
        paragraphSpace = ReaderSpacingPanel.toSpacingValue(this, 1, paragraphSpaceLevel);
        lineSpaceLevel = ReaderPreferences.getLineSpaceLevel();
        verticalSpaceLevel = ReaderPreferences.getVerticalSpaceLevel();
        horizontalSpaceLevel = ReaderPreferences.getHorizontalSpaceLevel();
        // This runs before any page is shown, so currentPage is null and none of the setters lays
        // out.
        if (PreferenceStore.getReaderFormatType() == 4)
        {
            applySpacing(ReaderSpacingPanel.toSpacingValue(this, 0, lineSpaceLevel), paragraphSpace,
                    ReaderSpacingPanel.toSpacingValue(this, 2, verticalSpaceLevel),
                    ReaderSpacingPanel.toSpacingValue(this, 3, horizontalSpaceLevel));
        }
        else if (PreferenceStore.getReaderFormatType() > 0)
        {
            applyFormat(PreferenceStore.getReaderFormatType()); // Compact, Standard or Loose chosen
        }
        overlayView = new OverlayView(this);
        loadingView = new LoadingView(this);
        contentLayout.addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        chapterPanel = new SlidePanel(this);
        chapterMenu = chapterPanel;
        chapterView = new LocalBookChapterList(this);
        chapterPanel.addView(chapterView);
        contentLayout.addView(chapterPanel);
        menuBar = new ReaderToolsBar(this);
        readerActionListener = new ReaderBottomBarListener(this);
        menuBar.setActionListener(readerActionListener);
        // INVISIBLE keeps the bar laid out while it is hidden.
        menuBar.setVisibility(View.INVISIBLE);
        contentLayout.addView(menuBar);
        setContentView(contentLayout);

        final GestureDetector taps = new GestureDetector(this, new LocalBookGestureListener(this));
        final LocalBookTouchInterceptor flips = new LocalBookTouchInterceptor(this);
        final GestureDetector swipes = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // A fling counts only when it is mostly horizontal. Leftward turns forward,
                // rightward turns back.
                return Math.abs(velocityX) > Math.abs(velocityY)
                        && flips.onFlipStart(velocityX < 0 ? PageType.NEXT_PAGE : PageType.PRE_PAGE, null);
            }
        });
        final LocalBookTouchFilter touchFilter = new LocalBookTouchFilter(this);
        pageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Touches the filter turns down reach neither detector.
                if (!touchFilter.canHandleTouch(v, event))
                {
                    return false;
                }
                // swiped is taken first, so taps.onTouchEvent runs on every event, even after a
                // fling. In the other order, || would skip it.
                boolean swiped = swipes.onTouchEvent(event);
                return taps.onTouchEvent(event) || swiped;
            }
        });
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LocalBookLayoutListener(this));
        // These custom actions end with the package name.
        IntentFilter filter = new IntentFilter("PLAY_MEDIAPLAYERcom.zensario.client");
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.zensario.client");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("action_preset_book_delcom.zensario.client");
        registerReceiver(receiver, filter);
        // Audio focus changes reach the reader through this observer until onDestroy clears it.
        AudioFocusManager.getInstance(this).setObserver(new ReaderPlaybackListener(this));
        // The book opens last, once the views that the load results update exist.
        openBook(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent comes first, because the loader and onBookLoaded read the extras through
        // getIntent().
        setIntent(intent);
        openBook(intent);
    }

    private void openBook(Intent intent)
    {
        filePath = intent.getStringExtra(EXTRA_FILE_PATH);
        // With no extra naming the file, the intent's data URI gives the path.
        if (filePath == null && intent.getData() != null)
        {
            filePath = intent.getData().getPath();
        }
        if (filePath == null)
        {
            // With no file to open, the reader closes.
            finish();
            return;
        }
        contentId = filePath;
        menuBar.setTitle(new File(filePath).getName());
        // bookReady stays false until the new book is shown, so saveProgress cannot store the old
        // book's place under the new path.
        bookReady = false;
        bookLoader = new BookLoader(filePath);
        bookLoader.start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        saveProgress();
        if (bookReady && currentPage != null)
        {
            // The percent is pages through the chapter: page 3 of 10 gives 30%. pageCount is at
            // least 1, so this never divides by zero.
            OfflineUtil.getInstance(this).saveRecentRead(filePath, currentChapter == null ? "" : currentChapter.chapterId,
                    chapterTitle(), String.valueOf(currentLocation),
                    (bookPager.pageIndex + 1) * 100 / bookPager.pageCount() + "%");
        }
    }

    /** The chapter read: the EPUB's open chapter, or the TXT chapter whose heading is at or before the page. */
    String chapterTitle()
    {
        if (currentChapter != null)
        {
            return currentChapter.entry.title;
        }
        String title = null;
        for (Object chapter : bookLoader.chapters)
        {
            // Every heading that starts before the page's end counts, and the last one names the
            // page. With none the title is null.
            if (((TocEntry) chapter).chapterOffset < currentPage.endOffset)
            {
                title = ((TocEntry) chapter).title;
            }
        }
        return title;
    }

    @Override
    protected void onDestroy()
    {
        // This is raised before anything is released.
        ignoreMessages = true;
        unregisterReceiver(receiver);
        AudioFocusManager.getInstance(this).setObserver(null);
        stopTts();
        sleepTimerEvent.release();
        if (ttsPanel != null)
        {
            TtsNotificationManager.getInstance(this).dismiss();
        }
        ttsHandler.sendEmptyMessage(2);
        if (currentInstance == this)
        {
            currentInstance = null;
        }
        super.onDestroy();
    }

    private static byte[] readAll(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end and never 0 for this buffer, so > 0 ends the loop.
            while ((n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
        finally
        {
            // The stream is closed even when a read throws.
            in.close();
        }
    }

    private SharedPreferences progressStore()
    {
        // One store for every file. The keys are the path plus ".chapter" or ".offset".
        return getSharedPreferences("local_book_progress", MODE_PRIVATE);
    }

    /** Keeps the chapter and the offset of the page reached for this file, once the book is shown. */
    void saveProgress()
    {
        if (bookReady && currentPage != null)
        {
            // A TXT file saves a null chapter, which removes the key. commit writes at once,
            // because this also runs in onPause and on screen off.
            progressStore().edit()
                    .putString(filePath + ".chapter", currentChapter == null ? null : currentChapter.chapterId)
                    .putInt(filePath + ".offset", currentLocation).commit();
        }
    }

    // ---- loading ----

    void onBookLoaded()
    {
        dismissLoadingDialog();
        // Only an EPUB gets a current chapter. A TXT file stays without one.
        if (bookLoader.epub != null && bookLoader.hasChapters)
        {
            // startChapterIndex is asked again, on the main thread. It gives the chapter the
            // loader read, as long as the intent and saved chapter have not changed.
            currentChapter = new Chapter((TocEntry) bookLoader.chapters.get(bookLoader.startChapterIndex()));
            chapterView.setTitle(new File(filePath).getName());
        }
        bookPager.text = bookLoader.text == null ? "" : bookLoader.text;
        int location = 0;
        String savedChapter = progressStore().getString(filePath + ".chapter", null);
        // The saved offset is used only in the chapter it was saved in. A TXT file with no saved
        // chapter matches.
        boolean sameChapter = currentChapter == null ? savedChapter == null
                : currentChapter.chapterId.equals(savedChapter);
        if (sameChapter)
        {
            location = progressStore().getInt(filePath + ".offset", 0);
        }
        int offset = getIntent().getIntExtra(EXTRA_CHAPTER_OFFSET, -1);
        // An offset from the caller overrides the saved place, but in a TXT file only. 0, or a
        // missing offset (-1), leaves the saved place.
        if (offset > 0 && bookLoader.epub == null)
        {
            location = offset;
        }
        // bookReady is set before relayout, whose showPage saves the place reached.
        bookReady = true;
        relayout(this, location);
    }

    void showPage(int index)
    {
        // The index is clamped to the pages there are: -1 gives the first page, anything past the
        // end gives the last.
        bookPager.pageIndex = Math.max(0, Math.min(index, bookPager.pageCount() - 1));
        currentPage = bookPager.page(bookPager.pageIndex);
        readerView = currentPage;
        // The place reached is the start of the page shown.
        currentLocation = currentPage.startOffset;
        pageView.setText(withParagraphSpace(bookPager.text.subSequence(currentPage.startOffset, currentPage.endOffset)));
        saveProgress();
    }

    /** The page's text with paragraphSpace (a part of a line's height) added below each paragraph. */
    CharSequence withParagraphSpace(CharSequence page)
    {
        // At 0 or less the text is returned as it is, with no spans.
        if (paragraphSpace <= 0)
        {
            return page;
        }
        // extra is in pixels. paragraphSpace 0.5 with 40-pixel lines adds 20 below each paragraph.
        final int extra = (int) (paragraphSpace * pageView.getLineHeight());
        android.text.SpannableString spaced = new android.text.SpannableString(page);
        // One span per line break, each covering only that break.
        for (int i = page.toString().indexOf('\n'); i >= 0; i = page.toString().indexOf('\n', i + 1))
        {
            spaced.setSpan(new android.text.style.LineHeightSpan()
            {
                @Override
                public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v,
                        android.graphics.Paint.FontMetricsInt fm)
                {
                    // only the paragraph's last line, the one that ends with its line break
                    if (end == ((android.text.Spanned) text).getSpanEnd(this))
                    {
                        fm.descent += extra;
                        fm.bottom += extra;
                    }
                }
            }, i, i + 1, 0);
        }
        return spaced;
    }

    void refreshContent()
    {
        showPage(bookPager.pageIndex);
    }

    void refreshProgress()
    {
        if (progressView != null && currentPage != null)
        {
            progressView.update(currentPage, true, isLoadingContent);
        }
    }

    void refreshPage()
    {
        // A pending page turn is taken once, then cleared.
        if (turnPageOnLoad)
        {
            turnPageOnLoad = false;
            turnPage();
        }
        else
        {
            refreshContent();
        }
    }

    void refreshLayout(boolean keepPage)
    {
        int offset = currentLocation; // the reading place, kept across relayouts as relayout keeps it
        onScreenSizeChanged();
        showPage(keepPage ? bookPager.pageOf(offset) : bookPager.pageIndex);
        currentLocation = offset; // not the start of the page shown, or each relayout could step back
    }

    /** Cuts the pages again for the page's size, font, spacing and margins. */
    void onScreenSizeChanged()
    {
        bookPager.paginate();
    }

    static void applyMarginRatio(LocalBookReader reader, float ratio)
    {
        // a format chosen (reader_format_type 1 to 4) keeps its own margins
        if (PreferenceStore.getReaderFormatType() > 0)
        {
            return;
        }
        // The margin is a quarter of the width times the ratio. Width 1080 with ratio 0.2 gives 54
        // on every side.
        int margin = (int) (reader.screenWidth * ratio / 4);
        reader.pageView.setPadding(margin, margin, margin, margin);
    }

    /** Shows the page holding the text at location; the location is kept for the next relayout. */
    static void relayout(LocalBookReader reader, int location)
    {
        reader.onScreenSizeChanged(); // the text or the margins (applyMarginRatio) may have changed
        reader.showPage(reader.bookPager.pageOf(location));
        // The location is kept as given, not as the page's start, so the next relayout comes back
        // to the same text.
        reader.currentLocation = location;
    }

    void cancelLoading()
    {
        // This is raised before the loader is stopped and the reader closes.
        ignoreMessages = true;
        if (bookLoader != null && bookLoader.epub != null)
        {
            // Only an EPUB parse can be cancelled. A TXT load runs on to its end.
            bookLoader.epub.setCancelled(true);
        }
        finish();
    }

    public boolean isPageLoading()
    {
        return isLoadingContent;
    }

    /** The book loads under a dialog; cancelling it stops the loading and leaves the reader. */
    void showLoadingDialog()
    {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelListener(new LocalBookCancelListener(this));
        loadingDialog.show();
    }

    void dismissLoadingDialog()
    {
        loadingView.stopLoading();
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    // ---- paging ----

    void goNext()
    {
        // At the chapter's end the next chapter opens. A TXT file has no chapters, so its end
        // shows the end message.
        if (!bookPager.isChapterEnd())
        {
            showPage(bookPager.pageIndex + 1);
        }
        else if (!openNextChapter())
        {
            showMessage(getString(R.string.bookreader_reach_end));
        }
    }

    void goPrevious()
    {
        if (!bookPager.isChapterStart())
        {
            showPage(bookPager.pageIndex - 1);
        }
        else if (!openPreviousChapter())
        {
            // A TXT file has no chapters, so its first page shows the start message.
            showMessage(getString(R.string.bookreader_reach_head));
        }
    }

    void turnPage()
    {
        goNext();
    }

    /** Turns to the next page ahead of a page flip (the flip itself has nothing more to move). */
    void shiftPageForward()
    {
        goNext();
    }

    void shiftPageBackward()
    {
        goPrevious();
    }

    /** This reader draws no flip animation: the page shifted to is already shown. */
    void startFlip(View view, PageType direction)
    {
        isFlipping = false;
    }

    void seekToProgress(int progress)
    {
        // progress is a percent: 50 of 10 pages gives index 5. 100 gives 10, which showPage clamps
        // to the last page.
        showPage(progress * bookPager.pageCount() / 100);
    }

    void seekToPage(int page)
    {
        // page counts from 1.
        showPage(page - 1);
    }

    void seekToPosition(PageInfo position)
    {
        if (position != null)
        {
            showPage(position.pageNo);
        }
    }

    void seekToChapter(int index)
    {
        if (bookLoader != null && index >= 0 && index < bookLoader.chapters.size())
        {
            openChapter((TocEntry) bookLoader.chapters.get(index));
        }
    }

    void prepareChapterJump()
    {
        // The place is saved before the chapter list closes.
        saveProgress();
        chapterPanel.close();
    }

    /** Opens the chapter an intent names (EXTRA_HREF, or EXTRA_CHAPTER_OFFSET in a TXT file). */
    public void openChapter(Intent intent)
    {
        String href = intent.getStringExtra(EXTRA_HREF);
        // Without an href the offset names the chapter. A missing offset gives 0, the start of the
        // text.
        int offset = intent.getIntExtra(EXTRA_CHAPTER_OFFSET, 0);
        TocEntry entry = href != null ? new TocEntry(intent.getStringExtra(EXTRA_TITLE), href)
                : new TocEntry(intent.getStringExtra(EXTRA_TITLE), offset);
        openChapter(entry);
    }

    private void openChapter(TocEntry entry)
    {
        if (bookLoader == null)
        {
            return;
        }
        if (bookLoader.epub == null)
        {
            // A TXT file is one text, so its chapter is the page holding the chapter's offset.
            showPage(bookPager.pageOf((int) entry.chapterOffset));
            return;
        }
        try
        {
            // The matching TOC entry is used when there is one, so that next and previous can find
            // the chapter in the list.
            TocEntry found = bookLoader.epub.findTocEntry(bookLoader.chapters, entry);
            TocEntry target = found == null ? entry : found;
            bookPager.text = bookLoader.loadEpubChapter(target);
            currentChapter = new Chapter(target);
            // A chapter opened here starts at its first page.
            relayout(this, 0);
        }
        catch (IOException e)
        {
            // A load failure keeps the chapter shown and reports the exception's message.
            showMessage(e.getMessage());
        }
    }

    /** Opens the chapter after the current one; false when there is none. */
    boolean openNextChapter()
    {
        if (bookLoader == null || currentChapter == null)
        {
            return false;
        }
        // The index is -1 when the entry is not in the list, and then there is no next chapter.
        int index = bookLoader.chapters.indexOf(currentChapter.entry);
        if (index >= 0 && index + 1 < bookLoader.chapters.size())
        {
            openChapter((TocEntry) bookLoader.chapters.get(index + 1));
            return true;
        }
        return false;
    }

    /** Opens the chapter before the current one at its last page; false when there is none. */
    boolean openPreviousChapter()
    {
        int index = bookLoader == null || currentChapter == null ? -1 : bookLoader.chapters.indexOf(currentChapter.entry);
        if (index > 0)
        {
            openChapter((TocEntry) bookLoader.chapters.get(index - 1));
            // Goes to the previous chapter's last page, once that chapter is laid out.
            showPage(bookPager.pageCount() - 1);
            return true;
        }
        return false;
    }

    void onPresetBookEnd()
    {
        showMessage(getString(R.string.bookreader_reach_end));
    }

    void closePresetBook()
    {
        finish();
    }

    void leaveReader()
    {
        saveProgress();
        finish();
    }

    // ---- tools bar ----

    void onMenuButton(ReaderButton button)
    {
        readerActionListener.onButtonClick(button);
    }

    void setNightMode(boolean night)
    {
        isNightMode = night;
        PreferenceStore.setNightTheme(night);
    }

    void updateDayNightMode()
    {
        pageView.setBackgroundColor(isNightMode ? Color.BLACK : Color.WHITE);
        pageView.setTextColor(isNightMode ? Color.GRAY : Color.BLACK);
    }

    void updateDisplaySetting()
    {
        refreshLayout(true);
    }

    void changeTheme(ReaderButton button)
    {
        if (button.name().startsWith("FORMAT")) // Standard, Compact and Loose come here too (FormatClickListener)
        {
            changeFormat(button);
            return;
        }
        themeType = button.ordinal();
        // Only the night and dark themes turn night mode on.
        setNightMode(button == ReaderButton.THEMENIGHT || button == ReaderButton.THEMEDARK);
        updateDayNightMode();
    }

    void changeFormat(ReaderButton button)
    {
        // 1 is compact and 3 is loose. Any other format button gives standard (2).
        applyFormat(button == ReaderButton.FORMATCOMPACT ? 1 : button == ReaderButton.FORMATLOOSE ? 3 : 2); // lays the page out
    }

    /** The format's spacing and margins: 1 compact, the spacing panel's least; 3 loose, its most; 2 standard, its defaults. */
    void applyFormat(int format)
    {
        float[] value = ReaderSpacingPanel.toFormatSpacing(this, format);
        applySpacing(value[0], value[1], value[2], value[3]);
    }

    void changeFontSize(ReaderButton button)
    {
        // Only the two increase buttons raise the level. Any other button lowers it, never below
        // level 0 (size 12).
        fontSizeLevel = Math.max(0, fontSizeLevel + (button == ReaderButton.INCREASEBUTTON
                || button == ReaderButton.FONTINCREASE ? 1 : -1));
        pageView.setTextSize(12 + fontSizeLevel * 2);
        PreferenceStore.setFontSize(12 + fontSizeLevel * 2);
        // The size is saved at once, so the next reader opens at this size.
        PreferenceStore.commit();
        refreshLayout(true);
    }

    void handleSettingItem(ReaderButton button)
    {
        changeFontSize(button);
    }

    void applySpacing(float line, float paragraph, float vertical, float horizontal)
    {
        PageInfo shown = currentPage;
        currentPage = null; // the setters lay out again only with a page shown: the format is laid out once, below
        setLineSpace(line);
        setParagraphSpace(paragraph);
        setVerticalSpace(vertical);
        setHorizontalSpace(horizontal);
        // The page is put back before the single relayout, so the text shown stays.
        currentPage = shown;
        if (currentPage != null)
        {
            refreshLayout(true);
        }
    }

    void setLineSpace(float value)
    {
        lineSpace = value;
        pageView.setLineSpacing(0, value); // a multiple of the line's height, as MebReadPannel hands it on
        if (currentPage != null)
        {
            refreshLayout(true); // the paragraph spacing is a part of the line's height
        }
    }

    void setParagraphSpace(float value)
    {
        paragraphSpace = value;
        if (currentPage != null)
        {
            refreshLayout(true);
        }
    }

    void setVerticalSpace(float value)
    {
        verticalSpace = value;
        // Top and bottom padding in pixels. Left and right stay as they are.
        pageView.setPadding(pageView.getPaddingLeft(), (int) value, pageView.getPaddingRight(), (int) value);
        if (currentPage != null)
        {
            refreshLayout(true);
        }
    }

    void setHorizontalSpace(float value)
    {
        horizontalSpace = value;
        // Left and right padding in pixels. Top and bottom stay as they are.
        pageView.setPadding((int) value, pageView.getPaddingTop(), (int) value, pageView.getPaddingBottom());
        if (currentPage != null)
        {
            refreshLayout(true);
        }
    }

    void showMessage(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    static void showMessage(LocalBookReader reader, String message)
    {
        reader.showMessage(message);
    }

    void handleBroadcast(Context context, Intent intent)
    {
        // Only screen-off is acted on here, and it saves the place.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
        {
            saveProgress();
        }
    }

    // ---- reading aloud ----

    void startTts(boolean start)
    {
        if (start)
        {
            // a tap while reading aloud only opens (or closes) the reading-aloud panel
            if (!isTtsActive || ttsPanel == null)
            {
                isTtsActive = true;
                startSpeaking();
            }
            // a speed change dismisses the panel (hides it); shown again here
            ttsPanel.setVisibility(View.VISIBLE);
            menuBar.showPanel(ttsPanel, ReaderButton.TTSBUTTON);
        }
        else
        {
            stopTts(false);
        }
    }

    boolean isTtsReady()
    {
        return synthesizer != null;
    }

    void startSpeaking()
    {
        if (!ttsResetEnabled && synthesizer != null && "3".equals(synthesizer.getParameter("tts_play_state")))
        {
            resumeOnlineTts(); // a paused reading, reset off (the play button, LocalBookTtsListener): reads on where it paused
            return;
        }
        if (synthesizer == null)
        {
            // The synthesizer is made once and kept, and the speed is applied right after it is
            // made.
            synthesizer = SpeechSynthesizer.createSynthesizer(this, new TtsInitListener(this));
            applyTtsParams();
        }
        // The panel and its notification callback are made once, so the callback is never added
        // twice.
        if (ttsPanel == null)
        {
            ttsPanel = new TTSMoreView(this);
            ttsPanel.setVoiceActionListener(readerMenu);
            ttsPanel.setSpeedChangeListener(new LocalBookProgressListener(this));
            ttsControlBar = ttsPanel;
            TtsNotificationManager.getInstance(this).addCallback(new TtsButtonListener(this));
        }
        isTtsActive = true;
        isTtsPlaying = true;
        readingAloud = true;
        firstProgress = true;
        AudioFocusManager.getInstance(this).setPausedState(true);
        // Reading aloud begins with the page shown.
        speakText(getNextSpeakText(this, true, false));
    }

    void speakText(String text)
    {
        currentSpeakSegment = text;
        // Null text (past the last page) speaks nothing, but the segment is still recorded for
        // retrySpeak.
        if (synthesizer != null && text != null)
        {
            synthesizer.startSpeaking(text, new LocalBookSynthesizerListener(this));
        }
    }

    static String getNextSpeakText(LocalBookReader reader, boolean fromCurrent, boolean keepHighlight)
    {
        // fromCurrent reads the page shown, otherwise the next page. Past the last page this gives
        // null.
        int index = fromCurrent ? reader.bookPager.pageIndex : reader.bookPager.pageIndex + 1;
        if (index >= reader.bookPager.pageCount())
        {
            return null;
        }
        PageInfo page = reader.bookPager.page(index);
        return reader.bookPager.text.subSequence(page.startOffset, page.endOffset).toString();
    }

    void retrySpeak()
    {
        speakText(currentSpeakSegment);
    }

    void applyTtsParams()
    {
        if (synthesizer != null)
        {
            // The engine speed is ten times the stored level: level 5 gives "50".
            synthesizer.setParameter("spd", String.valueOf(ttsSpeed * 10));
        }
    }

    void setTtsSpeed(int speed)
    {
        ttsSpeed = speed;
        PreferenceStore.setTtsVoiceSpeed(speed);
        PreferenceStore.commit();
        applyTtsParams();
    }

    void hideSpeedPanel()
    {
        if (menuBar.isPanelShowing())
        {
            menuBar.dismissPanel();
        }
    }

    void pauseReading()
    {
        // When nothing is speaking this does nothing, and ttsPaused stays as it was.
        if (synthesizer != null && isTtsPlaying)
        {
            synthesizer.pauseSpeaking();
            ttsPaused = true;
        }
    }

    public void pauseSpeaking()
    {
        pauseReading();
    }

    /** A ringing phone pauses read aloud only if it is speaking; the call's end resumes only what it paused. */
    @Override
    public void onPhoneRing()
    {
        if (isTtsPlaying && !ttsPaused)
        {
            pauseReading();
            pausedByPhone = true;
        }
    }

    @Override
    public void onPhoneIdle()
    {
        if (pausedByPhone)
        {
            // Cleared before resuming, so a second idle does not resume again.
            pausedByPhone = false;
            resumeOnlineTts();
        }
    }

    void resumeOnlineTts()
    {
        if (synthesizer != null)
        {
            // With no synthesizer, ttsPaused stays as it was.
            ttsPaused = false;
            synthesizer.resumeSpeaking();
        }
    }

    void stopTts()
    {
        stopTts(false);
    }

    void stopTts(boolean keepState)
    {
        if (synthesizer != null)
        {
            synthesizer.stopSpeaking();
        }
        isTtsPlaying = false;
        readingAloud = false;
        // With keepState, reading aloud stays active and only the speaking stops.
        if (!keepState)
        {
            isTtsActive = false;
        }
    }

    void switchVoiceEngine(boolean online)
    {
        isOnlineVoice = online;
        if (synthesizer != null)
        {
            // With no synthesizer yet, only isOnlineVoice changes.
            synthesizer.setParameter("engine_type", online ? "cloud" : "local");
        }
    }

    static void switchVoiceType(LocalBookReader reader, boolean online)
    {
        reader.switchVoiceEngine(online);
    }

    public void setVoiceByCode(String code)
    {
        if (synthesizer != null)
        {
            synthesizer.setParameter("voice_name", code);
        }
    }

    void handleVoiceOption(ReaderButton button)
    {
        // The button's enum name is passed as the voice name.
        setVoiceByCode(button.name());
    }

    void setSleepTimer(ReaderButton timer)
    {
        // Minutes from the timer button. Any other button gives 0, which clears the timer.
        long minutes = timer == ReaderButton.TIMER10 ? 10 : timer == ReaderButton.TIMER30 ? 30
                : timer == ReaderButton.TIMER60 ? 60 : timer == ReaderButton.TIMER120 ? 120 : 0;
        // Any running timer is cancelled first, so at most one timer runs.
        sleepTimerEvent.cancelTimer();
        sleepTimer = minutes > 0 ? timer : null;
        if (minutes > 0)
        {
            sleepTimerEvent.setListener(new ListeningBookListener(this));
            // The timer runs in milliseconds: 30 minutes gives 1800000.
            sleepTimerEvent.startTimer(minutes * 60000L);
        }
    }

    static void handleTtsError(LocalBookReader reader, int code)
    {
        android.os.Message message = reader.ttsHandler.obtainMessage(1);
        // The error code travels in the message's data under "errorCode".
        message.getData().putInt("errorCode", code);
        message.sendToTarget();
    }

    void onVoiceLibraryLoadFailed()
    {
        stopTts(false);
    }

    void installPlugin(String pluginId)
    {
        com.obletec.bplusc.plugin.model.PluginInfoData info =
                com.obletec.bplusc.plugin.PluginUtils.createPluginInfo(this, pluginId);
        Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.zensario.client");
        // With no plugin info, ZIP_PATH is sent as null.
        intent.putExtra("ZIP_PATH", info == null ? null : info.zipPath);
        // Plugins unzip under the app's files directory, into Plugins/.
        intent.putExtra("UNZIP_PATH", getFilesDir().getPath() + "/Plugins/");
        intent.putExtra("PLUGIN_ID_TAG", pluginId);
        sendBroadcast(intent);
    }

    void updateTtsPanel()
    {
        if (ttsPanel != null)
        {
            ttsPanel.updateState(isTtsActive, ttsPaused, isTtsPlaying);
        }
    }

    void updatePlayControls()
    {
        updateTtsPanel();
    }

    /** The auto-close timer ran out: reading aloud stops. */
    void refreshListeningState()
    {
        // The timer has run out, so no timer button stays chosen.
        sleepTimer = null;
        stopTts();
    }
}
