/*
 * Handles the cancel button of the upgrade prompt: it ends the upgrade screen with the quit result
 * after closing the popup.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ButtonDialog;

/**
 * 升级提示框中取消时的处理
 * 
 */
class CancelUpgradeListener implements android.view.View.OnClickListener {
    final UpgradeDialog dialog;
    final ButtonDialog popup;

    CancelUpgradeListener(UpgradeDialog upgradeDialog, ButtonDialog v) {
        dialog = upgradeDialog;
        popup = v;
    }

    public void onClick(View v) {
        dialog.setResult(UpgradeDialog.RESULT_QUIT);
        popup.dismiss();
        // Resets the static flag that the skip listener also clears, which marks whether the
        // upgrade prompt is open.
        UpgradeDialog.isDialogShowing = false;
        dialog.finish();
    }
}
