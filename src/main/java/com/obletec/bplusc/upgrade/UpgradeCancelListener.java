package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * 强制升级框的取消按钮：不升级就不能继续使用，退出应用。
 */
class UpgradeCancelListener implements View.OnClickListener
{
    final UpgradeDialog dialog;

    UpgradeCancelListener(UpgradeDialog upgradeDialog)
    {
        dialog = upgradeDialog;
    }

    @Override
    public void onClick(View v)
    {
        if (UpgradeDialog.forcedUpdateDialog != null)
        {
            // The forced dialog is closed first, whether or not the app exits.
            UpgradeDialog.forcedUpdateDialog.dismiss();
        }
        if (dialog.fromLocalMain && LocalMainActivity.getInstance() != null)
        {
            LocalMainActivity.getInstance().exitApp();
        }
        // RESULT_QUIT is returned in every case, even when no exit happened.
        dialog.finishWithResult(UpgradeDialog.RESULT_QUIT);
    }
}
