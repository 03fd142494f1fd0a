/*
 * Handles delete, edit and share actions on a note shown by RecentlyReadFragment. Each action
 * first stores the note in owner.selectedNote. Delete sends a request through
 * DeleteUserNotesPresenter, whose result goes to owner.noteHandler; edit opens
 * BookNoteEditActivity; share starts login with owner.shareLoginCallback.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteAction;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperateListener;
import com.zensario.client.R;

class BookNoteListener
    implements BookNoteOperateListener
{
    final RecentlyReadFragment owner;

    BookNoteListener(RecentlyReadFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onDelete(BookNote note)
    {
        owner.selectedNote = note;
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            Toast.makeText(owner.hostActivity, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
        else if (owner.canRequest())
        {
            owner.loadingDialog.setMessage(owner.mParent.getString(R.string.recently_read_delete_dialog));
            owner.loadingDialog.show();
            // requestCancelled is reset before sending. requestType 3 is both kept on the fragment
            // and passed as type in the bundle, so the fragment state and the request carry the
            // same type.
            owner.requestCancelled = false;
            owner.requestType = 3;
            owner.notePresenter = new DeleteUserNotesPresenter(owner.mParent, owner.noteHandler);
            Bundle bundle = new Bundle();
            bundle.putString("contentId", note.getContentId());
            bundle.putString("noteId", note.getNoteId());
            bundle.putInt("type", owner.requestType);
            owner.notePresenter.requestWithParams(bundle);
        }
    }

    @Override
    public void onEdit(BookNote note)
    {
        owner.selectedNote = note;
        // A null note is stored as selected but opens nothing.
        if (note != null)
        {
            // The extras copy the note's ids, range, digest and content, with operate set to
            // BookNoteAction.modify.
            Intent intent = new Intent(owner.hostActivity, BookNoteEditActivity.class);
            intent.putExtra("CONTENT_ID_TAG", note.getContentId());
            intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
            intent.putExtra("NOTE_ID_TAG", note.getNoteId());
            intent.putExtra("startPosition", note.getStartPosition());
            intent.putExtra("endPosition", note.getEndPosition());
            intent.putExtra("digest", note.getDigest());
            intent.putExtra("content", note.getContent());
            intent.putExtra("operate", BookNoteAction.modify.toString());
            intent.putExtra("clientVerType", note.getClientVerType());
            intent.putExtra("from_Where", "MySpaceNote");
            owner.hostActivity.startActivity(intent);
        }
    }

    @Override
    public void onShare(BookNote note)
    {
        owner.selectedNote = note;
        // selectedNote is set before login starts, so it holds this note when shareLoginCallback
        // runs.
        LoginManager.login(owner.hostActivity, owner.shareLoginCallback);
    }
}
