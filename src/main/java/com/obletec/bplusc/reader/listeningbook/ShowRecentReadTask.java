/*
 * Runs after login to switch the list view to its bookmark tab and load bookmarks. It restyles
 * both tab headers, sets tabFlag to 1 and swaps the chapter list for the bookmark layout. On the
 * first run it creates a BookMarkManager that reports through the view's resultHandler. On later
 * runs it reloads bookmarks through the existing manager. When the device is offline and no
 * bookmarks are held yet, the user sees an error toast and an empty hint.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.recentlyread.BookMarkManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class ShowRecentReadTask extends AfterLoginCallback {
    final ListeningChapterListView owner;

    ShowRecentReadTask(ListeningChapterListView listView) {
        this.owner = listView;
    }

    public void execute() {
        this.owner.tabFlag = 1;
        this.owner.bookmarkTab.setTextColor(this.owner.getResources().getColor(R.color.listening_base_blue));
        this.owner.bookmarkTab.setBackgroundDrawable(this.owner.getResources().getDrawable(R.drawable.tab_select_bar));
        this.owner.chapterListTab.setTextColor(this.owner.getResources().getColor(R.color.listening_listview_text_color_2));
        this.owner.chapterListTab.setBackgroundDrawable(null);
        this.owner.chapterListBlock.setVisibility(View.GONE);
        this.owner.bookmarkLayout.setVisibility(View.VISIBLE);
        if (this.owner.recentReadManager == null) {
            // The content id is taken from the host activity if the view never received one, so
            // the manager is never built without it.
            if (this.owner.contentId == null) {
                this.owner.contentId = ((ListeningBookActivity) this.owner.context).getContentId();
            }

            this.owner.recentReadManager = new BookMarkManager(this.owner.context, this.owner.contentId, this.owner.resultHandler);
        } else {
            this.owner.recentReadManager.loadBookmarks();
        }

        // This check reads bookMarks right after the load call, so it sees whatever list was held
        // before loading finishes.
        if (!NetworkManager.getInstance().isNetworkAvailable() && (this.owner.bookMarks == null || this.owner.bookMarks.size() == 0)) {
            // A duration of 0 is Toast.LENGTH_SHORT; the message text comes from the error table
            // entry "-2".
            Toast.makeText(this.owner.context, ErrorMessages.getErrorMessage("-2"), 0).show();
            this.owner.showEmptyHint();
        }

    }
}
