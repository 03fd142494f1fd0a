package com.obletec.bplusc.shakelottery;

import android.view.View;

/**
 * Close button of the result dialog: closes it.
 */
class CloseClickListener implements View.OnClickListener {
    final ResultDialog dialog;

    CloseClickListener(ResultDialog parent) {
        // Only the dialog to finish is kept.
        dialog = parent;
    }

    @Override
    public void onClick(View v) {
        // No result is set; the dialog is only finished.
        dialog.finish();
    }
}
