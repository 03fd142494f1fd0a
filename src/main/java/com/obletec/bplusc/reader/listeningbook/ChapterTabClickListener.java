/*
 * Click handler for the chapter-list tab that switches the shared view from bookmarks back to
 * chapters. It restyles both tabs, shows the chapter block, and hides the bookmark layout and the
 * empty hint. It requests the chapter list only when the block has nothing to show, taking the
 * content id from the hosting ListeningBookActivity if the view has none. It then recomputes
 * totalPages for tab 0, which restores the cached chapter page count.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.zensario.client.R;

class ChapterTabClickListener
    implements android.view.View.OnClickListener
{

    final ListeningChapterListView chapterListView;

    ChapterTabClickListener(ListeningChapterListView listeningchapterlistview)
    {
    	chapterListView = listeningchapterlistview;
    }

    @Override
    public void onClick(View view)
    {
        // tabFlag has to be 0 before calculatePageCount runs at the end, because that method
        // branches on it.
        chapterListView.tabFlag = 0;
        chapterListView.chapterListTab.setBackgroundDrawable(chapterListView.getResources().getDrawable(R.drawable.tab_select_bar));
        chapterListView.chapterListTab.setTextColor(chapterListView.getResources().getColor(R.color.listening_base_blue));
        chapterListView.bookmarkTab.setTextColor(chapterListView.getResources().getColor(R.color.listening_listview_text_color_2));
        chapterListView.bookmarkTab.setBackgroundDrawable(null);
        // The values 0 and 8 are View.VISIBLE and View.GONE.
        chapterListView.chapterListBlock.setVisibility(0);
        chapterListView.bookmarkLayout.setVisibility(8);
        chapterListView.hideEmptyHint();
        if(chapterListView.chapterListBlock != null && (chapterListView.chapterListBlock.adapter == null || chapterListView.chapterListBlock.adapter.getCount() == 0))
        {
            // The cast assumes the view is hosted by a ListeningBookActivity.
            if(chapterListView.contentId == null)
                chapterListView.contentId = ((ListeningBookActivity)chapterListView.context).getContentId();
            chapterListView.refreshChapterList();
        }
        chapterListView.calculatePageCount();
    }
}
