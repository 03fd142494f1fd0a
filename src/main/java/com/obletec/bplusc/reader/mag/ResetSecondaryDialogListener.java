/*
 * Back button of readAgainDialog: it resets the reader's state first and then dismisses that
 * dialog, without moving to another page.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

/**
 * 监听再次阅读弹框返回按钮
 *
 */
class ResetSecondaryDialogListener implements View.OnClickListener {

    final MagazineReader reader;

    @Override
    public void onClick(View view)
    {
        reader.resetState();
        reader.readAgainDialog.dismiss();
    }

    ResetSecondaryDialogListener(MagazineReader magazinereader)
    {
        reader = magazinereader;
    }
}
