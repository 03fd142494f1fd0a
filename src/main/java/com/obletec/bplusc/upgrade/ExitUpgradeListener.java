/*
 * Handles the skip button of the upgrade prompt. It stores a do-not-prompt preference, then closes
 * the popup and ends the upgrade screen with the skip result.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ButtonDialog;

/**
 * 在升级提示框中选择跳过时的操作
 * 
 */
class ExitUpgradeListener implements android.view.View.OnClickListener {
    final UpgradeDialog dialog;
    final ButtonDialog popup;

    ExitUpgradeListener(UpgradeDialog upgradeDialog, ButtonDialog v) {
        dialog = upgradeDialog;
        popup = v;
    }

    public void onClick(View v) {
        // 设置不再提示
        PreferenceStore.setNotPrompt(true);

        // 提交更新
        PreferenceStore.commit();
        // The preference is committed before the result is set and the screen finishes, so the
        // choice is written out even though the screen closes right after.
        dialog.setResult(UpgradeDialog.RESULT_SKIP);
        popup.dismiss();
        UpgradeDialog.isDialogShowing = false;
        dialog.finish();
    }

}
