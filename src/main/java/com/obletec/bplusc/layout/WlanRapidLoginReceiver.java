/*
 * On the WLAN rapid login loading action, shows the login screen's progress and starts a login
 * with the activity's stored parameters and the login key. The result goes to wlanCallback. Other
 * actions are ignored.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.login.LoginModel;

class WlanRapidLoginReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    WlanRapidLoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.zensario.client.WLANRAPIDLOGIN.LOADING")) {
            activity.showProgress();
            LoginModel.getInstance(activity).login(true, activity.loginParams, LoginModel.getLoginKey(), activity.wlanCallback);
        }
    }
}
