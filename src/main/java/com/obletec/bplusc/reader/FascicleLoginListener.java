/*
 * Login callback that finishes the list's activity when login fails and does nothing on success.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;

import com.obletec.bplusc.login.LoginCallback;

class FascicleLoginListener implements LoginCallback {
    final FascicleList host;

    FascicleLoginListener(FascicleList list) {
        host = list;
    }

    public void resendRequest(boolean success) {
        if (!success)
            ((Activity)host.activity).finish();
    }
}
