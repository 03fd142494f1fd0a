/*
 * Passed to ErrorDialogHelper when an add reply has status 7071. On success it sends the add again
 * from the activity's current fields; otherwise it hides the loading dialog and shows the network
 * error toast.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class LoginResendListener implements LoginCallback{

    final BookNoteEditActivity activity;

    LoginResendListener(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resendRequest(boolean success) {

        if (success) {
            // The resend builds its request from the digest already trimmed and the note text
            // typed now.
            this.activity.sendAddNoteRequest();
        } else {
            this.activity.hideLoading();
            Toast.makeText(activity.context, this.activity.getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
        }

    }

}
