/*
 * Click handler for a ConfirmDialog's confirm action: it closes the dialog, finishes the SMS
 * retrieve-password page and opens WLanRegister with that page's phone number under the
 * "PhoneNumber" extra.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DialogOkListener implements View.OnClickListener {

    /**
     * 短信验证码页面
     */
    final SMSCodeRetrievePassword owner;

    /**
     * dialog
     */
    final ConfirmDialog dialog;

    DialogOkListener(SMSCodeRetrievePassword smsCodeRetrievePassword, ConfirmDialog dialog) {
        owner = smsCodeRetrievePassword;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // 销毁当前Activity
        SMSCodeRetrievePassword.instance.finish();

        // finish() does not destroy the Activity at once, so the same page can still serve as the
        // context for the registration Intent and start it.
        Intent intent = new Intent(SMSCodeRetrievePassword.instance, WLanRegister.class);
        intent.putExtra("PhoneNumber", owner.phoneNumber);

        // 启动注册页面
        owner.startActivity(intent);
    }
}
