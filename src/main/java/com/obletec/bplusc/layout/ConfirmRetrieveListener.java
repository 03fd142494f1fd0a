/*
 * Confirm button handler for a dialog on the mobile password retrieval screen: it closes the
 * dialog first, then has the activity send an SMS to the number in its phoneNumber field.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ConfirmRetrieveListener implements View.OnClickListener {
    final MobileUserRetrievePassword activity;
    final ConfirmDialog dialog;

    ConfirmRetrieveListener(MobileUserRetrievePassword activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.sendSmsTo(activity.phoneNumber);
    }
}
