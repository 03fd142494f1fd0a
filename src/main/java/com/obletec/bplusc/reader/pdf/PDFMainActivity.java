/*
 * Shows a PDF full-screen as a horizontally paged gallery, with a chapter list that slides in
 * beside it, a hidden toolbar, brightness control and a crop mode. onCreate reads the file path
 * from the intent and sets the orientation from stored preferences. It then builds the views in a
 * fixed order: the gallery and flip layer inside rootLayout, then the toolbar, then chapterPanel,
 * which holds the chapter list and rootLayout and becomes the content view. The viewMode field
 * decides which views accept zoom, slide or touch. Back-key handling is split between key down and
 * key up. Progress is saved on pause, and the per-file zoom is written to PreferenceStore on
 * destroy.
 */
package com.obletec.bplusc.reader.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.database.BookShelfDao;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.obletec.bplusc.reader.pdf.chapterlist.ChapterListPage;
import com.obletec.bplusc.reader.pdf.chapterlist.ChapterSelectListener;
import com.obletec.bplusc.reader.pdf.chapterlist.PageSlideLayout;
import com.obletec.bplusc.reader.pdf.crop.CropCallback;
import com.obletec.bplusc.reader.pdf.crop.HighlightView;
import com.obletec.bplusc.reader.pdf.gallery.PDFGallery;
import com.obletec.bplusc.reader.pdf.gallery.PageDirection;
import com.obletec.bplusc.reader.pdf.gallery.PdfPageAdapter;
import com.obletec.bplusc.reader.pdf.gallery.PdfZoomImageView;
import com.obletec.bplusc.reader.pdf.toolbar.BrightSettingView;
import com.obletec.bplusc.reader.pdf.toolbar.PDFReaderProgressView;
import com.obletec.bplusc.reader.pdf.toolbar.PageNavigator;
import com.obletec.bplusc.reader.pdf.toolbar.ReaderToolsBar;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.widget.BarListener;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.foxit.service.FoxitDoc;
import com.foxit.service.WrapPDFFunc;
import com.zensario.client.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

/**
 * Main activity for PDF reader application.
 */
public class PDFMainActivity extends Activity implements ChapterSelectListener
{
    /**
     * Public static, so one value is shared by every instance; onCreate sets it from the display
     * metrics and onConfigurationChanged refreshes it.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    /**
     * Page index last chosen from the chapter list; showChapter passes it on to the chapter list
     * page.
     */
    public static int pendingPage;
    /**
     * Static so the static showChapter can reach it; onDestroy releases it and sets it to null, so
     * showChapter needs a live activity.
     */
    static ChapterListPage chapterListPage;
    String filePath;
    String fileName;
    RelativeLayout rootLayout;
    public WrapPDFFunc pdfFunc;
    int pageCount;
    boolean firstLaunch = true;
    FoxitDoc foxitDoc;
    private final String defaultFontPath = "/system/fonts/DroidSansFallback.ttf";
    private Handler uiHandler = new Handler();
    PDFGallery gallery;
    PdfPageAdapter pageAdapter;
    ReaderToolsBar toolsBar;
    /**
     * Display size read in setupToolsBar and again on configuration change; it sizes the toolbar
     * and the corner rectangles in updateClipRects.
     */
    private int viewWidth, viewHeight;
    DisplayMetrics displayMetrics;
    /**
     * One-based page number stored when the menu key opens the toolbar; updateResetButton compares
     * the current index plus one against it, and navigateToReset moves the navigator to it.
     */
    int resetPosition = 0;

    public PageSlideLayout chapterPanel;
    String chapterTitle;

    BookFlipAnimationLayout flipLayout;
    /**
     * Orientation for which the page cache was last rebuilt; it starts at 0 and lets
     * onConfigurationChanged rebuild only once per arrival at the preferred orientation.
     */
    private int pendingOrientation;
    private int targetOrientation;

    PdfZoomImageView currentPageView;
    int brightness;
    String sourcePath;
    boolean useSerializedState;
    Context appContext;

    /**
     * Cleared to an empty string when the back key finishes the activity.
     */
    static String lastOpenedPath = "";

    /**
     * Fraction of the view height, and twice that fraction of the view width, used for the corner
     * rectangles in updateClipRects.
     */
    private final float cropRatio = 0.167f;
    /**
     * Loaded per file from PreferenceStore in onCreate and on each configuration change, applied
     * when flipping pages, and stored for sourcePath in onDestroy.
     */
    float zoomScale;
    /**
     * Both flags are set by the back key in onKeyDown and acted on in onKeyUp, so closing the list
     * or exiting happens on release.
     */
    private boolean chapterBackPending;
    private boolean exitRequested;
    HighlightView highlightView;
    PageNavigator pageNavigator;
    PDFReaderProgressView progressView;
    int pendingCount;
    private ReaderActionListener readerActionListener;
    BarListener pageFlipListener;
    BrightSettingView brightnessView;
    /**
     * Handed to runWithProgress as the done handler of the face-detection task.
     */
    final Handler faceDetectionHandler = new Handler();
    Runnable setupTask;
    CropCallback cropCallback;
    PdfBookmarkStore bookmarkStore;
    public Handler dispatchHandler;
    PasswordDialog passwordDialog;
    ViewMode viewMode;

    /**
     * Each listener, handler and receiver is given this activity here, before any lifecycle method
     * runs, so touchEventListener and finishReceiver already exist when setupGallery and onCreate
     * use them.
     */
    public PDFMainActivity()
    {
        super();
        readerActionListener = new ToolbarActionListener(this);
        pageFlipListener = new PageFlipListener(this);
        setupTask = new PageViewSetupTask(this);
        cropCallback = new ReaderStateListener(this);
        dispatchHandler = new MainActivityHandler(this);
        touchEventListener = new PdfTouchListener(this);
        viewportListener = new PdfViewportListener(this);
        finishReceiver = new PasswordBroadcastReceiver(this);
    }


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which setupGallery calls later
        // in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appContext = this;
        DisplayMetrics display = new DisplayMetrics();
        readFilePath();
        // readFilePath has already called finish when no path was found; returning here skips
        // building views and registering the receiver.
        if (sourcePath == null)
        {
            return;
        }
        getWindowManager().getDefaultDisplay().getMetrics(display);
        ResourceManager.setAppContext(this);
        // PreferenceStore has to be initialised before any getter runs; the stored zoom is looked
        // up by the full file path.
        PreferenceStore.init(this);
        zoomScale = PreferenceStore.getPdfScaleSize(filePath);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
        if (PreferenceStore.isHorizontalScreen())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // Used to place the chapter list's title bar below the status bar.
        statusBarHeight = getStatusBarHeight(this);
        // The mode is set before setupGallery and initView because initView applies it through
        // applyViewMode, which does nothing while gallery or chapterPanel is null.
        viewMode = ViewMode.GALLERY;
        setupGallery();
        initView();

        // updateClipRects needs viewWidth, viewHeight and toolsBar, all set by setupToolsBar
        // inside setupGallery, so it must come after it.
        bookmarkStore = new PdfBookmarkStore(this, sourcePath);
        updateClipRects(cropRatio);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pdf_password_broadcastcom.zensario.client");
        intentFilter.addAction("pdf_finish_broadcastcom.zensario.client");
        // appContext is this activity, and onDestroy unregisters through the same context.
        appContext.registerReceiver(finishReceiver, intentFilter);
    }

    private void readFilePath()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            sourcePath = bundle.getString("PATH");
        }
        Uri uri = getIntent().getData();
        if (uri != null)
        {
            sourcePath = uri.getPath();
        }
        // A null path finishes the activity and returns before lastIndexOf below.
        if (sourcePath == null)
        {
            finish();
            return;
        }
        // fileName is everything after the last slash, so /sdcard/books/a.pdf gives a.pdf; with no
        // slash, lastIndexOf returns -1 and the whole path is kept.
        int index = sourcePath.lastIndexOf("/");
        fileName = sourcePath.substring(index + 1);
        filePath = sourcePath;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only sourcePath, filePath and fileName change here; no view is rebuilt.
        readFilePath();
    }

    @Override
    protected void onPause()
    {
        // Saved before the superclass pause while the gallery still reports the current page.
        saveProgress();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (null != chapterPanel)
        {
            chapterPanel.clearState();
        }
    }


    @Override
    protected void onDestroy()
    {
        // Every release is null-guarded because onCreate may have returned before building the
        // views. A single try block means one failing step skips the remaining releases, yet the
        // preference save below still runs.
        try
        {
            if (null != foxitDoc)
            {
                foxitDoc.close();
            }

            if (null != pdfFunc)
            {
                pdfFunc.DestroyFoxitFixedMemory();
            }

            if (null != chapterListPage)
            {
                chapterListPage.release();
                chapterListPage = null;
            }

            if (null != pageAdapter)
            {
                pageAdapter.clearCache();
                pageAdapter = null;
            }

            if (null != gallery)
            {
                gallery.release();
                gallery = null;
            }

            if (null != toolsBar)
            {
                toolsBar.release();
                toolsBar = null;
            }

            if (null != flipLayout)
            {
                flipLayout.recycleBackground();
                flipLayout.clearBackground();
                flipLayout = null;
            }

            if (null != brightnessView)
            {
                brightnessView.release();
                brightnessView = null;
            }

            if (null != appContext)
            {
                appContext.unregisterReceiver(finishReceiver);
            }

            if (null != passwordDialog)
            {
                passwordDialog.releaseViews();
                passwordDialog = null;
            }

            if (null != rootLayout)
            {
                rootLayout.removeAllViews();
                rootLayout.setBackgroundDrawable(null);
                rootLayout = null;
            }

            if (null != uiHandler)
            {
                uiHandler = null;
            }

            if (null != chapterPanel)
            {
                chapterPanel.removeAllViews();
                chapterPanel.setBackgroundDrawable(null);
                chapterPanel = null;
            }

            if (null != progressView)
            {
                progressView.removeAllViews();
                progressView.setBackgroundDrawable(null);
                progressView = null;
            }
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The stored page position is reset to 0, while the zoom is kept under the source path for
        // the next opening.
        PreferenceStore.setPdfPosition(0);
        PreferenceStore.setPdfScaleSize(sourcePath, zoomScale);
        PreferenceStore.commit();

        super.onDestroy();
    }

    /**
     * Created in the constructor and set as the gallery's page listener in setupGallery.
     */
    private TouchEventListener touchEventListener;

    /**
     * Builds the view tree. rootLayout holds the gallery, the flip-animation layer above it and
     * the toolbar. chapterPanel then holds the chapter list page followed by rootLayout and
     * becomes the content view. Called before initView and updateClipRects, which depend on these
     * fields.
     */
    private void setupGallery()
    {
        rootLayout = new RelativeLayout(this);
        Gallery.LayoutParams rootLp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                Gallery.LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(rootLp);

        gallery = new PDFGallery(this);
        Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                Gallery.LayoutParams.FILL_PARENT);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setBackgroundColor(Color.DKGRAY);
        gallery.setLayoutParams(lp);
        // For example, 10 dp at density 2.0 gives 20 px between pages.
        gallery.setSpacing(dpToPx(this, 10));
        gallery.setPageListener(touchEventListener);
        rootLayout.addView(gallery);

        flipLayout = new BookFlipAnimationLayout(this, true);
        rootLayout.addView(flipLayout, new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                Gallery.LayoutParams.FILL_PARENT));
        flipLayout.initView();
        ActivityLayoutListener globalLayoutListener = new ActivityLayoutListener(this);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        setupToolsBar();

        chapterListPage = new ChapterListPage(this, filePath, foxitDoc);
        chapterListPage.setChapterSelectListener(this);
        // The panel is given the screen width taken in onCreate, and onConfigurationChanged
        // re-initialises it with the new width.
        chapterPanel = new PageSlideLayout(this, screenWidth);
        chapterPanel.addView(chapterListPage);
        chapterPanel.addView(rootLayout);
        chapterPanel.setListener(new ReaderSettingsListener(this));
        // statusBarHeight must already be set, which onCreate does before calling setupGallery.
        chapterListPage.setTitleBarTop(statusBarHeight);
        setContentView(chapterPanel);

    }

    /**
     * Forwards a chapter title with pendingPage to the static chapter list page.
     */
    public static void showChapter(String title)
    {
        chapterListPage.onPageChanged(title, pendingPage);
    }


    private void setupToolsBar()
    {
        // Metrics are read again here, so viewWidth and viewHeight match screenWidth and
        // screenHeight at creation.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        viewWidth = displayMetrics.widthPixels;
        viewHeight = displayMetrics.heightPixels;
        PreferenceStore.init(this);
        RelativeLayout barLayout = new RelativeLayout(this);
        Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.WRAP_CONTENT);
        barLayout.setLayoutParams(layoutParams);
        toolsBar = new ReaderToolsBar(this);
        barLayout.addView(toolsBar);
        toolsBar.setLandscape(PreferenceStore.isHorizontalScreen());
        rootLayout.addView(barLayout);
        toolsBar.setModeListener(new ToolbarModeListener(this));
        // Starts hidden; the menu key and chapter selection show it through toggle.
        toolsBar.setVisibility(View.INVISIBLE);
        toolsBar.setActionListener(readerActionListener);
        toolsBar.setTitle(fileName);
    }

    private void initView()
    {
        applyViewMode();
        chapterListPage.setNightMode(false);
    }

    /**
     * Marks the toolbar as zoomed only for a zoom strictly above 1.0, so 1.5 gives true and 1.0
     * gives false; non-zoom views leave the toolbar unchanged.
     */
    final void updateZoomState()
    {
        View view = gallery.getSelectedView();
        if (view instanceof PdfZoomImageView)
        {
            currentPageView = (PdfZoomImageView) view;
            if (currentPageView.getZoom() > 1.0f)
            {
                toolsBar.setZoomed(true);
            }
            else
            {
                toolsBar.setZoomed(false);
            }

        }
    }

    private int dpToPx(Context context, float dpValue)
    {
        // For example, dpValue 10 at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, which the cast turns
        // into 15.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f); // round to the nearest pixel
    }

    @Override
    public void onChapterSelected(TocEntry item)
    {
        // The panel slides back first. An entry at or beyond pageCount shows a toast instead, so
        // with 120 pages index 120 is rejected, and while pageCount is 0 every entry is rejected.
        chapterPanel.scrollToStart();
        int page = item.pageIndex;
        if (page < pageCount)
        {
            pendingPage = page;
            gallery.setSelection(page);
            toolsBar.toggle();
        }
        else
        {
            Toast.makeText(this, getString(R.string.no_this_page), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    void onButtonClicked(final ReaderButton RBT)
    {
        // The action runs 200 ms later on uiHandler rather than at once; ButtonActionTask receives
        // the pressed button.
        Runnable runnable = new ButtonActionTask(this, RBT);
        uiHandler.postDelayed(runnable, 200);
    }


    /*(non-Javadoc)
    * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
    */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        int action = ev.getAction();
        // Until both the gallery and the adapter exist, every touch is consumed here and reaches
        // no view.
        if (null == gallery || null == pageAdapter)
        {
            return true;
        }

        // On every event the chapter list accepts touch only while the panel shows it; the flag is
        // updated before normal dispatch.
        if (chapterPanel != null && chapterPanel.isChapterListShown() == false && chapterListPage != null)
        {
            chapterListPage.setTouchEnabled(false);
        }
        else if (chapterListPage != null)
        {
            chapterListPage.setTouchEnabled(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /* (non-Javadoc)
    * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int eventKeyCode = event.getKeyCode();
        switch (eventKeyCode)
        {
            // Back is resolved in order: a visible toolbar closes, then crop mode ends, then an
            // open chapter list is marked to close, and otherwise an exit is marked. The last two
            // take effect in onKeyUp.
            case KeyEvent.KEYCODE_BACK:
                if (null != getCurrentFocus())
                {
                    getCurrentFocus().clearFocus();
                }
                if (null != toolsBar && false == toolsBar.isHidden() &&
                        false == chapterPanel.isChapterListShown())
                {
                    toolsBar.toggle();
                }
                else if (ViewMode.CROPING == viewMode)
                {
                    exitCropMode();
                }
                else if (chapterPanel != null && chapterPanel.isChapterListShown())
                {
                    chapterBackPending = true;
                }
                else
                {
                    exitRequested = true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // && binds tighter than ||, so this reads as (flipLayout set and animating) or
                // cropping or chapter list shown.
                if (null != flipLayout && true == flipLayout.isAnimating()
                        || ViewMode.CROPING == viewMode
                        || chapterPanel.isChapterListShown())
                {
                    break;
                }
                updateBookmarkState();
                try
                {
                    // Stores the one-based page, so index 4 gives 5.
                    resetPosition = gallery.getSelectedItemPosition() + 1;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (null != toolsBar)
                {
                    toolsBar.toggle();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        int eventKeyCode = event.getKeyCode();
        switch (eventKeyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // The list is closed only if it is still shown when the key is released.
                if (chapterBackPending && chapterPanel != null && chapterPanel.isChapterListShown())
                {
                    chapterPanel.scrollToStart();
                }
                if (exitRequested)
                {
                    finish();
                    PDFMainActivity.lastOpenedPath = "";
                }
                break;
            default:
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Reset is disabled when already at the stored page: with resetPosition 5 and selected index
     * 4, 4 + 1 equals 5, so the button is disabled.
     */
    final void updateResetButton()
    {
        if (null != progressView)
        {
            if (resetPosition == gallery.getSelectedItemPosition() + 1)
            {
                progressView.setButtonEnabled(ReaderButton.RESETBUTTON, false);
            }
            else
            {
                progressView.setButtonEnabled(ReaderButton.RESETBUTTON, true);
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Each time focus returns, the toolbar size and the window brightness are applied again.
        if (hasFocus)
        {
            if (null != toolsBar)
            {
                toolsBar.setScreenSize(viewWidth, viewHeight);
            }
            syncBrightness();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * On first reader use with no stored setting (0), the current screen brightness is taken. It
     * is broadcast with the action PDFBroadcastReceiver checks, and that receiver stores it and
     * clears the first-in-reader flag. The local field is set directly because the receiver writes
     * only when the broadcast is delivered. Otherwise the stored value is used. The window
     * brightness is applied only while eye protection is off.
     */
    private void syncBrightness()
    {
        if (PreferenceStore.isFirstInReader() && PreferenceStore.getNightSetting() == 0)
        {
            brightness = ScreenSettingsHelper.getScreenBrightness(this);
            Intent intent = new Intent("pdf_broadcast_receivercom.zensario.client");
            intent.putExtra("BRIGHTNESS", ScreenSettingsHelper.getScreenBrightness(this));
            intent.putExtra("FIRSTINREADER", false);
            intent.putExtra("ISAUTOBRIGHT", ScreenSettingsHelper.isEyeProtectionEnabled());
            appContext.sendBroadcast(intent);
        }
        else
        {
            brightness = PreferenceStore.getNightSetting();
        }
        if (ScreenSettingsHelper.isEyeProtectionEnabled() == false)
        {
            ScreenSettingsHelper.setWindowBrightness(this, brightness);
        }

    }


    /**
     * Does nothing until both the navigator and the progress view exist.
     */
    final void updateProgress()
    {
        if (null != pageNavigator && null != progressView)
        {
            progressView.bindNavigator(pageNavigator);
        }
    }

    /**
     * The navigator moves first, then progress, the next/previous buttons and the bookmark flag
     * are refreshed in that order; nothing happens while pageNavigator is null.
     */
    final void navigateNext()
    {

        if (null != pageNavigator)
        {
            pageNavigator.moveNext();
            updateProgress();
            updateNavButtons();
            updateBookmarkState();
        }
    }

    final void navigatePrevious()
    {
        if (null != pageNavigator)
        {
            pageNavigator.movePrevious();
            updateProgress();
            updateNavButtons();
            updateBookmarkState();
        }
    }

    final void navigateToReset()
    {
        if (null != pageNavigator)
        {
            // resetPosition holds the one-based value stored by the menu key handler.
            pageNavigator.setCurrent(resetPosition);
            updateProgress();
            updateNavButtons();
            updateBookmarkState();
        }

    }

    /**
     * Reached from the navigate methods after pageNavigator has been checked for null.
     */
    final void updateNavButtons()
    {
        if (null != progressView)
        {
            progressView.setButtonEnabled(ReaderButton.NEXTBUTTON,
                           pageNavigator.hasNext());
            progressView.setButtonEnabled(ReaderButton.PREBUTTON,
                           pageNavigator.hasPrevious());
        }
    }

    /**
     * The top of the window's visible frame is taken as the status bar height. When it is 0, the
     * value is read from the system dimension, and any listed failure leaves the result at 0.
     */
    private int getStatusBarHeight(Activity activity)
    {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int top = frame.top;

        // The visible frame is not laid out yet, so read the system dimension instead
        if (0 == top)
        {
            try
            {
                // Reflection reads the internal resource id stored in the status_bar_height field,
                // and getDimensionPixelSize then converts that id to pixels.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                top = activity.getResources().getDimensionPixelSize(x);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
        }
        return top;
    }

    /**
     * Looks up the bookmark by the zero-based gallery index.
     */
    final void updateBookmarkState()
    {
        if (null != bookmarkStore && null != toolsBar)
        {
            boolean hasBookmark = bookmarkStore.hasBookmark(gallery.getSelectedItemPosition());
            toolsBar.setBookmarked(hasBookmark);
        }
    }

    /**
     * Skipped once the activity is finishing or when the selected view is not a page image. The
     * task, the dialog and faceDetectionHandler go to DismissAfterTask on a new thread.
     */
    final void runFaceDetection()
    {
        if (!PDFMainActivity.this.isFinishing())
        {
            View view = gallery.getSelectedView();
            if (view instanceof PdfZoomImageView)
            {
                currentPageView = (PdfZoomImageView) view;
                runWithProgress(this, null,
                                getResources().getString(R.string.runningFaceDetection), new PostAndWaitTask(this),
                                faceDetectionHandler);
            }
        }
    }

    final void runWithProgress(Activity activity, String title, String message,
                                        Runnable doing, Handler done)
    {
        // Indeterminate and not cancelable, so the user cannot dismiss it; DismissAfterTask
        // receives it along with the work.
        final ProgressDialog progress = ProgressDialog.show(activity, title, message,
                true, false);
        new Thread(new DismissAfterTask(activity, doing, progress, done)).start();
    }


    /*
     * UI Layer
     */

    /**
     * Gets current view mode of the reader.
     */
    public ViewMode getViewMode()
    {
        return viewMode;
    }

    /**
     * The new mode is applied at once through applyViewMode.
     */
    void setViewMode(ViewMode viewMode)
    {
        this.viewMode = viewMode;
        applyViewMode();
    }

    /**
     * Builds an identity matrix with a vertical translation b that centres the page on the screen;
     * for example, screen height 1920 and page height 1600 give b = (1920 - 1600) / 2 = 160.
     */
    final Matrix getCropMatrix()
    {
        float[] values = new float[9];
        float b = 0.0f;
        if (null != gallery)
        {
            PdfZoomImageView iv = (PdfZoomImageView) gallery.getSelectedView();
            b = (PDFMainActivity.screenHeight - iv.getPageHeight()) / 2.0f;
        }
        values[0] = 1;
        values[1] = 0;
        values[2] = 0;
        values[3] = 0;
        values[4] = 1;
        values[5] = b;
        values[6] = 0;
        values[7] = 0;
        values[8] = 1;

        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /**
     * GALLERY enables zoom and disables sliding. SCROLL disables zoom and enables the chapter
     * panel slide. CROPING disables both and enables touch on the current page view only. The
     * method returns early while the gallery or chapter panel is missing.
     */
    private void applyViewMode()
    {
        ViewMode viewMode = this.viewMode;

        if (null == gallery || null == chapterPanel)
        {
            return;
        }
        switch (viewMode)
        {
            case GALLERY:
                gallery.setZoomEnabled(true);
                chapterPanel.setSlideEnabled(false);
                if (null != currentPageView)
                {
                    currentPageView.setTouchEnabled(false);
                }
                break;
            case SCROLL:
                gallery.setZoomEnabled(false);
                chapterPanel.setSlideEnabled(true);
                if (null != currentPageView)
                {
                    currentPageView.setTouchEnabled(false);
                }
                break;
            case CROPING:
                gallery.setZoomEnabled(false);
                chapterPanel.setSlideEnabled(false);
                if (null != currentPageView)
                {
                    currentPageView.setTouchEnabled(true);
                }
                break;
        }
    }


    final void exitCropMode()
    {
        if (currentPageView != null)
        {
            // Annotations on the page are cleared before the mode goes back to GALLERY.
            currentPageView.clearAnnotations();
        }
        setViewMode(ViewMode.GALLERY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // isScreenChange records whether the orientation reported by the resources differs from
        // newConfig; only then is the zoom reset to 1 at the end.
        boolean isScreenChange = false;
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation != newConfig.orientation)
        {
            isScreenChange = true;
        }
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PreferenceStore.init(this);
        // The saved zoom is reloaded for the file on every configuration change.
        zoomScale = PreferenceStore.getPdfScaleSize(filePath);
        // The metrics already reflect the new orientation and are copied into screenWidth and
        // screenHeight.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (null != progressView)
        {
            // The progress view gets the new width in pixels and the density.
            progressView.onScreenChanged(displayMetrics.widthPixels, displayMetrics.density);
        }
        viewWidth = screenWidth;
        viewHeight = screenHeight;
        if (chapterPanel != null)
        {
            chapterPanel.init(this, screenWidth);
        }

        // The preferred orientation comes from the stored horizontal-screen setting.
        if (PreferenceStore.isHorizontalScreen())
        {
            targetOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        else
        {
            targetOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        // Cached pages are dropped and redrawn once when the device arrives in the preferred
        // orientation. For example, with landscape preferred and pendingOrientation 0, the first
        // landscape change rebuilds the cache and stores landscape, so a later landscape report
        // does nothing.
        if (pageAdapter != null && newConfig.orientation != getPendingOrientation() && newConfig.orientation == targetOrientation)
        {
            pageAdapter.clearCache();
            pageAdapter.notifyDataSetChanged();
            setPendingOrientation(targetOrientation);
        }

        if (isScreenChange == true)
        {
            setZoom(1);
        }
    }

    private void setPendingOrientation(int orientation)
    {
        pendingOrientation = orientation;
    }

    private int getPendingOrientation()
    {
        return pendingOrientation;
    }


    public float getZoom()
    {
        return zoomScale;
    }


    /**
     * galleryDirty follows whether the zoom differs from 1.0, so 1.5 sets it and 1 clears it.
     */
    public void setZoom(float zoom)
    {
        galleryDirty = zoom != 1.0f;
        zoomScale = zoom;
    }

    /**
     * Queries downloads by the path, which sqlEscapeString quotes and escapes so a path with an
     * apostrophe stays one literal. Only the first row counts, and a position of 0 or less gives
     * 0. A non-empty chapter title turns on useSerializedState, which makes saveProgress store the
     * adapter's state.
     */
    final int loadSavedPage()
    {
        int lastPos = 0;
        List<DownloadTask> list = BookShelfDao.getInstance().queryUniqueDownloads(
                "path=" + DatabaseUtils.sqlEscapeString(filePath), null, null);

        if (null != list && list.size() > 0)
        {
            DownloadTask tem = list.get(0);
            if (tem.position > 0)
            {
                lastPos = tem.position;
            }
            chapterTitle = tem.chapterTitle;
            if (!StringUtils.isEmpty(chapterTitle))
            {
                useSerializedState = true;
            }
        }
        return lastPos;
    }

    /**
     * Nothing is saved while pageCount is 0, which also keeps formatPercent from a zero total that
     * BigDecimal could not parse. The page is saved as its zero-based index in string form.
     */
    private void saveProgress()
    {
        if (pageCount != 0)
        {
            int currentPage = gallery.getSelectedItemPosition();
            String readPercent = formatPercent(currentPage, pageCount);
            String state = "";
            if (useSerializedState)
            {
                state = pageAdapter.serializeState();
            }

            OfflineUtil util = OfflineUtil.getInstance(this);
            util.saveRecentRead(filePath, state,
                                null, String.valueOf(currentPage), readPercent);
        }
    }

    /**
     * Uses the one-based page: index 4 of 120 gives (1 + 4) / 120 * 100, about 4.1667, which
     * rounds half-even to one decimal as 4.2%, and the last index, 119, gives 100.0%. Going
     * through the float's string keeps BigDecimal from expanding its binary value.
     */
    private String formatPercent(float currentPage, float totalPage)
    {
        String percent = String.valueOf((1.0f + currentPage) / totalPage * 100);
        BigDecimal numb = new BigDecimal(percent);
        numb = numb.setScale(1, BigDecimal.ROUND_HALF_EVEN);
        return numb.toString() + "%";
    }

    public int getCurrentPosition()
    {
        // Returns 0 when there is no gallery.
        if (gallery != null)
        {
            return gallery.getSelectedItemPosition();
        }

        return 0;
    }

    public boolean isAtFirstPage()
    {
        return gallery != null && gallery.getSelectedItemPosition() == 0;
    }

    /**
     * With an empty gallery the selected position is AdapterView.INVALID_POSITION (-1), which
     * equals count - 1, so this reports true.
     */
    public boolean isAtLastPage()
    {
        return gallery != null && gallery.getSelectedItemPosition() == gallery.getCount() - 1;
    }

    /**
     * At the last page a toast replaces the move. Otherwise the adapter gets the direction before
     * the selection changes. If the next page's view is already cached, it is zoomed to the saved
     * scale and panned by the negative of its x translation, so a translation of -300 gives
     * panBy(300, 0).
     */
    final void goNextPage()
    {
        if (gallery == null || this.pageAdapter == null)
        {
            return;
        }

        if (isAtLastPage())
        {
            Toast.makeText(appContext, R.string.bookreader_reach_end, Toast.LENGTH_SHORT).show();
        }
        else
        {
            int currentPos = gallery.getSelectedItemPosition();
            pageAdapter.setPendingDirection(PageDirection.Next);
            gallery.setSelection(currentPos + 1);
            PdfZoomImageView next = pageAdapter.getCachedImage(Integer.valueOf(currentPos + 1));
            if (next != null)
            {
                next.zoomToCenter(zoomScale);
                float[] values = new float[9];
                next.getImageMatrix().getValues(values);
                next.panBy(-values[Matrix.MTRANS_X], 0);
            }
        }
    }

    /**
     * Mirrors goNextPage but pans so the scaled page's right edge meets the screen's right edge.
     * With screen width 1080, zoom 2, page width 1000 and translation 0, the width is 2000 and
     * transX = 1080 - 2000 - 0 = -920.
     */
    final void goPrevPage()
    {

        if (gallery == null || pageAdapter == null)
        {
            return;
        }

        if (isAtFirstPage())
        {
            Toast.makeText(appContext, R.string.bookreader_reach_head, Toast.LENGTH_SHORT).show();
        }
        else
        {
            int currentPos = gallery.getSelectedItemPosition();
            pageAdapter.setPendingDirection(PageDirection.Previous);
            gallery.setSelection(currentPos - 1);
            PdfZoomImageView prev =
                    pageAdapter.getCachedImage(Integer.valueOf(currentPos - 1));
            if (prev != null)
            {
                prev.zoomToCenter(zoomScale);
                float[] values = new float[9];
                prev.getImageMatrix().getValues(values);
                float width = prev.getZoom() * prev.getPageWidth();
                float transX = screenWidth - width - values[Matrix.MTRANS_X];
                prev.panBy(transX, 0);
            }

        }
    }

    /**
     * The four rectangles are the view's corners: left is top-left, right is bottom-left, top is
     * top-right and bottom is bottom-right. With 1080x1920 and ratio 0.167, each is about 360 px
     * wide and 320 px high, and the lower pair starts at y 1599. toolsBar must already exist here.
     */
    private void updateClipRects(float ratio)
    {

        Rect left = new Rect(0, 0, (int) (viewWidth * ratio * 2), (int) (viewHeight * ratio));
        Rect right = new Rect(0,
                (int) (viewHeight * (1 - ratio)), (int) (viewWidth * ratio * 2), viewHeight);
        Rect top = new Rect((int) (viewWidth * (1 - ratio * 2)), 0, viewWidth,
                (int) (viewHeight * ratio));
        Rect bottom = new Rect((int) (viewWidth * (1 - ratio * 2)),
                (int) (viewHeight * (1 - ratio)), viewWidth, viewHeight);

        if (null != gallery)
        {
            gallery.setBounds(left, right, top, bottom);
        }
        toolsBar.setScreenSize(viewWidth, viewHeight);
    }


    /**
     * Clamps the value to 30..255 and applies it as a window fraction, so 10 becomes 30 (about
     * 0.118), 300 becomes 255 (1.0) and 128 gives about 0.502. The clamped level is then broadcast
     * and stored.
     */
    private void setScreenBrightness(int value)
    {
        int minBrightness = 30;
        int maxBrightness = 255;
        int level;
        if (value > minBrightness)
        {
            level = value;
        }
        else
        {
            level = minBrightness;
        }
        if (level > maxBrightness)
        {
            level = maxBrightness;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float ba = (float) level / (float) maxBrightness;
        lp.screenBrightness = ba;
        getWindow().setAttributes(lp);
        Intent intent = new Intent("office_bright_broadcast_receiver");
        intent.putExtra("BRIGHTNESS", level);
        sendBroadcast(intent);
        PreferenceStore.setNightSetting(level);
        PreferenceStore.commit();
    }

    /**
     * Stored values at or below 30, the floor that setScreenBrightness applies, are shown as 0 on
     * the panel.
     */
    public void refreshBrightness()
    {
        if (null != brightnessView)
        {
            if (PreferenceStore.getNightSetting() <= 30)
            {
                brightnessView.setBrightness(0);
            }
            else
            {
                brightnessView.setBrightness(PreferenceStore.getNightSetting());
            }

        }
    }


    BarListener viewportListener;

    /** Read by the tools bar's day/night button as "the pages show day mode": the reader starts in day. */
    boolean nightMode = true;

    /** Set while the pages show a zoom, so crop mode first goes back to the plain scale. */
    boolean galleryDirty;

    /** Set while the pages are cut to the crop rectangle. */
    boolean cropping;

    /** 1 while a password-protected file waits for its password. */
    int dialogState;

    /** The brightness panel's seek bar sets the screen brightness. */
    final BarListener brightnessSettings = new BarListener()
    {
        @Override
        public void onProgressChanged(int total, int value)
        {
            // The total is ignored; setScreenBrightness clamps the raw value.
            setScreenBrightness(value);
        }

        @Override
        public void onButtonClicked(ReaderButton button)
        {
        }
    };

    /** The scroll mode shows every page at its plain scale. */
    final void resetMaterialUsingSimpleMode()
    {
        // Has the same effect on the zoom fields as setZoom(1), then rescales the adapter's pages
        // and redraws them.
        zoomScale = 1.0f;
        galleryDirty = false;
        if (pageAdapter != null)
        {
            pageAdapter.resetScale();
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created in the constructor, registered in onCreate for the password and finish actions, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver;


}
