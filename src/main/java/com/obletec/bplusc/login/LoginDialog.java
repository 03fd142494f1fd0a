package com.obletec.bplusc.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * Progress shown while a login runs; the back key cancels the login and tells the handler.
 */
public class LoginDialog extends ProgressDialog
{
    final Handler handler;

    private final Context hostContext;

    public LoginDialog(Context context, Handler handler)
    {
        super(context);
        // Kept apart from getContext, which a dialog may return wrapped in its theme.
        this.hostContext = context;
        this.handler = handler;
        setOnKeyListener(new BackKeyListener(this));
    }

    Context getHostContext()
    {
        return hostContext;
    }

    void close()
    {
        // The isShowing check lets close be called when the dialog is already gone.
        if (isShowing())
        {
            dismiss();
        }
    }
}
