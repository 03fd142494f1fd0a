package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Acknowledges that the favourites are full.
 */
class FavoriteFullListener implements View.OnClickListener {

    final ListeningBookActivity activity;
    final ConfirmDialog dialog;

    FavoriteFullListener(ListeningBookActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only closes the notice; the favourites are not changed and nothing is retried.
        dialog.dismiss();
    }
}
