/*
 * Click handler for a ConfirmDialog's cancel action that only dismisses the dialog; the stored
 * SMSCodeRetrievePassword page is kept but not used by the click.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DialogCancelListener implements View.OnClickListener {

    /**
     * 短信验证码页面
     */
    final SMSCodeRetrievePassword owner;

    /**
     * dialog
     */
    final ConfirmDialog dialog;

    DialogCancelListener(SMSCodeRetrievePassword smsCodeRetrievePassword, ConfirmDialog dialog) {
        owner = smsCodeRetrievePassword;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
