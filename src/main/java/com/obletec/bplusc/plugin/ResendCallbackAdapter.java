/*
 * Error-dialog callback for TTSHandler: it resends the TTS screen's plugin list request through
 * its presenter only when called with true.
 */
package com.obletec.bplusc.plugin;

import com.obletec.bplusc.login.LoginCallback;

class ResendCallbackAdapter implements LoginCallback {
    final TTSHandler handler;

    ResendCallbackAdapter(TTSHandler handler){
        this.handler = handler;
    }

    @Override
    public void resendRequest(boolean isSuc) {
        if (isSuc)
            this.handler.management.pluginPresenter.request();
    }
}
