/*
 * Key listener that returns true only for the search key, so the dialog consumes that key and
 * every other key passes through as usual.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DeleteDialogKeyListener implements DialogInterface.OnKeyListener {
    final LocalBookDeleteDialog dialog;

    DeleteDialogKeyListener(LocalBookDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
