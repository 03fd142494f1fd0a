/*
 * Receives share, edit and delete actions from the note dialog, and for each one first stores the
 * note in the handler's currentNote so later steps act on it. Share passes the handler's
 * ShowNoteDialogTask callback to LoginManager.login. Edit opens BookNoteEditActivity in modify
 * mode. Delete only records the note for processDeleteUserNoteResult to remove when a success
 * result reaches resultHandler.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteAction;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperateListener;

class BookNoteListener implements BookNoteOperateListener {
    
    private BookInteractiveHandler reader;
    public BookNoteListener(BookInteractiveHandler reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void onShare(BookNote mPageNote) {
        this.reader.currentNote = mPageNote;

        LoginManager.login(reader.context, reader.loginCallback);
    }
    
    @Override
    public void onEdit(BookNote mPageNote) {
        reader.currentNote = mPageNote;

        if (mPageNote != null) {
            // A null note is still stored but opens no editor. The extras carry the note's ids,
            // position range and texts, plus the fixed modify operation and the caller marker.
            Intent localIntent = new Intent(reader.context, BookNoteEditActivity.class);
            localIntent.putExtra("CONTENT_ID_TAG", mPageNote.getContentId());//contentid
            localIntent.putExtra("CHAPTER_ID_TAG", mPageNote.getChapterId());//chapterId
            localIntent.putExtra("NOTE_ID_TAG", mPageNote.getNoteId());
            localIntent.putExtra("startPosition", mPageNote.getStartPosition());
            localIntent.putExtra("endPosition", mPageNote.getEndPosition());
            localIntent.putExtra("digest", mPageNote.getDigest());
            localIntent.putExtra("content", mPageNote.getContent());
            localIntent.putExtra("operate", BookNoteAction.modify.toString());
            localIntent.putExtra("clientVerType", mPageNote.getClientVerType());
            localIntent.putExtra("from_Where", "BookReader");
            reader.context.startActivity(localIntent);
        }
    }

    @Override
    public void onDelete(BookNote mPageNote) {
        reader.currentNote = mPageNote;
    }
}
