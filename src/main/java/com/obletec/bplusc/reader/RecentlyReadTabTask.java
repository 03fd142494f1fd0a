/*
 * Runs after login to switch ChapterListView to its bookmark tab. It sets tabIndex to 1, restyles
 * both tab labels, hides the chapter list, pager and page text, and shows the bookmark layout. It
 * then creates or reuses a BookMarkManager. When offline with no bookmarks, it shows a toast and
 * the empty image.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.recentlyread.BookMarkManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class RecentlyReadTabTask extends AfterLoginCallback {
    final ChapterListView chapterListView;

    RecentlyReadTabTask(ChapterListView chapterListView) {
        this.chapterListView = chapterListView;
    }

    @Override
    public void execute() {
        chapterListView.tabIndex = 1;
        chapterListView.switchTab(chapterListView.tabIndex);
        chapterListView.bookmarkTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_click_color));
        chapterListView.bookmarkTab.setBackgroundDrawable(chapterListView.getResources().getDrawable(R.drawable.tab_select_bar));

        chapterListView.chapterListTab.setTextColor(chapterListView.getResources().getColor(R.color.listening_listview_text_color_title));
        chapterListView.chapterListTab.setBackgroundDrawable(null);

        chapterListView.chapterListLayout.setVisibility(View.GONE);
        chapterListView.chapterPager.setVisibility(View.GONE);
        chapterListView.bottomPageText.setVisibility(View.GONE);
        chapterListView.bookmarkLayout.setVisibility(View.VISIBLE);

        // The first run creates the manager with the view's handler, taking contentId from the
        // ComicReader instance if it is unset; later runs call loadBookmarks on the existing
        // manager.
        if(chapterListView.recentReadManager == null) {
            if (chapterListView.contentId == null) {
                chapterListView.contentId = ComicReader.getInstance().getContentId();
            }

            chapterListView.recentReadManager = new BookMarkManager(chapterListView.context, chapterListView.contentId, chapterListView.handler);
        } else {
            chapterListView.recentReadManager.loadBookmarks();
        }

        // This check sees bookmarks as they stand after the manager call above.
        if(!NetworkManager.getInstance().isNetworkAvailable() && (chapterListView.bookmarks == null || chapterListView.bookmarks.size() == 0)) {
            Toast.makeText(chapterListView.context, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT).show();
            chapterListView.showEmptyImage();
        }
    }

}
