/*
 * Handles share, edit and delete actions on a book note in the list. Each action first records the
 * note in ChapterListViewBook.selectedNote. Share defers to a login that runs the view's
 * pendingAction, edit opens BookNoteEditActivity with the note's fields as extras, and delete
 * needs the network before it asks the view to remove the note.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteAction;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperateListener;
import com.zensario.client.R;

class BookNoteActionListener implements BookNoteOperateListener {
    final ChapterListViewBook chapterListViewBook;

    BookNoteActionListener(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void onShare(BookNote bookNote) {
        // selectedNote is set before login starts because the share dialog built by
        // BookNoteDialogTask reads the note from selectedNote rather than from a parameter.
        chapterListViewBook.selectedNote = bookNote;
        LoginManager.login(chapterListViewBook.context,
                chapterListViewBook.pendingAction);
    }

    @Override
    public void onEdit(BookNote bookNote) {
        chapterListViewBook.selectedNote = bookNote;
        // A null note is still stored, but it opens no editor.
        if (chapterListViewBook.selectedNote != null) {
            Intent intent = new Intent(chapterListViewBook.context,
                    BookNoteEditActivity.class);
            intent.putExtra("CONTENT_ID_TAG", bookNote.getContentId());
            intent.putExtra("CHAPTER_ID_TAG", bookNote.getChapterId());
            intent.putExtra("NOTE_ID_TAG", bookNote.getNoteId());
            intent.putExtra("startPosition", bookNote.getStartPosition());
            intent.putExtra("endPosition", bookNote.getEndPosition());
            intent.putExtra("digest", bookNote.getDigest());
            intent.putExtra("content", bookNote.getContent());
            // operate carries the string form of BookNoteAction.modify, and from_Where carries the
            // fixed value BookReader.
            intent.putExtra("operate", BookNoteAction.modify.toString());
            intent.putExtra("clientVerType", bookNote.getClientVerType());
            intent.putExtra("from_Where", "BookReader");
            chapterListViewBook.context.startActivity(intent);
        }
    }

    @Override
    public void onDelete(BookNote bookNote) {
        chapterListViewBook.selectedNote = bookNote;
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(chapterListViewBook.context, R.string.network_error_hint,
                    Toast.LENGTH_SHORT).show();
        } else {
            // When online, refreshList runs before operateNote(3, ...) is sent with the view's
            // chapterKey and the note id; offline only a toast appears, though selectedNote has
            // already been updated.
            chapterListViewBook.refreshList();
            chapterListViewBook.operateNote(3,
                    chapterListViewBook.chapterKey, bookNote.getNoteId());
        }
    }

}
