/*
 * Runs after the login dialog that SyncResultHandler opens for result 7071. On success it repeats
 * the last cloud request; otherwise it shows a network error toast and puts the backup into its
 * error state.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class LoginRetryCallback implements LoginCallback {
    final SyncResultHandler handler;

    LoginRetryCallback(SyncResultHandler syncResultHandler) {
        this.handler = syncResultHandler;
    }

    @Override
    public void resendRequest(boolean shouldResend) {
        if (shouldResend) {
            if (this.handler.owner.lastRequestType == 102) {
                // A repeated backup restarts its fetched count at zero, while a repeated sync
                // resets nothing here.
                this.handler.owner.fetchedCount = 0;
                this.handler.owner.startBakRequest();
            } else if (this.handler.owner.lastRequestType == 103) {
                this.handler.owner.startSyncRequest();
            }
        } else {
            Toast.makeText(this.handler.owner.context, this.handler.owner.context.getResources().getString(R.string.network_error_hint), 0).show();
            this.handler.owner.showBakError();
        }
    }
}
