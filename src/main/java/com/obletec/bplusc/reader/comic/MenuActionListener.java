/*
 * Routes tool bar button events into ComicReader. onButtonClick opens a panel anchored to the
 * pressed button (display settings or the progress bar), while onButtonAction closes open panels
 * and runs the chosen action: leaving, bookmarks, favorites, the more menu, sharing, the abstract
 * list or the chapter list. Server actions check the network first and show the network error hint
 * when it is down; bookmark and favorite actions pass a callback to LoginManager.login. onToggle
 * and onStateChanged do nothing.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

class MenuActionListener implements ReaderActionListener {
    final ComicReader reader;

    MenuActionListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onToggle(boolean newState) {
    }

    @Override
    public void onButtonClick(ReaderButton btn) {
        switch (btn) {
            case PLAYBUTTON:
                // The display view gets the current read mode, auto-play speed and
                // comicViewListener before it is shown, so it opens with the reader's current
                // settings.
                this.reader.displayView.selectFormat(this.reader.readMode, this.reader.autoPlaySpeed);
                this.reader.displayView.setModeListener(this.reader.comicViewListener);
                this.reader.toolsBar.showView(this.reader.displayView, btn);
                return;
            case PROGRESSBUTTON:
                // When comicView is null the numbers are not refreshed but the indicator bar still
                // opens; the +1 turns the zero-based page into the one shown, so index 4 shows as
                // 5.
                if (this.reader.comicView != null) {
                    this.reader.updateProgressDisplay(this.reader.comicView.getCurrentPage() + 1, this.reader.comicView.getPageCount());
                }
                this.reader.toolsBar.showView(this.reader.indicatorBar, btn);
                return;
            default:
                return;
        }
    }

    @Override
    public void onStateChanged(boolean newState, int index) {
    }

    @Override
    public void onButtonAction(ReaderButton button, boolean enabled) {
        switch (button) {
            case LEAVEREADERPAGE:
                this.reader.toolsBar.dismissAll();
                this.reader.exitWithOrderBroadcast();
                return;
            case BOOKMARKBUTTON:
                this.reader.startTrackOnEvent("comi_click_boMaIco", "");
                this.reader.toolsBar.dismissAll();
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    // The bookmark path builds a new LoadChapterTask on each click and passes the
                    // reader's context, while the favorite paths pass the reader itself with the
                    // shared favoriteLoginCallback.
                    LoginManager.login(this.reader.context, new LoadChapterTask(this.reader));
                    return;
                } else {
                    this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
                    return;
                }
            // ADDTOBOOKSHELF and COLLECTION lead to the same favorite login; COLLECTION also
            // records a tracking event.
            case ADDTOBOOKSHELF:
                this.reader.toolsBar.dismissAll();
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.login(this.reader, this.reader.favoriteLoginCallback);
                    return;
                } else {
                    this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
                    return;
                }
            case COLLECTION:
                this.reader.toolsBar.dismissAll();
                this.reader.startTrackOnEvent("comi_click_favIcon", "");
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.login(this.reader, this.reader.favoriteLoginCallback);
                    return;
                } else {
                    this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
                    return;
                }
            case MOREBUTTON:
                // moreView is created on first use and kept on the reader; its detail button gets
                // visibility 0 (View.VISIBLE) and its bookmark, download and share clicks go to
                // the reader's handlers.
                if (this.reader.toolsBar.popupView != null) {
                    this.reader.toolsBar.dismissAll();
                }
                if (this.reader.moreView == null) {
                    this.reader.moreView = new MoreView(this.reader);
                    this.reader.moreView.setButtonVisibility(ReaderButton.DETAILBUTTON, 0);
                    this.reader.moreView.setOnBookmarkClickListener(this.reader.onBookmarkClick);
                    this.reader.moreView.setOnDownloadClickListener(this.reader.onDownloadClick);
                    this.reader.moreView.setOnShareClickListener(this.reader.onShareClick);
                }
                // The more panel is shown only when the tool bar has a popup layout and is on
                // screen; otherwise all panels are dismissed instead.
                if (this.reader.toolsBar.popViewLayout == null || !this.reader.toolsBar.isShown()) {
                    this.reader.toolsBar.dismissAll();
                    return;
                } else {
                    this.reader.toolsBar.showView(this.reader.moreView, button);
                    return;
                }
            case SHAREBUTTON:
                this.reader.startTrackOnEvent("comi_more_share", "");
                this.reader.toolsBar.dismissAll();
                // Online, sharing opens the detail dialog; offline it uses a long Android Toast
                // instead of comicView's toast.
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    this.reader.toolsBar.dismissAll();
                    this.reader.showDetailDialog();
                    return;
                }
                Toast.makeText(this.reader.context, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                return;
            case ABSTRACTPAGE:
                this.reader.toolsBar.dismissAll();
                // Without a chapterListView this action only closes the panels.
                if (this.reader.chapterListView != null) {
                    this.reader.chapterListView.setListVisible(true);
                    return;
                }
                return;
            case CHAPTERANDBOOKMARK:
                this.reader.toolsBar.dismissAll();
                this.reader.startTrackOnEvent("comi_click_listIcon", "");
                this.reader.drawerLayout.showChapterList();
                return;
            // Any other button only closes the open panels.
            default:
                this.reader.toolsBar.dismissAll();
                return;
        }
    }
}
