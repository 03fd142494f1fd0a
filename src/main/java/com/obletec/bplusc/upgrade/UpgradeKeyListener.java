package com.obletec.bplusc.upgrade;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 强制升级框不可用返回键或搜索键关闭。
 */
class UpgradeKeyListener implements DialogInterface.OnKeyListener
{
    final UpgradeDialog dialog;

    UpgradeKeyListener(UpgradeDialog upgradeDialog)
    {
        dialog = upgradeDialog;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event)
    {
        // True consumes back and search, on press and release alike, so the dialog stays; other
        // keys go on as usual.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
