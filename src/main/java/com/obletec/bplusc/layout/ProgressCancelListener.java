/*
 * Runs when the SMS page's progress dialog is cancelled. It releases and clears the owner's
 * presenter if there is one, drops the dialog reference and re-enables the page's buttons so the
 * user can act again.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CancelListener;

class ProgressCancelListener implements CancelListener {

    /**
     * 短信验证码
     */
    final SMSCodeRetrievePassword owner;

    /**
     * @param smsCodeRetrievePassword
     */
    ProgressCancelListener(SMSCodeRetrievePassword smsCodeRetrievePassword) {
        owner = smsCodeRetrievePassword;
    }

    @Override
    public void cancel() {
        Logger.debug("SMSCodeRetrievePassword", "Cancel progress dialog");
        if (null != owner.presenter) {
            owner.presenter.release();
            // Nulling the field after release means a later cancel or result finds no presenter to
            // release a second time.
            owner.presenter = null;
        }

        Logger.debug("SMSCodeRetrievePassword", "Destory presenter");
        owner.progressDialog = null;

        owner.enableButtons();
    }
}
