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
                // Play options and the listener are set before the panel is shown, so the panel
                // opens with the current mode and speed.
                this.reader.displayView.setPlayOptions(this.reader.readMode, this.reader.autoPlaySpeed);
                this.reader.displayView.setViewListener(this.reader.comicViewListener);
                this.reader.toolsBar.showPanel(this.reader.displayView, btn);
                return;
            case PROGRESSBUTTON:
                if (this.reader.comicView != null) {
                    // The progress display is one-based, for example page index 4 shows as 5.
                    this.reader.updateProgressDisplay(this.reader.comicView.getCurrentPageIndex() + 1, this.reader.comicView.getTotalPageCount());
                }
                this.reader.toolsBar.showPanel(this.reader.indicatorBar, btn);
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
                this.reader.toolsBar.dismiss();
                this.reader.exitWithOrderBroadcast();
                return;
            case BOOKMARKBUTTON:
                this.reader.startTrackOnEvent("comi_click_boMaIco", "");
                this.reader.toolsBar.dismiss();
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.login(this.reader.context, this.reader.loginCallback);
                    return;
                } else {
                    this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
                    return;
                }
            case ADDTOBOOKSHELF:
                this.reader.toolsBar.dismiss();
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    // Bookshelf and collection logins pass the activity itself rather than
                    // context; each continues in its own callback after login.
                    LoginManager.login(this.reader, this.reader.loginCallbackFour);
                    return;
                } else {
                    this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
                    return;
                }
            case COLLECTION:
                this.reader.toolsBar.dismiss();
                this.reader.startTrackOnEvent("comi_click_favIcon", "");
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    LoginManager.login(this.reader, this.reader.loginCallbackRetry);
                    return;
                } else {
                    this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
                    return;
                }
            case MOREBUTTON:
                // Hides any open panel before the more view replaces it.
                if (this.reader.toolsBar.panel != null) {
                    this.reader.toolsBar.panel.hide();
                }
                // The more view is built once and reused, with its listeners attached only at
                // creation.
                if (this.reader.moreView == null) {
                    this.reader.moreView = new MoreView(this.reader);
                    this.reader.moreView.setButtonVisibility(ReaderButton.DETAILBUTTON, 0);
                    this.reader.moreView.setOnBookmarkClickListener(this.reader.onBookmarkClick);
                    this.reader.moreView.setOnDownloadClickListener(this.reader.onDownloadClick);
                    this.reader.moreView.setOnShareClickListener(this.reader.onShareClick);
                }
                // If the toolbar has no container or is not shown, it is dismissed instead of
                // opening the more view.
                if (this.reader.toolsBar.container == null || !this.reader.toolsBar.isShown()) {
                    this.reader.toolsBar.dismiss();
                    return;
                } else {
                    this.reader.toolsBar.showPanel(this.reader.moreView, button);
                    return;
                }
            case SHAREBUTTON:
                this.reader.startTrackOnEvent("comi_more_share", "");
                this.reader.toolsBar.dismiss();
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    this.reader.toolsBar.dismiss();
                    this.reader.showDetailDialog();
                    return;
                }
                // Uses a plain Toast rather than comicView.showToast as the other branches do.
                Toast.makeText(this.reader.context, this.reader.getString(R.string.network_error_hint), 1).show();
                return;
            case ABSTRACTPAGE:
                this.reader.toolsBar.dismiss();
                if (this.reader.chapterListView != null) {
                    this.reader.chapterListView.show();
                    return;
                }
                return;
            case CHAPTERANDBOOKMARK:
                this.reader.toolsBar.dismiss();
                this.reader.startTrackOnEvent("comi_click_listIcon", "");
                this.reader.drawerLayout.open();
                return;
            default:
                this.reader.toolsBar.dismiss();
                return;
        }
    }
}
