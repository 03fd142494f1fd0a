/*
 * Passes the reply of the non-mobile password retrieval request to the activity: the return code
 * from arg1 as a string and the response data from obj.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

class NonMobileRetrieveResultHandler extends Handler {
    final NonMobileUserRetrievePassword activity;

    NonMobileRetrieveResultHandler(NonMobileUserRetrievePassword activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleResult(String.valueOf(msg.arg1), (ResponseData) msg.obj);
        super.handleMessage(msg);
    }
}
