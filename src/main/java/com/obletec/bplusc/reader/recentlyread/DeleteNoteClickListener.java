/*
 * Confirm-button handler for deleting a note: it closes the confirmation dialog and, for a
 * logged-in user, shows a loading dialog and sends a delete request through a new
 * DeleteUserNotesPresenter whose results go to the fragment's noteHandler.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class DeleteNoteClickListener implements View.OnClickListener {
    final RecentlyReadFragment owner;
    final ConfirmDialog dialog;
    final String contentId;
    final String noteId;
    final int type;

    DeleteNoteClickListener(RecentlyReadFragment host, ConfirmDialog dlg, String cId, String nId, int t) {
        owner = host;
        dialog = dlg;
        contentId = cId;
        noteId = nId;
        type = t;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // When the user is not logged in, the click only dismisses the dialog.
        if (owner.isLoggedIn()) {
            owner.loadingDialog.setMessage(owner.mParent.getString(R.string.recently_read_delete_dialog));
            owner.loadingDialog.show();

            // Paging loads are turned off and the note type is recorded on the fragment before the
            // request is sent.
            owner.loadEnabled = false;
            owner.notePresenter = new DeleteUserNotesPresenter(owner.mParent, owner.noteHandler);
            Bundle deleteBundle = new Bundle();
            deleteBundle.putString("contentId", contentId);
            deleteBundle.putString("noteId", noteId);
            deleteBundle.putInt("type", type);
            owner.requestType = type;
            owner.notePresenter.requestWithParams(deleteBundle);
        }
    }
}
