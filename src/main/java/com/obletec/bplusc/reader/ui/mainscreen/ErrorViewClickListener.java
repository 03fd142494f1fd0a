package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.LoginOption;

/**
 * The error page's menu item: closes the menu, then logs in, or logs out and reopens the page.
 */
class ErrorViewClickListener implements View.OnClickListener
{
    final LoadingErrorView owner;

    ErrorViewClickListener(LoadingErrorView owner)
    {
        this.owner = owner;
    }

    public void onClick(View view)
    {
        // Removed only while still attached; the window manager throws when removing a view it
        // does not hold.
        if (owner.errorPopup != null && owner.errorPopup.getParent() != null)
        {
            owner.activity.getWindowManager().removeView(owner.errorPopup);
        }
        if (LoginManager.getLoginOption() == LoginOption.OPTION_LOGIN)
        {
            LoginManager.openLoginWithCallback(owner.activity, LoginOption.OPTION_LOGIN, owner.loginListener);
        }
        else
        {
            // The session is cleared before logoutListener runs, so the reopened page starts
            // logged out.
            LoginModel.getInstance(owner.activity).clearSession();
            owner.logoutListener.execute();
        }
    }
}
