/*
 * Login callback tied to a request code that acts only for code 23 while finishOnCancel is set.
 * After a successful login it stops the page loader and refreshes content; after a failed one it
 * finishes the list.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

class FascicleLoginRetryListener implements LoginCallback {
    final FascicleList host;
    final int requestCode;

    FascicleLoginRetryListener(FascicleList list, int code) {
        host = list;
        requestCode = code;
    }

    public void resendRequest(boolean success) {
        if (success) {
            if (requestCode == 23 &&
                    host.finishOnCancel) {
                host.pageLoader.stop();
                host.refreshContent();
            }
        } else {
            if (requestCode == 23 &&
                    host.finishOnCancel)
                host.finish();
        }
    }
}
