package com.obletec.bplusc.login;

import android.content.Context;

/**
 * Entry used by the comic reader: logs in if needed, then runs the callback.
 */
public class LoginHelper
{
    public static void login(Context context, AfterLoginCallback callback)
    {
        // Behaves exactly like calling LoginManager.login.
        LoginManager.login(context, callback);
    }
}
