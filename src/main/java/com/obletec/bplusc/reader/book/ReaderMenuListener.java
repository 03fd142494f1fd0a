/*
 * Handles the reader's toolbar buttons for a BookReader. Panel buttons create their view on first
 * use and show it in the tools bar. Menu actions open the more menu or the chapter list, start a
 * login flow, or exit the reader. A state change can reopen the progress panel. All state lives on
 * the reader, whose fields this class reads and writes directly.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

class ReaderMenuListener implements ReaderActionListener {

    final BookReader reader;

    ReaderMenuListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onButtonClick(ReaderButton id) {
        switch (id) {
            case BRIGHTBUTTON:
                if (reader.lightSettingView == null) {
                    // Created once and kept on the reader, so later clicks reuse the same panel.
                    reader.lightSettingView = new ReaderLightSettingView(reader);
                    reader.lightSettingView.setListener(reader.widgetHolder);
                }
                // Panel state is refreshed only when the tools bar is hidden or showing another
                // button, so a repeat click on the same button keeps the panel as the user left
                // it.
                if (!reader.toolsBar.isShowing()
                        || reader.toolsBar.getCurrentButton() != id) {
                    reader.lightSettingView.refresh();
                }
                reader.toolsBar.showPanel(reader.lightSettingView, id);
                break;
            case PROGRESSBUTTON:
                reader.startTrackOnEvent("book_click_progress", "");
                if (reader.progressView == null) {
                    reader.progressView = new ReaderProgressView(reader.appContext);
                    // The progress panel gets the screen width in pixels and the density once,
                    // when it is created.
                    reader.progressView.setScreenMetrics(reader.displayMetrics.widthPixels, reader.displayMetrics.density);
                    reader.progressView.setListener(reader.progressHelper);
                }
                // Opening the progress panel turns automatic page turning off, which makes
                // ReaderNavigationListener seek by percentage instead of jumping to a page.
                reader.isAutoPageTurn = false;
                if (!reader.toolsBar.isShowing()
                        || reader.toolsBar.getCurrentButton() != id) {
                    reader.progressView.update(reader.contentPage, true, false);
                    // A fresh opening clears the saved display mode and the pending action and
                    // disables reset, so reset cannot restore a position left from an earlier
                    // opening.
                    reader.displayModeBackup = null;
                    reader.mPendingAction = null;
                    reader.progressView.setResetEnabled(false);
                }
                reader.toolsBar.showPanel(reader.progressView, id);
                break;
            case FONTSIZE:
                if (reader.displaySettingView == null) {
                    reader.displaySettingView = new ReaderDisplaySettingView(reader.appContext);
                    // The display panel gets the reader's brightnessMode, lineSpacing,
                    // currentPageNumber and displayHeightCache only at creation; later fresh
                    // openings refresh only the fonts.
                    reader.displaySettingView.init(reader.brightnessMode, reader.lineSpacing,
                            reader.currentPageNumber, reader.displayHeightCache);
                    reader.displaySettingView.setListener(reader.selectionListener);
                }
                if (!reader.toolsBar.isShowing()
                        || reader.toolsBar.getCurrentButton() != id) {
                    // Get font list
                    reader.displaySettingView.setFontList(LocalFontManager.getInstance().getNameToFileMap());
                    reader.updateFontButtons();
                }
                reader.toolsBar.showPanel(reader.displaySettingView, id);
                break;
            case TTSBUTTON:
                reader.startReadAloud(true);
                break;
            case DOWNLOAD:
            // These ids come from the more menu and are passed unchanged to the reader's
            // toolbarButtonListener.
            case DETAILBUTTON:
            case TICKETBUTTON:
            case SCOREBUTTON:
            case PRESENTBUTTON:
                // the "more" menu's buttons
                reader.toolbarButtonListener.onButtonClick(id);
                break;
            case DAYMODEBUTTON:
                // The current theme is read once and the opposite one is applied, so each press
                // toggles; the tracked event names the mode being switched to.
                boolean isNightTheme = PreferenceStore.isNightTheme();

                if (!isNightTheme) { // 切换到夜间模式
                    reader.startTrackOnEvent("book_click_night", "");
                } else { // 切换到日间模式
                    reader.startTrackOnEvent("book_click_day", "");
                }
                // The tools bar is hidden before the theme changes; then the mode, its UI and the
                // page are updated in that order.
                reader.toolsBar.hide();

                reader.setNightMode(!isNightTheme);
                reader.updateNightModeUi(!isNightTheme);
                reader.refreshAfterThemeChange();
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonAction(ReaderButton id, boolean status) {
        switch (id) {
            case MOREBUTTON:
                // The more menu is created once, while button visibility and its listener are set
                // again each time it opens.
                if (reader.moreView == null) {
                    reader.moreView = new MoreView(reader);
                }
                reader.moreView.setButtonVisibility(ReaderButton.DETAILBUTTON, View.VISIBLE);
                reader.moreView.setButtonVisibility(ReaderButton.TICKETBUTTON, View.VISIBLE);
                reader.moreView.setButtonVisibility(ReaderButton.SCOREBUTTON, View.VISIBLE);

                // The present button appears only when chargeMode is "1".
                if ("1".equalsIgnoreCase(reader.chargeMode)) {
                    reader.moreView.setButtonVisibility(ReaderButton.PRESENTBUTTON, View.VISIBLE);
                } else {
                    reader.moreView.setButtonVisibility(ReaderButton.PRESENTBUTTON, View.GONE);
                }

                // Download is hidden when chapterCharge is missing or "0", and shown for any other
                // value.
                if (reader.chapterCharge != null) {
                    if ("0".equals(reader.chapterCharge)) {
                        reader.moreView.setButtonVisibility(ReaderButton.DOWNLOAD, View.GONE);
                    } else {
                        reader.moreView.setButtonVisibility(ReaderButton.DOWNLOAD, View.VISIBLE);
                    }
                } else {
                    // 没有章节收费信息时隐藏下载按钮
                    reader.moreView.setButtonVisibility(ReaderButton.DOWNLOAD, View.GONE);
                }
                reader.moreView.setListener(reader.pageEventListener);
                // 切换到更多菜单
                reader.toolsBar.showMenu(reader.moreView, id);
                break;
            case SHAREBUTTON:
                // Share calls the reader's showAutoSubscribeDialog and then records the tracking
                // event.
                reader.showAutoSubscribeDialog();
                reader.startTrackOnEvent("book_more_share", "");
                break;
            case CHAPTERANDBOOKMARK:
                reader.startTrackOnEvent("book_click_listIcon", "");
                // The chapter list is made visible and the tools bar closed before
                // moreViewController is shown.
                reader.chapterListView.setVisibility(View.VISIBLE);
                if (reader.toolsBar.isShowing()) {
                    reader.toolsBar.hide();
                }
                reader.moreViewController.show();
                break;
            case BOOKMARKBUTTON:
                reader.startTrackOnEvent("book_more_comment", "");
                if (reader.toolsBar.isShowing()) {
                    reader.toolsBar.hide();
                }
                // Comment and add-to-shelf both need the network. Offline, a long toast is shown
                // and no login starts; online, LoginManager.login runs with the matching callback
                // held on the reader.
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.login(reader, reader.commentLoginCallback);
                } else {
                    Toast.makeText(reader.appContext,
                            reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case ADDTOBOOKSHELF:
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.login(reader, reader.addToShelfLoginCallback);
                } else {
                    Toast.makeText(reader.appContext,
                            reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case LEAVEREADERPAGE: // 退出阅读页面
                // The tools bar is closed before exitReader runs.
                if (reader.toolsBar.isShowing()) {
                    reader.toolsBar.hide();
                }
                reader.exitReader();
                break;
            default:
                break;
        }

    }

    @Override
    public void onToggle(boolean status) {

    }

    @Override
    public void onStateChanged(boolean status, int eventType) {
        boolean displayMenu = true;
        // Only event type 1 with status false is handled; every other combination does nothing.
        if (eventType == 1 && !status) {
            if (reader.isSpeaking && null != reader.mSpeechSynthesizer) {
                // While reading aloud with a synthesizer present, a "tts_play_state" of "2" or "0"
                // leads to showTtsMore(false) instead of the progress panel.
                String messageUrl = reader.mSpeechSynthesizer.getParameter("tts_play_state");
                if (messageUrl.equals("2") || messageUrl.equals("0")) {
                    displayMenu = false;
                    reader.showTtsMore(false);
                }
            }
            if (displayMenu) {
                // Otherwise the progress panel opens, including when nothing is being read aloud.
                reader.showProgressView(ReaderButton.PROGRESSBUTTON);
                return;
            }
        }
    }

}
