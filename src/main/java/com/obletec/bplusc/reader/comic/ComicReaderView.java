/*
 * Shows a comic chapter as pictures in a ViewFlipper, with an overlay tool bar and page indicator,
 * and routes bookmark and monthly-ticket results from the presenters. The constructor parses
 * picture URLs from the TrackInfo, reads the screen size and creates presenters, then builds the
 * views, loads the first picture and registers a recently-read entry when the network is up. A
 * picture is loaded from one of three cache directories, or else downloaded, and either way
 * imageHandler is notified. Presenter replies reach onPresenterResult through presenterHandler.
 * Helper classes in this package read and change shared fields such as currentPosition, ticketCode
 * and the tool bar.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.presenter.ChapterPositionPresenter;
import com.obletec.bplusc.presenter.ContentSubscribePresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteFavoritePresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetContentInfoPresenter;
import com.obletec.bplusc.presenter.GetFavoritePresenter;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.parser.BookmarkItem;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.BookInfo;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ToolsBar;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.recentlyread.BookMarkManager;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.mainscreen.BaseDiscoveryView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.widget.ScrollableIndicatorBar;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackInfo;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ComicReaderView extends BaseDiscoveryView {
    private LayoutInflater inflater;
    
    /**
     * Screen size in pixels, filled by initReader; showFirstImage scales pictures to screenWidth.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Cache roots that getCachedImagePath searches in the order sd card, app data, backup.
     */
    private String sdcardImageDir;
    private String dataImageDir;
    private String backupImageDir; 

    private GestureDetector gestureDetector;
    
    /**
     * Marks the boundary between picture URLs inside the TrackInfo interface name.
     */
    public final String picUrlSeparator = ";PicUrl:";
	public final int preloadCount = 2;
    /**
     * Picture URLs in reverse order of appearance; cleared and set to null by onDestroy.
     */
    List picUrls = new ArrayList();
    /**
     * Index into picUrls and into the flipper's children; reset to 0 on destroy.
     */
    int currentIndex = 0;

    public ToolsBar toolsBar = null;
    private ShareDialog infoDialog = null;
    /**
     * toolsShown mirrors whether the bars are up; backPending is set by a BACK key down so that
     * the matching key up can close the bars instead of the activity.
     */
    boolean toolsShown = false;
    private boolean backPending = false;
    protected float lastTouchX = -1;
    protected float lastTouchY = -1f;
    ScrollableIndicatorBar indicatorBar = null;
    MoreView moreView = null;
    boolean destroyed = false;
    protected String chapterTitle = null;
    protected FrameLayout contentLayout = null;
    protected ChapterInfoRsp chapterInfo = null;
    boolean firstLoad = true;
    /**
     * Page position compared against bookmark positions and sent as the read position.
     */
    int currentPosition = 0;
    /**
     * The last id found by findBookmarkId, which assigns it only when an entry matches, so an
     * earlier match stays here otherwise.
     */
    private String bookmarkId = null;
    public final String bookUrlPrefix = "http://wap.reader.example/cbc/l/v.jsp?vt=3&bid=";
    /** 当前章节对应信息 */
    TrackInfo chapterParams;
    private ChapterPositionPresenter progressPresenter;
    /** 当前章节的书签列表 */
    private ArrayList bookmarks;
    /** 保存已读位置的值 */
    int savedPosition;
    /**
     * Parsed ticket reply; on code 7107 its cover URL and author fields are copied into ticketCode
     * and priceDesc, which BuyTicketCallback reads.
     */
    private BookInfo ticketResult;
    String ticketCode;
    String priceDesc;
    
    Context context;
    SuperAbstractActivity activity;
    Handler handler;
    
    /**
     * Field initializers, including imageHandler, presenterHandler and toolsListener, run before
     * this body, so the null-handler fallback and the presenters created in initReader always
     * receive built handlers.
     */
    public ComicReaderView(Context aContext, Handler aHandler, TrackInfo aChapterInfo) {
        super(aContext, (SuperAbstractActivity)aContext);
        context = aContext;
        activity = (SuperAbstractActivity)context;
        if (aHandler == null) {
        	handler = imageHandler; 
        }
        else {
        	handler = aHandler;
        }
        chapterParams = aChapterInfo;
        // initReader must run first because setupView reads picUrls, the inflater and the screen
        // size.
        initReader();
        setupView();
        checkNetwork();
    }
    
    /**
     * Prepares the data and helpers that setupView needs. The four presenters given imageHandler
     * are created but not stored; only the position presenter is kept, and it reports to
     * presenterHandler.
     */
    private void initReader() {
        parsePicUrls(chapterParams);
        DisplayMetrics mTemp = context.getApplicationContext().getResources().getDisplayMetrics();
        screenHeight = mTemp.heightPixels;
        screenWidth = mTemp.widthPixels;
        inflater = LayoutInflater.from(context);
        gestureDetector = new GestureDetector(context, new ComicGestureListener(this));
        gestureDetector.setIsLongpressEnabled(true);
        sdcardImageDir = "/sdcard/Reader_sample/.Images/";
        dataImageDir = "/data/data/com.sample.client/Reader_sample/.Images/";
        backupImageDir = "/data/data/com.sample.client/bak_image/";
        new ContentSubscribePresenter(context, imageHandler);
        new DeleteFavoritePresenter(context, imageHandler);
        new GetContentInfoPresenter(context, imageHandler);
        new GetFavoritePresenter(context, imageHandler);
        progressPresenter = new ChapterPositionPresenter(context, presenterHandler);
    }
    
    /**
     * Splits the interface name on picUrlSeparator and fills picUrls in reverse order of
     * appearance. A string without the separator gives a single entry. The last segment loses its
     * final character. For example,
     * "a;PicUrl:bX" gives ["b", "a"].
     */
    private void parsePicUrls(TrackInfo content) {
        // With no content or no interface name, picUrls stays empty.
        if (content == null) {
            return;
        }
        String urls = content.getInterfaceName();
        if (urls == null) {
            return;
        }
        // Assigned inside the loop before it is read.
        String url;
        // Each pass moves the text before the first separator into the list and keeps the rest;
        // the loop ends when no separator is left.
        while (true) {
            if (urls.contains(picUrlSeparator)) {
                url = urls.substring(urls.indexOf(picUrlSeparator) + picUrlSeparator.length(), urls.length());
                picUrls.add(urls.substring(0, urls.indexOf(picUrlSeparator)));
                urls = url;
            }
            else {
                break;
            }
        }
        picUrls.add(urls.substring(0, urls.length() - 1));
        // A new list replaces the field rather than being reversed in place.
        picUrls = reverseList(picUrls);
    }
    
    /**
     * Copies back to front into a new list and leaves the input unchanged, e.g. [a, b, c] gives
     * [c, b, a].
     */
    private List reverseList(List oldList) {
        int count = oldList.size();
        List newList = new ArrayList();
        for (int i = count - 1; i >= 0; i--) {
            newList.add(oldList.get(i));
        }
        return newList;
    }
    
    /**
     * Builds the page stack and its overlays, then shows the first picture. The flipper is created
     * before anything else because checkLoadComplete reads its displayed child. It starts hidden
     * and showPage makes it visible.
     */
    private void setupView() {
        flipper = new ViewFlipper(context);
        flipper.setBackgroundColor(context.getResources().getColor(R.color.black));
        flipper.setVisibility(View.GONE);
        addView(flipper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    	initToolsBar();
    	initIndicator();
    	getViewTreeObserver().addOnGlobalLayoutListener(new ComicViewLayoutListener(this));
    	hideLoadingHint();
    	hideCancelView();
    	hideTools();
    	//判断是否有网络
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            checkLoadComplete();
            activity.finish();
        }
        // Starts loading the picture at currentIndex, which is 0 here, and selects the same
        // flipper child.
        loadImage((String) picUrls.get(currentIndex));
        showPage(currentIndex);
        refreshViews();
    }
    
    /**
     * A recently-read entry is registered only while the network is available.
     */
    private void checkNetwork() {
    	if (NetworkManager.getInstance().isNetworkAvailable()) {
    		addRecentlyRead();
    	}
    }
    
    private void addRecentlyRead() {
    	new BookMarkManager(context, chapterParams.getInterfaceParams(), presenterHandler);
    }
    
    /**
     * Of the bottom-bar buttons, only the progress button is left visible. Both bars start hidden;
     * showTools brings them up.
     */
    private void initToolsBar() {
        toolsBar = new ToolsBar(context);
        if (toolsBar != null) {
            toolsBar.setConfig(toolsListener);
            toolsBar.bottomBar.setProgressButtonVisible(true);
            toolsBar.bottomBar.setCatalogButtonVisible(false);
            toolsBar.bottomBar.setBookmarkButtonVisible(false);
            toolsBar.bottomBar.setFontButtonVisible(false);
            toolsBar.bottomBar.setNightModeButtonVisible(false);
            toolsBar.bottomBar.setDownloadButtonVisible(false);
            toolsBar.bottomBar.setSettingButtonVisible(false);
            toolsBar.bottomBar.setMoreButtonVisible(false);
            toolsBar.titleBar.setVisibility(View.GONE);
            toolsBar.bottomBar.setVisibility(View.GONE);
            addView(toolsBar);
        }
    }
    
    /**
     * Adds one page to the flipper from a local file. The height is scaled to the screen width and
     * keeps the aspect ratio: an 800x1200 bitmap on a 480-pixel screen gets 480*1200/800 = 720.
     * Multiplying before dividing keeps the integer result exact as long as possible. An empty
     * path or a file that fails to decode adds nothing.
     */
    void showFirstImage(String path) {
    	if (flipper != null) {
	    	View fpVew = inflater.inflate(R.layout.flipper_view,null);
	    	if(path != null &&  !"".equals(path)){
				Bitmap mBitmap = BitmapFactory.decodeFile(path);
				if(mBitmap != null){
					ImageView fpImgView = (ImageView) fpVew.findViewById(R.id.welcome_first_picture);
					fpImgView.setImageBitmap(mBitmap);
					FrameLayout.LayoutParams fpLyt = new FrameLayout.LayoutParams(screenWidth,  screenWidth*mBitmap.getHeight()/mBitmap.getWidth());
					fpLyt.gravity = android.view.Gravity.CENTER_VERTICAL;
					flipper.addView(fpVew, fpLyt);
				}
			}
    	}
    }
    
    /**
     * The index is a flipper child index, so it must point at a page that has already been added.
     */
    void showPage(int index) {
    	if (flipper != null) {
    		flipper.setVisibility(View.VISIBLE);
    		flipper.setDisplayedChild(index);
    	}
    }
    
    @Override
    public void onDestroy() {
        destroyed = true;
		if (picUrls != null) {
			picUrls.clear();
			picUrls = null;			
		}
		if (toolsBar != null && toolsBar.bottomBar != null) {
			if (toolsBar.flipAnimationLayout != null) {
                	   toolsBar.flipAnimationLayout.setHidden(true);
                	   toolsBar.flipAnimationLayout.setVisibility(View.GONE);
                }
            toolsBar.dismissAll();
            toolsBar.bottomBar.release();
            toolsBar.release();
            toolsBar = null;
		}
		if (bookmarks != null) {
			bookmarks.clear();
			bookmarks = null;
		}
		currentIndex = 0;
        currentPosition = 0;
        pendingPosition = 0;
        flipper = null;
        infoDialog = null;
    }
    
    @Override
    public void onStop() {

    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    	// Rebuilds the indicator only when it is missing, then resets it to a value of 1 and a
    	// scroll fraction of 1.
    	if (indicatorBar == null) {
    		initIndicator();
    		indicatorBar.setCurrentValue(1);
    		indicatorBar.setScrollFraction(1, true);
    		indicatorBar.clearFocus();
    	}
    }
    
    /**
     * Receives image-load notices from the download presenter and from loadImage's cache hit.
     */
    private Handler imageHandler = new ComicImageHandler(this);
    
    /**
     * On a cache hit, only message 20 goes to imageHandler and the path itself is not sent. On a
     * miss, the URL is handed to a download presenter under the key "url".
     */
    void loadImage(String url) {
    	String cachePath = getCachedImagePath(url);
        if (cachePath != null && !"".equals(cachePath)) {
            imageHandler.sendEmptyMessage(20);
        } else {
            DownloadContentPresenter aPresenter = new DownloadContentPresenter(context, imageHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
            Bundle aBundle = new Bundle();
            aBundle.putString("url", url);
            aPresenter.requestWithParams(aBundle);
        }
    }
    
    /**
     * Starts ComicReader with REORDER_TO_FRONT, so an existing instance is brought forward instead
     * of stacked. The TrackInfo getters are mapped to the reader's extras by the keys shown, and
     * then the current activity finishes.
     */
    final void openComicReader() {
        Intent intent = new Intent(activity, ComicReader.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("CONTENT_ID_TAG", chapterParams.getInterfaceParams());
        intent.putExtra("CHAPTER_ID_TAG", chapterParams.getRetCode());
        intent.putExtra("CHAPTER_NUM_TAG", chapterParams.getCode());
        intent.putExtra("BOOKNAME_TAG", chapterParams.getErrorMessage());
        intent.putExtra("SMALL_LOGO_TAG", chapterParams.getExtra());
        intent.putExtra("BIG_LOGO_TAG", chapterParams.getRemark());
        activity.startActivity(intent);
        activity.finish();
    }
    
    /**
     * Clears the loading visuals once currentIndex has reached the flipper's displayed child; for
     * example, index 0 with child 0 clears them.
     */
    final void checkLoadComplete() {
    	if (currentIndex >= flipper.getDisplayedChild()) {
    		if (toolsBar != null && toolsBar.flipAnimationLayout != null) {
                toolsBar.flipAnimationLayout.setHidden(true);
                toolsBar.flipAnimationLayout.setVisibility(View.GONE);
            }
    		hideLoadingHint();
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            toggleTools();
        }
        else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            	if (event.getAction() == KeyEvent.ACTION_UP) {
    	            if (toolsShown && backPending) {
    	                backPending = false;
    	                hideTools();
    	                toolsShown = false;
    	                return result;
    	            }
    	            activity.finish();
            	}
            	if (event.getAction() == KeyEvent.ACTION_DOWN) {
            		backPending = true;
            		return result;
            	}
            }
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
    
    public String getCachedImagePath(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("http://")) {
                String result = null;
                String fileName = StorageUtil.imageFileName(url);
                String sdFileName = sdcardImageDir + fileName;
                String dataFileName = dataImageDir + fileName;
                String backFileName = backupImageDir + fileName;
                if (FileChecker.fileExists(sdFileName)) {
                    result = sdFileName;
                }
                else if (FileChecker.fileExists(dataFileName)) {
                    result = dataFileName;
                }
                else if (FileChecker.fileExists(backFileName)) {
                    result = backFileName; 
                }
                return result;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * Flips the bars between shown and hidden and records the new state in toolsShown.
     */
    final void toggleTools() {
        if (toolsShown) {
            hideTools();
            toolsShown = false;
        }
        else {
        	showTools();
            toolsShown = true;
        }
    }
    
    /**
	 * 隐藏阅读器的工具条
	 */
    private void hideTools() {
    	// Besides hiding both bars, this turns the window's fullscreen flag back on.
    	toolsBar.dismissAll();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolsBar.titleBar.setVisibility(View.GONE);
        toolsBar.bottomBar.setVisibility(View.GONE);
    }
    
    /**
	 * 显示阅读器的工具条
	 */
    private void showTools() {
        // Skipped while the flip animation layout is visible. Otherwise fullscreen is cleared, the
        // bars appear and the bookmark marker is refreshed, and then the progress panel is
        // selected and synced to currentPosition.
        if ((toolsBar != null) && (toolsBar.flipAnimationLayout.getVisibility() != View.VISIBLE)) {
            toolsBar.showContextMenu();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toolsBar.titleBar.setVisibility(View.VISIBLE);
            toolsBar.bottomBar.setVisibility(View.VISIBLE);
            refreshBookmarkState();
            toolsBar.bottomBar.selectButton(ReaderButton.PROGRESSBUTTON);
            toolsBar.showView(indicatorBar, ReaderButton.PROGRESSBUTTON, true);
            updateIndicator(currentPosition);
        }
    }
    
    /**
     * Reapplies theme colours to whichever of the tool bar, more view and indicator exist.
     */
    public void refreshViews() {
        if (toolsBar != null) {
            toolsBar.resetBars();
        }
        if (moreView != null) {
            moreView.applyTheme();
        }
        if (indicatorBar != null) {
            indicatorBar.updateTextColors();
        }
    }
    
    /**
     * Sizes the indicator to the screen width and density and sends its page changes to
     * ComicPageChangeListener.
     */
    private void initIndicator() {
    	DisplayMetrics mTemp = context.getApplicationContext().getResources().getDisplayMetrics();
    	indicatorBar = new ScrollableIndicatorBar(context, "6");
    	indicatorBar.initViews();
    	indicatorBar.setBarSize(mTemp.widthPixels, mTemp.density);
    	indicatorBar.setBarListener(new ComicPageChangeListener(this));
    	indicatorBar.setOnClickListener(new EmptyClickListener(this));
    }
    
    public ReaderActionListener toolsListener = new ComicReaderActionListener(this);
    
    /**
     * A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
     */
    final void showInfoDialog() {
        if ((infoDialog == null) || (!infoDialog.isShowing())) {
            infoDialog = new ShareDialog(context, null, chapterParams.getErrorMessage(),
                    chapterParams.getRemark(), "1", chapterParams.getInterfaceParams(),
                    chapterParams.getRetCode(), null, null, null, null, "6", null, null);
            infoDialog.show();
        }
    }
    
    /**
     * The reply goes to presenterHandler. The bundle keys, including "hesders" with an empty map,
     * are what the position presenter reads.
     */
    public void requestChapterPosition(int currentPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("contentID", chapterParams.getInterfaceParams());
        bundle.putString("chapterID", chapterParams.getRetCode());
        bundle.putInt("position", currentPosition);
        bundle.putSerializable("hesders", new HashMap());
        progressPresenter.requestWithParams(bundle);
    }
    
    /**
     * Types 0, 1 and 5, and any type not listed below, return true and do nothing. Type 68 is
     * handled even when errorCode is null. For any other type, a null errorCode returns false.
     * Otherwise type 4 goes to add bookmark, 38 to delete bookmark and 15 to ticket handling.
     */
    public boolean onPresenterResult(String errorCode, int type, Object data) {
        boolean handled = true;
        if (type != 0 && type != 1 && type != 5) {
            if (type == 68) {
                //获取当前章节的书签列表
                handleBookmarkResult(errorCode, type, (ResponseData) data);
            }
            else if(errorCode == null){
            	handled = false;
            }
            else if (type == 4) {
                handleAddBookmarkResult(errorCode, (ResponseData) data);
            }
            else if (type == 38) {
                handleDeleteBookmarkResult(errorCode);
            }
            else if (type == 15) {
                handleTicketResult(errorCode, type, (ResponseData) data);
            }
        }
        return handled;
    }
    
    /**
     * Hides the loading hint, then branches on the numeric code. 0 parses a submitted ticket and
     * reports success. 7107 parses the price details and offers the purchase dialog. 7187 shows
     * the login warning. Any other code shows its mapped error message. A null or unparseable
     * reply gives the network error toast.
     */
    private void handleTicketResult(String errorCode, int type, ResponseData data) {
        hideLoadingHint();
        switch (StringUtils.parseInt(errorCode)) {
            case 0:
                if (data != null) {
                    ticketResult = MonthlyTicketParser.getInstance().parseMonthlyTicket(data);
                }
                if (data == null || ticketResult == null) {
                    Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(context, context.getString(R.string.submit_minthly_ticket_successed), Toast.LENGTH_LONG).show();
                }
                break;
            case 7107:
                try {
                    if (data != null) {
                        ticketResult = MonthlyTicketParser.getInstance().parseMonthlyTicketAndClose(data);
                    }
                    if ((data == null) || (ticketResult == null)) {
                        Toast.makeText(context, context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                    }
                    else {
                        // These two fields carry over to BuyTicketCallback, which sends them as
                        // the ticket code and price description.
                        ticketCode = ticketResult.getCoverUrl();
                        priceDesc = ticketResult.getAuthor();
                        showBuyTicketDialog();
                    }
                } catch (Exception e) {
                    hideLoadingHint();
                    e.printStackTrace();
                }
                break;
            case 7187:
                LoginAlerts.showDefaultWarningDialog(context);
                break;
            default:
                Toast.makeText(context, ErrorMessages.getMessage(errorCode), Toast.LENGTH_LONG).show();
                break;
        }
    }
    
    /**
     * On success data is released after parsing. A null data on success is skipped.
     */
    private void handleBookmarkResult(String errorCode, int type, ResponseData data) {
        if ((errorCode != null) && (errorCode.equals("0"))) {
            if (data != null) {
                bookmarks = BookmarkParser.getInstance().parseBookmarkList(data);
                data.release();
            }
        }
        // Runs even on failure, so the marker then reflects the bookmarks already held.
        refreshBookmarkState();
    }
    
    /**
     * A bookmark matches when its chapter id equals the chapter's RetCode, ignoring case, and its
     * position equals currentPosition; for example, "C12" and "c12" at position 3 match while on
     * page 3. The title bar serves as the bookmark marker and is shown only on a match.
     */
    private void refreshBookmarkState() {
        int pos = currentPosition;
        boolean result = false;
        if ((bookmarks != null) && (bookmarks.size() > 0)) {
            Iterator i = bookmarks.iterator();
            BookmarkItem tempItem;
            String bookmarkChapterId;
            while(i.hasNext()) {
                tempItem = (BookmarkItem) i.next();
                if (tempItem != null) {
                    bookmarkChapterId = tempItem.getChapterId();
                    if (chapterParams.getRetCode() == null || bookmarkChapterId == null) {
                    	continue;
                    }
                    if (chapterParams.getRetCode().equalsIgnoreCase(bookmarkChapterId) && (tempItem.getPosition() == pos)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        if (result) {
            toolsBar.setTitleBarVisible(true);
        }
        else {
            toolsBar.setTitleBarVisible(false);
        }
    }
    
    /**
     * Snapshots currentPosition into savedPosition, which findBookmarkId later compares against,
     * and then sends that position to the server.
     */
    final void loadCurrentPosition() {
        savedPosition = currentPosition;
        if (chapterParams.getRetCode() == null && chapterInfo != null) {
            chapterTitle = chapterInfo.getAuthorName();
        }
        requestChapterPosition(savedPosition);
    }
    
    /**
     * Drops the first bookmark at currentPosition, whatever its chapter. Breaking right after the
     * remove stops the iterator before it could fail on the changed list.
     */
    private void removeBookmark() {
        int pos = currentPosition;
        if ((bookmarks != null) && (bookmarks.size() > 0)) {
            Iterator i = bookmarks.iterator();
            BookmarkItem tempItem;
            while(i.hasNext()) {
                tempItem = (BookmarkItem) i.next();
                if ((tempItem != null) && (tempItem.getPosition() == pos)) {
                        bookmarks.remove(tempItem);
                        break;
                }
            }
            toolsBar.setTitleBarVisible(false);
        }
        else {
            toolsBar.setTitleBarVisible(false);
        }
    }
    
    /**
     * Used when an add reports a duplicate (code 3124). It looks up the existing bookmark's id and
     * asks the server to delete it, with the reply going to presenterHandler. Without a list or a
     * match, it hides the hint and reports failure.
     */
    final void deleteDuplicateBookmark() {
        if ((bookmarks != null)) {
            findBookmarkId();
            if (bookmarkId != null) {
                DeleteBookmarkPresenter deletePresenter = new DeleteBookmarkPresenter(context, presenterHandler);
                Bundle params = new Bundle();
                params.putString("bookmarkId", bookmarkId);
                deletePresenter.requestWithParams(params);
            }
            else {
                hideLoadingHint();
                Toast.makeText(context, getResources().getString(R.string.delete_duplicate_bookmark_fail), Toast.LENGTH_LONG).show();
            }
        }
        else {
            hideLoadingHint();
            Toast.makeText(context, getResources().getString(R.string.delete_duplicate_bookmark_fail), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Always returns true. On code 0 the parsed add result replaces the whole bookmark list. Code
     * 3124 leaves the hint up while the duplicate is deleted, and 3125 asks for confirmation
     * through a dialog that only closes.
     */
    private boolean handleAddBookmarkResult(String errorCode, ResponseData data) {
        boolean result = true;
        switch (StringUtils.parseInt(errorCode)) {
            case 0:
                hideLoadingHint();
                if (data != null) {
                    bookmarks = BookmarkParser.getInstance().parseAddBookmarkResult(data);
                    data.release();
                }
                if (toolsBar != null) {
                    toolsBar.setTitleBarVisible(true);
                }
                Toast.makeText(context, context.getString(R.string.abstract_addbookmark_from_bs_successed), Toast.LENGTH_SHORT).show();
                break;
            case 3109:
                hideLoadingHint();
                break;
            case 3124:
                deleteDuplicateBookmark();
                break;
            case 3125:
                hideLoadingHint();
                ConfirmDialog warning = new ConfirmDialog(context, 0, 0);
                warning.setTitleText(R.string.default_title_text)
                    .setMessageText(R.string.abstract_addbookmark_overwrite)
                    .setConfirmButton(R.string.button_confirm, new DismissDialogListener(this, warning)).show();
                break;
            default:
                hideLoadingHint();
                Toast.makeText(context, ErrorMessages.getMessage(errorCode), Toast.LENGTH_SHORT).show();
                break;
        }
        return result;
    }
    
    /**
     * Scans the whole list, so the last entry matching the chapter id and savedPosition wins. The
     * caller reads the bookmarkId field, not this return value.
     */
    private String findBookmarkId() {
        if (bookmarks == null) {
            return null;
        }
        for (int i = 0; i < bookmarks.size(); i++) {
            String chapterId = ((BookmarkItem) bookmarks.get(i)).getChapterId();
            int position = ((BookmarkItem) bookmarks.get(i)).getPosition();
            if (chapterParams.getRetCode() == null || chapterId == null) {
            	continue;
            }
            if (chapterParams.getRetCode().equalsIgnoreCase(chapterId) && savedPosition == position) {
                bookmarkId = ((BookmarkItem) bookmarks.get(i)).getBookmarkId();
            }
        }
        return bookmarkId;
    }
    
    /**
     * Every "$" in the prompt is replaced by the book name taken from getErrorMessage. The window
     * is sized to full width before show.
     */
    private void showBuyTicketDialog() {
        NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(context);
        dialog.setListener(new BuyTicketCallback(this, dialog));
        dialog.setTips(context.getString(R.string.need_buy_month_ticket).replace("$", chapterParams.getErrorMessage()));
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
    
    /**
     * On success the local list drops the bookmark at the current position and the marker is
     * hidden; any other code shows its error message.
     */
    private boolean handleDeleteBookmarkResult(String errorCode) {
        boolean result = true;
        hideLoadingHint();
        switch (StringUtils.parseInt(errorCode)) {
            case 0:
                String message = context.getString(R.string.delete_bookmark_sucess);
                removeBookmark();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                toolsBar.setTitleBarVisible(false);
                break;
            default:
                Toast.makeText(context, ErrorMessages.getMessage(errorCode), Toast.LENGTH_SHORT).show();
                break;
        }
        return result;
    }
    
    /**
     * Converts the 0-based page to 1-based and takes the total page count from getCode, treating 0
     * as 1. For example, page 4 of 20 sets a value of 20 and a fraction of 5. Nothing is updated
     * when the indicator, the book name or the title text is missing.
     */
    private void updateIndicator(int currentPage) {
        if ((indicatorBar != null) && (chapterParams != null
                && chapterParams.getErrorMessage() != null) && (indicatorBar.listeningTitleText != null)) {
            currentPage = currentPage + 1;
            int totalPages = chapterParams.getCode();
            if (totalPages == 0) {
                totalPages = 1;
            }
            indicatorBar.listeningTitleText.setVisibility(View.VISIBLE);
            indicatorBar.setListeningTitle(chapterParams.getErrorMessage());
            indicatorBar.setCurrentValue(totalPages);
            indicatorBar.setScrollFraction(currentPage, true);
        }
    }
    
    /** Spinner over the picture while a picture or a request is loading. */
    private ProgressBar loadingHint;

    /**
     * The spinner is created on first use, centred, and reused afterwards.
     */
    final void showLoadingHint() {
        if (loadingHint == null) {
            loadingHint = new ProgressBar(context);
            addView(loadingHint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
        loadingHint.setVisibility(View.VISIBLE);
    }

    final void hideLoadingHint() {
        if (loadingHint != null) {
            loadingHint.setVisibility(View.GONE);
        }
    }

    /** The cancel button of a running request goes with its loading hint. */
    final void hideCancelView() {
        hideLoadingHint();
    }

    /**
     * Created in setupView; set to null in onDestroy.
     */
    ViewFlipper flipper;
    /**
     * Reset to 0 by onDestroy.
     */
    int pendingPosition = 0;
    /**
     * Callbacks that login or dialog flows run against this view; they read and change its
     * package-private state.
     */
    AfterLoginCallback dialogTask = new ComicLoadTask(this);
    
    /**
     * Delivers presenter replies, which end up in onPresenterResult.
     */
    Handler presenterHandler = new PresenterResultHandler(this);
    
    protected View.OnClickListener leftClickListener = new ComicLoginClickListener(this);
    
    protected View.OnClickListener rightClickListener = new ComicSecondLoginClickListener(this);
    
    AfterLoginCallback scoringTask = new ShowScoringTask(this);
    
    AfterLoginCallback ticketRequestTask = new RequestTicketTask(this);
}
