/*
 * Handles the dialog's clear button: empties the password field and puts back the default hint,
 * replacing any empty- or wrong-password message shown there.
 */
package com.obletec.bplusc.reader.pdf;

import android.view.View;

import com.zensario.client.R;

/**
 * 密码删除处理
 */
class ClearPasswordClickListener implements View.OnClickListener
{
    final PasswordDialog dialog;

    ClearPasswordClickListener(PasswordDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.passwordInput.setText("");
        dialog.passwordInput.setHint(dialog.context.getResources().getString(
                R.string.pdf_password_hint));
    }
}
