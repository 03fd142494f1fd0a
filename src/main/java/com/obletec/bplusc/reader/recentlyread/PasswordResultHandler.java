/*
 * Reacts to the password-change request for WlanModifyPassword: message 777 shows progress, and
 * any other message carries a result code in arg1. Code 0 stores the new password when
 * remember-password is on and closes the screen. Codes -1 and 7071 open a login dialog whose
 * ReloginCallback retries, and other codes clear the inputs and show a toast.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

class PasswordResultHandler extends Handler
{
    final WlanModifyPassword owner;

    PasswordResultHandler(WlanModifyPassword activity)
    {
        super();
        owner = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // what 777 asks for the progress to show; every other message carries the result code in arg1.
        if (message.what == 777)
        {
            owner.showProgress();
        }
        else
        {
            super.handleMessage(message);
            String resultCode = String.valueOf(message.arg1);
            // While owner.saving is true, a result only closes the progress, and none of the
            // branches below run.
            if (owner.saving)
            {
                owner.dismissProgress();
            }
            else if (resultCode == null)
            {
                owner.dismissProgress();
            }
            else if ((resultCode != null) && ((resultCode.equalsIgnoreCase("-1")) || (resultCode.equalsIgnoreCase("7071"))))
            {
                owner.dismissProgress();
                // If an error dialog is already showing, nothing more is done.
                if (!ErrorDialogHelper.isShowing(owner))
                {
                    (new ErrorDialogHelper(owner)).handleError(true, resultCode, new ReloginCallback(this));
                    return;
                }
            }
            else if (resultCode.equals("0"))
            {
                // The stored password is replaced only when remember-password is on; the toast and
                // finish happen either way.
                if (PreferenceStore.isRememberPassword())
                {
                    PreferenceStore.setEptPassword(owner.newPassword);
                    PreferenceStore.commit();
                }
                Toast.makeText(owner, R.string.personal_modify_password_success, Toast.LENGTH_LONG).show();
                owner.finish();
            }
            else
            {
                owner.dismissProgress();
                // Clearing is posted to owner.handler, so the inputs empty after this method
                // returns rather than at once.
                owner.handler.post(new ClearFieldsRunnable(this));
                if (resultCode.equalsIgnoreCase("7071"))
                {
                    Toast.makeText(owner, R.string.wlan_error_message_7071_session_timeout, Toast.LENGTH_LONG).show();
                    return;
                }

                // 7074 reports a wrong old password; any other code gets the generic failure
                // toast.
                if (resultCode.equalsIgnoreCase("7074"))
                {
                    Toast.makeText(owner, R.string.wlan_error_message_7074_wrong_old_password, Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(owner, R.string.personal_modify_password_failed, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
