/*
 * Handles the password dialog's cancel button by closing the dialog and broadcasting the finish
 * action, which PasswordBroadcastReceiver answers by finishing the reader activity.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Intent;
import android.view.View;

/**
 * 取消密码处理
 */

class CancelPasswordClickListener implements View.OnClickListener
{
    final PasswordDialog dialog;

    CancelPasswordClickListener(PasswordDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        Intent broadcast = new Intent("pdf_finish_broadcastcom.zensario.client");
        dialog.context.sendBroadcast(broadcast);
    }

}
