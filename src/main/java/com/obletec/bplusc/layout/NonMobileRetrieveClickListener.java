/*
 * Click handler that submits the non-mobile password retrieval form through the bound activity's
 * submit method.
 */
package com.obletec.bplusc.layout;

import android.view.View;

class NonMobileRetrieveClickListener implements View.OnClickListener {
    final NonMobileUserRetrievePassword activity;
    
    NonMobileRetrieveClickListener(NonMobileUserRetrievePassword activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
       activity.submit();
    }
}
