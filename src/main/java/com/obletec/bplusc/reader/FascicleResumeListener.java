/*
 * Login callback that restarts the page loader and the fascicle loader whatever the login outcome,
 * but only those that exist and report themselves active.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

class FascicleResumeListener implements LoginCallback {
    final FascicleList host;

    FascicleResumeListener(FascicleList list) {
        host = list;
    }

    public void resendRequest(boolean success) {
        if (null != host.pageLoader && host.pageLoader.isActive())
            host.pageLoader.start();
        if (null != host.fascicleLoader && host.fascicleLoader.isActive())
            host.fascicleLoader.start();
    }
}
