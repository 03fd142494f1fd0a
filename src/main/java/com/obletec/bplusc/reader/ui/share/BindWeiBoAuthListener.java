/*
 * Receives the three callbacks of the com.sina.weibo.sdk.a.d interface for the BindWeiBo screen
 * and writes the outcome back into that activity's fields. a(Bundle) builds an a_2 value from the
 * returned bundle and stores it as accessToken. Only when that value's a() returns true does it
 * save the token, set isBound, refresh the screen and persist the flag. a() shows a cancel toast,
 * and a(c) only logs and prints the exception.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class BindWeiBoAuthListener implements com.sina.weibo.sdk.a.d {
    final BindWeiBo activity;
    BindWeiBoAuthListener(BindWeiBo ui) {
        activity = ui;
    }
    @Override
    public void a(Bundle values) {
        // 从 Bundle 中解析 Token
        activity.accessToken = com.sina.weibo.sdk.a.a_2.a(values);
        // The bundle counts as a successful bind only when a() on the parsed value returns true;
        // otherwise nothing is stored and isBound keeps its earlier value.
        if (activity.accessToken.a()) {

            PreferenceStore.setWeiboToken(activity.accessToken);
            activity.isBound = true;
            activity.refreshBindState();
            // isBound is set and the screen refreshed before the flag is written, so the stored
            // flag matches what is shown; one commit() follows both setters.
            PreferenceStore.setBindWeibo(activity.isBound);
            PreferenceStore.commit();
            Toast.makeText(activity, activity.getResources().getString(R.string.bind_sina_success), Toast.LENGTH_SHORT).show();
            Logger.info("BindWeiBo", "bind success");
        } else {
            String code = values.getString("code");
            Logger.info("BindWeiBo", "bind fail code = " + code);
            // A fail toast appears only when the bundle carried a non-empty code; a failure
            // without one is only logged.
            if (!TextUtils.isEmpty(code)) {
                Toast.makeText(activity, activity.getString(R.string.bindweibo_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void a() {
        Toast.makeText(activity, activity.getString(R.string.cancel_bind), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(com.sina.weibo.sdk.b.c e) {
        Logger.info("BindWeiBo", "bind onWeiboException");
        e.printStackTrace();
    }
}
