/*
 * Turns the presenter's result code, read from message arg1, into UI. Every branch broadcasts
 * PERSONAL_PAGE_BIND_BROADCAST with showLoadingHint false, then shows a success toast, a login
 * error dialog or an error toast.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.zensario.client.R;

class BindResultHandler extends Handler
{
    final BindController owner;

    BindResultHandler(BindController controller)
    {
        super();
        owner = controller;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.zensario.client");
        intent.putExtra("showLoadingHint", false);
        String resultCode = String.valueOf(message.arg1);
        // Codes -1 and 7071 open the error dialog with a BindRetryCallback for a retry after
        // login; if a dialog is already showing, nothing further happens.
        if ((resultCode != null) && ((resultCode.equalsIgnoreCase("-1")) || (resultCode.equalsIgnoreCase("7071"))))
        {
            owner.context.sendBroadcast(intent);
            if (!ErrorDialogHelper.isShowing(owner.context))
            {
                (new ErrorDialogHelper(owner.context)).handleError(true, resultCode, new BindRetryCallback(this));
                return;
            }
        }
        else if (resultCode.equals("0"))
        {
            // Only code 0 sets UNBIND_SUCCESS on the broadcast.
            intent.putExtra("UNBIND_SUCCESS", true);
            owner.context.sendBroadcast(intent);
            Toast.makeText(owner.context, R.string.unbind_success, Toast.LENGTH_SHORT).show();
        }
        else
        {
            owner.context.sendBroadcast(intent);
            owner.showBindError(resultCode);
        }
    }
}
