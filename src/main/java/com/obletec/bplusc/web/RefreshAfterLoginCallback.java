package com.obletec.bplusc.web;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginCallbackArgs;

/**
 * After the login that a purchase asked for, the page is reloaded to show the new state.
 */
class RefreshAfterLoginCallback extends AfterLoginCallback
{
    final NewsstandWebPage page;

    RefreshAfterLoginCallback(NewsstandWebPage page)
    {
        this.page = page;
    }

    /**
     * Only success is handled; a failed login leaves the page as it was.
     */
    @Override
    public void loginSucceeded(LoginCallbackArgs args)
    {
        page.refresh();
    }
}
