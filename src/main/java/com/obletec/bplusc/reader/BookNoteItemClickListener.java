/*
 * Jumps the reader to a note tapped in the note list. It reads the BookNote at the clicked
 * position from the view's bookNoteAdapter and builds an Intent of extras describing the target
 * chapter. It then passes the Intent to the host through ReaderCallback, calling beforeJump before
 * jumpToChapter.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.booknote.BookNote;

class BookNoteItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListViewBook chapterListViewBook;

    BookNoteItemClickListener(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Uses the same gate as the tab listeners: only a BookReader host with the chapter list
        // disabled ignores the tap.
        if (chapterListViewBook.context == null || !(chapterListViewBook.context instanceof BookReader) ||
                (chapterListViewBook.context instanceof BookReader && ((BookReader)chapterListViewBook.context).isChapterListEnabled())) {
            BookNote bookNote = (BookNote) chapterListViewBook.bookNoteAdapter.getItem(position);
            String contentId = bookNote.getContentId();
            String chapterId = bookNote.getChapterId();
    
            // The note's start position is sent as CHAPTER_NUM_TAG.
            int chapterNum = bookNote.getStartPosition();
    
            // Both the content id and the chapter id must be non-null and non-empty; otherwise the
            // tap has no effect.
            if (contentId != null && contentId.length() != 0) {
                if (chapterId != null && chapterId.length() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    // BLOCK_ID_TAG is fixed at "-1", and isFromBookMarkList is true for every jump
                    // from this list.
                    intent.putExtra("BLOCK_ID_TAG", "-1");
                    intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                    intent.putExtra("AUTHOR_NAME_TAG",
                            chapterListViewBook.authorName);
                    intent.putExtra("BIG_LOGO_TAG",
                            chapterListViewBook.bigLogo);
                    intent.putExtra("isFromBookMarkList", true);
                    
                    ((ReaderCallback) chapterListViewBook.context).beforeJump();
                    ((ReaderCallback) chapterListViewBook.context).jumpToChapter(intent);
                }
            }
        }
    }

}
