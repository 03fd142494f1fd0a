/*
 * Runs login screen follow-up actions chosen by msg.what. 200 shows the kindly-remind dialog, and
 * 201 shows the login-failed alert and then clears the saved session. 202 retries, and -1 reports
 * "-1" to the login callback when one is set, then closes the screen. Any other code does nothing.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginModel;

class LoginActionHandler extends Handler {
    final LoginActivity activity;

    LoginActionHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 200:
            KindlyRemindDialog.show(activity, activity.kindlyRemindId, 200);
            break;

        case 201:
            LoginAlerts.showLoginFailedAlert(activity, -1, activity.alertHandler);
            LoginModel.getInstance(activity).clearSession();
            break;

        case 202:
            activity.onRetry();
	        break;
	        
        case -1:
        {
            if(null != activity.loginCallback) {
                activity.loginCallback.onLoginFail(String.valueOf(-1));
            }
                activity.finish(); //登录失败退出界面
        }
        break;
        }
    }
}
