package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Result of the upgrade dialog, as its result code.
 */
class BalanceRefreshHandler extends Handler
{
    final LocalLoginUtil util;

    BalanceRefreshHandler(LocalLoginUtil util)
    {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The result code is in what; arg1, arg2 and obj are not read.
        util.onUpgradeResult(msg.what);
    }
}
