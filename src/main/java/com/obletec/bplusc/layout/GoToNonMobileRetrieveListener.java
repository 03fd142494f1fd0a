/*
 * Click handler that opens the non-mobile password retrieval screen from the mobile one.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

class GoToNonMobileRetrieveListener implements View.OnClickListener {
    final MobileUserRetrievePassword activity;

    GoToNonMobileRetrieveListener(MobileUserRetrievePassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The Intent takes its context from the static MobileUserRetrievePassword.instance, while
        // the bound activity starts it.
        Intent intent = new Intent(MobileUserRetrievePassword.instance, NonMobileUserRetrievePassword.class);
        activity.startActivity(intent);
    }
}
