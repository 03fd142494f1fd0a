package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * After a login from the error page's menu the page is opened again.
 */
class LoginCallback extends com.obletec.bplusc.login.AfterLoginCallback
{
    final LoadingErrorView owner;

    LoginCallback(LoadingErrorView owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute()
    {
        // Restarts with the activity's own intent, then finishes the old one so only one remains.
        owner.activity.startActivity(owner.activity.getIntent());
        owner.activity.finish();
    }
}
