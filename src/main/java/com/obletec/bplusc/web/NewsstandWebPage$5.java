package com.obletec.bplusc.web;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginCallbackArgs;

/**
 * After the login that a purchase asked for, the page is reloaded to show the new state.
 */
class NewsstandWebPage$5 extends AfterLoginCallback
{
    final NewsstandWebPage this$0;

    NewsstandWebPage$5(NewsstandWebPage newsstandwebpage)
    {
        this.this$0 = newsstandwebpage;
    }

    @Override
    public void loginSucceeded(LoginCallbackArgs args)
    {
        this$0.refresh();
    }
}
