package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.CancelListener;

/**
 * The login progress was cancelled: the login ends as failed.
 */
class LoginProgressCancelListener implements CancelListener
{
    final LocalLoginUtil util;

    LoginProgressCancelListener(LocalLoginUtil util)
    {
        this.util = util;
    }

    /**
     * A cancel is reported as a failed login, not as a separate outcome.
     */
    public void cancel()
    {
        util.onLoginFailed();
    }
}
