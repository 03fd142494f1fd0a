/*
 * Shows a reader's table of contents as a panel with two tabs: the book's chapters, fetched 100
 * per page, and its bookmarks, plus a bar for choosing chapters to download. getIntentData reads
 * the book and the starting page from an Intent; loadChapterPage queues a "contentId_page" key and
 * asks the presenter for one page. handleResult takes the replies: it drops any chapter reply
 * whose queued key no longer matches the current page, works out the page count and binds the
 * list, flagging chapters whose downloaded file exists on disk. Two broadcast receivers are
 * registered when the view is built and unregistered in destroy, which also nulls most fields, so
 * the view can't be used after it.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_Bookmark;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.adapter.BookmarkAdapter;
import com.obletec.bplusc.reader.adapter.ChapterPageView;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.recentlyread.BookMarkManager;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.widget.PageSeekCallback;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CancelListener;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * contentType must be set by getIntentData before updateView or handleResult runs, because both
 * call methods on it directly.
 */
public class ChapterListView extends LinearLayout {
    /**
     * Intent extra key for the chapter number to open at; getIntentData uses 1 when it is absent.
     */
    private final String currentChapterNumTag = "CURRENT_CHAPTER_NUM_TAG";

    protected DisplayMetrics mDisplayMetrics;

    protected Context context;

    protected BlockListView bookmarkList;

    protected ChapterListLayoutForComicReader chapterListLayout;

    protected ImageView bookmarkFlag;

    protected MebParser bookmarkCache;

    protected BookmarkAdapter bookmarkAdapter;

    protected RelativeLayout mainLayout;

    protected RelativeLayout backLayout;

    protected LinearLayout bookmarkLayout;

    protected ChapterPageView chapterPager;

    protected Bitmap emptyBitmap;

    protected TextView bottomPageText;

    protected TextView chapterListTab;

    protected TextView bookmarkTab;

    protected IntentFilter intentFilter;

    protected GetChapterListPresenter chapterPresenter;

    protected BookMarkManager recentReadManager;

    /**
     * FIFO of "contentId_page" keys, one added per page request and one removed per reply or
     * failure, so the queue's head lines up with the oldest reply still due.
     */
    protected LinkedList pendingRequests = new LinkedList();

    protected ChapterListRsp chapterListRsp;

    protected LayoutInflater inflater;

    protected final int defaultStart = 0;

    protected final int firstPage = 1;

    /**
     * One-based page of the chapter list; each page holds countPerPage chapters.
     */
    protected int currentPage = firstPage;

    protected int pageCount = 1;

    /**
     * Page count saved from the first chapter reply; updateView reuses it once isFirstLoad is
     * false instead of recomputing from the response.
     */
    protected int cachedPageCount = 1;

    protected String contentType;

    protected String contentId;

    protected String bookName;

    protected String fascicleId;

    protected String bigLogo;

    protected String pageId;

    protected String blockId;

    protected String chapterId;

    protected String downloadTotalText;

    protected String downloadMegaText;

    private View.OnClickListener navClickListener;

    private View.OnTouchListener navTouchListener;

    private OnClickListener chapterTabClickListener;

    protected String chargeMode;

    private OnClickListener bookmarkTabClickListener;

    protected int listState = 0;

    /**
     * 0 selects the chapter tab, 1 the bookmark tab; updateView, updatePageButtons and
     * handleResult branch on it.
     */
    protected int tabIndex = 0;

    /**
     * Sent as "start" in the chapter request: -1 for the first page, otherwise the one-based index
     * of the page's first chapter, e.g. 201 for page 3.
     */
    protected int startIndex = 1;

    protected boolean isVisible = false;

    /**
     * Set by a back key press and cleared on its release, so a release only counts when its press
     * also reached this view.
     */
    protected boolean backPressed = false;

    protected boolean isOnline = true;

    protected boolean isDownloaded = false;

    protected boolean isFirstLoad = true;

    protected boolean comeFromOffline = false;

    protected boolean hasIntentData = false;

    protected boolean loaded = false;

    /**
     * True from fetchChapters until handleResult receives any reply.
     */
    protected boolean requesting = false;

    private BroadcastReceiver readerReceiver = new ChapterListReceiver(this);

    PageSeekCallback pagerListener;

    protected AdapterView.OnItemClickListener itemClickListener;

    protected ArrayList bookmarks;

    protected ChapterListRsp_Bookmark bookmark = null;

    protected ChapterListRsp_LastestChapter latestChapter = null;

    protected String currentChapterId;

    public ArrayList chapterInfos;

    protected LoadingDialog pendingDialog = null;

    /**
     * Gates the loading dialog and the error toasts in loadChapterPage and handleResult; with it
     * false, failures are silent.
     */
    protected boolean showHints = false;

    protected int statusCode = 0;

    protected View multiDownloadItem;

    protected int itemTextBgColor;

    /**
     * Chapters per page: the page size in requests, page counts and the page number worked out
     * from a chapter number.
     */
    private final int countPerPage = 100;

    /**
     * Last page whose chapters were bound; after a failed request, currentPage is set back to it
     * so the pager matches the list on screen.
     */
    protected int loadedPage;

    protected LoadingDialog loadingDialog;

    private BroadcastReceiver downloadReceiver = new DownloadFinishReceiver(this);
    Button onlineStoreButton;
    TextView selectAllText;
    private LinearLayout internalLine;
    private LinearLayout internalLineTop;
    private ImageView internalLineV;
    TextView downloadButton;
    /**
     * Chapters left out of a download request because their size reads "0KB"; it and the next two
     * counters are fields, so their values carry over between calls to downloadSelectedChapters.
     */
    int skippedCount;

    int addedCount;

    int zeroSizeCount;

    /**
     * Number of chapters that can still be picked for download (not yet downloaded); -1 until
     * updateTotalChapterCount first works it out.
     */
    int totalChapterCount = -1;

    MultiDownloadManager chapterSelection;

    /**
     * Passed to the presenter in initViews; field initializers run before the constructor body, so
     * it already exists at that point.
     */
    Handler handler = new ChapterListViewHandler(this);
    AfterLoginCallback loginCallback = new RecentlyReadTabTask(this);




    /**
     * Each constructor builds the views first, then registers the receivers; initViews casts the
     * context to Activity, so it must be one.
     */
    @SuppressWarnings("deprecation")
    public ChapterListView(Context context) {
        super(context);
        this.context = context;
        initViews();
        initData();
    }

    /**
     * Same setup as the one-argument constructor, for inflation from XML.
     */
    @SuppressWarnings("deprecation")
    public ChapterListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
        initData();
    }

    /**
     * Same setup, with a default style.
     */
    @SuppressWarnings("deprecation")
    public ChapterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        initData();
    }

    /**
     * Registers readerReceiver for the reader and chapter-list page actions and the download
     * receiver, skipping both when context is null, then logs the two registered actions.
     */
    private void initData()
    {
        intentFilter = new IntentFilter();
        intentFilter.addAction("READER_PAGEcom.zensario.client");
        intentFilter.addAction("CHAPTER_LIST_PAGEcom.zensario.client");
        if (null != context)
        {
            context.registerReceiver(readerReceiver, intentFilter);
            registerDownloadReceiver();
        }
        // The log code is built from ErrorCodes' base plus an offset of 8, the same way as in the
        // other debug logs here.
        final int currentCode17 = ErrorCodes.codeBase1 + 8;
        String errorInfo2String = ErrorCodes.code17 + currentCode17;
        String debugMessage = "ChapterListView initData() entered: mIntentFilter0 =" + intentFilter.getAction(0)
                + ", mIntentFilter1 =" + intentFilter.getAction(1);
        LogTracker.getInstance().logDebug(context, new ErrorInfo("Service", errorInfo2String, null), null,
                debugMessage);
    }

    /**
     * Another name for destroy, for callers that release the panel.
     */
    public void release()
    {
        // destroy the chapter list view now
        destroy();
    }

    /**
     * Takes the book from the Intent, passes its type and online flag to the pager and resets
     * loadedPage to 1. A request goes out only when the Intent is non-null and the network is up;
     * otherwise the list on screen stays as it was.
     */
    public void updateList(Intent intent)
    {
        boolean ret = getIntentData(intent);
        chapterPager.setContentType(contentType);
        chapterPager.setOnline(isOnline);

        listState = 1;
        loadedPage = 1;

        String currentCode17 = ErrorCodes.code17 + (ErrorCodes.codeBase1 + 15);
        String errorInfo2String = currentCode17;
        String debugMessage = "ChapterListView entered: updateList() ret = " + ret + " mIsOnLine = " + isOnline
                + " mContentType = " + contentType;
        LogTracker.getInstance().logDebug(context, new ErrorInfo("Service", errorInfo2String, null), null,
                debugMessage);

        if (ret && NetworkManager.getInstance().isNetworkAvailable())
        {
            // loading data
            reloadChapters();
        }
    }

    /**
     * Inflates the panel into this layout, wires the close, store, tab and bookmark listeners, and
     * adds the page control along the bottom of mainLayout. The pager starts invisible; updateView
     * shows it only when there is more than one page.
     */
    protected void initViews()
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The presenter gets the view's handler, and the chapter replies come back through it.
        chapterPresenter = new GetChapterListPresenter(context, handler);
        inflater.inflate(R.layout.book_chapterlist_and_mark, this);
        mDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        onlineStoreButton = (Button) findViewById(R.id.title_online_book_store_btn);

        navClickListener = new ChapterListCloseClickListener(this);
        backLayout.setOnClickListener(navClickListener);
        onlineStoreButton.setOnClickListener(navClickListener);
        navTouchListener = new ToolbarTouchListener(this);
        backLayout.setOnTouchListener(navTouchListener);
        onlineStoreButton.setOnTouchListener(navTouchListener);

        chapterListTab = (TextView) findViewById(R.id.read_chapter_list);
        chapterListTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_select_bar));
        chapterTabClickListener = new ChapterTabClickListener(this);
        chapterListTab.setOnClickListener(chapterTabClickListener);

        bookmarkTab = (TextView) findViewById(R.id.bookmark);
        bookmarkTabClickListener = new LoginClickListener(this);
        bookmarkTab.setOnClickListener(bookmarkTabClickListener);

        mainLayout = (RelativeLayout) findViewById(R.id.new_book_main_page);
        bookmarkLayout = (LinearLayout) findViewById(R.id.bookmark_layout);
        chapterListLayout = (ChapterListLayoutForComicReader) findViewById(R.id.chapterlist_layout);
        bookmarkList = (BlockListView) findViewById(R.id.bookmark_list);

        bookmarkList.setDivider(new ColorDrawable(0x1a000000));
        bookmarkList.setDividerHeight(1);
        bookmarkList.setVerticalScrollBarEnabled(false);
        itemClickListener = new BookmarkItemClickListener(this);
        bookmarkList.setOnItemClickListener(itemClickListener);

        pagerListener = new ChapterPageChangeListener(this);
        chapterPager = new ChapterPageView(context, pagerListener);
        bottomPageText = (TextView) findViewById(R.id.book_chapterlist_page_bottom);
        bookmarkFlag = (ImageView) findViewById(R.id.bookmark_flag);
        // The empty-bookmark image starts out with the main layout's parameters; showEmptyImage
        // replaces them with centred full-size ones.
        bookmarkFlag.setLayoutParams(mainLayout.getLayoutParams());
        // A copy of the pager's own layout parameters, pinned to the bottom of mainLayout.
        RelativeLayout.LayoutParams pagerLayout = new RelativeLayout.LayoutParams(chapterPager.getLayoutParams());
        pagerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.addView(chapterPager, pagerLayout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            chapterPager.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }
        else
        {
            chapterPager.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        chapterPager.setVisibility(View.INVISIBLE);
        chapterPager.setScreenSize(mDisplayMetrics.widthPixels, mDisplayMetrics.density);

        itemTextBgColor = context.getResources().getColor(R.color.chapterlist_item_text_bg);

        // Must run after the inflate above, since it looks up the download bar among the inflated
        // views.
        initDownloadItem();

        hasIntentData = false;
    }

    /**
     * Asks for currentPage again, using the content set by getIntentData.
     */
    public void reloadChapters()
    {
        loadChapterPage();
    }

    /** Night mode of the list: dark background behind the chapters and bookmarks. */
    public void setNightMode(boolean night)
    {
        setBackgroundColor(night ? Color.BLACK : Color.WHITE);
    }

    /** Opens the list on its chapters tab. */
    public void showDetail()
    {
        setVisibility(VISIBLE);
        switchTab(0);
    }

    /** The reader's notes were loaded ("0") or not (an error code): the list shows which. */
    public void onNoteLoadResult(String status)
    {
        if ("0".equals(status))
        {
            hideEmptyImage();
            updateView();
        }
        else
        {
            onBookNoteLoadFailed(status);
        }
    }

    /**
     * The status is not inspected; any failure shows the empty-list image.
     */
    public void onBookNoteLoadFailed(String status)
    {
        showEmptyImage();
    }

    /** Shows tab 0 (chapters) or 1 (bookmarks) and its pager. */
    void switchTab(int index)
    {
        tabIndex = index;
        hideEmptyImage();
        updateView();
    }

    /** Empties the shown chapters before another page is requested. */
    void clearChapterList()
    {
        if (chapterListLayout != null && chapterListLayout.chapterItems != null)
        {
            chapterListLayout.chapterItems.clear();
            chapterListLayout.refreshAdapter();
        }
    }

    /**
     * Counts the chapters that can still be picked for download and greys "select all" when none
     * are left. Only content types "2" and "6" are counted; for other types the total is set to 0.
     * Example: volumes of 30 and 20 chapters, 5 of them downloaded, give 45. When there is no
     * response or volume list, the total and the colour stay as they were.
     */
    final void updateTotalChapterCount()
    {
        ArrayList chapterList = null;

        if (null != chapterListRsp)
        {
            chapterList = chapterListRsp.getVolumnInfoList();
        }

        if (null != chapterList)
        {
            totalChapterCount = 0;

            for (int i = 0, size = chapterList.size(); i < size; ++i)
            {
                if ("2".equals(contentType) || "6".equals(contentType))
                {

                    // As a side effect, the public chapterInfos ends up holding the last volume's
                    // chapter list.
                    chapterInfos = ((ChapterListRsp_VolumnInfo) (chapterList.get(i))).getChapterInfoList();

                    totalChapterCount += chapterInfos.size();

                    // downloaded chapters can not be selected
                    for (ChapterListRsp_ChapterInfo info : (ArrayList<ChapterListRsp_ChapterInfo>) chapterInfos)
                    {
                        // This relies on the downloaded flags that markLocalChapters sets during
                        // bindChapterList.
                        if (info.isDownloaded())
                        {
                            totalChapterCount--;
                        }
                    }

                }
            }

            if (0 == totalChapterCount)
            {
                selectAllText.setTextColor(Color.GRAY);
            }
            else
            {
                selectAllText.setTextColor(ResourceManager.getColor(R.color.booklist_title_click_color));
            }
        }
    }

    /**
     * A null id is ignored. Otherwise it is stored as both chapterId and currentChapterId and the
     * list scrolls to it.
     */
    public void setCurrentChapterId(String chapterId)
    {
        if(null != chapterId)
        {
            this.chapterId = chapterId;
            currentChapterId = chapterId;
            if(null != chapterListLayout)
            {
                chapterListLayout.scrollToChapter(chapterId);
            }
        }
    }

    /**
     * Clears any download selection, flags the downloaded chapters in each volume, then hands the
     * whole response to the layout. Because updateTotalChapterCount subtracts downloaded chapters,
     * it must run after markLocalChapters has set their flags.
     */
    protected void bindChapterList()
    {
        resetSelection();
        if (chapterListRsp != null)
        {
            latestChapter = chapterListRsp.getLastestChapter();
            String latestChapterId = null;
            if (null != latestChapter)
            {
                latestChapterId = latestChapter.chapterId;
            }

            ArrayList chapterList = chapterListRsp.getVolumnInfoList();
            if (chapterList != null)
            {
                final int n = chapterList.size();
                for (int i = 0; i < n; i++)
                {
                    ChapterListRsp_VolumnInfo volumn = (ChapterListRsp_VolumnInfo) chapterList.get(i);
                    // Runs one download database query per volume and changes the chapter objects
                    // in the response itself.
                    markLocalChapters(volumn.getChapterInfoList());
                    // This call and the next repeat for every volume with the same arguments; only
                    // the last call matters.
                    bindComicReaderInfo(chapterListLayout);
                    chapterListLayout.setCallback(selectionState);
                }

                chapterListLayout.loadChapters(chapterListRsp, bookName, contentId, isDownloaded, contentType, bigLogo,
                        comeFromOffline, pageId, blockId, latestChapterId, chargeMode);
            }
        }
        updatePageButtons();
        updateTotalChapterCount();
        if (chapterListLayout != null)
        {
            chapterListLayout.refreshAdapter();
        }

    }

    /**
     * Reads the orientation from the current resources rather than from a passed configuration.
     */
    protected void updatePagerOrientation()
    {
        if (chapterPager != null)
        {
            chapterPager.setOrientation(getResources().getConfiguration().orientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);

        updatePagerOrientation();
    }

    /**
     * Sets the pager's page count and visibility for the current tab. Magazine content (type "3")
     * leaves everything as it is.
     */
    final void updateView()
    {

        // Magazine has no paging function.
        if (contentType.equalsIgnoreCase("3"))
        {
            Logger.info("ChapterListView",
                    "BookChapterList.updateView() exiting with doing nothing on magazine content");
            return;
        }

        if (tabIndex == 0)
        {
            if (isFirstLoad && chapterListRsp != null)
            {
                // Rounds up: 250 chapters give 250/100 = 2 with 50 left over, so 3 pages; 200 give
                // exactly 2; 0 gives 0, which hides the pager.
                pageCount = chapterListRsp.getTotalCount() / countPerPage;
                if (chapterListRsp.getTotalCount() % countPerPage != 0)
                {
                    pageCount++;
                }

                cachedPageCount = pageCount;
            }
            else
            {
                // After the first successful load, the count saved in handleResult is reused.
                pageCount = cachedPageCount;
            }
            chapterPager.setPageCount(pageCount);
            chapterPager.setPageInfo(startIndex, countPerPage, currentPage);
        }
        else if (tabIndex == 1)
        {
            // Bookmark pages use the same rounding on the manager's total; with no manager, the
            // count is 0 and the pager is hidden.
            if (recentReadManager != null)
            {
                pageCount = recentReadManager.getTotalCount() / countPerPage;
                if (recentReadManager.getTotalCount() % countPerPage != 0)
                {
                    pageCount++;
                }
            }
            else
            {
                pageCount = 0;
            }

        }

        // A single page needs no pager, so the pager and the page text are shown only for two or
        // more pages.
        if (pageCount > 1)
        {
            chapterPager.setVisibility(VISIBLE);
            bottomPageText.setVisibility(VISIBLE);
            updatePagerOrientation();
        }
        else
        {
            chapterPager.setVisibility(GONE);
            updatePagerOrientation();
            bottomPageText.setVisibility(GONE);
        }

        updatePageButtons();

    }

    /**
     * Copies the book's id, name, type, logo, chapter and charge mode from the Intent and works
     * out the starting page. It returns false only for a null Intent; missing extras become null
     * or the given defaults.
     */
    public boolean getIntentData(Intent intent)
    {
        boolean isSuccess = false;

        if (null == intent)
        {
            isSuccess = false;
        }
        else
        {

            // comic chapter list
            int currentChapterNum = 1;// default start num is 1

            hasIntentData = true;

            currentChapterNum = intent.getIntExtra(currentChapterNumTag, 1);

            comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);

            fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");

            // A missing "isonline" extra counts as offline.
            isOnline = intent.getBooleanExtra("isonline", false);

            contentId = intent.getStringExtra("CONTENT_ID_TAG");

            bookName = intent.getStringExtra("BOOK_NAME_TAG");

            chargeMode = intent.getStringExtra("CHARGEMODE");

            isDownloaded = intent.getBooleanExtra("DOWNLOAD_FLAG", false);

            contentType = intent.getStringExtra("CONTENT_TYPE_TAG");

            bigLogo = intent.getStringExtra("BIG_LOGO_TAG");

            chapterId = intent.getStringExtra("CHAPTER_ID_TAG");

            int startNum = intent.getIntExtra("ORDER_NUM", 1);

            // online content starts at the order number
            if (isOnline)
            {
                // For online content the order number replaces the chapter number when picking the
                // page.
                currentChapterNum = startNum;
            }

            pageId = intent.getStringExtra("PAGE_ID_TAG");
            if (pageId == null || pageId.equals(""))// by default
            {
                // An absent or empty page id becomes "-99", and an absent block id becomes "-1"
                // below; both are later passed to loadChapters.
                pageId = "-99";
            }

            blockId = intent.getStringExtra("BLOCK_ID_TAG");
            if (blockId == null || blockId.equals("")) // by default
            {
                blockId = "-1";
            }

            // set current page index
            {
                final int dataCount = currentChapterNum - 1;
                // Chapter 1 and chapter 100 land on page 1, chapter 101 on page 2, chapter 250 on
                // page 3. Chapter 0 also gives page 1, because -1/100 truncates to 0.
                currentPage = dataCount / countPerPage + 1;
            }

            String currentCode17 = ErrorCodes.code17 + (ErrorCodes.codeBase1 + 14);
            String errorInfo2String = currentCode17;

            String debugMessage = "ChapterListView entered: getIntentData() mBookName = " + bookName + " mContentID = "
                    + contentId + " mFascicleID = " + fascicleId + " mBigLogo = " + bigLogo + " mCurChapterId = "
                    + chapterId + " mContentType = " + contentType;
            LogTracker.getInstance().logDebug(context, new ErrorInfo("Service", errorInfo2String, null), null,
                    debugMessage);

            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Handles every presenter reply and always returns true. Failures with status "-1", "7071" or
     * "-2" drop one queued key; action 67 binds a chapter page; action 68 with status "0" or
     * "9009" updates the bookmarks. Any other combination only clears requesting.
     */
    @SuppressWarnings({ "unchecked" })
    public boolean handleResult(String status, int httpAction, Object responseData)
    {
        requesting = false;
        if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")))
        {
            // The failed request's key is dropped so later replies still line up with the queue.
            pendingRequests.poll();
            dismissLoadingDialog();

            // On a later page request, the page number goes back to the last page that loaded, so
            // the pager matches the list still shown.
            if (!isFirstLoad && !contentType.equalsIgnoreCase("3")
                    && tabIndex == 0)
            {
                chapterPager.setPageInfo(startIndex, countPerPage, loadedPage);
                currentPage = loadedPage;
                updatePageButtons();
            }

            if (status.equalsIgnoreCase("7071") && !ErrorDialogHelper.isShowing(context))
            {
                final ErrorDialogHelper dlg = new ErrorDialogHelper(context);
                // Status "7071" opens an error dialog, unless one is already showing; the callback
                // it gets keeps httpAction so that request can be sent again.
                dlg.handleError(true, status, new ChapterResendCallback(this, httpAction));
            }
            else if (status.equalsIgnoreCase("-1") && showHints)
            {
                Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            }
        }
        else if (status != null && status.equals("-2"))
        {// net closed
            dismissLoadingDialog();
            pendingRequests.poll();

            if (showHints)
            {
                Toast.makeText(this.context, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
            }
        }
        else if (httpAction == 67)
        {
            // chapter list response
            if (status.equalsIgnoreCase("0"))
            {
                // The oldest key is taken, and the reply is used only if that key is for the
                // current page. Example: paging quickly to 2 and then 3 queues "id_2" and "id_3";
                // the first reply takes "id_2" while currentPage is 3 and is dropped, and the
                // second takes "id_3" and is bound. This assumes replies arrive in request order.
                final String current = (String) pendingRequests.poll();
                if (current == null || !current.equalsIgnoreCase(contentId +"_"+ currentPage))
                {
                    // Is not the last request, give up.
                    dismissLoadingDialog();
                    return true;
                }
                updatePageButtons();
                chapterListRsp = (ChapterListRsp) responseData;
                if (chapterListRsp == null)
                {
                    dismissLoadingDialog();
                    (new ErrorDialogHelper(context)).showErrorToast(false);
                }
                else
                {
                    // The logo from the Intent wins; the response's logo is used only when none
                    // was given.
                    if (bigLogo == null)
                    {
                        bigLogo = chapterListRsp.getBigLogo();
                    }

                    // Same rounding up as in updateView; the result is saved so later updateView
                    // calls reuse it.
                    pageCount = chapterListRsp.getTotalCount() / countPerPage;
                    if (chapterListRsp.getTotalCount() % countPerPage != 0)
                    {
                        pageCount++;
                    }

                    cachedPageCount = pageCount;
                    updateView();
                    // Set before binding, so a later failure rolls back to this page.
                    loadedPage = currentPage;
                    bindChapterList();

                    // Scrolls to the chapter id taken from the Intent.
                    setCurrentChapterId(chapterId);
                    dismissLoadingDialog();
                    isFirstLoad = false;

                    loaded = true;
                }

            }
            else
            {
                pendingRequests.poll();
                dismissLoadingDialog();
                // A failed first load with hints on shows the server's message. In every other
                // case, including a first load with hints off, the page number rolls back to
                // loadedPage.
                if (isFirstLoad && showHints)
                {
                    Toast.makeText(this.context, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    chapterPager.setPageInfo(startIndex, countPerPage, loadedPage);
                    currentPage = loadedPage;
                    updatePageButtons();
                }
            }
        }
        else if (httpAction == 68 && status != null
                && (status.equals("0") || status.equals("9009")))
        {
            // bookmark response
            ResponseData msgRsp = (ResponseData) responseData;

            dismissLoadingDialog();
            // The list is parsed on every bookmark reply, but the bookmark list and empty image
            // are updated only while the bookmark tab is showing.
            bookmarks = recentReadManager.parseBookmarks(msgRsp);
            if (tabIndex == 1)
            {
                if (bookmarks == null)
                {
                    // With no bookmarks, an existing adapter is emptied; without one, an adapter
                    // is made around the null list, and then the empty image is shown.
                    if (bookmarkAdapter != null)
                    {
                        bookmarkAdapter.clear();
                        bookmarkAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        bookmarkAdapter = new BookmarkAdapter(context, bookmarks, contentType);
                        bookmarkList.setAdapter(bookmarkAdapter);
                    }

                    showEmptyImage();
                }
                else
                {
                    // A non-null list, even an empty one, takes this path and hides the empty
                    // image.
                    updateView();
                    if (bookmarkAdapter == null)
                    {
                        bookmarkAdapter = new BookmarkAdapter(context, bookmarks, contentType);
                        bookmarkList.setAdapter(bookmarkAdapter);
                    }
                    else
                    {
                        bookmarkAdapter.setBookmarks(bookmarks);
                        bookmarkAdapter.notifyDataSetChanged();
                    }

                    hideEmptyImage();
                }
            }

            String currentCode17 = ErrorCodes.code17 + (ErrorCodes.codeBase1 + 5);
            String errorInfo2String = currentCode17;

            String debugMessage = "ChapterListView handleResult() GET_CONTENTBOOKMARK entered: mTabFlag ="
                    + tabIndex + " mBookMarks.size() = " + (bookmarks == null ? 0 : bookmarks.size());
            LogTracker.getInstance().logDebug(context, new ErrorInfo("Service", errorInfo2String, null), null,
                    debugMessage);

        }

        return true;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text.
     */
    int toInt(String string)
    {
        return Integer.parseInt(string);
    }

    /**
     * Creates the dialog the first time it is needed and shows it only if it is hidden. Once
     * destroy has cleared context, no dialog is made.
     */
    protected void showLoadingDialog()
    {
        // Show loading dialog.
        if (null == loadingDialog)
        {
            if (null != context)
            {
                loadingDialog = new LoadingDialog(context, false);
            }
        }
        if (null != loadingDialog)
        {
            if (!loadingDialog.isShowing())
            {
                loadingDialog.show();
            }
        }
    }

    /**
     * Only a dialog that is showing is dismissed, released and dropped, so the next
     * showLoadingDialog builds a new one. If dismiss throws IllegalArgumentException, the steps
     * after it are skipped and the dialog stays referenced.
     */
    protected void dismissLoadingDialog()
    {
        // If loading dialog is showing,dismiss it.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            try
            {
                loadingDialog.dismiss();
                loadingDialog.setCancelListener((CancelListener) null);
                loadingDialog.release();
                loadingDialog = null;
            }
            catch (IllegalArgumentException e)
            {
                Logger.debug("ChapterListView", "IllegalArgumentException" + e.toString());
            }

        }
    }

    /**
     * contentId must be non-null, since equalsIgnoreCase is called on it. Bookmarks for other
     * content are ignored. The single bookmark object is made once and then overwritten, and a
     * null logo keeps the current one.
     */
    public void setBookmark(String contentId, String bookname, String chapterId, String chapterName, int offset,
            String bigLogo)
    {
        // only for the current content: set the chapter, chapter name and start offset
        if(contentId.equalsIgnoreCase(this.contentId))
        {
            if (bookmark == null)
            {
                bookmark = new ChapterListRsp_Bookmark();
            }
            bookmark.setChapterId(chapterId);
            bookmark.setChapterName(chapterName);
            bookmark.setOffset(offset);

            if (bigLogo != null)
            {
                this.bigLogo = bigLogo;
            }
        }
    }

    /**
     * Name, author and charge mode come from the hosting Activity's own Intent, with the name
     * falling back to bookName; the logo comes from the field.
     */
    protected void bindComicReaderInfo(ChapterListLayoutForComicReader reader)
    {
        String bookName = ((Activity) context).getIntent().getStringExtra(
                "CONTENTNAME");
        bookName = bookName == null ? this.bookName : bookName;
        String authorName = ((Activity) context).getIntent().getStringExtra(
                "AUTHORNAME");
        String chargeMode = ((Activity) context).getIntent().getStringExtra("CHARGEMODE");
        reader.setContentInfo(bookName, authorName, bigLogo, chargeMode);
    }

    /**
     * Acts only on the chapter tab. With 3 pages, page 1 gives (false, true), page 3 (true, false)
     * and page 2 (true, true). With a single page, the first test wins, giving (false, true).
     */
    protected void updatePageButtons()
    {
        if (chapterPager != null && tabIndex == 0)
        {
            if (currentPage <= 1)
            {
                chapterPager.setPageButtonsEnabled(false, true);
            }
            else if (currentPage == pageCount)
            {
                chapterPager.setPageButtonsEnabled(true, false);
            }
            else
            {
                chapterPager.setPageButtonsEnabled(true, true);
            }
        }
    }

    /**
     * The back key is always consumed. The host, which must implement ReaderCallback, is told to
     * close the list only when the release follows a press seen by onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent)
    {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && backPressed)
            {
                backPressed = false;
                ((ReaderCallback)context).onChapterListBack();
            }
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Records the press and consumes it, so the back key never reaches the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            backPressed = true;
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Without a network, it only dismisses the dialog and maybe shows a toast; no request is sent
     * and no key is queued. Otherwise it shows the loading dialog when hints are on (for types "2"
     * and "6" only while the ComicReader instance is active), then asks for one page and queues
     * its key.
     */
    protected void loadChapterPage()
    {
        // network not available
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            // prompt the error message
            dismissLoadingDialog();
            if (showHints)
            {
                Toast.makeText(this.context, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // loading data
            if (showHints)
            {
                if (null != contentType && (contentType.equalsIgnoreCase("2") || contentType.equalsIgnoreCase("6")))
                {
                    ComicReader cmccPlayer = ComicReader.getInstance();
                    if (cmccPlayer != null)
                    {
                        if (cmccPlayer.isActive)
                        {
                            showLoadingDialog();
                        }
                    }
                }
                else
                {
                    showLoadingDialog();
                }
            }
            // judge wheter it's the first page
            if (currentPage < 2)
            {
                // The first page sends start -1, and its key always ends in 1, also when
                // currentPage is 0.
                startIndex = -1;
                fetchChapters();
                pendingRequests.add(contentId +"_" + 1);
            }
            else
            {
                // Page 3 starts at (3 - 1) * 100 + 1 = 201.
                startIndex = (currentPage - 1) * countPerPage + 1;
                fetchChapters();
                pendingRequests.add(contentId +"_"+ this.currentPage);
            }
        }
    }

    /**
     * The menu branch does nothing. A back press dismisses the loading dialog and is then passed
     * on as usual, so onKeyDown still sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // menu key
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                // nothing to do
            }
        }

        // back key
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                // dismiss loading dialog if it's showing
                dismissLoadingDialog();
            }
        }
        return super.dispatchKeyEvent(event);
    }




    /**
     * Sends contentId, start and count to the presenter and marks a request as running; once
     * destroy has cleared the presenter, it does nothing.
     */
    protected void fetchChapters()
    {
        if(null != chapterPresenter)
        {
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putInt("start", startIndex);
            bundle.putInt("count", countPerPage);
            chapterPresenter.requestWithParams(bundle);
            requesting = true;
        }
    }

    /** Shown over the reader's page (its chapter and bookmark panel). */
    public void show()
    {
        setVisibility(VISIBLE);
    }

    /**
     * Checks only this view's visibility, not whether any parent is on screen.
     */
    public boolean isShowing()
    {
        return getVisibility() == VISIBLE;
    }

    /**
     * Records the flag and sets the divider again. On an empty bookmark tab, the image is hidden
     * and shown again so it is decoded for the current screen; then the chapter list is redrawn.
     */
    public void setListVisible(boolean visible)
    {
        isVisible = visible;
        bookmarkList.setDividerHeight(1);
        bookmarkList.setDivider(new ColorDrawable(0x1a000000));
        if (tabIndex == 1 && (bookmarks == null || bookmarks.size() == 0))
        {
            // reset the image, so it would be loaded on the screen adaptively
            hideEmptyImage();
            showEmptyImage();
        }
        if (chapterListLayout != null)
        {
            chapterListLayout.refreshListView();
        }
    }

    /**
     * Without a network a toast is shown, whatever showHints is. Otherwise it opens the web page
     * for this book and finishes the ComicReader instance if there is one. A web address is set
     * only for content types "2" and "6"; other types pass an empty URL.
     */
    public void openBookStore()
    {
        // Judge the network state, if network not available, prompt the error
        // message and return.
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            dismissLoadingDialog();
            Toast.makeText(context, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(context, CommonWebPage.class);

            String webUrl = "";
            if ("2".equals(contentType))
            {
                webUrl = "http://wap.reader.example/cbc/l/v.jsp?vt=3&bid=" + contentId;
            }
            else if ("6".equals(contentType))
            {
                webUrl = "http://wap.reader.example/cbc/l/v.jsp?vt=3&bid=" + contentId;
            }

            intent.putExtra("URL", webUrl);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);

            context.startActivity(intent);

            ComicReader cr = ComicReader.getInstance();
            if (cr != null)
            {
                cr.finish();
            }
        }
    }

    /**
     * Unregisters both receivers, then releases or nulls the data, dialogs, child views and
     * listeners, and last of all the context. The receiver fields are nulled, so a second call
     * skips unregistering, but almost every other method would then hit a null field.
     */
    public void destroy()
    {
        if (readerReceiver != null)
        {
            context.unregisterReceiver(readerReceiver);
            readerReceiver = null;
        }

        if (downloadReceiver != null)
        {
            context.unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = null;

        if(pendingRequests != null)
        {
            pendingRequests.clear();
            pendingRequests = null;
        }

        if (null != bookmarks)
        {
            bookmarks.clear();
            bookmarks = null;
        }

        contentId = null;
        bookName = null;
        fascicleId = null;
        bigLogo = null;
        pageId = null;
        blockId = null;

        if (bookmarkAdapter != null)
        {
            bookmarkAdapter.release();
            bookmarkAdapter = null;
        }

        if (null != loadingDialog)
        {
            loadingDialog.dismiss();
            loadingDialog.release();
            loadingDialog = null;
        }
        recentReadManager = null;
        bookmark = null;
        chapterListRsp = null;
        mDisplayMetrics = null;
        chapterPresenter = null;
        inflater = null;
        intentFilter = null;

        if (chapterListLayout != null)
        {
            chapterListLayout.recycle();
            chapterListLayout = null;
        }

        if (bookmarkLayout != null)
        {
            bookmarkLayout.setBackgroundDrawable(null);
            bookmarkLayout.removeAllViews();
            bookmarkLayout = null;
        }

        if (mainLayout != null)
        {
            mainLayout.setBackgroundDrawable(null);
            mainLayout.removeAllViews();
            mainLayout = null;
        }

        if (backLayout != null)
        {
            backLayout.setBackgroundDrawable(null);
            backLayout.removeAllViews();
            backLayout = null;
        }

        onlineStoreButton = null;

        if (chapterListTab != null)
        {
            chapterListTab.setBackgroundDrawable(null);
            chapterListTab = null;
        }

        if (bookmarkTab != null)
        {
            bookmarkTab.setBackgroundDrawable(null);
            bookmarkTab = null;
        }

        bottomPageText = null;

        if (bookmarkFlag != null)
        {
            // Runs before bookmarkFlag is nulled, because hideEmptyImage uses it.
            hideEmptyImage();
            bookmarkFlag = null;
        }

        bookmarkList = null;

        if (chapterPager != null)
        {
            chapterPager.release();
            chapterPager = null;
        }

        if (null != bookmarks)
        {
            bookmarks.clear();
            bookmarks = null;
        }

        if (bookmarkCache != null)
        {
            bookmarkCache.release();
            bookmarkCache = null;
        }

        chapterId = null;
        hasIntentData = false;

        context = null;
        handler = null;
        navClickListener = null;
        chapterTabClickListener = null;
        bookmarkTabClickListener = null;
        pagerListener = null;
        itemClickListener = null;
        selectionState = null;

        // Detaches the inflated children from this layout as the last step.
        removeAllViews();
    }

    /**
     * Show the image of the empty book mark list.
     */
    protected void showEmptyImage()
    {
        if (emptyBitmap == null || emptyBitmap.isRecycled())
        {
            int orientation = 0;
            try
            {
                if (ErrorMessages.getScreenWidth() < 480)
                {
                    orientation = 2;
                }
                else
                {
                    orientation = 1;
                }
                emptyBitmap = BitmapUtil.decodeResource(R.drawable.book_nobooklis_com_mark, orientation, true,
                        true);

            }
            catch (Exception error)
            {
                error.printStackTrace();
            }
        }

        if (null != emptyBitmap)
        {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Centred and filling its parent, replacing the parameters set in initViews.
            bookmarkFlag.setLayoutParams(layoutParams);

            // Set bitmap of empty bookmark list.
            bookmarkFlag.setImageBitmap(emptyBitmap);
            bookmarkFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clean the memory usage of the empty book mark list image.
     */
    protected void hideEmptyImage()
    {
        bookmarkFlag.setImageBitmap(null);

        // Recycle.
        if (null != emptyBitmap && !emptyBitmap.isRecycled())
        {
            emptyBitmap.recycle();
            emptyBitmap = null;

        }
        bookmarkFlag.setVisibility(View.GONE);

    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, hides the bar with GONE.
     */
    protected void setMultiDownloadVisible(int visible)
    {
        if (multiDownloadItem != null)
        {
            if (visible != View.VISIBLE)
            {
                multiDownloadItem.setVisibility(View.GONE);
            }
            else
            {
                multiDownloadItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the download bar, colours it, wires "select all" and the download button, and
     * creates the selection manager. It runs from initViews while tabIndex is still 0, so the bar
     * starts visible and the download button grey.
     */
    private void initDownloadItem()
    {
        multiDownloadItem = findViewById(R.id.chapter_list_multidownload_item);
        multiDownloadItem.setBackgroundColor(ResourceManager.getColor(R.color.titlebar_bg_color));
        downloadTotalText = getResources().getString(R.string.chapterlist_download_totaltext);
        downloadMegaText = getResources().getString(R.string.chapterlist_download_mega);
        selectAllText = (TextView) multiDownloadItem.findViewById(R.id.text);

        internalLine = (LinearLayout) multiDownloadItem.findViewById(R.id.interal_line);
        internalLine.setBackgroundColor(ResourceManager.getColor(R.color.chapterlist_interal_line));
        internalLineTop = (LinearLayout) multiDownloadItem.findViewById(R.id.interal_line_top);
        internalLineTop.setBackgroundColor(ResourceManager.getColor(R.color.chapterlist_interal_line));
        internalLineV = (ImageView) multiDownloadItem.findViewById(R.id.interal_line_v);
        internalLineV.setBackgroundColor(ResourceManager.getColor(R.color.chapterlist_interal_line));

        selectAllText.setOnClickListener(new DownloadAllClickListener(this));

        downloadButton = (TextView) multiDownloadItem.findViewById(R.id.buttondownload);
        downloadButton.setTextColor(Color.GRAY);

        downloadButton.setOnClickListener(new ResetDownloadClickListener(this));
        multiDownloadItem.setVisibility(View.VISIBLE);

        chapterSelection = new MultiDownloadManager();
        if (tabIndex != 0)
        {
            multiDownloadItem.setVisibility(View.GONE);
        }
    }

    /**
     * Finds this content's download rows with type "3". It returns null, not an empty list, when
     * there are none, so callers check for null.
     */
    protected List queryDownloadedChapters()
    {
        String selection = "download.content_id = ? AND download.type = ?";
        String[] selectionArgs = new String[] {contentId, "3"};//chapter is 3
        List list = DownloadDAO.getInstance().queryDownloads(selection, selectionArgs, null, false);
        if(null == list || list.size() == 0)
        {
            return null;
        }
        return list;
    }



    protected void setChapterChecked(String chapterId, boolean selected)
    {

        chapterListLayout.updateDownloadStatus(chapterId, selected);
    }



    /**
     * Downloads the selected chapters: already-downloaded ones are removed first, and "0KB"
     * chapters are counted and skipped. The request bundle is sent even when every selected
     * chapter was skipped.
     */
    final void downloadSelectedChapters()
    {
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            Toast.makeText(context, R.string.network_error_hint,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Vector vector = this.chapterSelection.getModels();

        // Downloaded chapters are taken out of the selection, so they are not requested again.
        vector = removeDownloadedChapters(vector);

        if (null == vector || vector.size() == 0)
        {
            Toast.makeText(context, R.string.chapterlist_download_no_selected,
                    Toast.LENGTH_SHORT).show();

        }
        else
        {

            ArrayList downloadModels = new ArrayList();

            for (int i = 0; i < vector.size(); ++i)
            {
                if (((ChapterBean) vector.get(i)).size.equalsIgnoreCase("0KB"))
                {
                    skippedCount++;
                    zeroSizeCount++;
                }
                else
                {

                    addedCount++;
                    HashMap map = new HashMap();
                    map.put("contentID", contentId);
                    map.put("authorName", ((ChapterBean) vector.get(i)).getAuthorName());
                    map.put("catalogId", "");
                    map.put("contentName", ((ChapterBean) vector.get(i)).getContentName());
                    map.put("bigLogo", ((ChapterBean) vector.get(i)).getBigLogo());
                    map.put("chargeMode", ((ChapterBean) vector.get(i)).getChargeMode());
                    map.put("contentType", contentType);
                    map.put("chapterID", ((ChapterBean) vector.get(i)).getChapterId());
                    map.put("chapterName", ((ChapterBean) vector.get(i)).getChapterName());
                    downloadModels.add(DownloadContentController.buildDownloadModel(map, 1));

                }
                // When the counters start at zero, skipped plus added reaches the list size only
                // at the last item. Example: 3 chapters, two of them "0KB", give skipped 2 and
                // added 1 at the end, so one toast reports 2. Counts left over from an earlier
                // call can prevent the match.
                if ((skippedCount == vector.size() - addedCount) && (zeroSizeCount > 0))
                {
                    Toast.makeText(context,
                            context.getString(R.string.add_book) + zeroSizeCount
                                    +  context
                                            .getString(R.string.book_downloading_list),
                            Toast.LENGTH_SHORT).show();
                }
            }


            Bundle bundle = new Bundle();
            bundle.putSerializable("datas", downloadModels);
            // Type 3 matches the type used in the download database query.
            bundle.putInt("DownloadType", 3);
            DownloadContentController.getInstance(context).startDownload(bundle);

        }
    }

    /**
     * For each download row of the given content id, any selected chapter whose id equals the
     * row's group name is marked in the layout.
     */
    final DownloadTask markDownloadedChapters(String id)
    {
        DownloadTask toUpdateToDB = null;
        List list = this.queryDownloadedChapters();
        Vector vector = this.chapterSelection.getModels();
        if (null != list && null != vector)
        {
            for (int i = 0; i < list.size(); ++i)
            {
                DownloadTask downloadTask = (DownloadTask) list.get(i);
                if (downloadTask.contentId.equals(id))
                {
                    for (int j = 0; j < vector.size(); ++j)
                    {
                        if (downloadTask.groupName.equals(((ChapterBean) vector
                                .get(j)).chapterId))
                        {
                            this.setChapterSelected(downloadTask.groupName, true);
                        }
                    }

                }
            }
        }
        return toUpdateToDB;
    }

    final void setChapterSelected(String id, boolean selected)
    {
        this.chapterListLayout.updateChapterDownloadState(id, selected);
    }

    private void setAllChaptersChecked(boolean selected)
    {
        this.chapterListLayout.setAllChecked(selected);
    }

    /**
     * Flags a chapter as downloaded only when a download row for this content names it and that
     * row's file exists on disk. The list passed in is changed in place and returned.
     */
    protected ArrayList markLocalChapters(ArrayList chapterInfos)
    {
        List downloadedChapters = queryDownloadedChapters();

        if (null != downloadedChapters && downloadedChapters.size() != 0)
        {
            for (int i = 0; i < downloadedChapters.size(); ++i)
            {
                DownloadTask downloadedChapter = (DownloadTask) downloadedChapters.get(i);
                if (downloadedChapter.contentId.equals(contentId))
                {
                    for (int j = 0; j < chapterInfos.size(); ++j)
                    {
                        if (downloadedChapter.groupName
                                .equals(((ChapterListRsp_ChapterInfo) chapterInfos.get(j)).getChapterId()))
                        {
                            File file = new File(downloadedChapter.downloadUrl);
                            if (file.exists())
                            {
                                ((ChapterListRsp_ChapterInfo) chapterInfos.get(j)).setDownloaded(true);
                                // Stops scanning chapters for this row once it has matched one.
                                break;
                            }
                        }
                    }

                }

            }
        }

        return chapterInfos;

    }

    /**
     * Restores the "select all" label and colour, greys the download button, clears the selection
     * listener's state and unchecks every chapter. bindChapterList calls it, so every newly bound
     * page starts with nothing selected.
     */
    private void resetSelection()
    {

        if (selectAllText != null)
        {
            selectAllText.setText(R.string.chapterlist_download_select_all);
            selectAllText
                    .setTextColor(ResourceManager.getColor(R.color.booklist_title_click_color));
        }

        if (downloadButton != null)
        {
            downloadButton.setTextColor(Color.GRAY);
        }
        this.selectionState.onCleared();
        this.setAllChaptersChecked(false);
    }

    /**
     * Removes each selected chapter that has a download row for this content from the given vector
     * itself. Iterator.remove avoids ConcurrentModificationException, and a null or empty vector
     * is returned as it came.
     */
    private Vector removeDownloadedChapters(Vector selected)
    {
        List downloadedChapters = this.queryDownloadedChapters();
        if (null != downloadedChapters && null != selected && selected.size() != 0)
        {
            for (int i = 0; i < downloadedChapters.size(); ++i)
            {
                DownloadTask downloadedChapter = (DownloadTask) downloadedChapters.get(i);
                if (downloadedChapter.contentId.equals(contentId))
                {
                    Iterator iterator = selected.iterator();

                    while (iterator.hasNext())
                    {
                        ChapterBean chapter = (ChapterBean) iterator.next();
                        if (downloadedChapter.groupName.equals(chapter.getChapterId()))
                        {
                            iterator.remove();
                        }
                    }
                }
            }

        }

        return selected;
    }

    /**
     * Field initializers run in order before any constructor body, so this listener exists before
     * initViews and bindChapterList use it.
     */
    DownloadModelListener selectionState = new DownloadSelectionListener(this);

    /**
     * The local filter hides the intentFilter field; only the download broadcast action is
     * registered here.
     */
    public void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.zensario.client");
        this.context.registerReceiver(downloadReceiver, intentFilter);
    }

}
