/*
 * Receives the reply to the user configuration request and copies two settings from it into
 * PreferenceStore: whether a payment phone number is bound and the audiobook download quality.
 * Only message 17 with arg1 equal to 0, the success case, is processed; every other message only
 * writes the log line.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.UserInfoParser;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.Logger;

import java.util.Hashtable;

class LoginConfigHandler extends Handler {
    final LoginActivity activity;

    LoginConfigHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.info("LoginActivity", "send request call back already");
        switch (msg.what) {
            case 17:
                if (msg.arg1 == 0) {
                    Hashtable<String, String> userConfigureInfo = new Hashtable<String, String>();
                    // Requests success
                    ResponseData obj = (ResponseData) msg.obj;
                    // parse the return data;
                    userConfigureInfo = UserInfoParser.getInstance().parseUserInfo(obj);

                    String downloadCodeRate = (String) userConfigureInfo.get("downloadCodeRate");
                    String mobileNumberWL = (String) userConfigureInfo.get("bindPayMsisdn");

                    // A missing bindPayMsisdn and an empty one both count as no bound number.
                    if (mobileNumberWL == null || "".equals(mobileNumberWL)) {
                        PreferenceStore.setBindNumber(false);
                    } else {
                        PreferenceStore.setBindNumber(true);
                    }

                    // A non-numeric downloadCodeRate makes parseInt throw; the exception is
                    // printed and the stored quality is left as it was. A missing value is skipped
                    // the same way.
                    try {
                        if (downloadCodeRate != null) {
                            PreferenceStore.setListenbookDownloadQuality(Integer.parseInt(downloadCodeRate));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
