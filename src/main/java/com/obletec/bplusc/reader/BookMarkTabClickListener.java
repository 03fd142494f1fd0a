/*
 * Switches the book chapter list to its bookmark tab on click, sharing state through the
 * ChapterListViewBook fields. It uses the same enabled-list gate as the chapter tab and records a
 * click for BookReader hosts. It then either shows a toast when offline with no cached chapters,
 * or opens the tab. Opening the tab sets tabIndex to 1, starts a login with a BookmarkTabLoadTask
 * bound to this listener, restyles the tab lines for the theme and swaps the chapter widgets for
 * the bookmark panel.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class BookMarkTabClickListener implements View.OnClickListener {
    final ChapterListViewBook chapterListViewBook;

    BookMarkTabClickListener(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void onClick(View v) {
        // Proceeds unless the host is a BookReader with the chapter list disabled; null or other
        // contexts pass.
        if (chapterListViewBook.context == null
                || !(chapterListViewBook.context instanceof BookReader)
                || (chapterListViewBook.context instanceof BookReader && ((BookReader) chapterListViewBook.context).isChapterListEnabled())) {
            if(chapterListViewBook.context != null && chapterListViewBook.context instanceof BookReader){
                chapterListViewBook.trackClick("book_list_clickMark", "");
            }
            
            // The switch is blocked only when both conditions hold: there is no network and
            // cachedChapters is null or empty. With cached entries the tab still opens offline.
            if (!NetworkManager.getInstance().isNetworkAvailable()
                    && (chapterListViewBook.cachedChapters == null || chapterListViewBook.cachedChapters
                            .size() == 0)) {
                Toast.makeText(chapterListViewBook.context,
                        ErrorMessages.getMessage("-2"),
                        Toast.LENGTH_SHORT).show();
            } else {
                // tabIndex 1 marks the bookmark tab; ChapterListBookReceiver reads it later to
                // decide whether to reload bookmarks.
                chapterListViewBook.tabIndex = 1;

                LoginManager.login(chapterListViewBook.context,
                        new BookmarkTabLoadTask(this));
                chapterListViewBook.applyTheme(chapterListViewBook.themeMode);

                if (chapterListViewBook.themeMode == 5) {
                    chapterListViewBook.rightTabLine
                            .setBackgroundDrawable(chapterListViewBook
                                    .getResources().getDrawable(
                                            R.drawable.title_bar_line_night));
                    chapterListViewBook.bookmarkTabLine
                            .setBackgroundDrawable(chapterListViewBook
                                    .getResources().getDrawable(
                                            R.drawable.title_bar_line_night));
                } else {
                    chapterListViewBook.rightTabLine
                            .setBackgroundDrawable(chapterListViewBook
                                    .getResources().getDrawable(
                                            R.drawable.title_bar_line));
                    chapterListViewBook.bookmarkTabLine
                            .setBackgroundDrawable(chapterListViewBook
                                    .getResources().getDrawable(
                                            R.drawable.title_bar_line));
                }

                chapterListViewBook.chapterList.setVisibility(View.GONE);
                // Unlike the chapter tab click, this also hides chapterListHeader, and resetLayout
                // runs before the bookmark panel is made visible.
                chapterListViewBook.chapterListHeader.setVisibility(View.GONE);
                chapterListViewBook.listTitleView.setVisibility(View.GONE);
                chapterListViewBook.resetLayout();
                chapterListViewBook.bookmarkTitle.setVisibility(View.GONE);
                chapterListViewBook.bookmarkPanel.setVisibility(View.VISIBLE);
            }
        }
    }
}
