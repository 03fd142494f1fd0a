/*
 * Switches the book chapter list back to its chapter tab when the tab is clicked, working directly
 * on the shared ChapterListViewBook fields. It sets tabIndex to 0, re-applies the current theme
 * and restyles both tab lines. It then shows the chapter list, hides the title and bookmark
 * widgets, and refreshes, relayouts and repaginates the view.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.book.BookReader;
import com.zensario.client.R;

class BookChapterTabClickListener implements View.OnClickListener {
    final ChapterListViewBook chapterListViewBook;

    BookChapterTabClickListener(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
	public void onClick(View v) {
        // The click is ignored only when the host is a BookReader whose chapter list is disabled;
        // a null or non-BookReader context always proceeds.
        if (chapterListViewBook.context == null
				|| !(chapterListViewBook.context instanceof BookReader)
				|| (chapterListViewBook.context instanceof BookReader && ((BookReader) chapterListViewBook.context)
						.isChapterListEnabled())) {

			chapterListViewBook.tabIndex = 0;
			chapterListViewBook.applyTheme(chapterListViewBook.themeMode);

			if (chapterListViewBook.themeMode == 5) {
				chapterListViewBook.leftTabLine.setBackgroundDrawable(chapterListViewBook
						.getResources().getDrawable(
								R.drawable.title_bar_line_night));
				chapterListViewBook.rightTabLine.setBackgroundDrawable(chapterListViewBook
						.getResources().getDrawable(
								R.drawable.title_bar_line_night));
			} else {
				chapterListViewBook.leftTabLine
						.setBackgroundDrawable(chapterListViewBook
								.getResources().getDrawable(
										R.drawable.title_bar_line));
				chapterListViewBook.rightTabLine
						.setBackgroundDrawable(chapterListViewBook
								.getResources().getDrawable(
										R.drawable.title_bar_line));
			}

			chapterListViewBook.chapterList.setVisibility(View.VISIBLE);
			chapterListViewBook.listTitleView.setVisibility(View.GONE);
			chapterListViewBook.bookmarkPanel.setVisibility(View.GONE);
			chapterListViewBook.bookmarkTitle.setVisibility(View.GONE);

			chapterListViewBook.refreshContent();
			chapterListViewBook.resetLayout();
			chapterListViewBook.initPaging();
			
			// showChapterTab runs only for a BookReader host, and only after paging has been
			// re-initialised.
			if (chapterListViewBook.context != null && chapterListViewBook.context instanceof BookReader) {
			    chapterListViewBook.showChapterTab();
			}
        }
	}
}
