package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Outcome of the start-up login (LoginModel's codes): 1 and 3 logged in, 2 upgrade required,
 * 6 upgrade offered, 4 and 5 refused with the server's code in arg1, -2 no answer.
 */
class KindlyRemindHandler extends Handler
{
    final LocalLoginUtil util;

    KindlyRemindHandler(LocalLoginUtil util)
    {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
            case 3:
                util.resumeLogin();
                break;
            case 2:
                util.handleUpgradeRequired();
                break;
            case 6:
                util.handleUpgradeOptional();
                break;
            case 4:
            case 5:
                // Only codes 4 and 5 read arg1, which holds the server's code.
                util.handleLoginErrorCode(msg.arg1);
                break;
            // -2 means no answer came back, and it is shown as a loading error.
            case -2:
                util.handleLoadingError();
                break;
            // Any other code is dropped with no feedback.
            default:
                break;
        }
    }
}
