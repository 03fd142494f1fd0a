/*
 * Shows a listening book's chapter list, paged 100 chapters at a time, next to a bookmark tab, and
 * keeps both in step with replies from the server. Chapter requests go out through
 * GetChapterListPresenter and bookmark requests through BookMarkManager. Both reply through
 * ResultHandler into handleResult. Each chapter request leaves a contentId_page key in the static
 * pendingRequests queue, and a reply is applied only if the key it polls matches the page still
 * wanted. tabFlag, currentPageIndex and the page counts are shared with ChapterListReceiver and
 * ChapterTabClickListener, which start loads from broadcasts and tab clicks. recycle unregisters
 * the receivers before release clears every field, including context.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.obletec.bplusc.reader.recentlyread.BookMarkManager;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListeningChapterListView extends LinearLayout implements
    MoreChapterCallback
{
    public final String TAG = "ListeningChapterListView";

    /**
     * Sends chapter-list requests. It is built in initViews with resultHandler, so its replies
     * reach handleResult.
     */
    protected GetChapterListPresenter presenter;

    protected ListeningChapterListWithOneIconTextBlock chapterListBlock;

    /** 章节页面和书签页面的父容器 */
    protected RelativeLayout newBookMainPage;

    protected LinearLayout bookmarkLayout;

    protected LayoutInflater layoutInflater;

    protected TextView chapterListTab;

    protected TextView bookmarkTab;

    protected IntentFilter intentFilter;

    /** 图片对象 */
    protected Bitmap bookmarkBitmap;

    protected ImageView bookmarkFlag;

    protected BlockListView bookmarkList;

    protected BookmarkAdapter bookmarkAdapter;

    /**
     * Loads and parses bookmarks. ChapterListReceiver creates it on first use; handleResult and
     * calculatePageCount read it on the bookmark tab.
     */
    protected BookMarkManager recentReadManager;

    /**
     * 要下载的contentId，用来存储正在下载的章节列表对应的contentId,
     */
    protected String contentId;

    /**
     * 要下载的contentType，用来存储正在下载的章节列表对应的contentType
     */
    protected String contentType = "5";

    /**
     * 要下载的bookName，用来存储正在下载的章节列表对应的bookName
     */
    protected String bookName;

    /** 封面 */
    protected String bigLogoUrl;

    /** 第几组 */
    protected String fascicleId;

    /** 整本书单章ChapterID */
    protected String chapterId;

    /** 请求章节列表的起始章节号，第一页为-1 */
    protected int startChapterNum = 1;

    protected String pageId;

    /** blockId 智能推荐接口blockID，该参数对应智能推荐接口blockID */
    protected String blockId;

    protected boolean isOnline = true;

    /**
     * One-based page of chapters currently wanted: page 1 covers chapters 1 to 100, page 2 covers
     * 101 to 200.
     */
    protected int currentPageIndex = 1;

    /** 用于章节列表切换至书签列表，重新刷新总页数 */
    protected int totalPages = 1;

    /**
     * Page size, used both as the request count and as the divisor when turning chapter numbers
     * and totals into pages.
     */
    private final int CHAPTERS_PER_PAGE = 100;

    /**
     * Chapter-tab page count, kept so calculatePageCount can restore it after the bookmark tab has
     * overwritten totalPages.
     */
    protected int cachedTotalPages = 1;

    protected ChapterListRsp chapterListRsp;

    /** 当前是章节(0)或书签(1)目录 */
    protected int tabFlag = 0;

    private final String CURRENT_CHAPTER_NUM_KEY = "CURRENT_CHAPTER_NUM_TAG";

    protected DisplayMetrics displayMetrics;

    /**
     * Last page whose chapters were applied. When a later load fails, currentPageIndex is rolled
     * back to this value.
     */
    protected int syncedPage = 0;

    protected Context context;

    protected boolean unusedFlag = false;

    private View.OnClickListener tabClickListener;

    AfterLoginCallback loginCallback;

    private View.OnClickListener bookmarkClickListener;

    protected AdapterView.OnItemClickListener itemClickListener;

    /**
     * True between a back key going down and coming up; handleResult also clears it.
     */
    protected boolean backPressed = false;

    protected boolean downloadFlag = false;

    /**
     * Stays true until a chapter page has been applied. While it is true, a failed load shows a
     * toast instead of rolling the page back.
     */
    protected boolean firstLoad = true;

    protected boolean comeFromOffline = false;

    /**
     * Set once a chapter page has been applied; after that, ChapterListReceiver skips reloading.
     */
    protected boolean loaded = false;

    /**
     * Set when a chapter request is sent; ChapterListReceiver treats it as a load still in flight.
     */
    protected boolean loading = false;

    /**
     * Marks a load started by onMoreClick, so the reply leaves the current chapter selection
     * alone.
     */
    protected boolean fromNextPage = false;

    protected ChapterListRsp_Bookmark bookmark = null;

    /**
     * Bookmarks parsed from the latest bookmark reply; null when none were parsed.
     */
    protected ArrayList bookMarks;

    protected ChapterListRsp_LastestChapter latestChapter = null;

    protected MebParser downloadTaskManager = null;

    protected int refreshState = 0;

    protected LoadingDialog loadingDialog;

    protected final int zeroValue = 0;

    protected final int oneValue = 1;

    /**
     * Looks up download records for this contentId with type "3". An empty result is turned into
     * null, so callers only need a null check.
     */
    protected List queryDownloadedBooks()
    {
        List downloads = DownloadDAO.getInstance().queryDownloads(
                "download.content_id = ? AND download.type = ?",
                new String[]{contentId, "3"}, null, false);
        return downloads == null || downloads.size() == 0 ? null : downloads;
    }

    final void updateBlockDownload(String ChapterId, boolean hasCached)
    {
        this.chapterListBlock.updateChapterChecked(ChapterId, hasCached);
    }

    /**
     * Marks a chapter free when a download record for this book names it in groupName and the
     * record's downloadUrl file still exists. The list is changed in place and returned; with no
     * records it comes back untouched. Each record marks at most one chapter, the first with a
     * matching id, and a record whose file is gone marks nothing.
     */
    protected ArrayList markDownloadedChapters(ArrayList list)
    {
        List downloads = queryDownloadedBooks();
        if (null == downloads || downloads.size() == 0)
        {
            return list;
        }

        for (int i = 0; i < downloads.size(); i++)
        {
            DownloadTask task = (DownloadTask)downloads.get(i);
            if (task.contentId.equals(contentId))
            {
                for (int j = 0; j < list.size(); j++)
                {
                    if (!task.groupName.equals(((ChapterListRsp_ChapterInfo)list
                            .get(j)).getChapterId()))
                    {
                        continue;
                    }
                    if (!(new File(task.downloadUrl).exists()))
                    {
                        continue;
                    }

                    ((ChapterListRsp_ChapterInfo)list
                            .get(j)).setFree(true);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Gates every toast in this class. ChapterListReceiver turns it on for chapter-list broadcasts
     * and off for other broadcasts.
     */
    protected boolean toastEnabled = false;

    protected LoadingDialog loading_dialog = null;

    protected int lastErrorCode = 0;

    protected boolean intentDataLoaded = false;

    protected String pendingChapterId;

    protected String lastChapterId;

    protected String pendingBookId;

    protected String pendingTitle;

    /**
     * Receives presenter and bookmark replies and passes each one to handleResult on this view.
     */
    Handler resultHandler;

    public ArrayList extraItems;

    /**
     * The handler and listeners are created before initViews because initViews hands them to the
     * presenter and the widgets; created later, those would receive null.
     */
    public ListeningChapterListView(Context context)
    {
        super(context);
        resultHandler = new ResultHandler(this);
        tabClickListener = new ChapterTabClickListener(this);
        loginCallback = new ShowRecentReadTask(this);
        bookmarkClickListener = new LoginClickListener(this);
        itemClickListener = new BookmarkItemClickListener(this);
        this.context = context;
        initViews();

        initData();

    }

    /**
     * Field initializers run before the constructor body, so this receiver and downloadReceiver
     * already exist when initData registers them.
     */
    private BroadcastReceiver chapterListReceiver = new ChapterListReceiver(this);
    /**
     * Registers for the reader-page and chapter-list broadcasts and for download status. With no
     * context, nothing is registered.
     */
    private void initData()
    {
        intentFilter = new IntentFilter();
        intentFilter.addAction("READER_PAGEcom.zensario.client");
        intentFilter.addAction("CHAPTER_LIST_PAGEcom.zensario.client");
        if (context != null)
        {
            context.registerReceiver(chapterListReceiver, intentFilter);
            registerDownloadReceiver();
        }
        LogTracker.getInstance().logDebug(
                context,
                new ErrorInfo("Service", ErrorCodes.code17
                        + (ErrorCodes.codeBase1 + 8), null),
                null,
                "ListeningChapterListView initData() entered: mIntentFilter0 ="
                        + intentFilter.getAction(0) + ", mIntentFilter1 ="
                        + intentFilter.getAction(1));
    }

    /**
     * release sets context to null, so both receivers are unregistered here first, while context
     * is still set. The shared request queue is also cleared at this point.
     */
    public void recycle()
    {
        if (chapterListReceiver != null)
        {
            context.unregisterReceiver(chapterListReceiver);
        }
        if (downloadReceiver != null)
        {
            context.unregisterReceiver(downloadReceiver);
        }

        // pendingRequests is static, so clearing it also drops keys that belong to any other
        // instance.
        if (pendingRequests != null)
        {
            pendingRequests.clear();
        }
        if (bookMarks != null)
        {
            bookMarks.clear();
            bookMarks = null;
        }
        release();

    }

    /**
     * Loads the book details from the intent and, when the intent is not null, requests the page
     * that holds the current chapter. syncedPage is reset to 1 before the request, making page 1
     * the page to fall back to.
     */
    public void updateList(Intent intent)
    {
            showLoading();
            boolean ret = getIntentData(intent);

            refreshState = 1;
            syncedPage = 1;

            LogTracker.getInstance().logDebug(
                    context,
                    new ErrorInfo("Service", ErrorCodes.code17
                            + (ErrorCodes.codeBase1 + 15), null),
                    null,
                    "ListeningChapterListView entered: updateList() ret = "
                            + ret + " mIsOnLine = " + isOnline
                            + " mContentType = " + contentType);

            if (ret)
            {
                refreshChapterList();
            }
    }

    /**
     * Inflates the layout into this view, wires the tab and bookmark listeners, and sets up the
     * bookmark list. Context must be an Activity, since it is cast to one to read the display
     * metrics.
     */
    protected void initViews()
    {
        layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        presenter = new GetChapterListPresenter(context, resultHandler);

        layoutInflater.inflate(R.layout.listening_chapter_list_view, this);

        displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);

        // 章节列表的tab选项
        chapterListTab = (TextView)findViewById(R.id.read_chapter_list);

        // The chapter tab starts out selected, which matches the initial tabFlag of 0.
        chapterListTab.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tab_select_bar));
        chapterListTab.setOnClickListener(tabClickListener);

        // 书签tab选项
        bookmarkTab = (TextView)findViewById(R.id.bookmark);
        bookmarkTab.setOnClickListener(bookmarkClickListener);

        newBookMainPage = (RelativeLayout)findViewById(R.id.new_book_main_page);

        chapterListBlock = (ListeningChapterListWithOneIconTextBlock)findViewById(R.id.chapterlist_layout);
        chapterListBlock.setListener(this);
        bookmarkLayout = (LinearLayout)findViewById(R.id.bookmark_layout);
        bookmarkList = (BlockListView)findViewById(R.id.bookmark_list);
        bookmarkList.setDivider(new ColorDrawable(context.getResources()
                .getColor(R.color.listening_listview_divider_color)));
        bookmarkList.setDividerHeight(1);
        bookmarkList.setVerticalScrollBarEnabled(false);
        bookmarkList.setOnItemClickListener(itemClickListener);
        bookmarkFlag = (ImageView)findViewById(R.id.bookmark_flag);
        // The empty-hint image starts with the main page's layout params; showEmptyHint later
        // replaces them with centred match-parent params.
        bookmarkFlag.setLayoutParams(newBookMainPage.getLayoutParams());

        intentDataLoaded = false;
    }

    /**
     * Entry point used by the receiver and the tab listener; it only delegates to
     * requestChapterPage.
     */
    void refreshChapterList()
    {
        requestChapterPage();
    }

    /**
     * Stores the chapter id and highlights it in the block. A null id is ignored, so the previous
     * selection stays.
     */
    public void setChapterId(String id)
    {
        if (id != null)
        {
            chapterId = id;
            lastChapterId = id;
            if (chapterListBlock != null)
            {
                chapterListBlock.selectChapter(chapterId);
            }
        }
    }

    /**
     * Pushes chapterListRsp into the block. Each volume's chapters are first marked free where a
     * downloaded file exists, then the book details and the more-chapters flag are passed along
     * with the response. Does nothing when there is no response or the response has no volumes.
     */
    protected void updateChapterListView(boolean bScrolling)
    {
        if (chapterListRsp == null)
        {
            return;
        }

        latestChapter = chapterListRsp.getLatestChapter();

        String latestChapterId = null;
        if (latestChapter != null)
        {
            latestChapterId = latestChapter.chapterId;
        }

        ArrayList volumes = chapterListRsp.getVolumes();
        if (volumes != null)
        {
            int volumesLength = volumes.size();
            boolean hasNext = false;

            for (int i = 0; i < volumesLength; i++)
            {
                markDownloadedChapters(((ChapterListRsp_VolumnInfo)volumes.get(i))
                        .getChapterList());

                // 最后一卷且还有后续页时显示"更多章节"
                if (currentPageIndex < totalPages && i == volumesLength - 1)
                {
                    // For example, currentPageIndex 2 with totalPages 3 sets the flag, while 3
                    // with 3 leaves it false.
                    hasNext = true;
                }

                setBookInfo(chapterListBlock);
                chapterListBlock.setFascicleId(fascicleId);
            }

            chapterListBlock.setChapterData(chapterListRsp, bookName,
                    contentId, downloadFlag, contentType, bigLogoUrl,
                    comeFromOffline, pageId, blockId, latestChapterId,
                    hasNext, bScrolling);

        }

    }

    /**
     * Sets totalPages for the active tab by ceiling division of an item count by 100. For 250
     * chapters, 250/100 = 2, plus 1 for the remainder 50, gives 3 pages; exactly 200 gives 2, and
     * 0 gives 0. The chapter tab recomputes only while firstLoad holds and otherwise reuses
     * cachedTotalPages. The bookmark tab uses the manager's count, or 0 when there is no manager.
     */
    final void calculatePageCount()
    {
        if (tabFlag == 0)
        {
            if (firstLoad && chapterListRsp != null)
            {
                totalPages = chapterListRsp.getTotalCount()
                        / CHAPTERS_PER_PAGE;

                if (chapterListRsp.getTotalCount() % CHAPTERS_PER_PAGE != 0)
                {
                    totalPages++;
                }
                cachedTotalPages = totalPages;
            }
            else
            {
                totalPages = cachedTotalPages;
            }
        }
        else if (tabFlag == 1)
        {
            if (recentReadManager != null)
            {
                totalPages = recentReadManager.getTotalCount()
                        / CHAPTERS_PER_PAGE;

                if (recentReadManager.getTotalCount() % CHAPTERS_PER_PAGE != 0)
                {
                    totalPages++;
                }
            }
            else
            {
                totalPages = 0;
            }
        }
    }

    /**
     * Copies book details from the intent into fields and derives currentPageIndex from the
     * chapter position. Returns false only for a null intent; otherwise it returns true, even when
     * extras are missing and fields end up null.
     */
    public boolean getIntentData(Intent intent)
    {
        if (intent == null)
            return false;
        intentDataLoaded = true;
        int chapterIndex = 1;
        chapterIndex = intent
                .getIntExtra(CURRENT_CHAPTER_NUM_KEY, 1);

        comeFromOffline = intent.getBooleanExtra(
                "COME_FROM_OFFLINE", false);

        fascicleId = intent
                .getStringExtra("FASCICLE_ID_TAG");

        isOnline = intent.getBooleanExtra("isonline",
                false);
        contentId = intent.getStringExtra("CONTENT_ID_TAG");

        bookName = intent.getStringExtra("BOOK_NAME_TAG");

        downloadFlag = intent.getBooleanExtra(
                "DOWNLOAD_FLAG", false);

        contentType = intent
                .getStringExtra("CONTENT_TYPE_TAG");

        bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
        chapterId = intent
                .getStringExtra("CHAPTER_ID_TAG");

        int order = intent.getIntExtra(
                "ORDER_NUM", 1);
        // Online opens take ORDER_NUM as the chapter position in place of the chapter-number
        // extra.
        if(isOnline)
        {
            chapterIndex = order;
        }

        pageId = intent
                .getStringExtra("PAGE_ID_TAG");

        // Missing or empty page and block ids get the fixed defaults "-99" and "-1".
        if (pageId == null || pageId.equals(""))
        {
            pageId = "-99";
        }

        blockId = intent
                .getStringExtra("BLOCK_ID_TAG");
        if (blockId == null || blockId.equals(""))
        {
            blockId = "-1";
        }

        // Makes the position zero-based before dividing. Chapter 100 becomes 99, and 99/100 + 1
        // gives page 1. Chapter 101 becomes 100, which gives page 2. Chapter 1 gives page 1.
        chapterIndex--;

        // 获得页码软索引
        currentPageIndex = (chapterIndex / CHAPTERS_PER_PAGE) + 1;

        LogTracker
                .getInstance()
                .logDebug(
                        context,
                        new ErrorInfo("Service", ErrorCodes.code17
                                + (ErrorCodes.codeBase1 + 14), null),
                        null,
                        "ListeningChapterListView entered: getIntentData() mBookName = "
                                + bookName
                                + " mContentID = "
                                + contentId
                                + " mFascicleID = "
                                + fascicleId
                                + " mBigLogo = "
                                + bigLogoUrl
                                + " mCurChapterId = "
                                + chapterId
                                + " mContentType = "
                                + contentType);
        return true;
    }

    /**
     * 处理请求返回的结果刷新界面
     */
    public boolean handleResult(String code, int flag, Object obj)
    {
        // Dispatches on the code (message arg1) and the flag (message what). Codes -1, 7071 and -2
        // are handled as failures for any flag; flag 67 replies are treated as chapter pages and
        // flag 68 replies as bookmarks. Every branch returns true.
        backPressed = false;

        // Each failure polls one key, keeping the queue at one key per outstanding request. On the
        // chapter tab after the first load, the page index rolls back to the last applied page.
        if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071")))
        {
            pendingRequests.poll();

            hideLoading();
            if (!firstLoad && tabFlag == 0)
            {
                currentPageIndex = syncedPage;
            }
            // For 7071, an error dialog is opened with a retry callback that carries this flag,
            // unless dismissDialogs returns true. For -1, the network error toast is shown.
            if (code.equalsIgnoreCase("7071") && !ErrorDialogHelper.dismissDialogs(context))
            {
            	ErrorDialogHelper helper = new ErrorDialogHelper(context);
            	RetryLoadCallback callback = new RetryLoadCallback(this, flag);
            	helper.handleError(true, code, callback);
            }
            else if (code.equalsIgnoreCase("-1") && toastEnabled) {
                Toast.makeText(
                        context,
                        context.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if (code != null && code.equals("-2"))
        {
            hideLoading();

            pendingRequests.poll();

            if (toastEnabled)
            {
                Toast.makeText(context, ErrorMessages.getMessage(code),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else if (flag == 67
                && totalPages == 1)
        {
            // With a single page, the reply is applied without scrolling. A non-zero code drops
            // the key and then either toasts, on the first load, or rolls the page back.
            if (!code.equalsIgnoreCase("0"))
            {
                pendingRequests.poll();
                hideLoading();

                if (firstLoad && toastEnabled)
                {

                    Toast
                            .makeText(context, ErrorMessages.getMessage(code),
                                    Toast.LENGTH_SHORT).show();
                }
                else
                {
                    currentPageIndex = syncedPage;
                }

            }
            else
            {
                String pendingRequest = (String)pendingRequests.poll();

                // The polled key must match the page still wanted, for example book42_3 when
                // currentPageIndex is 3. A reply for a page the user has moved away from only
                // hides the dialog.
                if (pendingRequest != null
                        && pendingRequest.equalsIgnoreCase(contentId + "_"
                                + currentPageIndex))
                {
                    chapterListRsp = (ChapterListRsp)obj;
                    if (chapterListRsp == null)
                    {
                        hideLoading();
                        new ErrorDialogHelper(context).showErrorToast(false);
                        return true;
                    }
                    if (bigLogoUrl == null)
                    {
                        bigLogoUrl = chapterListRsp.getBigLogo();
                    }

                    // 计算总页数
                    totalPages = chapterListRsp.getTotalCount()
                            / CHAPTERS_PER_PAGE;

                    if (chapterListRsp.getTotalCount() % CHAPTERS_PER_PAGE != 0)
                    {
                        totalPages++;
                    }

                    // cachedTotalPages is set before calling calculatePageCount, so once firstLoad
                    // is false the fallback branch there still picks up this fresh count.
                    cachedTotalPages = totalPages;
                    calculatePageCount();
                    // Makes this page the one to roll back to if a later load fails.
                    syncedPage = currentPageIndex;

                    updateChapterListView(false);
                    setChapterId(chapterId);

                    fromNextPage = false;
                    hideLoading();

                    // firstLoad and loaded flip only after a page has been applied, and from then
                    // on the receiver skips reloading.
                    firstLoad = false;
                    loaded = true;
                }
                else
                {
                    hideLoading();
                }
            }
        }
        else if (flag == 67
                && totalPages != 1)
        {
            // Multi-page counterpart of the branch above: the error handling is the same, but the
            // list is updated with scrolling.
            if (!code.equalsIgnoreCase("0"))
            {
                pendingRequests.poll();
                hideLoading();

                if (firstLoad && toastEnabled)
                {
                    Toast
                            .makeText(context, ErrorMessages.getMessage(code),
                                    Toast.LENGTH_SHORT).show();
                }
                else
                {
                    currentPageIndex = syncedPage;
                }
            }
            else
            {
                String pendingRequest = (String)pendingRequests.poll();

                if (pendingRequest != null
                        && pendingRequest.equalsIgnoreCase(contentId + "_"
                                + currentPageIndex))
                {
                    chapterListRsp = (ChapterListRsp)obj;
                    if (chapterListRsp == null)
                    {
                        hideLoading();
                        new ErrorDialogHelper(context).showErrorToast(false);
                        return true;
                    }
                    if (bigLogoUrl == null)
                    {
                        bigLogoUrl = chapterListRsp.getBigLogo();
                    }

                    totalPages = chapterListRsp.getTotalCount()
                            / CHAPTERS_PER_PAGE;
                    if (chapterListRsp.getTotalCount() % CHAPTERS_PER_PAGE != 0)
                    {
                        totalPages += 1;
                    }
                    cachedTotalPages = totalPages;
                    calculatePageCount();
                    syncedPage = currentPageIndex;

                    updateChapterListView(true);
                    // A load started from onMoreClick leaves the selection untouched; only other
                    // loads reselect chapterId.
                    if (!fromNextPage)
                    {
                        setChapterId(chapterId);
                    }

                    fromNextPage = false;

                    firstLoad = false;
                    loaded = true;
                    hideLoading();
                }
                else
                {
                    hideLoading();
                }
            }
        }
        else if (flag == 68
                && code != null
                && (code.equals("0") || code.equals("9009")))
        {
            // Bookmark replies with code 0 or 9009 are parsed whichever tab is showing, but the
            // list and the empty hint change only on the bookmark tab.
            ResponseData rspData = (ResponseData)obj;
            hideLoading();

            bookMarks = recentReadManager.parseBookmarks(rspData);

            if (tabFlag == 1)
            {
                // With no bookmarks, an existing adapter is emptied, or a new adapter is created
                // with the null list, and then the empty-hint image is shown.
                if (bookMarks == null)
                {
                    if (bookmarkAdapter != null)
                    {
                        bookmarkAdapter.clear();
                        bookmarkAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        bookmarkAdapter = new BookmarkAdapter(context,
                                bookMarks, contentType);
                        bookmarkList
                                .setAdapter(bookmarkAdapter);
                    }
                    showEmptyHint();
                }
                else
                {
                    // Recomputes totalPages from the manager's count before the adapter is filled.
                    calculatePageCount();

                    if (bookmarkAdapter == null)
                    {
                        bookmarkAdapter = new BookmarkAdapter(context,
                                bookMarks, contentType);
                        bookmarkList
                                .setAdapter(bookmarkAdapter);
                    }
                    else
                    {
                        bookmarkAdapter.updateData(bookMarks);
                        bookmarkAdapter.notifyDataSetChanged();
                    }

                    hideEmptyHint();
                }
            }

            LogTracker
                    .getInstance()
                    .logDebug(
                            context,
                            new ErrorInfo(
                                    "Service",
                                    ErrorCodes.code17
                                            + (ErrorCodes.codeBase1 + 5),
                                    null),
                            null,
                            "ListeningChapterListView handleResult() GET_CONTENTBOOKMARK entered: mTabFlag ="
                                    + tabFlag + " mBookMarks.size() = "
                                    + (bookMarks == null ? 0 : bookMarks.size()));
        }

        return true;
    }

    /**
     * Throws NumberFormatException for text that is not an integer.
     */
    final int parseChapterNum(String s)
    {
        return Integer.parseInt(s);
    }

    /**
     * Creates the dialog lazily, because hideLoading discards it, and shows it only when it is not
     * already showing, so repeated calls leave a single dialog.
     */
    protected void showLoading()
    {
        if (loadingDialog == null && context != null)
        {
            loadingDialog = new LoadingDialog(context, false);
        }

        if (loadingDialog != null && !loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses and releases the dialog and drops the reference, so showLoading builds a fresh one
     * next time. If dismiss throws IllegalArgumentException, the error is logged and the field
     * keeps the dialog.
     */
    protected void hideLoading()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            try
            {
                loadingDialog.dismiss();
                loadingDialog.setCancelListener(null);
                loadingDialog.release();
                loadingDialog = null;
            }
            catch (IllegalArgumentException e)
            {
                Logger.debug(TAG, "IllegalArgumentException" + e.toString());
            }
        }
    }

    /**
     * Reads the title, author and charge mode from the hosting Activity's intent, falling back to
     * bookName for the title. The context must be an Activity.
     */
    protected void setBookInfo(ListeningChapterListWithOneIconTextBlock block)
    {
        // 直接从intent中取书籍信息
        String contentName = ((Activity)context).getIntent()
                .getStringExtra("CONTENTNAME");
        if (contentName == null)
        {
            contentName = bookName;
        }
        String author = ((Activity)context).getIntent().getStringExtra(
                "AUTHORNAME");

        String charge = ((Activity)context).getIntent().getStringExtra(
                "CHARGEMODE");

        block.setBookInfo(contentName, author, bigLogoUrl, charge);
    }

    /** 返回键抬起时清除按下标记 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back key events are consumed here without reaching the superclass; every other key is
        // passed on.
        boolean isKeyUp = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            switch (event.getAction())
            {
                case KeyEvent.ACTION_UP:

                    if (backPressed)
                    {
                        backPressed = false;
                    }

                    break;
            }
        }
        else
        {
            isKeyUp = super.onKeyUp(keyCode, event);
        }

        return isKeyUp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isKeyDown = true;

        // A back press sets backPressed and is consumed; onKeyUp and handleResult clear the flag
        // again.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            backPressed = true;
        }
        else
        {
            isKeyDown = super.onKeyDown(keyCode, event);
        }

        return isKeyDown;
    }

    /** 判断当前是第几页然后加载 */
    final void requestChapterPage()
    {
        // When offline, no request is sent. The dialog is hidden, the chapter tab rolls back to
        // the last applied page after the first load, and the -2 message is toasted.
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            hideLoading();
            if (!firstLoad && tabFlag == 0)
            {
                currentPageIndex = syncedPage;
            }

            if (toastEnabled)
            {
                Toast.makeText(context, ErrorMessages.getMessage("-2"),
                        Toast.LENGTH_SHORT).show();
            }
        }

        else
        {
            if (toastEnabled)
            {
                showLoading();
            }
            // Page 1 is requested with start -1. Page n starts at (n - 1) * 100 + 1, so page 3
            // starts at chapter 201. The contentId_page key added afterwards is what handleResult
            // matches the reply against, and page 1 always uses the key ending in _1.
            if (currentPageIndex < 2)
            {
                startChapterNum = -1;
                requestChapters();
                pendingRequests.add(contentId + "_1");
            }
            else
            {
                startChapterNum = (currentPageIndex - 1) * CHAPTERS_PER_PAGE
                        + 1;
                requestChapters();
                pendingRequests.add(contentId + "_" + currentPageIndex);
            }
        }
    }

    /** 监听menu键 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {

        }

        return super.dispatchKeyEvent(event);
    }

    /** 向服务端请求章节列表 */
    protected void requestChapters()
    {
        // Sends the contentId, the start and the page size of 100 to the presenter and marks a
        // load as in flight. Without a presenter, as after release, nothing is sent and loading
        // stays unchanged.
        if (presenter != null)
        {
            Bundle requestBundle = new Bundle();
            requestBundle.putString("contentId", contentId);
            requestBundle.putInt("start", startChapterNum);
            requestBundle.putInt("count", CHAPTERS_PER_PAGE);
            presenter.requestWithParams(requestBundle);
            loading = true;
        }
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    /**
     * Drops every reference the view holds. It releases the adapter, the bookmark manager, the
     * loading dialog, the presenter and the parser, and recycles the hint bitmap. context becomes
     * null, so afterwards showLoading does nothing and receivers can no longer be registered or
     * unregistered through it; unregistering happens in recycle, not here.
     */
    public void release()
    {
        contentId = null;
        contentType = null;
        bookName = null;
        fascicleId = null;
        bigLogoUrl = null;
        pageId = null;
        blockId = null;
        pendingBookId = null;
        pendingTitle = null;

        if (bookmarkAdapter != null)
        {
            bookmarkAdapter.release();
            bookmarkAdapter = null;
        }
        if (recentReadManager != null)
        {
            recentReadManager.release();
            recentReadManager = null;
        }
        bookmark = null;
        latestChapter = null;
        chapterListRsp = null;

        if (loadingDialog != null)
        {
            loadingDialog.release();
            loadingDialog = null;
        }

        displayMetrics = null;
        
        if (presenter != null)
        {
            presenter.release();
            presenter = null;
        }

        layoutInflater = null;
        intentFilter = null;
        if (chapterListBlock != null)
        {
            chapterListBlock.removeAllViews();
            chapterListBlock.setBackgroundDrawable(null);
            chapterListBlock = null;
        }
        if (bookmarkLayout != null)
        {
            bookmarkLayout.removeAllViews();
            bookmarkLayout.setBackgroundDrawable(null);
            bookmarkLayout = null;
        }
        if(newBookMainPage!= null)
        {
            newBookMainPage.removeAllViews();
            newBookMainPage.setBackgroundDrawable(null);
            newBookMainPage = null;
        }
        chapterListTab = null;

        bookmarkTab = null;

        // hideEmptyHint dereferences bookmarkFlag, so it has to run before the field is nulled; it
        // also recycles the bitmap.
        if (bookmarkFlag != null)
        {
            hideEmptyHint();
            bookmarkFlag = null;
        }

        if (bookmarkBitmap != null && !bookmarkBitmap.isRecycled())
        {
            bookmarkBitmap.recycle();
            bookmarkBitmap = null;
        }

        if (bookmarkList != null)
        {
            bookmarkList = null;
        }

        if (bookMarks != null)
        {
            bookMarks.clear();
            bookMarks = null;
        }

        if (downloadTaskManager != null)
        {
            downloadTaskManager.release();
            downloadTaskManager = null;
        }
        chapterId = null;
        intentDataLoaded = false;
        context = null;
        pendingChapterId = null;
        lastChapterId = null;
        if (extraItems != null)
        {
        	extraItems.clear();
        	extraItems = null;
        }
    }

    /**
     * Decodes the empty-bookmark image when there is none or it was recycled. The second argument
     * is 2 instead of 1 when the screen width is below 480. A decode failure is printed and no
     * hint is shown.
     */
    protected void showEmptyHint()
    {
        if (bookmarkBitmap == null || bookmarkBitmap.isRecycled())
        {
            try
            {
                if (ErrorMessages.getScreenWidth() < 480)
                {
                    bookmarkBitmap = BitmapUtil.decodeResource(
                            R.drawable.book_nobooklis_com_mark, 2, true, true);
                }
                else
                {
                    bookmarkBitmap = BitmapUtil.decodeResource(
                            R.drawable.book_nobooklis_com_mark, 1, true, true);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // Switches to centred match-parent params so the image fills the bookmark area.
        if (bookmarkBitmap != null)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            bookmarkFlag.setLayoutParams(params);
            bookmarkFlag.setImageBitmap(bookmarkBitmap);
            bookmarkFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the image before recycling the bitmap, so the ImageView is not left holding a
     * recycled bitmap; showEmptyHint decodes it again the next time it is needed.
     */
    protected void hideEmptyHint()
    {
        bookmarkFlag.setImageBitmap(null);

        if (bookmarkBitmap != null && !bookmarkBitmap.isRecycled())
        {
            bookmarkBitmap.recycle();
            bookmarkBitmap = null;
        }

        bookmarkFlag.setVisibility(View.GONE);
    }

    /** 加载更多，点击后回调 */
    @Override
    public void onMoreClick()
    {
        // Advances one page and sets fromNextPage so the reply keeps the current selection. If the
        // request fails after the first load, currentPageIndex rolls back to syncedPage.
        showLoading();
        isOnline = true;

        currentPageIndex += 1;
        fromNextPage = true;

        requestChapterPage();
    }

    /**
     * Registers downloadReceiver for download-status broadcasts; context must be set, as it is
     * during construction.
     */
    public void registerDownloadReceiver()
    {
        // 创建状态更新receiver
        IntentFilter intentFilter = new IntentFilter(
                "CLIENT_DOWNLOAD_BROADCASTcom.zensario.client");
        
        context.registerReceiver(downloadReceiver, intentFilter);
    }

    private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(this);

    /**
     * Static, so every instance shares it. It holds one contentId_page key per outstanding chapter
     * request: requestChapterPage adds the key and handleResult polls one key per reply.
     */
    protected static LinkedList pendingRequests = new LinkedList();
}
