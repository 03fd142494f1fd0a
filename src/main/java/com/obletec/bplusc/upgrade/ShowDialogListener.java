/*
 * Closes the current popup and then asks the upgrade screen to show the dialog with id 2 through
 * its showDialog method.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.ButtonDialog;

/**
 * 关闭当前提示框并显示编号为2的对话框
 * 
 */
class ShowDialogListener implements android.view.View.OnClickListener {
    final UpgradeDialog dialog;
    final ButtonDialog popup;

    ShowDialogListener(UpgradeDialog upgradeDialog, ButtonDialog v) {
        dialog = upgradeDialog;
        popup = v;
    }

    public void onClick(View v) {
        popup.dismiss();
        dialog.showDialog(2);
    }

}
