/*
 * Back button of endDialog: it resets the reader's state first and then dismisses the dialog, with
 * no tracking event or page jump.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * 监听底页再次阅读的后退按钮
 * 
 *
 */
class ResetPrimaryDialogListener implements View.OnClickListener {

    final MagazineReader reader;

    @Override
    public void onClick(View view)
    {
        reader.resetState();
        reader.endDialog.dismiss();
    }

    ResetPrimaryDialogListener(MagazineReader magazinereader)
    {
        reader = magazinereader;
    }
}
