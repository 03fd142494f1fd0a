/*
 * Receives the TocEntry of the row the user taps in the chapter list.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import com.obletec.bplusc.reader.chapter.model.TocEntry;

public interface ChapterSelectListener 
{
	void onChapterSelected(TocEntry chapter);
}
