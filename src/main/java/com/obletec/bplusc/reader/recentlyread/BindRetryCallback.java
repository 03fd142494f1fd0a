/*
 * Runs after the login prompted by BindResultHandler and reruns the request when login succeeded,
 * reusing the controller's presenter or creating one with the same handler if it was released; a
 * failed login does nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;

class BindRetryCallback
    implements LoginCallback
{
    final BindResultHandler owner;

    BindRetryCallback(BindResultHandler handler)
    {
        owner = handler;
    }

    @Override
    public void resendRequest(boolean success)
    {
        if (success)
        {
            if (null == owner.owner.bindPresenter)
            {
                owner.owner.bindPresenter = new UnbindPayMsisdnPresenter(owner.owner.context, owner.owner.bindHandler);
            }
            owner.owner.bindPresenter.requestWithParams((Bundle) null);
        }
    }
}
