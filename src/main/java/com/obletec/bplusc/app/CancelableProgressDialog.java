package com.obletec.bplusc.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A spinner dialog that tells its CancelCallback when the user cancels it with back.
 */
public class CancelableProgressDialog extends ProgressDialog
{
    public interface CancelCallback
    {
        void onCancel();
    }

    public CancelableProgressDialog(Context context)
    {
        super(context);
        // Back cancels the dialog; a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelCallback(final CancelCallback callback)
    {
        // Replaces any earlier cancel listener; a null callback makes cancelling do nothing extra.
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (callback != null)
                {
                    callback.onCancel();
                }
            }
        });
    }
}
