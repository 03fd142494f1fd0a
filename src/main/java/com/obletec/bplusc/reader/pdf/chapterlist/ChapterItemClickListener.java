/*
 * Handles a tap on a row of a LocalBookChapterListBlock. It reports the tapped TocEntry to the
 * block's listener when one is set, then marks that row selected and invalidates the adapter so
 * the rows redraw.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.chapter.model.TocEntry;

class ChapterItemClickListener implements AdapterView.OnItemClickListener
{	
	final LocalBookChapterListBlock block;
	
	ChapterItemClickListener(LocalBookChapterListBlock b)
	{
		block=b;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		
		TocEntry toc = (TocEntry)block.chapters.get(position);
					
		if(block.selectListener!=null)
		{
			block.selectListener.onChapterSelected(toc);
		}		

		block.adapter.setSelectedPosition(position);
		block.adapter.notifyDataSetInvalidated();
	}

	

}
