package com.obletec.bplusc.presenter;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Sends the bookmark again once the login that the error dialog asked for has succeeded.
 */
class AddSystemBookmarkDialogCallback implements LoginCallback
{
    final AddSystemBookmarkPresenter presenter;

    AddSystemBookmarkDialogCallback(AddSystemBookmarkPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void resendRequest(boolean loggedIn)
    {
        // After a failed login the bookmark is not sent again.
        if (loggedIn)
        {
            presenter.resend();
        }
    }
}
