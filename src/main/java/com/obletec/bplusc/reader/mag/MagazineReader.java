package com.obletec.bplusc.reader.mag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.UserSession;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.GetChapterInfoPresenter;
import com.obletec.bplusc.presenter.GetPartContentPresenter;
import com.obletec.bplusc.presenter.SubscribeContent4Presenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.BookInfo;
import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.FavoriteBooksLoader;
import com.obletec.bplusc.reader.ListeningCatalogButton;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.widget.BarListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.solnorix.mag.Vmag;
import com.zensario.client.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a magazine (CONTENT_ID_TAG; a downloaded one from PATH_TAG, or with DOWNLOAD_FLAG from the
 * file its download row keeps) through the magazine engine in MagazinePlayerView: pages through
 * it, shows its table of contents, its page number and a menu, and fetches the pages the engine
 * asks for from the content server.
 */
public class MagazineReader extends CMActivity
{
    static final String TAG = "MagazineReader";
    /** The content server's answer for content not ordered (not paid). */
    static final String RESULT_NOT_ORDERED = "2016";
    /** The answer to a monthly vote without a monthly pass. */
    static final String RESULT_NEED_MONTH_TICKET = "7107";
    static AfterLoginCallback pendingLoginTask;
    private static MagazineReader instance;

    final String logTag = TAG;
    Context context;
    public MagazinePlayerView magazineView;
    Menu menuController;
    Bar bottomBar;
    SeekBar brightnessPanel;
    ProgressPanel progressPanel;
    View morePanel;
    Indicator pageIndicator;
    Dialog endDialog;
    Dialog readAgainDialog;
    Dialog settingsDialog;
    public WebContent webContent;

    String contentId;
    String chapterId;
    String catalogId;
    String catalogName;
    String magazineTitle;
    String requestType;
    ChapterLinks chapterInfo;
    List childBookList;
    Bundle pendingRequest;
    Bundle retryRequest;
    Object magazineDownloader;
    int orderPage;
    int startPosition;
    int savedPosition;
    int currentPageIndex;
    int pageBeforeJump;
    int curPageBak;
    boolean currentPageOnly;
    boolean isFullScreen;
    boolean isPreviewMode;
    boolean hasFlung;
    boolean isFirstPaged;
    boolean isPaging;
    boolean isPaused;
    boolean finishing;
    boolean loadingDismissed;
    boolean isLocalMagazine;
    boolean isOnlineReading;
    boolean showHintWindow;
    private String localPath;

    final Handler requestHandler = new MagazineHandler(this);
    private final Handler responseHandler = new MagazineMessageHandler(this);
    private final Handler pagingHandler = new PagingHandler(this);
    private final ReaderBroadcastReceiver stopReceiver = new ReaderBroadcastReceiver(this);

    final AfterLoginCallback readerLogin = new ReaderLoginTask(this);
    final AfterLoginCallback nextChapterLogin = new NextChapterLoginTask(this);
    final AfterLoginCallback prevChapterLogin = new PreviousChapterLoginTask(this);
    final AfterLoginCallback scoreLogin = new ScoringDialogLoginTask(this);
    final AfterLoginCallback voteLogin = new PurchaseMonthTicketTask(this);
    final AfterLoginCallback addToShelfCallback = new LoadMagazineTask(this);
    final AfterLoginCallback bookmarkCallback = new AfterLoginCallback();

    public static MagazineReader getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        catalogId = chapterId;
        magazineTitle = intent.getStringExtra("BOOKNAME_TAG");
        catalogName = magazineTitle;
        // A missing, zero or negative CHAPTER_NUM_TAG opens the first page, because the value is
        // never below 1.
        startPosition = Math.max(1, intent.getIntExtra("CHAPTER_NUM_TAG", 1));
        localPath = intent.getStringExtra("PATH_TAG");
        // The download row is looked up only when the intent brought no path. Its page replaces
        // startPosition only when above 1, so a row kept at page 1 keeps the intent's position.
        if (localPath == null && intent.getBooleanExtra("DOWNLOAD_FLAG", false))
        {
            DownloadTask download = DownloadDAO.getInstance().getByContentId(contentId);
            localPath = download != null ? download.downloadUrl : null;
            startPosition = download != null && download.page > 1 ? download.page : startPosition;
        }
        // A path whose file does not exist reads online, as does no path at all.
        isLocalMagazine = localPath != null && new File(localPath).exists();
        isOnlineReading = !isLocalMagazine;

        FrameLayout root = new FrameLayout(this);
        magazineView = new MagazinePlayerView(this);
        root.addView(magazineView);
        pageIndicator = new Indicator(this);
        root.addView(pageIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        bottomBar = new Bar(this);
        root.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        menuController = new Menu(this);
        root.addView(menuController, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        brightnessPanel = new SeekBar(this);
        progressPanel = new ProgressPanel(this);
        morePanel = moreMenu();
        menuController.setOnClickListener(new PlaceholderSecondaryClickListener(this));
        showHintWindow = PreferenceStore.isShowHintWindow();
        webContent = new WebContent(this);
        setContentView(root);
        // Registered here and unregistered in onDestroy. The two must stay paired, because Android
        // throws IllegalArgumentException when a receiver that is not registered is unregistered.
        registerReceiver(stopReceiver, new IntentFilter("PLAY_MEDIAPLAYERcom.zensario.client"));
        loadContent();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause()
    {
        isPaused = true;
        // The page is kept each time the reader leaves the foreground, not only when it finishes.
        savePosition();
        super.onPause();
    }

    /** Keeps the page read: in the magazine's download row and its recently read entry. */
    void savePosition()
    {
        int page = magazineView.currentPageNum();
        // Until the engine shows a page the number is below 1 and nothing is kept, so an early
        // pause does not overwrite a stored page.
        if (page < 1 || contentId == null)
        {
            return;
        }
        BookmarkDao.getInstance().addSystemBookmark(contentId, magazineTitle, 3, chapterId, null, null,
                getIntent().getStringExtra("BIG_LOGO_TAG"), page, null, null);
        // Only a downloaded magazine has its row updated; online reading keeps just the bookmark.
        DownloadTask download = isLocalMagazine ? DownloadDAO.getInstance().getByContentId(contentId) : null;
        if (download != null)
        {
            download.page = page;
            DownloadDAO.getInstance().update(download);
            BookshelfAdapter.needRefresh = true; // the shelf's row shows (and opens at) the page kept
        }
    }

    @Override
    protected void onDestroy()
    {
        finishing = true;
        unregisterReceiver(stopReceiver);
        // The engine is released after the receiver is gone and before the activity is torn down.
        magazineView.release();
        // Cleared only if this is still the reader getInstance returns. A reader destroyed after a
        // newer one was created must not wipe the newer one.
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------ loading

    void prepareLoad()
    {
        isFirstPaged = false;
        loadingDismissed = false;
        // From here hasLoaded reads false.
        menuController.loadingView.setLoaded(false);
    }

    /** Opens the magazine: the downloaded file, or online through the content server. */
    void loadContent()
    {
        prepareLoad();
        showLoadingDialog();
        if (isLocalMagazine)
        {
            loadLocalPage();
        }
        else
        {
            loadOnlinePage();
        }
    }

    /** Opens the magazine again in the same engine: open() cleans and restarts it. */
    void reloadContent()
    {
        loadContent();
    }

    void reload(boolean keepPosition)
    {
        // 1 rather than 0 makes onMagazineLoaded skip the jump, so a reload that does not keep the
        // position opens the first page instead of falling back to startPosition.
        savedPosition = keepPosition ? magazineView.currentPageNum() : 1;
        reloadContent();
    }

    void loadLocalPage()
    {
        magazineView.open(localPath, false, 0);
    }

    void loadOnlinePage()
    {
        magazineView.open(null, true, 0);
    }

    void loadChapter()
    {
        isFirstPaged = false;
        orderPage = 1;
        // The offset below starts again at 1 for the newly opened issue.
        savedPosition = 0; // a page kept by a reload is of the issue read before
        chapterInfo = null; // the chapters around the one opened are asked for once it is loaded
        reloadContent();
    }

    void reloadChapter()
    {
        loadChapter();
    }

    void reloadPage()
    {
        fetchContent();
    }

    void refresh()
    {
        magazineView.setTitleHidden(isFullScreen);
    }

    void refreshPage()
    {
        refreshDisplay();
    }

    /** Asks the content server for the part of the magazine the engine waits for. */
    void fetchContent()
    {
        // A request left pending by a failed answer is sent again in its own Bundle, with the ids
        // and offset overwritten by the current ones; otherwise a fresh Bundle is used.
        // retryRequest remembers what was sent so that a failure can make it pending again.
        // pendingRequest is cleared, so the next fetch starts fresh unless that happens.
        Bundle params = pendingRequest != null ? pendingRequest : new Bundle();
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        params.putInt("offset", orderPage);
        retryRequest = params;
        pendingRequest = null;
        new GetPartContentPresenter(this, responseHandler).requestWithParams(params);
    }

    void resendPendingRequest()
    {
        fetchContent();
    }

    void requestCatalog()
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        new GetChapterInfoPresenter(this, requestHandler).requestWithParams(params);
    }

    void orderMagazine()
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("catalogId", catalogId);
        new SubscribeContentPresenter(this, requestHandler).requestWithParams(params);
    }

    void orderChapter()
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        new SubscribeContent4Presenter(this, requestHandler).requestWithParams(params);
    }

    /** A content server answer for a page: the engine gets the file it was written to. */
    void handleResponse(String code, int what, Bundle data, Object obj)
    {
        if ("0".equals(code) && data != null && data.getString("filename") != null)
        {
            magazineView.loadCachedPage(data.getString("filename"), currentPageOnly ? 1 : 0);
            return;
        }
        // Any answer that names no written file keeps the sent parameters for
        // resendPendingRequest; onLoginCanceled drops them.
        pendingRequest = retryRequest;
        setLoading(false);
        // The chapter info answer (what 2) comes back with this same code and the product, and
        // handleResult turns it into the order dialog.
        if (RESULT_NOT_ORDERED.equals(code))
        {
            // the part must be bought first: its chapter info names the product
            requestCatalog();
            return;
        }
        // Several failed page answers in a row raise a single error dialog.
        if (!ErrorDialogHelper.isShowing(this))
        {
            new ErrorDialogHelper(this).handleError(true, code, new ActionRetryCallback(this, 11));
        }
    }

    /**
     * The answer to the chapter info (what 2), an order of the magazine (8) or of this issue (10), or
     * a monthly vote (15): the chapters around this one; a product to buy first; ordered, read it; an
     * order not paid is told so; a vote needing a monthly pass offers it; a run-out session signs in
     * again and sends the request again.
     */
    void handleResult(String code, int what, Object obj)
    {
        setLoading(false);
        // The branches are tried in this order. Success of the chapter info or of a vote is caught
        // first, so the plain success branch below covers only the orders (8, 10). A failed vote
        // never reaches the error dialog: it always ends in a toast or the pass dialog.
        if ("0".equals(code) && what == 2)
        {
            chapterInfo = chapterLinks((ResponseData) obj);
            endDialog = null; // the end dialog offers this issue's chapters
        }
        else if ("0".equals(code) && what == 15)
        {
            Toast.makeText(this, R.string.submit_minthly_ticket_successed, Toast.LENGTH_SHORT).show();
        }
        else if ("0".equals(code))
        {
            // ordered: read it with the account that bought it
            LoginManager.login(this, new ReloadMagazineTask(this));
        }
        else if (RESULT_NEED_MONTH_TICKET.equals(code) && what == 15 && obj != null)
        {
            showMonthTicketDialog(MonthlyTicketParser.getInstance().parseMonthlyTicketAndClose((ResponseData) obj));
        }
        else if (RESULT_NOT_ORDERED.equals(code) && what == 2 && obj != null)
        {
            showOrderDialog((ContentProductInfo) obj);
        }
        else if (RESULT_NOT_ORDERED.equals(code))
        {
            Toast.makeText(this, R.string.reader_need_purchase, Toast.LENGTH_SHORT).show();
        }
        else if (what == 15)
        {
            Toast.makeText(this, ErrorMessages.getMessage(code), Toast.LENGTH_SHORT).show();
        }
        else if (!ErrorDialogHelper.isShowing(this))
        {
            new ErrorDialogHelper(this).handleError(true, code, new LoginResendListener(this, what));
        }
    }

    private ChapterLinks chapterLinks(ResponseData info)
    {
        ChapterLinks links = new ChapterLinks();
        links.previousChapterId = linkValue(info, "PrevChapter.chapterID");
        links.nextChapterId = linkValue(info, "NextChapter.chapterID");
        links.previousStatus = linkValue(info, "PrevChapter.chargeMode");
        links.nextStatus = linkValue(info, "NextChapter.chargeMode");
        // Both neighbours are taken to be in the current catalog; no catalog is read from the
        // answer.
        links.previousCatalogId = catalogId;
        links.nextCatalogId = catalogId;
        return links;
    }

    private static String linkValue(ResponseData info, String link)
    {
        // A missing answer or element gives null, which keeps that chapter's button off the end
        // dialog.
        List<XmlElement> ids = info == null ? null : info.getElements("Response.GetChapterInfoRsp.ChapterInfo." + link);
        return ids == null || ids.isEmpty() ? null : ids.get(0).getText();
    }

    /** Offers to buy the issue (orderChapter) or the magazine (orderMagazine) at the product's price. */
    void showOrderDialog(ContentProductInfo product)
    {
        final ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
        LinearLayout orders = new LinearLayout(this);
        addButton(orders, R.string.magazine_order_issue, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                orderChapter();
            }
        });
        addButton(orders, R.string.magazine_order_magazine, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                orderMagazine();
            }
        });
        dialog.setTitleText(magazineTitle).setMessage(getString(R.string.reader_need_purchase) + ": " + product.price)
                .setCustomView(orders).setLeftButton(R.string.button_cancel, new ReaderDialogCloseListener(this, dialog));
        dialog.show();
    }

    /** The monthly pass the vote needs: buying it opens its purchase screen. */
    void showMonthTicketDialog(BookInfo ticket)
    {
        // A pass that could not be parsed is reported as a network error, and no dialog is shown.
        if (ticket == null)
        {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(this);
        dialog.setListener(new BuyMonthTicketCallback(this, ticket.getTitle(), ticket.getAuthor(), dialog));
        // Every "$" in the text becomes the title; a null title shows as "null".
        dialog.setTips(getString(R.string.need_buy_month_ticket).replace("$", String.valueOf(magazineTitle)));
        dialog.show();
    }

    /**
     * The reading hints: shown once the magazine is open until the box is ticked; from the more
     * menu (fromMenu) its answer also lays the page out again.
     */
    void showSettingsDialog(boolean fromMenu)
    {
        CheckBox box = new CheckBox(this);
        // Ticked means the hints are not to be shown, the inverse of showHintWindow.
        box.setChecked(!showHintWindow);
        TextView label = new TextView(this);
        label.setText(R.string.cannot_warning_text);
        label.setOnClickListener(new CheckBoxToggleListener(this, box));
        LinearLayout row = new LinearLayout(this);
        row.addView(box);
        row.addView(label);
        ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
        dialog.setMessage(R.string.reader_guide_hint).setCustomView(row)
                .setLeftButton(R.string.setting_alert_ok, fromMenu ? new ToggleSettingsRefreshListener(this, box)
                        : new ToggleSettingsListener(this, box))
                .setRightButton(R.string.setting_alert_cancel, new MagazineDialogCloseListener(this, dialog));
        dialog.setOnCancelListener(new ToggleSettingsCancelListener(this, box));
        settingsDialog = dialog;
        dialog.show();
    }

    /** The more menu: share, rate, vote and the reading hints; taps between its items stay in it. */
    private View moreMenu()
    {
        LinearLayout menu = new LinearLayout(this);
        menu.setOnClickListener(new PlaceholderClickListener(this));
        addButton(menu, R.string.share_toolbar_share, new ShareClickListener(this));
        addButton(menu, R.string.exit_hint_score, new ScoreClickListener(this));
        addButton(menu, R.string.magazine_more_vote, new VoteClickListener(this));
        addButton(menu, R.string.magazine_more_hints, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                menuController.hide();
                showSettingsDialog(true);
            }
        });
        return menu;
    }

    void onLoginCanceled()
    {
        pendingRequest = null;
        resetState();
    }

    void resetState()
    {
        setLoading(false);
        isPaging = false;
    }

    // ------------------------------------------------------------ engine events

    void onMagazineLoaded()
    {
        // Only online reading asks, and only while no chapter info is held. loadChapter clears it,
        // so each newly opened issue asks once.
        if (isOnlineReading && chapterInfo == null)
        {
            requestCatalog();
        }
        // settingsDialog is set on first show and never cleared, so reloads and other issues do
        // not show the hints again in this reader.
        if (showHintWindow && settingsDialog == null)
        {
            showSettingsDialog(false);
        }
        // Favorites are loaded only when reading online, with a network and a signed-in user.
        if (isOnlineReading && NetworkManager.getInstance().isConnected() && UserSession.isLoggedIn())
        {
            new FavoriteBooksLoader(this, new MagazineChapterListListener(this));
        }
        // Java groups this as savedPosition > 1 || (savedPosition == 0 && startPosition > 1). A
        // reload kept at page 7 jumps to 7. After loadChapter (savedPosition 0) with startPosition
        // 5 it jumps to 5. After reload(false) (savedPosition 1) it stays on the first page even
        // when startPosition is 5.
        if (savedPosition > 1 || savedPosition == 0 && startPosition > 1)
        {
            magazineView.jumpToPage(savedPosition > 0 ? savedPosition : startPosition);
        }
        pagingHandler.sendEmptyMessage(1);
    }

    void onPagingCompleted()
    {
        currentPageIndex = magazineView.currentPageNum();
        progressPanel.setMax(magazineView.pageCount());
        progressPanel.setProgress(currentPageIndex);
        bottomBar.paginationView.showPageNumber(currentPageIndex, magazineView.pageCount(), true);
    }

    void onEndOfMagazine()
    {
        // a downloaded magazine: read it again or go back (no network, no other chapter)
        if (isLocalMagazine)
        {
            // Built once and shown again at each end; a downloaded magazine never reaches the
            // chapter dialog below.
            if (readAgainDialog == null)
            {
                readAgainDialog = new ConfirmDialog(this, 0, 2).setTitleText(magazineTitle)
                        .setLeftButton(R.string.comic_read_again_button_no, new ResetSecondaryDialogListener(this))
                        .setRightButton(R.string.comic_read_again_button_yes, new ReadAgainClickListener(this));
            }
            readAgainDialog.show();
            return;
        }
        if (endDialog == null || chapterInfo == null) // an issue whose chapter info is not in: its own dialog, no other issue
        {
            LinearLayout chapters = new LinearLayout(this);
            // only the issues there are: the chapter info names no chapter before the first, none after the last
            if (chapterInfo != null && chapterInfo.getPreviousChapterId() != null)
            {
                addButton(chapters, R.string.reader_prev_chapter, new PreviousChapterClickListener(this));
            }
            if (chapterInfo != null && chapterInfo.getNextChapterId() != null)
            {
                addButton(chapters, R.string.reader_next_chapter, new NextChapterClickListener(this));
            }
            // A dialog built while chapterInfo was null is rebuilt on every end until the info
            // arrives. Its arrival sets endDialog to null (handleResult), so the next end gets the
            // chapter buttons.
            endDialog = new ConfirmDialog(this, 0, 2).setTitleText(magazineTitle).setCustomView(chapters)
                    .setLeftButton(R.string.comic_read_again_button_no, new ResetPrimaryDialogListener(this))
                    .setRightButton(R.string.comic_read_again_button_yes, new ReadAgainNetworkClickListener(this));
        }
        endDialog.show();
    }

    private void addButton(LinearLayout parent, int textId, View.OnClickListener listener)
    {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    void onVmagTouch(boolean pressed, Vmag vmag)
    {
        if (!pressed)
        {
            // Only the release toggles the menu, so one tap shows or hides it once.
            menuController.setVisibility(menuController.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    void showTitleBar()
    {
        menuController.setVisibility(View.VISIBLE);
    }

    void setFullScreen(boolean full)
    {
        isFullScreen = full;
        if (full)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        magazineView.setTitleHidden(full);
    }

    void setLoading(boolean loading)
    {
        menuController.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    static void setLoadingState(MagazineReader reader, boolean loading)
    {
        reader.setLoading(loading);
    }

    void showLoadingDialog()
    {
        setLoading(true);
    }

    /** Plays the magazine's video: the rates' addresses by name, the first one is played. */
    void startPlayer(HashMap rates)
    {
        // With no rates nothing is started.
        if (rates == null || rates.isEmpty())
        {
            return;
        }
        Intent intent = new Intent(this, PEPlayerActivity.class);
        // HashMap keeps no order, so which rate comes first does not follow the order the rates
        // were put in.
        intent.putExtra("url", String.valueOf(rates.values().iterator().next()));
        startActivity(intent);
    }

    void pausePlayback()
    {
        magazineView.stop();
    }

    void refreshDisplay()
    {
        // With no pages yet, the page number and slider keep their old values.
        if (magazineView.pageCount() > 0)
        {
            onPagingCompleted();
        }
    }

    // ------------------------------------------------------------ menu

    static void onBarButtonClick(MagazineReader reader, ReaderButton action)
    {
        reader.menuController.togglePanel(reader.progressPanel, action);
    }

    static void onProgressBarChanged(MagazineReader reader, int page)
    {
        reader.magazineView.jumpToPage(page);
    }

    void showMoreMenu()
    {
        menuController.togglePanel(morePanel, ReaderButton.MOREBUTTON);
    }

    void setCatalogShowing(boolean showing)
    {
        // Showing the catalog counts as leaving full screen, but the window flag and title are
        // left as they are.
        isFullScreen = !showing;
    }

    void showAbstractPage()
    {
        magazineView.jumpToPage(1);
    }

    void showChildBooks()
    {
        // A null list is logged as 0 books.
        Logger.debug(logTag, "child books: " + (childBookList == null ? 0 : childBookList.size()));
    }

    void initBrightness()
    {
        // The brightness slider runs from 0 to 100.
        brightnessPanel.setMax(100);
    }

    void refreshTheme()
    {
        refreshDisplay();
    }

    void applySettings()
    {
        refreshLayout();
    }

    void refreshLayout()
    {
        magazineView.requestLayout();
    }

    void share()
    {
        shareMagazine();
    }

    void shareMagazine()
    {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, magazineTitle);
        startActivity(Intent.createChooser(send, magazineTitle));
    }

    void exitReader()
    {
        finish();
    }

    // ------------------------------------------------------------ widgets

    /**
     * The reader's menu: its tool bar and catalog button, the panel shown, and the loading sign
     * while the magazine loads.
     */
    static class Menu extends FrameLayout
    {
        final LoadingView loadingView;
        final BottomBar toolbar;
        final ListeningCatalogButton catalogButton;
        /** Opens the more menu (with a network). */
        final ImageView moreButton;
        /** While a panel is shown, the page number stays hidden. */
        private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        private View panel;
        private ReaderButton current;

        Menu(MagazineReader reader)
        {
            super(reader);
            loadingView = new LoadingView(reader);
            addView(loadingView);
            ReaderActionListener listener = new MagazineToolbarListener(reader);
            toolbar = new BottomBar(reader, null);
            toolbar.setConfig(listener);
            addView(toolbar);
            catalogButton = new ListeningCatalogButton(reader, listener);
            addView(catalogButton);
            moreButton = new ImageView(reader);
            moreButton.setImageResource(android.R.drawable.ic_menu_more);
            moreButton.setOnClickListener(new MoreActionClickListener(reader));
            addView(moreButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            layoutListener = new LayoutListener(reader);
        }

        boolean isShowing()
        {
            return panel != null;
        }

        ReaderButton getCurrentButton()
        {
            return current;
        }

        boolean hasLoaded()
        {
            return loadingView.loaded;
        }

        /** Shows the panel of the button, or hides it when it is the one shown. */
        void togglePanel(View newPanel, ReaderButton button)
        {
            // Tapping the button of the panel already shown only hides it, while another button
            // swaps panels. hide() runs first, so the layout listener is never registered twice.
            boolean same = panel == newPanel;
            hide();
            if (!same)
            {
                panel = newPanel;
                current = button;
                addView(newPanel);
                getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }

        void hide()
        {
            // The listener is removed only when a panel, and so the listener, was added.
            if (panel != null)
            {
                removeView(panel);
                getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            panel = null;
            current = null;
        }
    }

    static class LoadingView extends TextView
    {
        boolean loaded;

        LoadingView(Context context)
        {
            super(context);
            setText(R.string.loading_inprocess);
        }

        void setLoaded(boolean loaded)
        {
            this.loaded = loaded;
        }
    }

    /** The page number shown while paging. */
    static class Bar extends FrameLayout
    {
        final PaginationView paginationView;

        Bar(Context context)
        {
            super(context);
            paginationView = new PaginationView(context);
            addView(paginationView);
        }

        void hide()
        {
            paginationView.hide();
        }
    }

    /** The page slider: letting it go jumps to the page it shows. */
    static class ProgressPanel extends SeekBar implements SeekBar.OnSeekBarChangeListener
    {
        private final BarListener listener;

        ProgressPanel(MagazineReader reader)
        {
            super(reader);
            listener = new MagazineWidgetListener(reader);
            setOnSeekBarChangeListener(this);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // The jump happens only when the thumb is let go, not at each step of a drag. The
            // first argument is always 0.
            listener.onProgressChanged(0, getProgress());
        }

        void setDraggable(boolean draggable)
        {
            setEnabled(draggable);
        }
    }

    static class Indicator extends TextView
    {
        Indicator(Context context)
        {
            super(context);
        }

        void setVisible(boolean visible)
        {
            setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** A web page of the magazine (an order or a link), opened in place. */
    public static class WebContent extends WebView
    {
        public String pendingUrl;

        WebContent(Context context)
        {
            super(context);
        }

        public void openUrl(String url)
        {
            // Opening a URL directly drops any URL that was waiting to be opened.
            pendingUrl = null;
            loadUrl(url);
        }
    }

    /** The chapters before and after the one read, as the chapter info gives them. */
    static class ChapterLinks
    {
        String nextStatus;
        String nextCatalogId;
        String nextChapterId;
        String previousStatus;
        String previousCatalogId;
        String previousChapterId;

        String getNextStatus()
        {
            return nextStatus;
        }

        String getNextCatalogId()
        {
            return nextCatalogId;
        }

        String getNextChapterId()
        {
            return nextChapterId;
        }

        String getPreviousStatus()
        {
            return previousStatus;
        }

        String getPreviousCatalogId()
        {
            return previousCatalogId;
        }

        String getPreviousChapterId()
        {
            return previousChapterId;
        }
    }
}
