package com.obletec.bplusc.bookshelf.preset;

import android.view.View;

import com.obletec.bplusc.database.model.DownloadTask;

class PresetBookConfirmListener implements View.OnClickListener {

    final PresetBookDialog dialog;
    final DownloadTask book;

    PresetBookConfirmListener(PresetBookDialog dialog, DownloadTask book) {
        this.dialog = dialog;
        this.book = book;
    }

    @Override
    public void onClick(View view) {
        // Starts the download before dismiss() runs, so the task is queued even though the dialog goes
        // away right after.
        dialog.downloadBook(book);
        dialog.dismiss();
    }
}
