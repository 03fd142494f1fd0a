package com.obletec.bplusc.app;

import android.content.Context;
import android.widget.Toast;

import com.obletec.bplusc.util.ErrorMessages;

/**
 * Tells the user the text of a result code that ended a screen.
 */
public class ErrorNotifier
{
    private static ErrorNotifier instance;

    private final Context context;

    private ErrorNotifier(Context context)
    {
        this.context = context;
    }

    public static synchronized ErrorNotifier getInstance(Context context)
    {
        if (instance == null)
        {
            // Holds the application context, so the singleton keeps no screen alive. The context
            // of later calls is ignored.
            instance = new ErrorNotifier(context.getApplicationContext());
        }
        return instance;
    }

    public void notifyError(int code)
    {
        // The code is turned into a string to look up its message.
        Toast.makeText(context, ErrorMessages.getMessage(String.valueOf(code)), Toast.LENGTH_SHORT).show();
    }
}
