/*
 * Starts password retrieval on click after checking the network state. State 1 sends the SMS at
 * once, states 2 and 3 show the charge dialog instead, and any other state does nothing.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;

class RetrievePasswordClickListener implements View.OnClickListener {
    final MobileUserRetrievePassword activity;

    RetrievePasswordClickListener(MobileUserRetrievePassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // First check the state of network
        int networkState = HttpServiceManager.getInstance().getNetworkState(null);

        switch (networkState) {
        case 1:
            // Start sending SMS
            activity.sendSmsTo(activity.phoneNumber);
            break;
        case 2:
        case 3:
            activity.showChargeDialog();
            break;
        default:
            break;
        }
    }
}
