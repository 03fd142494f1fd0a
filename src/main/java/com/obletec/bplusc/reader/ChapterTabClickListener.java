/*
 * Shows ChapterListView's chapter tab on click. It sets tabIndex to 0, restyles the two tab
 * labels, shows the chapter list and page text while hiding bookmarks, binds the list and updates
 * the view.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.zensario.client.R;

class ChapterTabClickListener implements View.OnClickListener {
    final ChapterListView chapterListView;

    ChapterTabClickListener(ChapterListView chapterListView) {
        this.chapterListView = chapterListView;
    }

    @Override
    public void onClick(View v) {
        chapterListView.tabIndex = 0;
        chapterListView.switchTab(chapterListView.tabIndex);

        chapterListView.chapterListTab.setBackgroundDrawable(chapterListView.getResources().getDrawable(R.drawable.tab_select_bar));
        chapterListView.chapterListTab.setTextColor(chapterListView.getResources().getColor(R.color.booklist_title_click_color));

        chapterListView.bookmarkTab.setTextColor(chapterListView.getResources().getColor(R.color.listening_listview_text_color_title));
        chapterListView.bookmarkTab.setBackgroundDrawable(null);

        chapterListView.chapterListLayout.setVisibility(View.VISIBLE);
        chapterListView.bottomPageText.setVisibility(View.VISIBLE);
        chapterListView.bookmarkLayout.setVisibility(View.GONE);

        // 章节列表
        chapterListView.bindChapterList();

        // A page is loaded only when the list layout exists and its adapter is missing or empty,
        // so returning to an already filled tab makes no request.
        if(chapterListView.chapterListLayout != null
                && (chapterListView.chapterListLayout.adapter == null || chapterListView.chapterListLayout.adapter.getCount() == 0)) {
            // A missing contentId is taken from the host, cast to ComicReader, before the load.
            if (chapterListView.contentId == null) {
                chapterListView.contentId = ((ComicReader)chapterListView.context).getContentId();
            }
            chapterListView.loadChapterPage();
        }
        
        chapterListView.updateView();
    }
}
