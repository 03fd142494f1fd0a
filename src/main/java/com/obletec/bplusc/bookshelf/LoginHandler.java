package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * The login alerts' and loading spinner's buttons: 202 tries the login again, -1 (cancel) and 1
 * (spinner cancelled, or the login page opened instead) end this login as failed.
 */
class LoginHandler extends Handler
{
    final LocalLoginUtil util;

    LoginHandler(LocalLoginUtil util)
    {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 202)
        {
            // The status -1 is set and then dispatched, which starts the login again.
            util.setLoadingStatus(-1);
            util.dispatchLoadingStatus();
        }
        else if (msg.what == -1 || msg.what == 1)
        {
            // The login page is closed before the failure is reported.
            util.closeLoginFragment();
            util.onLoginFailed();
        }
    }
}
