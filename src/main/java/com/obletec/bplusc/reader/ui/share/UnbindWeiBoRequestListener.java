/*
 * Handles the reply to the unbind call for BindWeiBo through the com.sina.weibo.sdk.net.h
 * interface. a(String) dismisses progress and parses the body as JSON. Only when its "result"
 * field equals "true", ignoring case, does it clear isBound, refresh the screen, store the unbound
 * flag and a null token, and commit. a(c) dismisses progress and logs.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import org.json.JSONException;
import org.json.JSONObject;

class UnbindWeiBoRequestListener implements com.sina.weibo.sdk.net.h {
    final BindWeiBo activity;
    UnbindWeiBoRequestListener(BindWeiBo ui) {
        activity = ui;
    }

    @Override
    public void a(String result) {
        activity.dismissProgress();
        // An empty body, a "result" other than true or a missing key (caught as JSONException)
        // leave the bind state as it was and show the user nothing.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String isSuccess = jsonObject.getString("result");
                if ("true".equalsIgnoreCase(isSuccess)) {
                    activity.isBound = false;
                    activity.refreshBindState();
                    PreferenceStore.setBindWeibo(activity.isBound);
                    // The null is cast to a_2 so the call resolves to the setter taking that type.
                    PreferenceStore.setWeiboToken((com.sina.weibo.sdk.a.a_2) null);
                    PreferenceStore.commit();
                    Toast.makeText(activity, activity.getResources().getString(R.string.unbind_sina_success), Toast.LENGTH_SHORT).show();
                    Logger.info("BindWeiBo", "unbind success");
                }
            } catch (JSONException e) {
                Logger.info("BindWeiBo", "unbind JSONException");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void a(com.sina.weibo.sdk.b.c e) {
        activity.dismissProgress();
        Logger.info("BindWeiBo", "unbind onWeiboException");
        e.printStackTrace();
    }
}
