package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback;

/**
 * After the session was renewed the ticket request is sent again.
 */
class ResendRequestListener implements LoginCallback
{
    final LocalLoginUtil util;

    ResendRequestListener(LocalLoginUtil util)
    {
        this.util = util;
    }

    public void resendRequest(boolean resend)
    {
        // A false is ignored. A true repeats the ticket request through the same path as a balance
        // change.
        if (resend)
        {
            util.balanceListener.onInform();
        }
    }
}
