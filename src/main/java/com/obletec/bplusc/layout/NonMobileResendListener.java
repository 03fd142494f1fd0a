/*
 * Login callback for the non-mobile retrieval screen: when asked to resend with true, it submits
 * the form again; false does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

class NonMobileResendListener implements LoginCallback {
    final NonMobileUserRetrievePassword activity;

    NonMobileResendListener(NonMobileUserRetrievePassword activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean show) {
        if(show) {
            activity.submit();
        }
    }
}
