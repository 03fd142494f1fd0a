/*
 * Retry hook for the update check's error dialog: when resendRequest gets true it shows the
 * loading dialog again and reissues the owner's stored CheckUpdatePresenter request; false does
 * nothing.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

class UpgradeRetryCallback implements LoginCallback {
    final UpgradeResultHandler owner;

    UpgradeRetryCallback(UpgradeResultHandler owner) {

        this.owner = owner;
    }

    @Override
    public void resendRequest(boolean isLoign) {
        if (isLoign) {
            owner.owner.showLoadingDialog();
            owner.owner.requestPresenter.requestWithParams((Bundle) null);
        }
    }

}
