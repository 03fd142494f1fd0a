/*
 * Opens the chapter behind a tapped row of the chapter list. It reads the row's map, packs the ids
 * into an Intent and hands that Intent to the context, which must implement ReaderCallback.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.book.BookReader;

import java.util.Map;

class BookChapterItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final ChapterListViewBook chapterList;

    BookChapterItemClickListener(ChapterListViewBook chapterListViewBook)
    {
        super();
        chapterList = chapterListViewBook;
    }

    public void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        // Taps are ignored while a BookReader context reports that its chapter list is not ready.
        if (chapterList.context != null && (chapterList.context instanceof BookReader) && !((BookReader)chapterList.context).isChapterListReady())
            return;
        Map map = (Map)chapterList.chapterItems.get(i);
        String contentId = (String)map.get("contentId");
        String chapterId = (String)map.get("chapterID");
        String location = (String)map.get("location");
        // The "location" string is turned into the chapter number by toInt.
        int chapterNum = chapterList.toInt(location);
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BLOCK_ID_TAG", "-1");
        intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
        intent.putExtra("AUTHOR_NAME_TAG", chapterList.authorName);
        intent.putExtra("BIG_LOGO_TAG", chapterList.bigLogo);
        // After the extras are set, onClose runs before openChapter; a context that is not a
        // ReaderCallback fails here with ClassCastException.
        intent.putExtra("isFromBookMarkList", true);
        ((ReaderCallback)chapterList.context).onClose();
        ((ReaderCallback)chapterList.context).openChapter(intent);
    }
}
