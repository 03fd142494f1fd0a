package com.obletec.bplusc.util;

import android.content.Context;

/**
 * The application context and result texts as the download notifier and the bind controller
 * reach them.
 */
public class HttpServiceHelper
{
    public static Context getContext()
    {
        // Both forward to ErrorMessages, so before its init the context is null and messages are
        // the raw codes.
        return ErrorMessages.getAppContext();
    }

    public static String getErrorMessage(String code)
    {
        return ErrorMessages.getMessage(code);
    }
}
