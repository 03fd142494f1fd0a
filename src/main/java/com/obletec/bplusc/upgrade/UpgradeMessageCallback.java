package com.obletec.bplusc.upgrade;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * 安装结果上报的应答：只记日志。
 */
class UpgradeMessageCallback implements Handler.Callback
{
    final UpgradeDialog dialog;

    UpgradeMessageCallback(UpgradeDialog upgradeDialog)
    {
        dialog = upgradeDialog;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        Logger.info("UpgradeDialog", "install result reported, code = " + msg.arg1);
        // arg1 carries the code; true marks the message handled, so the Handler's own
        // handleMessage is not called.
        return true;
    }
}
