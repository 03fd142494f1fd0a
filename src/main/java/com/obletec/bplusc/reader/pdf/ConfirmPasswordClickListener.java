/*
 * Handles the dialog's OK button by either warning about an empty password or broadcasting the
 * typed password to PasswordBroadcastReceiver, which reopens the document with it.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Intent;
import android.view.View;

import com.zensario.client.R;

/**
 * 确定密码处理
 */
class ConfirmPasswordClickListener implements View.OnClickListener
{
    final PasswordDialog dialog;

    ConfirmPasswordClickListener(PasswordDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        String psd = dialog.passwordInput.getText().toString();
        if (psd == null || psd.equals(""))
        {
            dialog.setHint(dialog.context.getResources().getString(
                    R.string.pdf_password_empty));
        }
        else
        {
            // The dialog is not dismissed here; the receiver dismisses it only once the document
            // opens, so a wrong password leaves it up for another try.
            Intent broadcast = new Intent("pdf_password_broadcastcom.zensario.client");
            broadcast.setPackage(dialog.context.getPackageName());
            broadcast.putExtra("PDF_PASSWORD", psd);
            dialog.context.sendBroadcast(broadcast);
        }
    }
}
