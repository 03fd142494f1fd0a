package com.obletec.bplusc.web;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginCallbackArgs;

/**
 * After the login that a purchase asked for, the page is reloaded to show the new state.
 */
class RefreshAfterLoginCallback extends LoginCallback2
{
    final NewsstandWebPage this$0;

    RefreshAfterLoginCallback(NewsstandWebPage newsstandwebpage)
    {
        this.this$0 = newsstandwebpage;
    }

    @Override
    public void loginSucceeded(LoginCallbackArgs args)
    {
        this$0.refresh();
    }
}
