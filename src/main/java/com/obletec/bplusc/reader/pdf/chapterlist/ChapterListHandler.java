/*
 * Applies list updates for a ChapterListPage on the handler's thread after the page queues a
 * message. Every message shows owner.chapters in the chapter block, first adding a first-page
 * entry at page 0 when the list is missing or empty. A refresh also puts the block back into the
 * content layout and shows the chapter tab.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.zensario.client.R;

import java.util.ArrayList;

class ChapterListHandler extends Handler {
	 
    final ChapterListPage owner;

	ChapterListHandler(ChapterListPage page) {
		owner = page;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		// Once release() sets attached to false, the views are gone, so messages still in the
		// queue are dropped.
		if(!owner.attached)
			return;
		switch(msg.what){
		
		case ChapterListPage.WHAT_REFRESH:
            owner.contentLayout.removeAllViews();
            owner.contentLayout.addView(owner.chapterBlock);
            owner.chapterTab.setVisibility(View.VISIBLE);
            if (owner.chapters == null)
            	owner.chapters = new ArrayList();
            // The entry goes into whatever list chapters refers to, which may be owner.bookmarks
            // itself.
            if (owner.chapters.size() == 0)
            	owner.chapters.add(new TocEntry(owner.context.getString(R.string.chapter_first_page),0L));
             owner.chapterBlock.setChapters(owner.chapters);
            break;
		case ChapterListPage.WHAT_CHAPTERLIST:
		case ChapterListPage.WHAT_BOOKMARKLIST:
			 if (owner.chapters == null)
				 owner.chapters = new ArrayList();
			 if (owner.chapters.size() == 0)
			     owner.chapters.add(new TocEntry(owner.context.getString(R.string.chapter_first_page),0L));
	           owner.chapterBlock.setChapters(owner.chapters);
	           break;
			
		}
	}



	
}
