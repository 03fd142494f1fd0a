package com.obletec.bplusc.bookshelf.preset;

import android.view.View;

class FullBookConfirmListener implements View.OnClickListener {
    final FullBookDownloadDialog dialog;

    FullBookConfirmListener(FullBookDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The download is started before dismiss() closes the dialog.
        dialog.downloadFullBook();
        dialog.dismiss();
    }
}
