/*
 * Runs when the login dialog is cancelled. It clears the dialog and SMS-login flags, then takes
 * one of two paths. With auto-login on, it falls back to an account-and-password login using
 * values saved in preferences. Otherwise it reports the SMS login as failed.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;
import android.os.Handler;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.prefs.PreferenceStore;

class LoginCancelListener implements DialogInterface.OnCancelListener
{
    final boolean         forceLogin;
    final Handler                handler;
    final LoginModel loginModel;

    LoginCancelListener(LoginModel loginModel, boolean forceLogin, Handler handler)
    {
        this.loginModel = loginModel;
        this.forceLogin = forceLogin;
        this.handler = handler;
    }

    public void onCancel(DialogInterface dialog)
    {
		// The dialog may be null, so it is dismissed only when one is given.
		if (dialog != null)
        {
            dialog.dismiss();
        }

        this.loginModel.isShowingDialog = false;
        LoginModel.isSmsLogging = false;
        // The auto-login flag is cleared and the SMS login stopped before the stored user id and
        // credentials are used. The -2 message then goes to uiHandler.
        if (LoginActivity.isAutoLogin)
        {
            LoginActivity.isAutoLogin = false;
            this.loginModel.stopSmsLogin();
            LoginModel.setUserId(PreferenceStore.getUserId());
            LoginModel.getInstance(this.loginModel.context).login(PreferenceStore.getEptAccountNumber(), PreferenceStore.getEptPassword());
            this.loginModel.uiHandler.sendEmptyMessage(-2);
            return;
        }
        // With auto-login off, the forceLogin flag and handler captured at construction decide how
        // the failure is reported.
        this.loginModel.onSmsLoginFailed(this.forceLogin, this.handler);
    }
}
