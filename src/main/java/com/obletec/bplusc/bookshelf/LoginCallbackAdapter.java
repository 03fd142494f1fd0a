package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * A caller that needs a user's rights waits on this login; then it is told how it went.
 */
class LoginCallbackAdapter extends AfterLoginCallback
{
    final LocalLoginUtil util;

    LoginCallbackAdapter(LocalLoginUtil util)
    {
        this.util = util;
    }

    @Override
    public void execute()
    {
        // A waiting listener is told first and then cleared, so it hears of this login only once.
        // Only when no listener waits is the stored intent's result dispatched.
        if (util.loginCallback != null)
        {
            util.loginCallback.loginSuccess();
            util.loginCallback = null;
        }
        else if (util.intent != null)
        {
            util.intent.removeExtra(util.USER_PERMISSION_EXTRA);
            util.dispatchLoginResult();
        }
    }

    @Override
    public void onLoginFail(String errorCode)
    {
        // The error code is not used, so every failure takes the same path.
        util.onLoginFailed();
    }
}
