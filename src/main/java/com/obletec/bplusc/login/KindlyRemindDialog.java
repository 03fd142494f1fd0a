package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

/**
 * Reminds a user who logged in without a bound payment number: carry on, or bind one now.
 * The handler of the activity that showed it is told MSG_REMIND_DONE either way.
 */
public class KindlyRemindDialog extends Activity
{
    static final int MSG_REMIND_DONE = 200;

    /**
     * Static, so whichever activity set it last is the one told.
     */
    static Handler resultHandler;

    final int bindRequestCode = 1;

    public static void show(Activity activity, int messageId, int requestCode)
    {
        Intent intent = new Intent(activity, KindlyRemindDialog.class);
        intent.putExtra("messageId", messageId);
        // The requestCode comes back to the caller's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
        int messageId = getIntent().getIntExtra("messageId", 0);
        // 0 is the default for a missing extra and never a valid resource id, so the dialog's own
        // message is kept.
        if (messageId != 0)
        {
            dialog.setMessage(messageId);
        }
        dialog.setPositiveButton(R.string.button_confirm, new RemindOkListener(this, dialog));
        dialog.setNegativeButton(R.string.bind_phone_title, new RemindBindListener(this, dialog));
        // Not cancelable, so the back key cannot close it without a button being chosen.
        dialog.setCancelable(false);
        dialog.show();
    }
}
