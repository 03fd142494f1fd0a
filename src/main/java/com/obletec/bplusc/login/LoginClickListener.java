/*
 * Handles a click on a ConfirmDialog button in the same way as the cancel listener. It clears the
 * dialog and SMS flags, then either switches an automatic login to the saved account and password,
 * or reports SMS login failure using the stored forceLogin and handler.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

class LoginClickListener implements View.OnClickListener
{
    final ConfirmDialog        alertDialog;
    final boolean         forceLogin;
    final Handler                handler;
    final LoginModel loginModel;

    LoginClickListener(LoginModel loginModel, ConfirmDialog alertDialog, boolean forceLogin, Handler handler)
    {
        this.loginModel = loginModel;
        this.alertDialog = alertDialog;
        this.forceLogin = forceLogin;
        this.handler = handler;
    }

    public void onClick(View view)
    {
        this.loginModel.isShowingDialog = false;
        LoginModel.isSmsLogging = false;
        // The dialog is dismissed on both paths. In the auto-login path this happens only after
        // the login call and the -2 message to uiHandler.
        if (LoginActivity.isAutoLogin)
        {
            LoginActivity.isAutoLogin = false;
            this.loginModel.stopSmsLogin();
            LoginModel.setUserId(PreferenceStore.getUserId());
            LoginModel.getInstance(this.loginModel.context).login(PreferenceStore.getEptAccountNumber(), PreferenceStore.getEptPassword());
            this.loginModel.uiHandler.sendEmptyMessage(-2);
            this.alertDialog.dismiss();
            return;
        }
        this.alertDialog.dismiss();
        this.loginModel.onSmsLoginFailed(this.forceLogin, this.handler);
    }
}
