/*
 * Opens the clicked note in the book reader. Clicks are ignored when there are no groups or the
 * fragment is in edit mode. Otherwise the note's content and chapter ids are read, and BookReader
 * is started at that chapter only when both ids are non-empty.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteGroup;

class NoteChildClickListener implements ExpandableListView.OnChildClickListener {
    final RecentlyReadFragment owner;

    NoteChildClickListener(RecentlyReadFragment host) {
        owner = host;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true reports the click as handled, so nothing else happens for an empty list.
        if (owner.noteGroups == null || owner.noteGroups.size() == 0) {
            return true;
        }

        if (owner.isEditMode()) {
            return true;
        }

        BookNoteGroup temp = (BookNoteGroup) owner.noteGroups.get(groupPosition);
        BookNote bookNote = temp.getNote(childPosition);
        String contentId = bookNote.getContentId();
        String chapterId = bookNote.getChapterId();
        final int CHAPTER_ODR_TAG = bookNote.getChapterNum();

        if (contentId != null && contentId.length() != 0 && chapterId != null && chapterId.length() != 0) {
            // Any reader instance that is still open is finished first, so the new intent opens a
            // fresh reader.
            if (BookReader.getInstance() != null) {
                BookReader.getInstance().finish();
            }

            Intent bookIntent = new Intent(owner.context, BookReader.class);
            bookIntent.putExtra("CONTENT_ID_TAG", contentId);
            bookIntent.putExtra("CHAPTER_ID_TAG", chapterId);
            bookIntent.putExtra("BOOKNAME_TAG", bookNote.getBookName());
            // The block id "-1" and the "MySpaceNote" source travel with the chapter data.
            bookIntent.putExtra("BLOCK_ID_TAG", "-1");
            bookIntent.putExtra("CHAPTER_NUM_TAG", CHAPTER_ODR_TAG);
            bookIntent.putExtra("from_Where", "MySpaceNote");
            owner.context.startActivity(bookIntent);

            // Only the launch path returns false; every other path returns true.
            return false;
        }

        return true;
    }
}
