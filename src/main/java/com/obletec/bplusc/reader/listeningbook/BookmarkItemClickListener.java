/*
 * Turns a tap on a bookmark row into a chapter-open request. It reads the clicked bookmark's
 * fields, works out the chapter number from its location, and packs both into an Intent. That
 * Intent goes to the hosting ListeningBookActivity, but only while an activity instance exists.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final ListeningChapterListView owner;

    BookmarkItemClickListener(ListeningChapterListView listView) {
        this.owner = listView;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each bookmark is a string map whose position matches the clicked row. The map supplies
        // "contentId", "chapterID" and "location".
        Map<String, String> bookMap = (Map) this.owner.bookMarks.get(position);
        String contentID = bookMap.get("contentId");
        String chapterID = bookMap.get("chapterID");
        String location = bookMap.get("location");
        int chapterNum = this.owner.parseChapterNum(location);
        Intent jumpIntent = new Intent();
        jumpIntent.putExtra("CONTENT_ID_TAG", contentID);
        jumpIntent.putExtra("CHAPTER_ID_TAG", chapterID);
        // A block id of "-1" and the isFromBookMarkList flag mark the jump as coming from a
        // bookmark rather than from a block.
        jumpIntent.putExtra("BLOCK_ID_TAG", "-1");
        jumpIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
        jumpIntent.putExtra("isFromBookMarkList", true);
        jumpIntent.putExtra("BOOKNAME_TAG", this.owner.bookName);
        if (ListeningBookActivity.getInstance() != null) {
            ((ListeningBookActivity) this.owner.context).openChapter(jumpIntent);
        }

    }
}
