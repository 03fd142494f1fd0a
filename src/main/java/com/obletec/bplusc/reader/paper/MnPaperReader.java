/*
 * Hosts a newspaper reader screen that shows either online pages in a PaperScrollWebView or
 * chapters of a local MEB file, which MebParser loads and renderPaperHtml and renderMediaList turn
 * into HTML. onCreate and onNewIntent read the intent extras, choose online or offline mode and
 * call loadPaper. Swipes then follow the next and previous URLs the page reports through
 * onNextPage and onPrevPage, or, offline, the nextId and prevId of the current chapter. A static
 * currentReader holds the live instance, and onResume finishes the other reader activities.
 * Text-to-speech runs on a SpeechSynthesizer with cloud or local voices, a sleep timer and
 * audio-focus broadcasts, while font level and brightness are clamped and stored in
 * PreferenceStore.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.ebook.callback.MebCallback;
import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.ebook.model.MebEntry;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.presenter.AdapterTerminalMediaCapacityPresenter;
import com.obletec.bplusc.reader.PaperItemListener;
import com.obletec.bplusc.reader.PaperTTSMoreView;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.book.TtsContentManager;
import com.obletec.bplusc.reader.book.TtsPageSource;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.ListeningBookEvent;
import com.obletec.bplusc.reader.listeningbook.PlaybackObserver;
import com.obletec.bplusc.reader.listeningbook.PlayerCallback;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.widget.BarListener;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.widget.ReaderHintLayout;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.belratix.mandroid.itf.CPlusBJsInterface;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MnPaperReader extends CMActivity implements PageFlipListener {

    /**
     * Only queues message 0 on tickHandler; PaperTickHandler does the work later on that handler's
     * looper instead of inside the caller.
     */
    public void postUpdate() {
        tickHandler.sendEmptyMessage(0);
    }

    /**
     * Renders one offline chapter. The raw html is parsed into a PaperBean, stamped with the paper
     * metadata and the chapter title, and scanned for video data. It is then rebuilt as page HTML
     * at the current fontLevel and loaded into the web view with baseUrl. Null or empty html
     * returns before any state changes.
     */
    void renderPaperHtml(Chapter item, String html, String baseUrl) {
        if (html == null || "".equals(html)) {
            return;
        }
        showBottomMenu();
        PaperBean paperContent = XmlPaperParser.getInstance().parseContent(html);
        // paperMeta comes from MebParser in loadPaper. Without it or a parsed body the page cannot
        // be built, so the reader shows a format error, closes when allowed and drops back to
        // EIdle so swipes are accepted again.
        if (paperContent == null || paperMeta == null) {
            Toast.makeText(currentReader, R.string.format_error, Toast.LENGTH_SHORT).show();
            dismissMenus();
            closeIfAllowed();
            readerStatus = ReaderState.EIdle;
            return;
        }
        paperContent.setChapterID(item.id);
        paperContent.setTitle(paperMeta.title);
        paperContent.setPublisherDate(paperMeta.issueDate);
        paperContent.setPublisher(paperMeta.source);
        paperContent.setNewsTitle(item.title);
        // Clearing first keeps video data from the previous chapter out of a chapter that has no
        // video block.
        clearMediaLists();
        collectMediaItems(paperContent);
        PaperPageHtmlBuilder builder = new PaperPageHtmlBuilder(paperContent,
                fontLevel, currentReader, shouldShowCover());
        String pageHtml = builder.buildHtml();
        // Speech for the old page is stopped before the new page loads. The page is sized with the
        // bottom navigation subtracted because the toolbar is made visible here.
        stopTts();
        toolsBar.setBarVisible(true);
        toolsBar.refreshBottomBar();
        toolsBar.dismissPopup();
        resizePageHeight(false);
        webView.loadDataWithBaseURL(baseUrl, pageHtml, "text/html", "utf-8", null);
        webView.requestFocus();
        webView.invalidate();
        // loadNextOffline and loadPreviousOffline read nextId and prevId from currentItem. busy
        // false re-enables swipes, and pageReady true, together with htmlLoaded, makes the back
        // key reload the paper through retryOrFinish.
        currentItem = item;
        busy = false;
        pageReady = true;
        url = null;
    }

    /**
     * Shows the hint overlay at most once per activity: only in offline mode, only after a chapter
     * page has been rendered, and nothing in this class resets overlayShown.
     */
    public void showLoadingHint() {
        if (fromLocal && pageReady && (!overlayShown)) {
            loadingOverlay.showHint();
            overlayShown = true;
        }
    }

    /**
     * Renders the offline list page from playList, using contentId as the base URL. A null or
     * empty list returns without loading anything. Any exception while building or loading ends in
     * a format-error toast, a close when allowed and the EIdle state.
     */
    void renderMediaList(ArrayList playList, String contentId) {
        if (playList == null || playList.size() <= 0) {
            return;
        }

        try {
            String html = new PaperListHtmlBuilder(playList, fontLevel, currentReader, paperName, shouldShowCover()).buildHtml();
            Logger.info("paper", "_html=" + html);
            webView.loadDataWithBaseURL(contentId, html, "text/html", "utf-8", null);
            // The list page hides the toolbar, so the full-screen height is used, with only the
            // title bar and status bar subtracted.
            resizePageHeight(true);
            stopTts();
            toolsBar.setBarVisible(false);
            webView.requestFocus();
            webView.invalidate();
            // htmlLoaded true with pageReady false means back now finishes the activity. Once a
            // chapter is opened from this list, renderPaperHtml sets pageReady true and back
            // reloads the paper instead.
            htmlLoaded = true;
            pageReady = false;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(currentReader, R.string.format_error, Toast.LENGTH_SHORT).show();
            closeIfAllowed();
            readerStatus = ReaderState.EIdle;
        }
    }

    /**
     * Walks every content block and keeps the image list and extras of video blocks as
     * mediaCapacities and defaultRates, which onPaperParamsLoaded later sends to the presenter.
     * The fields are pointed at the block's own lists rather than filled, so with several video
     * blocks the last one wins.
     */
    private void collectMediaItems(PaperBean pp) {
        ArrayList blocks = pp.getBlocks();
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            ContentBlock block = (ContentBlock) blocks.get(i);
            switch (block.bodyTag) {
                case video:
                    mediaCapacities = ((VideoBlock) block).getImages();
                    defaultRates = ((VideoBlock) block).getExtras();
                    break;
            }
        }
    }

    /**
     * Sets itemTitle only while titleText, the title taken from the URL, is null or empty and the
     * title view exists.
     */
    public void showTitle(String itemTitle) {
        if ((titleText == null || titleText.equals("")) && titleView != null) {
            titleView.setText(itemTitle);
        }
    }

    /**
     * Returns the URL with the current font level and token appended, or null for null, empty or
     * the literal "null". A fontLevel outside 1..5 is reset to 3, not to the nearest bound. The
     * separator depends on whether a '?' is already present: with fontLevel 4, a URL ending in
     * '?id=1' gains '&fontLevel=4&tokenid=…', and one without '?' gains '?fontLevel=4&tokenid=…'.
     * The contains test compares against the full current query string.
     */
    public String buildPageUrl(String url) {
        if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
            return null;
        }
        if (fontLevel < 1 || fontLevel > 5) {
            fontLevel = 3;
        }
        if (!url.contains(buildParamQuery())) {
            String[] split = url.split("[?]") ;
            if (split.length > 1) {
                url = url + "&" + buildParamQuery();
            } else {
                url = url + "?" + buildParamQuery();
            }
        }
        return url;
    }

    /**
     * Dismisses both dialogs and finishes the activity unless fromContentId is set; loadPaper sets
     * it for "content_id:" URLs and onNewIntent clears it.
     */
    public void closeIfAllowed() {
        dismissMenus();
        if (!fromContentId) {
            finish();
        }
    }

    public boolean isHttpUrl(String url) {
        return url == null ? false : (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Loads an online page after a chain of checks. paperRequestType is 1000 from loadPaper, 2001
     * from onSwipeLeft and 1999 from onSwipeRight, and it only picks the toast text. A null, empty
     * or "null" URL closes. A non-HTTP URL closes and shows a format error for these three types.
     * A URL equal to the one on screen shows the no-next or no-previous toast instead of
     * reloading. No connectivity closes with a network hint. Only when all checks pass is the URL
     * loaded and its PageRequest attached.
     */
    void loadPageUrl(int paperRequestType, String sendUrl, PageRequest bundleBean) {
        Logger.info("MnPaperReader", "174..sendUrl=" + sendUrl + ", paperRequestType=" + paperRequestType);
        if (sendUrl == null || "".equals(sendUrl) || "null".equalsIgnoreCase(sendUrl)) {
            closeIfAllowed();
        } else if (!isHttpUrl(sendUrl)) {
            closeIfAllowed();
            switch (paperRequestType) {
                case 1000:
                case 1999:
                case 2001:
                    Toast.makeText(this, getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (shareInfo != null && DisplayUtil.stripTokenId(
                    DisplayUtil.stripJsessionId(sendUrl)).
                    equals(DisplayUtil.stripTokenId(
                            DisplayUtil.stripJsessionId(webView.getUrl())))) {
            // The same-page test compares both URLs after DisplayUtil.stripJsessionId and
            // stripTokenId. A requested URL that differs from the shown page only in what those
            // strip therefore counts as the current page, and nothing is loaded.
            dismissMenus();
            if (paperRequestType == 1999) {
                Toast.makeText(currentReader, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
            } else if (paperRequestType == 2001) {
                Toast.makeText(currentReader, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
            }
        } else if (!NetworkManager.getInstance().isConnected()) {
            closeIfAllowed();
            Toast.makeText(currentReader, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl(sendUrl);
            webView.setPageInfo(bundleBean);
            // busy is cleared as soon as loading starts, so another swipe is accepted before this
            // page has finished loading.
            busy = false;
        }
    }

    /**
     * Builds "fontLevel=N&tokenid=T". T is empty while webView is null, which holds when
     * readIntentExtras runs in onCreate before initViews creates the view.
     */
    public String buildParamQuery() {
        return "fontLevel=" + fontLevel + "&tokenid=" + (webView==null?"":ErrorMessages.getTokenId());
    }

    /**
     * Asks the loaded page to run its f_getNewsContent script through a javascript: URL; nothing
     * is returned to the caller.
     */
    public void requestNewsContent() {
        webView.loadUrl("javascript:f_getNewsContent()");
    }

    /**
     * Pushes the level to the loaded page by calling its setFontLevel script with the token and
     * level as quoted strings; level 4 gives setFontLevel('<token>','4').
     */
    private void applyFontLevelToPage() {
        String vars[] = {ErrorMessages.getTokenId(), fontLevel + ""};
        String command = "javascript:setFontLevel('" + vars[0] + "','" + vars[1] + "')";
        webView.loadUrl(command);
    }

    /**
     * Re-applies settings that may have changed while paused. Any other reader activity is
     * finished, and the stored font level replaces the field and is pushed to the page when it
     * differs. The stored brightness is reloaded and the eye-protection brightness mode is
     * applied. The voice check runs after super.onResume.
     */
    @Override
    protected void onResume() {
        boolean resetFontLevel = false;
        finishOtherReaders();
        webView.onResume();
        int savedFontLevel = PreferenceStore.getMnpaperFontLevel();
        if (savedFontLevel != fontLevel) {
            fontLevel = savedFontLevel;
            resetFontLevel = true;
        }
        if (resetFontLevel) {
            updateFontLevel();
        }
        brightness = PreferenceStore.getNightSetting();

        if (isNightModeEnabled()) {
            ScreenSettingsHelper.applyBrightnessMode(this, true);
        } else {
            ScreenSettingsHelper.applyBrightnessMode(this, false);
        }
        // Only when controlBar is set are the font and brightness buttons re-synced, which also
        // runs updateFontLevel a second time.
        if (controlBar != null) {
            updateFontLevel();
            adjustBrightness();
        }
        if (fromC) {
            toolsBar.setBarMode(true);
        }
        super.onResume();
        resumeVoiceIfNeeded();
    }

    /**
     * Handles a local voice whose plugin disappeared while the reader was paused, and acts only
     * when local voices are in use and speech is active. With no local plugin left, it switches
     * online if connected, and otherwise marks online anyway and restarts. With the other plugin
     * still installed, refreshVoiceType moves to it. For example, voiceType 11 with the male
     * plugin removed and the female one present ends with voiceType 10 and a restart. Settings are
     * saved whenever onlineVoice was false on entry.
     */
    private void resumeVoiceIfNeeded() {
        if (!onlineVoice) {
            boolean male = PluginUtils.isMaleTtsInstalled();
            boolean female = PluginUtils.isFemaleTtsInstalled();
            if ((voiceType == 11 && !male
                            || voiceType == 10
                               && !female) && ttsActive) {
                if (!male && !female) {
                    if (NetworkManager.getInstance().isConnected()) {
                        switchOnlineVoice(true);
                    } else {
                        onlineVoice = true;
                        restartTts(false);
                    }
                } else {
                    refreshVoiceType();
                }
            }
            savePreferences();
        }
    }

    /**
     * Keeps the current local voice when its plugin exists; otherwise it moves to the installed
     * one and resumes speech. Example: voiceType 10 with female missing and male present falls to
     * the last branch and gives 11. Does nothing unless speech is active and some local plugin
     * exists.
     */
    private void refreshVoiceType() {
        if (ttsActive) {
            boolean male = PluginUtils.isMaleTtsInstalled();
            boolean female = PluginUtils.isFemaleTtsInstalled();
            if (male || female) {
                onlineVoice = false;
                if (voiceType == 11 && male) {
                    voiceType = 11;
                } else if (voiceType == 10 && female) {
                    voiceType = 10;
                } else if (!male) {
                    voiceType = 10;
                } else {
                    voiceType = 11;
                }
                restartTts(false);
            }
        }
    }

    /**
     * Each reader type exposes its live instance statically; finishing any that exist leaves none
     * of those five readers open behind this one.
     */
    private void finishOtherReaders() {
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().finish();
        }
        if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().finish();
        }
        if (ComicReader.getInstance() != null) {
            ComicReader.getInstance().finish();
        }
        if (ListeningBookActivity.getInstance() != null) {
            ListeningBookActivity.getInstance().finish();
        }
        if (MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().finish();
        }
    }

    /**
     * Closes both loading dialogs and pauses the web view while the activity is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissMenus();
        webView.onPause();
    }

    /**
     * Builds the screen in code on top of the inflated layout. The toolbar is added to the root
     * and its visibility toggled once, and the web view fills pageContainer. The flip animation
     * layout is added last, so it covers the page. This must run after setContentView and before
     * loadPaper, which uses toolsBar, coverFrame and webView.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.readonline_layout);
        toolsBar = new PaperToolsBar(this);
        rootLayout.addView(toolsBar);
        toolsBar.switchShowing();
        titleBar = (RelativeLayout) findViewById(R.id.paper_title_bar);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_text);
        backLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        backLayout.setOnTouchListener(touchListener);
        backButton.setOnTouchListener(touchListener);
        titleText = JSWebView.getTitleInUrl(url);
        showTitle(titleText);
        // When fromC or fromLocal is set, the fullscreen and no-limits flags are cleared so the
        // status bar stays visible; resizePageHeight subtracts its height.
        if (fromC || fromLocal) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        LinearLayout.LayoutParams params = null;
        pageContainer = (FrameLayout) rootLayout.findViewById(R.id.simple_page_content_frameLayout);
        pageContainer.setBackgroundColor(ResourceManager.getColorResource(R.color.booklist_bg_color));
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        coverFrame = (FrameLayout) findViewById(R.id.cover_frameLayout);
        coverImage = (ImageView) findViewById(R.id.cover_image);

        // The cover frame is shown only for offline papers; loadCoverImage hides it again if no
        // cover bitmap can be decoded.
        if (!fromLocal) {
            coverFrame.setVisibility(View.GONE);
        } else {
            coverFrame.setVisibility(View.VISIBLE);
        }
        coverImage.setOnClickListener(new HideViewClickListener(this));
        webView = new RefreshWebView(this, currentReader, currentReader);
        pageContainer.addView(webView, params);
        // The instance returned is discarded; only the static trackingEnabled flag decides whether
        // the page gets the JavaScript interface.
        AnalyticsTracker.getInstance();
        if (AnalyticsTracker.trackingEnabled) {
            new CPlusBJsInterface(this, webView, new WebChromeClient());
        }
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(ResourceManager.getColorResource(R.color.booklist_bg_color));
        initMenuPopups();
        // No hint overlay is created when opened from a notice, so loadingOverlay stays null in
        // that case.
        if (!fromNotice) {
            loadingOverlay = new ReaderHintLayout(this, true);
        }
        flipLayout = new BookFlipAnimationLayout(currentReader, true);
        rootLayout.addView(flipLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // With flipHidden set, the flip layout stays hidden, drops its background and shows a
        // loading state instead of building its view.
        if (!flipHidden) {
            flipLayout.initView();
        } else {
            flipLayout.setVisibility(View.GONE);
            flipLayout.recycleBackground();
            flipLayout.showLoading();
        }
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));

        toolsBar.setToolbarListener(toolsListener);
    }

    /**
     * Receives the message posted by postUpdate.
     */
    private final Handler tickHandler = new PaperTickHandler(this);

    AfterLoginCallback loginListener = new OpenWebPageTask(this);

    /**
     * Its pending message 0 is removed in onDestroy, so it is not delivered after destruction.
     */
    private final Handler pendingHandler = new PaperPendingHandler(this);

    /**
     * Reads the status bar height by reflection. The internal dimen class is loaded, its
     * status_bar_height field gives a resource id, and that id is resolved to pixels. Any failure
     * is printed and 0 is returned, and page heights then subtract no status bar.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Opens the share dialog from shareInfo; nothing happens when shareInfo is null or a dialog is
     * already showing.
     */
    final void showShareDialog() {
        if (shareInfo != null) {
            String shareUrl = shareInfo.getShareUrl();
            String picUrl = shareInfo.getPicUrl();
            String sr = shareInfo.getSr();
            String ids = shareInfo.getIds();
            String title = null;
            // The title is the part of sr before the first "[[", so "Morning Edition[[…" gives
            // "Morning Edition". indexOf must be above 0, so an sr starting with "[[" yields no
            // title. The fallbacks then apply: titleText, then the catalog name resource when the
            // title is still null or empty.
            if (sr != null && sr.indexOf("[[") > 0) {
                title = sr.substring(0, sr.indexOf("[["));
            }

            if (title == null && titleText != null) {
                title = titleText;
            }

            if (title == null || "".equals(title)) {
                title = getResources().getString(R.string.catalog_name_paper);
            }
            // Entries from discovery always use bookName, overriding every earlier choice.
            if (fromDiscovery) {
                title = bookName;
            }

            Logger.info("paper_1", "shareUrl=" + shareUrl + "\n, picUrl=" + picUrl + "\n, sr=" + sr + "\n, ids=" + ids + "\n"
                    + ", mBunBean.getmBundleUrl()=" + shareInfo.getBundleUrl() + "\n, title=" + title);
            if (shareDialog == null || !shareDialog.isShowing()) {
                // The ids string is parsed as a query for the five identifiers the dialog needs;
                // an absent key gives null.
                String bid = getQueryParam(ids, "bid");
                String cid = getQueryParam(ids, "cid");
                String rtid = getQueryParam(ids, "rtid");
                String ppid = getQueryParam(ids, "ppid");
                String type = getQueryParam(ids, "type");

                shareDialog = new ShareDialog(this, null, title, picUrl,
                        null, "1", bid, cid, rtid, ppid, null,
                        type, shareUrl, null, null);
                shareDialog.show();
                if (toolsBar != null) {
                    toolsBar.dismissPopup();
                }
            }
        }
    }

    /**
     * Shows a loading dialog in bottomMenu unless the flip layout is on screen. A dialog already
     * showing is closed and replaced, so repeated calls leave a single fresh one. A replacement
     * created here gets no cancel callback, unlike the one from initMenuPopups.
     */
    public void showBottomMenu() {
        if (flipLayout != null && flipLayout.isShown()) {
            return;
        }
        if (bottomMenu != null && bottomMenu.isDisplayed()) {
            bottomMenu.close();
            bottomMenu = null;
        }
        if (bottomMenu == null) {
            bottomMenu = new LoadingDialog(context, false);
        }
        bottomMenu.display();
    }

    /**
     * Reuses this instance for a new paper. An intent whose URL is part of the URL already held is
     * ignored, so re-sending the same page does not reload it. Otherwise setIntent must come
     * before readIntentExtras, which reads getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (url != null && !"".equals(url)) {
            String inUrl = intent.getStringExtra("URL");
            if (inUrl != null && url.contains(inUrl)) {
                return;
            }
        }
        super.onNewIntent(intent);
        cancelSleepTimer();
        setIntent(intent);
        readIntentExtras();
        if (fromC || fromLocal) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        dismissMenus();
        tracker.clearPending();
        if (webView != null) {
            // fromContentId is cleared so closeIfAllowed can finish again. A "content_id:" URL
            // forces offline mode whatever the extra said, and any other URL clears the old page
            // before loadPaper starts.
            needsReload = true;
            fromContentId = false;
            webView.stopLoading();
            if (url != null && url.startsWith("content_id:")) {
                fromLocal = true;
            } else {
                webView.clearView();
            }
            showBottomMenu();
        }
        loadPaper();
    }

    /**
     * Empties, in place, the lists the two fields currently refer to.
     */
    private void clearMediaLists() {
        mediaCapacities.clear();
        defaultRates.clear();
    }

    /**
     * Returns the static instance set in onCreate; it is null after onDestroy of the current
     * instance.
     */
    public static MnPaperReader getInstance() {
        return currentReader;
    }

    /**
     * Closes and drops both dialogs. showBottomMenu recreates bottomMenu on demand, but
     * progressDialog is created only in initMenuPopups, so after this it stays null.
     */
    public void dismissMenus() {
        if (progressDialog != null && progressDialog.isDisplayed()) {
            progressDialog.close();
            progressDialog = null;
        }
        if (bottomMenu != null && bottomMenu.isDisplayed()) {
            bottomMenu.close();
            bottomMenu = null;
        }
    }

    /**
     * Back is handled in two steps: onKeyDown only marks backPressed, and the release acts on it.
     * The release first closes an open toolbar popup, and otherwise calls retryOrFinish. A release
     * with no recorded press does nothing. Back events other than ACTION_UP fall through to the
     * default case.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean erat = true;
        final int keyCodeVa = event.getKeyCode();
        int action = event.getAction();
        switch (keyCodeVa) {
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_UP) {
                    if (toolsBar != null && toolsBar.isPopupShowing()) {
                        toolsBar.dismissPopup();
                    } else if (backPressed) {
                        backPressed = false;
                        retryOrFinish();
                    }
                    break;
                }
            default:
                erat = super.onKeyUp(keyCode, event);
                break;
        }
        return erat;
    }

    /**
     * Offline, once the list has been rendered and while a chapter page is up, back runs loadPaper
     * again. In every other state it finishes the current reader.
     */
    protected void retryOrFinish() {
        if (fromLocal && htmlLoaded && pageReady) {
            loadPaper();
        } else {
            currentReader.finish();
        }
    }

    /**
     * Consumes the back press, so default back handling does not finish the activity here. With
     * backToNewsPaper set, it opens LocalMainActivity with channel tag "7" and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean erat = true;
        final int keyCodeVa = event.getKeyCode();
        switch (keyCodeVa) {
            case KeyEvent.KEYCODE_BACK:
                backPressed = true;
                if (backToNewsPaper) {
                    Intent intent = new Intent(this, LocalMainActivity.class);
                    intent.putExtra("CHANNEL_TAG_KEY", "7");
                    startActivity(intent);
                    this.finish();
                }
                break;
            default:
                erat = super.onKeyDown(keyCode, event);
                break;
        }
        return erat;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On back, focus is cleared from the focused view before normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Goes to the next page, but only when readerStatus is EIdle and busy is false. Offline it
     * follows the chapter list. Online it needs a usable nextUrl that differs from the shown URL,
     * plus a network; it then shows the loading dialog and loads with request type 2001.
     */
    @Override
    public void onSwipeLeft() {
        Logger.info("paper", "808..mReaderStatus=" + readerStatus);
        if (readerStatus == ReaderState.EIdle && !busy) {

            if (fromLocal && readerStatus == ReaderState.EIdle) {
                loadNextOffline();
            } else if (nextUrl == null || "".equals(nextUrl)
                    || "null".equalsIgnoreCase(nextUrl) || nextUrl.equalsIgnoreCase(webView.getUrl())) {
                Toast.makeText(currentReader, R.string.mnpaper_have_no_next, Toast.LENGTH_SHORT).show();
            } else {
                if (!DisplayUtil.isNetworkAvailable(currentReader)) {
                    Toast.makeText(this, getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                } else if (pageContainer != null) {
                    showBottomMenu();
                    // When nextUrl lacks the current query string, it is passed through
                    // DisplayUtil.stripFontLevel and buildPageUrl, and the rebuilt value is kept
                    // in nextUrl for later swipes.
                    if (!nextUrl.contains(buildParamQuery())) {
                        String notitle = DisplayUtil.stripFontLevel(nextUrl);
                        nextUrl = buildPageUrl(notitle);
                    }
                    loadPageUrl(2001, nextUrl, nextInfo);
                }
            }
        }
    }

    /**
     * Requests the chapter named by currentItem.nextId with type 2001. A missing current item or
     * an empty id shows the no-next toast. EWaitingData blocks further swipes until readerStatus
     * is set back to EIdle.
     */
    private void loadNextOffline() {
        String nextId = null;
        if (currentItem != null) {
            nextId = currentItem.nextId;
        }
        if (nextId == null || "".equals(nextId)) {
            showToast(R.string.mnpaper_have_no_next);
            return;
        }
        readerStatus = ReaderState.EWaitingData;
        paperLoader.requestChapter(nextId, 2001);
    }

    /**
     * Goes to the previous page, mirroring onSwipeLeft with prevUrl, prevInfo, loadPreviousOffline
     * and request type 1999.
     */
    @Override
    public void onSwipeRight() {
        Logger.info("paper", "808..mReaderStatus=" + readerStatus);
        if (readerStatus == ReaderState.EIdle && !busy) {

            if (fromLocal && readerStatus == ReaderState.EIdle && !busy) {
                loadPreviousOffline();
            } else if (prevUrl == null || prevUrl == null || "".equals(prevUrl)
                    || "null".equalsIgnoreCase(prevUrl) || prevUrl.equalsIgnoreCase(webView.getUrl())) {
                Toast.makeText(currentReader, R.string.mnpaper_have_no_previous, Toast.LENGTH_SHORT).show();
            } else {
                if (!DisplayUtil.isNetworkAvailable(currentReader)) {
                    Toast.makeText(this, getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                } else if (pageContainer != null) {
                    showBottomMenu();
                    if (!prevUrl.contains(buildParamQuery())) {
                        String notitle = DisplayUtil.stripFontLevel(prevUrl);
                        prevUrl = buildPageUrl(notitle);
                    }
                    loadPageUrl(1999, prevUrl, prevInfo);
                }
            }
        }
    }

    /**
     * Mirrors loadNextOffline with currentItem.prevId and type 1999.
     */
    private void loadPreviousOffline() {
        String previousId = null;
        if (currentItem != null) {
            previousId = currentItem.prevId;
        }
        if (previousId == null || "".equals(previousId)) {
            showToast(R.string.mnpaper_have_no_previous);
            return;
        }
        readerStatus = ReaderState.EWaitingData;
        paperLoader.requestChapter(previousId, 1999);
    }

    private void showToast(int prompt) {
        Toast.makeText(currentReader, prompt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any vertical scroll closes the toolbar popup, whatever the flag says.
     */
    @Override
    public void onVerticalScroll(boolean show) {
        toolsBar.dismissPopup();
    }

    /**
     * Order matters: updateFontButtons clamps fontLevel to 1..5 before it is stored and sent to
     * the page, so a stored 7 becomes 5 everywhere.
     */
    final void updateFontLevel() {
        updateFontButtons();
        PreferenceStore.setMnpaperFontLevel(fontLevel);
        applyFontLevelToPage();
    }

    /**
     * Clamps fontLevel into 1..5 and enables each size button only when a step in its direction is
     * possible: at 5 increase is disabled, and at 1 decrease is.
     */
    private void updateFontButtons() {
        if (fontLevel >= 5) {
            fontLevel = 5;
            controlBar.setButtonEnabled(ReaderButton.INCREASEBUTTON, false);
        } else {
            controlBar.setButtonEnabled(ReaderButton.INCREASEBUTTON, true);
        }
        if (fontLevel <= 1) {
            fontLevel = 1;
            controlBar.setButtonEnabled(ReaderButton.DECREASEBUTTON, false);
        } else {
            controlBar.setButtonEnabled(ReaderButton.DECREASEBUTTON, true);
        }
        controlBar.refreshButtons();
    }

    public void setFromContentId(boolean fromContentId) {
        this.fromContentId = fromContentId;
    }

    public void setNeedsReload(boolean reload) {
        this.needsReload = reload;
    }

    /**
     * Records the next-page URL the page reports. Reports are ignored unless pageUrl is the URL
     * now in the web view, so a late report from an earlier page cannot change navigation. The
     * literal "null" clears nextUrl, and a blank value keeps the old one. Otherwise the URL and
     * its PageRequest are stored for onSwipeLeft.
     */
    @Override
    public void onNextPage(String pageUrl, String nextUrlValue, PageRequest bundleBean) {
        if (pageUrl == null || "".equals(pageUrl) || "null".equalsIgnoreCase(pageUrl)
                || !pageUrl.equals(webView.getUrl())) {

        } else if ("null".equalsIgnoreCase(nextUrlValue)) {
            nextUrl = null;
        } else if (nextUrlValue != null && !"".equals(nextUrlValue.trim())) {
            Logger.info("MnPaperReader", "1172..deleveryNext=" + nextUrlValue);
            nextInfo = bundleBean;
            nextUrl = nextUrlValue;
        }
    }

    /**
     * Follows the same rules as onNextPage, applied to prevUrl and prevInfo for onSwipeRight.
     */
    @Override
    public void onPrevPage(String pageUrl, String previousUrl, PageRequest bundleBean) {
        if (pageUrl == null || "".equals(pageUrl) || "null".equalsIgnoreCase(pageUrl)
                || !pageUrl.equals(webView.getUrl())) {

        } else if ("null".equalsIgnoreCase(previousUrl)) {
            prevUrl = null;
        } else if (previousUrl != null && !"".equals(previousUrl.trim())) {
            Logger.info("MnPaperReader", "1172..deleveryPrev=" + previousUrl);
            prevInfo = bundleBean;
            prevUrl = previousUrl;
        }
    }

    /**
     * Creates both loading dialogs with their cancel callbacks. The second constructor flag
     * differs: true for progressDialog and false for bottomMenu.
     */
    private void initMenuPopups() {
        progressDialog = new LoadingDialog(currentReader, true);
        progressDialog.prepare();
        progressDialog.setCancelCallback(new CancelCallback(this));
        bottomMenu = new LoadingDialog(currentReader, false);
        bottomMenu.prepare();
        bottomMenu.setCancelCallback(new PaperCancelListener(this));
    }

    public PageRequest getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(PageRequest request) {
        this.shareInfo = request;
    }

    /**
     * Tears down in a fixed order. Speech goes first, then queued handler messages, the web view
     * and its HTTP cache, audio focus and both receivers, the MEB loader, dialogs and views, and
     * finally the sleep timer. Errors while deleting the temp file or destroying the web view are
     * printed, and teardown continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ttsActive = false;
        if (synthesizer != null) {
            stopTts();
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }
        shareDialog = null;
        if (pendingHandler != null) {
            pendingHandler.removeMessages(0);
        }
        try {
            deleteTempFile();
            if (webView != null) {
                PaperScrollWebView.clearHTTPCache();
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AudioFocusManager.getInstance(currentReader).abandonAudioFocus();
        unregisterFocusReceiver();
        unregisterReceiver(networkReceiver);
        if (paperLoader != null) {
            paperLoader.release();
        }
        if (flipLayout != null) {
            flipLayout = null;
        }

        toolsListener = null;
        dismissMenus();
        if (tracker != null) {
            tracker.release();
            tracker = null;
        }
        progressDialog = null;
        bottomMenu = null;
        releaseViews();
        if (sleepTimer != null) {
            sleepTimer.cancelTimer();
            sleepTimer.release();
            sleepTimer = null;
        }
        // The static instance is cleared only if it is still this one; a newer reader's onCreate
        // may already have replaced it.
        if (this == currentReader) {
            currentReader = null;
        }
        // Message 3 is the one restartTts schedules 15 seconds ahead; removing it keeps it from
        // arriving after destruction.
        if (uiHandler != null) {
            uiHandler.removeMessages(3);
        }
        uiHandler = null;
        System.gc();
        // Ends whichever timing event loadPaper started for the current mode.
        if (fromLocal) {
            onKVEventEnd("time_bsPapeOflineRea", "tpofr_bsPapeOflineRea");
        } else {
            onKVEventEnd("time_dtPapeOnlineRea", "tdpor_dtPapeOnlineRea");
        }
    }

    /**
     * Drops view, dialog, bitmap and listener references held by the destroyed activity; the cover
     * bitmap is recycled first when it is not already recycled.
     */
    private void releaseViews() {
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (toolsBar != null) {
            toolsBar.release();
            toolsBar.removeAllViews();
            toolsBar = null;
        }
        if (ttsTextSource != null) {
            ttsTextSource = null;
        }
        if (pageContainer != null) {
            pageContainer.setBackgroundDrawable(null);
            pageContainer.removeAllViews();
            pageContainer = null;
        }
        if (paperPresenter != null) {
            paperPresenter.release();
            paperPresenter = null;
        }
        if (paperItems != null) {
            paperItems.clear();
            paperItems = null;
        }
        if (cachedItems != null) {
            cachedItems.clear();
            paperItems = null;
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isDisplayed()) {
                loadingDialog.close();
            }
            loadingDialog = null;
        }
        if (loadingOverlay != null) {
            loadingOverlay.clearBackground();
            loadingOverlay = null;
        }
        if (coverImage != null) {
            coverImage.setBackgroundDrawable(null);
            coverImage = null;
        }
        if (ttsMoreView != null) {
            ttsMoreView.release();
            ttsMoreView = null;
        }
        if (backButton != null) {
            backButton.setBackgroundDrawable(null);
            backButton = null;
        }
        if (backLayout != null) {
            backLayout.setBackgroundDrawable(null);
            backLayout = null;
        }
        if (titleView != null) {
            titleView.setBackgroundDrawable(null);
            titleView = null;
        }
        if (titleBar != null) {
            titleBar.setBackgroundDrawable(null);
            titleBar.removeAllViews();
            titleBar = null;
        }
        clickListener = null;
        touchListener = null;
        readerStatus = null;
        loginListener = null;
        loaderCallback = null;
        pageCallback = null;
        ttsMoreListener = null;
        audioFocusListener = null;
        ttsSourceListener = null;
        indicatorListener = null;
        messageHandler = null;
        presenterHandler = null;
        loadingOverlay = null;
        synthListener = null;
    }

    private void deleteTempFile() {
        // The path is a plain concatenation, so StorageUtil.getBooksDir must end with a separator
        // for the file to be found.
        File localFile = new File(StorageUtil.getBooksDir() + "file.txt");
        if (localFile.exists()) {
            localFile.delete();
        }
    }

    /**
     * Always false, so both HTML builders are told not to include a cover.
     */
    public boolean shouldShowCover() {
        return false;
    }

    private boolean isNightModeEnabled() {
        return ScreenSettingsHelper
                .isEyeProtectionEnabled();
    }

    /**
     * Clamps brightness to 30..255 and toggles the brightness buttons; 20 becomes 30 with
     * LIGHTDOWN disabled. The value is not applied to the window here; saveSetting does that.
     */
    public void adjustBrightness() {
        if (brightness >= 255) {
            brightness = 255;
            controlBar.setButtonEnabled(ReaderButton.LIGHTUP, false);
        } else {
            controlBar.setButtonEnabled(ReaderButton.LIGHTUP, true);
        }
        if (brightness <= 30) {
            brightness = 30;
            controlBar.setButtonEnabled(ReaderButton.LIGHTDOWN, false);
        } else {
            controlBar.setButtonEnabled(ReaderButton.LIGHTDOWN, true);
        }
    }

    /**
     * Switches between cloud and local voices, and the same state is a no-op. Turning online on
     * with a network restarts speech in place. Without a network, it falls back to local voices
     * with a notice if a plugin is installed, and otherwise shows a network hint and stops.
     * Turning online off reaches the same local choice: no local plugin opens the TTS manager.
     * Otherwise the current local voice is kept if installed, else the installed one is taken, so
     * 11 with only the female plugin becomes 10.
     */
    void switchOnlineVoice(boolean newState) {
        if (newState == this.onlineVoice) {
            return;
        } else if (newState && NetworkManager.getInstance().isConnected()) {
            this.onlineVoice = newState;
            restartTts(false);
        } else {
            if (newState) {
                if (PluginUtils.isTtsInstalled()) {
                    Toast.makeText(this, R.string.tts_online_voice_disconnect_toast,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.network_error_hint,
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            boolean male = PluginUtils.isMaleTtsInstalled();
            boolean female = PluginUtils.isFemaleTtsInstalled();
            if (!male && !female) {
                openTtsManagement(true);
            } else {
                this.onlineVoice = false;
                if (this.voiceType == 11 && male) {
                    this.voiceType = 11;
                } else if (this.voiceType == 10 && female) {
                    this.voiceType = 10;
                } else {
                    this.voiceType = !male ? 10 : 11;
                }
                restartTts(false);
            }
        }
    }

    /**
     * Stops speech and clears ttsActive, unlike pauseSpeaking, so a later audio-focus gain does
     * not resume it. The text source is reset and speakIndex returned to -1.
     */
    final void stopTts() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            ttsActive = false;
            ttsMoreView.updatePlayState(ttsActive, false, ttsActive);
        }
        if (ttsTextSource != null) {
            ttsTextSource.reset();
        }
        speakIndex = -1;
    }

    /**
     * Opens the speech panel from the toolbar, creating the panel and sleep timer on first use. If
     * the popup is showing and the synthesizer is missing, inactive or in none of the play states
     * "1", "2" or "3", voice preferences are reloaded and saved. Speech then restarts from the
     * beginning of the page with the matching voice selected.
     */
    protected void showTtsMoreView() {
        AudioFocusManager.getInstance(context).broadcast("action_audiofucusnamager_getcom.zensario.client");
        if (ttsMoreView == null) {
            ttsMoreView = new PaperTTSMoreView(this);
            ttsMoreView.showSpeedLayout(false);
            ttsMoreView.setVoiceChangeListener(ttsMoreListener);
        }
        if (sleepTimer == null) {
            sleepTimer = new ListeningBookEvent();
        }
        sleepTimer.setCallback(playerCallback);
        toolsBar.showPopup(ttsMoreView, ReaderButton.TTSBUTTON);
        if (toolsBar.popupWindow != null && toolsBar.popupWindow.isShowing()) {
            toolsBar.bindTarget(ReaderButton.TTSBUTTON);
        }
        if (toolsBar.popupWindow != null && toolsBar.popupWindow.isShowing()) {
            if (synthesizer == null || !ttsActive ||
                    (!synthesizer.getParameter("tts_play_state").equals("2")
                            && !synthesizer.getParameter("tts_play_state").equals("3")
                            && !synthesizer.getParameter("tts_play_state").equals("1"))) {
                loadVoicePreferences();
                savePreferences();
                restartTts(true);
                if (ttsMoreView != null) {
                    ttsMoreView.selectVoiceType(ttsMoreView.voiceTypeFromIndex(voiceType));
                }
            }
        }
        ttsMoreView.hideMoreMenu(onlineVoice);
    }

    /**
     * manual shows a not-found toast and clears localVoiceMissing; otherwise the flag is set, so
     * onVoiceSelected re-binds the TTS button afterwards. Every call in this class passes true.
     */
    private void openTtsManagement(boolean manual) {
        if (manual) {
            localVoiceMissing = false;
            Toast.makeText(currentReader, R.string.tts_local_res_not_found, Toast.LENGTH_LONG).show();
        } else {
            localVoiceMissing = true;
        }
        Intent intent = new Intent(this, TTSManagement.class);
        startActivity(intent);
    }

    /**
     * Starts reading the current page from its start. The text source is rewound and its sentence
     * blocks rebuilt, and the first block is fetched. The following block is handed to the
     * synthesizer, then speaking begins. Returns early until both the text source and the
     * synthesizer exist. Synchronized on the activity, like appendNextBlockContent.
     */
    public synchronized void startTts() {
        if (ttsTextSource == null || synthesizer == null) {
            return;
        }
        ttsTextSource.rewind();
        if (speakStopped) {
            synthesizer.stopSpeaking();
        }
        ttsTextSource.reset();
        ttsTextSource.buildSentenceBlocks();
        ttsActive = true;
        String contentText = fetchSpeechText(false, false);
        appendNextBlockContent();
        speakText(contentText);
    }

    /**
     * Continues speech after a focus gain or a voice change. It closes the TTS and loading
     * dialogs, stops current audio and speaks the current block again, with the next block passed
     * along. Does nothing unless ttsActive is set and a synthesizer exists.
     */
    public void resumeTts() {
        if (ttsDialog != null && ttsDialog.isShowing()) {
            ttsDialog.dismiss();
        }
        if (ttsActive && synthesizer != null) {
            if (loadingDialog != null) {
                loadingDialog.close();
            }
            synthesizer.stopSpeaking();
            String contentText = fetchSpeechText(true, false);
            appendNextBlockContent();
            speakText(contentText);
        }
    }

    void setAudioFocusHeld(boolean isPauseState) {
        AudioFocusManager.getInstance(currentReader).setPausedState(isPauseState);
    }

    /**
     * Persists voice mode, speed and type together and commits, which is what loadVoicePreferences
     * reads back.
     */
    final void savePreferences() {
        PreferenceStore.setOnlineVoice(onlineVoice);
        PreferenceStore.setVoiceSpeed(voiceSpeed);
        PreferenceStore.setVoiceType(voiceType);
        PreferenceStore.commit();
    }

    /**
     * Maps a voice button to voiceType: network voices to 0..9, LOC_VOICE_FEMALE to 10,
     * LOC_VOICE_MALE to 11, anything else to 1. The audio focus manager is put into its paused
     * state first.
     */
    void selectVoice(ReaderButton action) {
        setAudioFocusHeld(true);
        int newType = -1;
        boolean localVoice = (action == ReaderButton.LOC_VOICE_FEMALE || action == ReaderButton.LOC_VOICE_MALE) ?
                true : false;
        switch (action) {
            case VOICE_MALE:
                newType = 0;
                break;
            case VOICE_FEMALE:
                newType = 1;
                break;
            case VOICE_NET_XIAOLING:
                newType = 2;
                break;
            case VOICE_NET_XIAOHUI:
                newType = 3;
                break;
            case VOICE_NET_XIAOYING:
                newType = 4;
                break;
            case VOICE_NET_XIAOXIN:
                newType = 5;
                break;
            case VOICE_NET_GUANGDONG:
                newType = 6;
                break;
            case VOICE_NET_SICHUAN:
                newType = 7;
                break;
            case VOICE_NET_DONGBEI:
                newType = 8;
                break;
            case VOICE_NET_HUNAN:
                newType = 9;
                break;
            case LOC_VOICE_FEMALE:
                newType = 10;
                break;
            case LOC_VOICE_MALE:
                newType = 11;
                break;
            default:
                newType = 1;
        }
        if (!localVoice) {
            if (newType != voiceType) {
                // onlineVoice is set before the network check. When offline,
                // switchOnlineVoice(false) then sees a change and runs its local fallback instead
                // of returning early.
                onlineVoice = true;
                if (NetworkManager.getInstance().isConnected()) {
                    voiceType = newType;
                    savePreferences();
                    restartTts(false);
                } else {
                    if (PluginUtils.isTtsInstalled()) {
                        Toast.makeText(this, R.string.tts_online_voice_disconnect_toast,
                                Toast.LENGTH_LONG).show();
                        switchOnlineVoice(false);
                    } else {
                        Toast.makeText(this, R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            boolean male = PluginUtils.isMaleTtsInstalled();
            boolean female = PluginUtils.isFemaleTtsInstalled();
            // Nothing changes when the requested local voice is already active and its plugin
            // installed.
            if (newType == voiceType && !onlineVoice
                    && (voiceType == 11 && male || voiceType == 10 && female)) {

            } else {
                if (!male && !female) {
                    openTtsManagement(true);
                } else {
                    onlineVoice = false;
                    // A requested local voice whose plugin is missing opens the TTS manager and
                    // returns before voiceType or speech change.
                    if (newType == 11) {
                        if (male) {
                            voiceType = 11;
                        } else {
                            openTtsManagement(true);
                            return;
                        }
                    } else if (newType == 10) {
                        if (female) {
                            voiceType = 10;
                        } else {
                            openTtsManagement(true);
                            return;
                        }
                    } else if (!female) {
                        voiceType = 11;
                    } else {
                        voiceType = 10;
                    }
                    // While reading, the new voice continues the current block; otherwise reading
                    // starts from the beginning of the page.
                    if (ttsActive) {
                        restartTts(false);
                    } else {
                        restartTts(true);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the synthesizer for the current mode and voice, then starts or resumes speech. The
     * voice button is looked up before the old synthesizer is destroyed, so the panel can reselect
     * it. Local mode reads a resource file chosen by voiceType: 11 picks the male file and any
     * other value the female one. Cloud mode needs no resource path.
     */
    void restartTts(boolean restoreHighlight) {
        ttsActive = false;
        if (ttsMoreView != null) {
            ttsMoreView.updatePlayState(ttsActive, false, ttsActive);
        }
        ReaderButton action = ttsMoreView.voiceTypeFromIndex(voiceType);
        Setting.setLocationEnable(false);
        if (synthesizer != null) {
            synthesizer.destroy();
        }
        if (!onlineVoice) {
            initSpeechUtility();
            String resPath = voiceType == 11 ?
                    "/sdcard/Reader_zensario/TTS/Male/Resource_xiaofeng.irf"
                    : "/sdcard/Reader_zensario/TTS/Female/Resource_xiaoyan.irf";
            synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
            synthesizer.setParameter("engine_type", "local");
            synthesizer.setParameter("engine_start", "tts");
            synthesizer.setParameter("tts_res_path", getResourcePath(resPath));
        } else {
            synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
            synthesizer.setParameter("engine_type", "cloud");
        }
        // Audio focus is handled through AudioFocusManager and the broadcasts in onFocusBroadcast,
        // not by the synthesizer.
        synthesizer.setParameter("request_audio_focus", "false");
        if (ttsMoreView != null) {
            ttsMoreView.selectVoiceType(action);
        }
        setVoiceSpeed(voiceSpeed);
        ttsActive = true;
        // true starts the page from its beginning through startTts; false resumes the current
        // block through resumeTts.
        if (restoreHighlight) {
            startTts();
        } else {
            resumeTts();
        }
        // Schedules message 3 on uiHandler 15 seconds later; onDestroy removes it.
        uiHandler.sendEmptyMessageDelayed(3, 15000L);
    }

    /**
     * Returns the generated resource path followed by the voice name; local voiceType 10 gives
     * "<path>,voice_name=xiaoyan".
     */
    private String getResourcePath(String sourcePath) {
        StringBuffer guide = new StringBuffer();
        String resourcePath = ResourceUtil.generateResourcePath(this,
                ResourceUtil.RESOURCE_TYPE.path, sourcePath);
        guide.append(resourcePath + "," + "voice_name=" + getVoiceName());
        return guide.toString();
    }

    /**
     * Chooses voiceSpeed, onlineVoice and voiceType at start-up and when the panel opens. A saved
     * online mode, or no local plugin, stays online when connected, with a saved 11 mapped to 1;
     * when offline it falls through to local selection. Local selection honours a saved 11 if the
     * male plugin exists, and otherwise prefers female, then male, then online type 1. Example:
     * saved online, no network, only the male plugin and saved type 3 give voiceType 11 with a
     * local voice.
     */
    private void loadVoicePreferences() {
        voiceSpeed = PreferenceStore.getVoiceSpeed();
        boolean male = PluginUtils.isMaleTtsInstalled();
        boolean female = PluginUtils.isFemaleTtsInstalled();
        boolean savedOnline = PreferenceStore.isOnlineVoice();
        Logger.debug("TTSPlayer",
                "BookReader.mSynListener.getVoiceAttr(), mVoiceSpeed="
                        + voiceSpeed);
        if (savedOnline || !male && !female) {
            if (NetworkManager.getInstance().isConnected()) {
                onlineVoice = true;
                PreferenceStore.setOnlineVoice(true);
                voiceType = PreferenceStore.getVoiceType();
                if (voiceType == 11
                        || voiceType == 11) {
                    voiceType = 1;
                }
            } else {
                savedOnline = false;
            }
        }
        if (!savedOnline) {
            int savedType = PreferenceStore.getVoiceType();
            if (savedType == 11) {
                if (male) {
                    voiceType = 11;
                    onlineVoice = false;
                } else if (female) {
                    voiceType = 10;
                    onlineVoice = false;
                } else {
                    voiceType = 1;
                    onlineVoice = true;
                }
            } else {
                if (female) {
                    voiceType = 10;
                    onlineVoice = false;
                } else if (male) {
                    voiceType = 11;
                    onlineVoice = false;
                } else {
                    voiceType = 1;
                    onlineVoice = true;
                }
            }
        }
    }

    /**
     * Returns the text to speak. block true re-reads the current block. block false first moves
     * the source to the stored page text, when there is one, and rebuilds blocks, then advances to
     * the next block.
     */
    String fetchSpeechText(boolean block, boolean startOfPage) {
        String contentText;
        if (block) {
            contentText = ttsTextSource.getCurrentText(null);
        } else {
            if (speechText != null) {
                ttsTextSource.findSentence(speechText);
                ttsTextSource.buildSentenceBlocks();
            }
            contentText = ttsTextSource.nextBlock();
        }
        return contentText;
    }

    /**
     * Speaks one block. speakIndex is reset first, and nothing else happens without a synthesizer
     * or with empty content. initSpeechUtility always returns true, so the engine type depends
     * only on onlineVoice. A non-zero start code is shown in a toast, and ttsActive is still set
     * and the settings saved.
     */
    protected void speakText(String content) {
        speakIndex = -1;
        if (synthesizer == null || TextUtils.isEmpty(content)) {
            return;
        }
        Logger.debug("TTSPlayer", "BookReader.mSynListener.playText(), setSpeed=" + voiceSpeed);
        Logger.debug("TTSPlayer", "BookReader.mSynListener.playText(), content=" + content);
        synthesizer.setParameter("spd", String.valueOf(voiceSpeed));
        if (ttsMoreView != null) {
            ttsSpeaking = true;
            ttsMoreView.updatePlayState(true, ttsSpeaking, ttsActive);
        }
        synthesizer.setParameter("voice_name", getVoiceName());
        ttsMoreView.resetSwitcherText(content);
        int code;
        if (!onlineVoice && initSpeechUtility()) {
            synthesizer.setParameter("engine_type",
                    "local");
            code = synthesizer.startSpeaking(content, synthListener);
            if (code != 0) {
                Toast.makeText(this, "语音合成失败,错误码: " + code,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            synthesizer.setParameter("engine_type",
                    "cloud");
            code = synthesizer.startSpeaking(content, synthListener);
            if (code != 0) {
                Toast.makeText(this, "语音合成失败,错误码: " + code,
                        Toast.LENGTH_SHORT).show();
            }
        }
        ttsActive = true;
        speakStopped = false;
        savePreferences();
    }

    public synchronized void appendNextBlockContent() {
        if (synthesizer == null || ttsTextSource == null) {
            return;
        }
        // Peeks at the following block without advancing the source and passes it as the next_text
        // parameter.
        String appendContent = ttsTextSource.peekNext(null);
        Logger.debug("TTSPlayer",
                "appendNextBlockContent() appendContent = " + appendContent);
        synthesizer.setParameter("next_text", appendContent);
        String unVoicedHintText = getResources().getString(
                R.string.tts_news_type);
        synthesizer.setParameter("book_title", unVoicedHintText);
        synthesizer.setParameter("book_title", null);
    }

    /**
     * Only stores the speed; speakText applies it through the spd parameter on the next block.
     */
    protected void setVoiceSpeed(int speed) {
        voiceSpeed = speed;
        Logger.debug("TTSPlayer", "BookReader.mSynListener.setSpeed(), mVoiceSpeed=" + voiceSpeed);
    }

    /**
     * Online, voiceType 0..9 map to cloud voice names, and any other value gives "vixy". So 11
     * online gives "vixy", the same as the 1 that loadVoicePreferences maps it to. Offline, 10
     * gives "xiaoyan" and every other value "xiaofeng".
     */
    private String getVoiceName() {
        String voiceName = "xiaofeng";
        if (onlineVoice) {
            switch (voiceType) {
                case 0:
                    voiceName = "vivixiaohong";
                    break;
                case 1:
                    voiceName = "vixy";
                    break;
                case 2:
                    voiceName = "xiaoling";
                    break;
                case 3:
                    voiceName = "xiaohui";
                    break;
                case 4:
                    voiceName = "xiaorui";
                    break;
                case 5:
                    voiceName = "vixx";
                    break;
                case 6:
                    voiceName = "vixm";
                    break;
                case 7:
                    voiceName = "vixr";
                    break;
                case 8:
                    voiceName = "xiaoqian";
                    break;
                case 9:
                    voiceName = "vixqa";
                    break;
                default:
                    voiceName = "vixy";
                    break;
            }
        } else {
            voiceName = voiceType == 10 ? "xiaoyan" : "xiaofeng";
        }
        return voiceName;
    }

    /**
     * Queues message 1, carrying the code under "errorCode", for uiHandler two seconds later, but
     * only while speech is active; otherwise the error is dropped.
     */
    void sendErrorDelayed(int code) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", code);
        msg.setData(bundle);
        msg.what = 1;
        if (ttsActive) {
            uiHandler.sendMessageDelayed(msg, 2000L);
        }
    }

    /**
     * Unregisters the focus receiver if one is registered and nulls it, so later calls skip that
     * step. The AudioFocusManager observer is detached either way.
     */
    private void unregisterFocusReceiver() {
        if (focusReceiver != null) {
            unregisterReceiver(focusReceiver);
            focusReceiver = null;
        }
        AudioFocusManager.getInstance(context).setObserver(null);
    }

    /**
     * Listens for the two focus broadcasts and attaches audioFocusListener to AudioFocusManager;
     * unregisterFocusReceiver undoes both in onDestroy.
     */
    private void registerFocusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zensario.client.linsteningbook.audiofocusManager.losefocus_bplusc");
        filter.addAction("com.zensario.client.linsteningbook.audiofocusManager.getfocus_bplusc");
        focusReceiver = new PaperReaderReceiver(this);
        registerReceiver(focusReceiver, filter);
        AudioFocusManager.getInstance(context).setObserver(audioFocusListener);
    }

    /**
     * Losing focus pauses speech but keeps ttsActive true. Gaining focus resumes only while speech
     * is active and speakStopped is false, so a stopTts in between prevents the resume.
     */
    void onFocusBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.zensario.client.linsteningbook.audiofocusManager.losefocus_bplusc")) {
            if (ttsActive) {
                pauseSpeaking();
            }
        } else if (action.equals("com.zensario.client.linsteningbook.audiofocusManager.getfocus_bplusc")) {
            if (!speakStopped && ttsActive) {
                resumeTts();
            }
        }
    }

    /**
     * Stops audio without clearing ttsActive, which is what lets onFocusBroadcast resume later.
     */
    public void pauseSpeaking() {
        if (ttsActive && synthesizer != null) {
            synthesizer.stopSpeaking();
            ttsMoreView.updatePlayState(false, false, ttsActive);
        }
        speakIndex = -1;
    }

    /**
     * New page content stops current speech and stores the page text, passed through
     * stripHtmlTags, for the next startTts. Null html leaves no text, so fetchSpeechText skips the
     * search step.
     */
    @Override
    public void onContentLoaded(String html) {
        if (ttsMoreView != null) {
            ttsMoreView.showSwitcherText("");
        }
        stopTts();
        speechText = html==null?null:stripHtmlTags(html);
    }

    /**
     * Decodes a few entities and removes line-break tags and comments; other tags are kept. &nbsp;
     * is removed rather than turned into a space, and &#xD; becomes a newline. &amp; is decoded
     * after &lt; and &gt;, so "&amp;lt;" ends as the text "&lt;", not "<".
     */
    private String stripHtmlTags(String str) {
        String t = str.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&apos;", "\'")
                        .replaceAll("&quot;", "\"").replaceAll("&nbsp;", "").replaceAll("(<br />|<br/>|<br>)", "")
                        .replaceAll("&amp;", "&").replace("&#xD;", "\n").replaceAll("<!--[\\w\\W\r\\n]*?-->", "")
                        .trim();
        return t;
    }

    /**
     * Handles a voice picked outside the panel: "0401" selects the local male voice and "0402" the
     * local female one. The TTS button is re-bound when localVoiceMissing is set. The panel is
     * opened if neither it nor speech exists, and local mode is requested before the choice is
     * applied.
     */
    public void onVoiceSelected(String voiceString) {
        if (localVoiceMissing) {
            toolsBar.bindTarget(ReaderButton.TTSBUTTON);
            localVoiceMissing = false;
        }
        if (ttsMoreView == null && !ttsActive) {
            showTtsMoreView();
        }
        switchOnlineVoice(false);
        if ("0401".equals(voiceString)) {
            selectVoice(ReaderButton.LOC_VOICE_MALE);
        } else if ("0402".equals(voiceString)) {
            selectVoice(ReaderButton.LOC_VOICE_FEMALE);
        }
    }

    /**
     * Stores the media parameters, derives bitrateLevel from the "URL" entry, and asks the
     * presenter for capacities using the video data collected from the current chapter. The checks
     * run in order, so a URL containing both "high" and "low" gets "3"; with none of the words,
     * bitrateLevel keeps its earlier value. A missing URL throws inside the try, the exception is
     * printed, and the request still goes out.
     */
    public void onPaperParamsLoaded(HashMap paperParams) {
        showBottomMenu();
        this.paperParams = paperParams;
        try {
            String playUrl = (String) paperParams.get("URL");
            if (playUrl.contains("high")) {
                bitrateLevel = "3";
            } else if (playUrl.contains("mid")) {
                bitrateLevel = "2";
            } else if (playUrl.contains("low")) {
                bitrateLevel = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle requestArgs = new Bundle();
        requestArgs.putSerializable("adapterTerminalMediaCapacity", mediaCapacities);
        requestArgs.putSerializable("defaultRate", defaultRates);
        paperPresenter.requestWithParams(requestArgs);
    }

    public void playMedia(HashMap paperParams) {
        // Only the presence of the isLocal key matters. Any value, even false, takes the local
        // path through onPaperParamsLoaded; otherwise the video player gets the parameters.
        boolean local = (paperParams.get("isLocal") == null ? false : true);
        if (local) {
            onPaperParamsLoaded(paperParams);
        } else {
            PlayVideo.getInstance(context).startVideoPlayer(paperParams);
        }
    }

    /**
     * Creates the speech utility with the app's configuration and location disabled. It always
     * returns true, and speakText calls it again before each local block.
     */
    final boolean initSpeechUtility() {
        Setting.setLocationEnable(false);
        SpeechUtility
                .createUtility(this,
                        new StringBuffer()
                                .append("appid=YOUR_APP_ID")
                                .append(",besturl_search=0,server_url=")
                                .append("http://speech.example/msp.do")
                                .toString());
        return true;
    }

    /**
     * The pre-decrement and pre-increment change the field before clamping: at 1, decrease gives 0
     * and then max gives 1; at 5, increase gives 6 and then min gives 5. Other buttons leave the
     * level alone, but preferences are still committed.
     */
    void changeFontLevel(ReaderButton item) {
        switch (item) {
            case DECREASEBUTTON:
                fontLevel = Math.max(--fontLevel, 1);
                updateFontLevel();
                break;
            case INCREASEBUTTON:
                fontLevel = Math.min(++fontLevel, 5);
                updateFontLevel();
                break;
        }
        PreferenceStore.commit();
    }

    /**
     * Applies brightness to this window and stores it in preferences.
     */
    private void saveSetting(int brightness) {
        ScreenSettingsHelper.setWindowBrightness(this, brightness);
        PreferenceStore.setBrightness(brightness);
        PreferenceStore.commit();
    }

    /**
     * Returns the value of the first &-separated item that contains param, taking the text after
     * the name plus one more character, the '='. Example: "bid=12&cid=7" with "cid" gives "7".
     * Null input or no match gives null.
     */
    protected String getQueryParam(String sr, String param) {
        String result = null;
        if (sr != null) {
            String[] items = sr.split("&");
            for (int i = 0; i < items.length; i++) {
                if (items[i].contains(param)) {
                    result = items[i].substring(param.length() + 1);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Looks up a downloaded paper by content id. All downloads with content_type "7" are fetched
     * and scanned for an equal contentId; the result is null when none match or the query returns
     * nothing.
     */
    private DownloadTask findDownloadedPaper(String id) {
        DownloadTask downloadOfBook = null;
        DownloadDAO dao = DownloadDAO.getInstance();
        List list = dao.queryDownloads("download.content_type = ?"
                , new String[]{"7"}, null, false);
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                DownloadTask downloadBook = (DownloadTask) list.get(i);
                if (downloadBook.contentId.equals(id)) {
                    downloadOfBook = downloadBook;
                    break;
                }
            }
        } else {
            downloadOfBook = null;
        }
        return downloadOfBook;
    }

    /**
     * Picking the active timer again cancels it. Otherwise the duration is set in milliseconds
     * (TIMER30 gives 30 × 60 × 1000 = 1,800,000), the button is highlighted and the timer started.
     * sleepTimer is created in showTtsMoreView, so that must have run first. Any other button
     * keeps the previous duration.
     */
    void setSleepTimer(ReaderButton duration) {
        if (this.timerMode != null && this.timerMode == duration) {
            cancelSleepTimer();
        } else {
            switch (duration) {
                case TIMER10:
                    timerDuration = 10 * 60 * 1000l;
                    break;
                case TIMER30:
                    timerDuration = 30 * 60 * 1000l;
                    break;
                case TIMER60:
                    timerDuration = 60 * 60 * 1000l;
                    break;
                case TIMER120:
                    timerDuration = 120 * 60 * 1000l;
                    break;
            }
            if (ttsMoreView != null) {
                ttsMoreView.highlightTimer(duration);
            }
            sleepTimer.startTimer(timerDuration);
            this.timerMode = duration;
        }
    }

    /**
     * Stops the timer, resets the buttons and clears timerMode, so the next pick starts a new
     * timer rather than cancelling.
     */
    final void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancelTimer();
        }
        if (ttsMoreView != null) {
            ttsMoreView.resetTimerButtons();
        }
        timerMode = null;
    }

    private String shareUrl;
    private String sharePicUrl;
    private String shareSr;
    private String commentIds;
    private String mebPath;
    private String paperName;
    private String titleText;
    private String speechText;
    private String bookName;
    /**
     * Sleep timer for speech; created lazily in showTtsMoreView and released in onDestroy.
     */
    private ListeningBookEvent sleepTimer;
    private long timerDuration;
    /**
     * Timer button now active, or null; setSleepTimer compares against it to toggle.
     */
    ReaderButton timerMode;
    private Bitmap coverBitmap;
    BookScrollableIndicatorBar controlBar;
    DisplayMetrics displayMetrics;
    ConfirmDialog ttsDialog;
    private MebEntry paperMeta;
    List paperItems;
    int itemCount;
    List cachedItems;
    private ShareDialog shareDialog;
    PaperToolsBar toolsBar;
    private RelativeLayout titleBar;
    RelativeLayout backLayout;
    Button backButton;
    private TextView titleView;
    /**
     * True while a reading session is on; pauseSpeaking keeps it, and stopTts clears it.
     */
    boolean ttsActive;
    /**
     * Values 0..9 pick a cloud voice, 10 the local female resource and 11 the local male one.
     */
    private int voiceType;
    int voiceSpeed;
    PaperTTSMoreView ttsMoreView;
    TtsContentManager ttsTextSource;
    SpeechSynthesizer synthesizer;
    boolean ttsSpeaking;
    private BroadcastReceiver focusReceiver;
    private AdapterTerminalMediaCapacityPresenter paperPresenter;
    public LoadingDialog loadingDialog;
    public Context context;
    /**
     * Blocks swipes while true. loadPaper sets it while requesting several chapters, and rendering
     * a chapter or starting a page load clears it.
     */
    boolean  busy;
    boolean coverChecked;
    private boolean htmlLoaded;
    private int brightness;
    boolean needsReload = true;
    private boolean pageTurnEnabled = true;
    private boolean fromContentId = false;
    /**
     * Set by a back key press and consumed by the matching release in onKeyUp.
     */
    private boolean backPressed = false;
    boolean fromNotice = false;
    private boolean backToNewsPaper = false;
    private boolean fromC = false;
    private boolean fromPush = false;
    /**
     * Offline mode: content comes from the MEB file at mebPath instead of the web.
     */
    boolean fromLocal = false;
    boolean readyFlag = true;
    /**
     * Together with htmlLoaded, decides whether back reloads the paper or finishes;
     * renderPaperHtml sets it and renderMediaList clears it.
     */
    private boolean pageReady = true;
    boolean flipHidden = false;
    private boolean fromDiscovery = false;
    /**
     * Kept within 1..5 by updateFontButtons and buildPageUrl; it is 3 until the stored level is
     * read.
     */
    private int fontLevel = 3;
    /**
     * Entry URL from the intent; a "content_id:" prefix selects offline loading of that id.
     */
    String url = null;
    /**
     * Neighbour page URLs reported by the page through onNextPage and onPrevPage.
     */
    private String nextUrl = null;
    private String prevUrl = null;
    private PaperCacheModel tracker = null;
    private FrameLayout pageContainer = null;
    FrameLayout coverFrame = null;
    private ImageView coverImage = null;
    PaperScrollWebView webView = null;
    LoadingDialog progressDialog = null;
    LoadingDialog bottomMenu = null;
    BookFlipAnimationLayout flipLayout = null;
    RelativeLayout rootLayout = null;
    ReaderHintLayout loadingOverlay = null;
    PageRequest shareInfo = null;
    private PageRequest nextInfo = null;
    private PageRequest prevInfo = null;
    MebParser paperLoader = null;
    PaperImageHandler mebLoader = null;
    /**
     * Chapter on screen in offline mode; its nextId and prevId drive offline swipes.
     */
    private Chapter currentItem = null;
    /**
     * Swipes act only in EIdle. The state starts at EInit, and offline swipes set EWaitingData.
     */
    public ReaderState readerStatus = ReaderState.EInit;
    boolean speakStopped = false;
    boolean onlineVoice = false;
    /**
     * -1 means no position; stopTts, pauseSpeaking and speakText reset it.
     */
    int speakIndex = -1;
    String bitrateLevel = null;
    HashMap paperParams = null;
    private boolean localVoiceMissing = false;
    MebCallback loaderCallback = new PaperDataListener(this);
    PaperCallback pageCallback = new ParsingStatusObserver(this);
    private boolean overlayShown = false;

    private ReaderActionListener toolsListener =
            new PaperToolbarListener(this);

    PaperItemListener ttsMoreListener = new PaperTtsListener(this);

    Handler messageHandler = new PaperHandler(this);

    private Handler presenterHandler =
            new VideoUrlHandler(this);

    private BroadcastReceiver networkReceiver = new PaperEventReceiver(this);

    /**
     * Video data from the current chapter, sent along with media capacity requests.
     */
    ArrayList mediaCapacities = new ArrayList();
    ArrayList defaultRates = new ArrayList();

    BarListener indicatorListener = new ReaderWidgetAdapter(this);

    /**
     * The live reader, replaced in onCreate and cleared in onDestroy.
     */
    public static MnPaperReader currentReader = null;
    /** Message of uiHandler: stop local text-to-speech (cancel the synthesis). */
    public static final int MSG_LOCAL_TTS_STOP = 2;

    /**
     * Receives delayed speech error messages (1) and the message restartTts schedules (3).
     */
    public Handler uiHandler =
            new PaperReaderHandler(this);
    private InitListener initListener = new SpeechInitListener(this);            // 语音合成初始化监听器
    int retryCount = 0;
    private SynthesizerListener synthListener =
            new PaperSynthesizerListener(this);
    private PlaybackObserver audioFocusListener =
            new PaperListeningListener(this);
    private TtsPageSource ttsSourceListener = new PaperPageSwitchCallback(this);

    private View.OnClickListener clickListener =
            new ReaderClickListener(this);

    private PlayerCallback playerCallback =
            new ListeningBookAdapter(this);

    private View.OnTouchListener touchListener =
            new ToolbarTouchListener(this);

    /**
     * Sets up the reader in a fixed order. A previous instance is finished and replaced in the
     * static field, and preferences are initialized. Intent extras are read, the layout inflated
     * and built, receivers registered and the paper loaded. The TTS text source and media
     * presenter are created only after loadPaper; startTts returns early while the source is
     * missing. The stored font level is read after readIntentExtras, so any URL built there uses
     * the level held at that moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (currentReader != null && currentReader != this) {
            currentReader.finish();
        }
        currentReader = this;
        context = currentReader;
        onKVEventStart("time_paperReader", "tpr_paperReader");
        AnalyticsTracker.getInstance().onEvent(currentReader, "start_mnpaperReader", "smnpr_start_mnpaperReader");
        PreferenceStore.init(currentReader);
        tracker = new PaperCacheModel();
        readIntentExtras();
        setContentView(R.layout.mn_paper_readonline);
        fontLevel = PreferenceStore.getMnpaperFontLevel();
        initViews();
        registerFocusReceiver();
        // One receiver handles plugin unzip completion, connectivity changes and media play
        // requests; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.zensario.client");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("PLAY_MEDIAPLAYERcom.zensario.client");
        registerReceiver(networkReceiver, filter);
        loadPaper();
        initSpeechUtility();
        ttsTextSource = new TtsContentManager(this);
        ttsTextSource.setSource(ttsSourceListener);
        paperPresenter = new AdapterTerminalMediaCapacityPresenter(context, presenterHandler);

        loadVoicePreferences();
    }

    /**
     * Starts loading for the current mode. Offline, a "content_id:" URL loads that single id and
     * sets fromContentId. Otherwise the MEB file is opened, reusing the parser unless
     * readIntentExtras dropped it, and its metadata and chapter list are read. Online, the entry
     * URL gets its parameters and loads with request type 1000.
     */
    private void loadPaper() {
        if (fromLocal) {
            startTrackOnEvent("bs_pape_offlineRead", "");
            onKVEventStart("time_bsPapeOflineRea", "tpofr_bsPapeOflineRea");
            toolsBar.resetBar();
            try {
                if (url != null && url.startsWith("content_id:")) {
                    fromContentId = true;
                    busy = false;
                    loadPaperById(url.substring("content_id:".length()));
                } else {
                    cachedItems = new ArrayList();
                    if (paperLoader == null) {
                        paperLoader = new MebParser(mebPath, loaderCallback, currentReader);
                    }
                    paperMeta = paperLoader.getBookInfo();
                    paperItems = paperLoader.getAllChapters();
                    itemCount = paperItems.size();
                    // A file with no title and no chapters is treated as malformed.
                    if (paperMeta.title == null && paperItems.size() == 0 && itemCount == 0) {
                        dismissMenus();
                        closeIfAllowed();
                        Toast.makeText(currentReader, R.string.format_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // With more than one chapter, the cover is shown and busy blocks swipes.
                        // Every chapter is then requested with type 1000 after its id is copied
                        // into contentId, so three chapters give three loadChapter calls. With one
                        // chapter or none, the cover is hidden and a null id requested.
                        if (paperItems != null && itemCount > 1) {
                            loadCoverImage();
                            busy = true;
                            for (int i = 0; i < itemCount; i++) {
                                ((Chapter) paperItems.get(i)).contentId = ((Chapter) paperItems.get(i)).id;
                                paperLoader.loadChapter(((Chapter) paperItems.get(i)).id, 1000);
                            }
                        } else {
                            coverFrame.setVisibility(View.GONE);
                            loadPaperById(null);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while opening or parsing ends in the same close and format-error
                // toast.
                e.printStackTrace();
                dismissMenus();
                closeIfAllowed();
                Toast.makeText(currentReader, R.string.format_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            startTrackOnEvent("dt_paper_onlineRead", "");
            onKVEventStart("time_dtPapeOnlineRea", "tdpor_dtPapeOnlineRea");
            loadPageUrl(1000, buildPageUrl(url), shareInfo);
        }
    }

    /**
     * Requests one chapter with request type 1000; loadPaper passes null for files with at most
     * one chapter.
     */
    public void loadPaperById(String contentId) {
        paperLoader.requestChapter(contentId, 1000);
    }

    // Extracts the cover of the MEB file to the app's cache and shows it.
    private void loadCoverImage() {
        if (coverChecked || mebPath == null) {
            return;
        }
        File f = new File("/data/data/com.zensario.client/bak_image");
        if (!f.exists()) {
            f.mkdirs();
        }
        // The file name includes the hash of mebPath, so each MEB path has its own cached cover; a
        // hash of 42 gives "pre_cover_42".
        String file_name = "pre_cover_" + mebPath.hashCode();
        String file_path = "/data/data/com.zensario.client/bak_image/" + file_name;
        paperLoader.saveCover(file_path);
        coverBitmap = BitmapFactory.decodeFile(file_path);
        // When the saved file cannot be decoded, the cover frame is hidden rather than left empty.
        if (coverBitmap == null) {
            coverFrame.setVisibility(View.GONE);
            return;
        }
        coverImage.setBackgroundDrawable(new BitmapDrawable(coverBitmap));
    }

    /**
     * Sizes the page container from the screen height. The full-screen case subtracts the title
     * bar and status bar; the other case also subtracts the bottom navigation. Example with a 1920
     * px screen, 144 px title, 72 px status bar and 150 px navigation: 1704 full-screen, 1554
     * otherwise.
     */
    void resizePageHeight(boolean fullscreen) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int statusBarHeight = getStatusBarHeight();
        ViewGroup.LayoutParams childLayoutParams = pageContainer
                .getLayoutParams();
        if (fullscreen) {
            childLayoutParams.height = screenHeight
                    - (int) (currentReader.getResources()
                    .getDimension(R.dimen.top_title_height)) - statusBarHeight;
        } else {
            childLayoutParams.height = screenHeight
                    - (int) (currentReader.getResources()
                    .getDimension(R.dimen.readerpage_bottom_navigation_height)) - (int) (currentReader
                    .getResources().getDimension(R.dimen.top_title_height)) - statusBarHeight;
        }

        pageContainer.setLayoutParams(childLayoutParams);
    }

    /**
     * Reads the intent into fields. It runs in onCreate and on every accepted new intent, so
     * fields it only sets conditionally keep their earlier values when a new intent lacks them.
     */
    private void readIntentExtras() {
        onKVEventStart("time_paperReader", "tpr_paperReader");
        Intent intent = getIntent();
        // A finished download reported from a notice drops the cached MEB path, name and loaders,
        // so the file is opened again.
        if (intent.getBooleanExtra("MN_PAPER_MEB_DOWNLOAD_FINISH_FROM_NOTICE", false)) {
            mebPath = null;
            paperName = null;
            paperLoader = null;
            mebLoader = null;
        }
        fromLocal = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
        String intentMebPath = intent.getStringExtra("MN_PAPER_MEB_PATH");
        // A different MEB path also resets the name and loaders; the same path keeps them, and
        // loadPaper reuses the parser.
        if (intentMebPath != null && !intentMebPath.equals(mebPath)) {
            mebPath = intentMebPath;
            paperName = null;
            paperLoader = null;
            mebLoader = null;
        }

        // The paper name is taken from the intent only when none is kept.
        if (paperName == null) {
            paperName = intent.getStringExtra("MN_PAPER_MEB_PAPER_NAME");
        }

        fromNotice = intent.getBooleanExtra("isFromNotice", false);
        backToNewsPaper = intent.getBooleanExtra("isBackNewsPaper", false);
        url = intent.getStringExtra("URL");

        fromC = intent.getBooleanExtra("MN_PAPER_FROM_C", false);
        fromPush = intent.getBooleanExtra("isPushInf", false);
        // Share values are overwritten only by non-empty extras, so a new intent without them
        // keeps the previous share data.
        if (getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL") != null
                && getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0) {
            shareUrl = getIntent().getStringExtra("SHARE_CONTENT_SHARE_URL");
        }

        if (getIntent().getStringExtra("SHARE_CONTENT_PIC_URL") != null
                && getIntent().getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0) {
            sharePicUrl = getIntent().getStringExtra("SHARE_CONTENT_PIC_URL");
        }

        if (getIntent().getStringExtra("SHARE_CONTENT_SR") != null
                && getIntent().getStringExtra("SHARE_CONTENT_SR").length() > 0) {
            shareSr = getIntent().getStringExtra("SHARE_CONTENT_SR");
        }

        if (getIntent().getStringExtra("SET_COMMENT_IDS") != null
                && getIntent().getStringExtra("SET_COMMENT_IDS").length() > 0) {
            commentIds = getIntent().getStringExtra("SET_COMMENT_IDS");
        }
        // shareInfo is rebuilt on every read from the current values, and loadPaper passes it to
        // loadPageUrl.
        shareInfo = new PageRequest(buildPageUrl(url), shareUrl, sharePicUrl, shareSr, commentIds);

        Logger.info("MnPaperReader", "808..mebPath=" + mebPath + ", url=" + url
                + ", mShareUrl=" + shareUrl + ", mPicUrl=" + sharePicUrl + ", mSR=" + shareSr
                + ", mIds=" + commentIds);

        bookName = intent.getStringExtra("BOOKNAME_TAG");
        // fromDiscovery is read only when a book name came with the intent; otherwise it keeps its
        // value.
        if (!StringUtils.isNullOrEmpty(bookName)) {
            fromDiscovery = intent.getBooleanExtra(
                    "from_discovery", false);
        }

        // An online request without connectivity whose comment ids carry a bid switches to offline
        // mode if a matching download exists. The loaders are dropped when the download's file
        // differs from mebPath.
        if (!fromLocal && !NetworkManager.getInstance().isConnected()) {
            if (!StringUtils.isNullOrEmpty(commentIds) && commentIds.contains("bid")) {
                String bookId = this.getQueryParam(commentIds, "bid");
                // Fall back to a downloaded copy when offline
                DownloadTask paper = findDownloadedPaper(bookId);
                if (paper != null) {
                    fromLocal = true;
                    if (paper.filePath != null && !paper.filePath.equals(mebPath)) {
                        paperLoader = null;
                        mebLoader = null;
                    }
                    mebPath = paper.filePath;
                    paperName = paper.contentName;
                }
            }
        }
    }

}
