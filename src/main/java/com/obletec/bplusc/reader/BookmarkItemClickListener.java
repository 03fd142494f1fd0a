/*
 * Turns a tap on a bookmark row into a request to open that chapter. The row's map in
 * owner.bookmarks supplies the content id, the chapter id and the location, and owner.toInt turns
 * the location into a page index. The built Intent goes to the owner's context, which is cast to
 * ReaderCallback; the list is closed before the chapter is opened.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * bookmark点击事件监听
 * 
 */
class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListView owner;

    BookmarkItemClickListener(ChapterListView owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Map<String, Object> map = (Map<String, Object>) owner.bookmarks.get(position);
        String contentId = (String) map.get("contentId");
        String chapterId = (String) map.get("chapterID");
        String autograph = (String) map.get("location");
        int pageIndex = owner.toInt(autograph);
        Intent i = new Intent();
        i.putExtra("CONTENT_ID_TAG", contentId);
        i.putExtra("CHAPTER_ID_TAG", chapterId);
        // The block id is always "-1" here, so the bookmark's place travels only in
        // CHAPTER_NUM_TAG.
        i.putExtra("BLOCK_ID_TAG", "-1");
        i.putExtra("CHAPTER_NUM_TAG", pageIndex);
        i.putExtra("isFromBookMarkList", true);

        ((ReaderCallback) owner.context).closeList();
        ((ReaderCallback) owner.context).openChapter(i);
    }
}
