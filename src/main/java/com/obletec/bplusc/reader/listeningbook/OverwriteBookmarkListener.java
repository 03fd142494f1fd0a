package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * The chapter has a bookmark already: replace it with one at the position heard.
 */
class OverwriteBookmarkListener implements View.OnClickListener {

    final ListeningBookActivity activity;
    final ConfirmDialog dialog;

    OverwriteBookmarkListener(ListeningBookActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the old bookmark is replaced, so it is gone even if replacing
        // throws.
        dialog.dismiss();
        activity.deleteDuplicateBookmark();
    }
}
