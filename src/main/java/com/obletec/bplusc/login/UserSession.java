package com.obletec.bplusc.login;

/**
 * Read-only view of the current login for the readers.
 */
public class UserSession
{
    public static String getMsisdn()
    {
        return LoginModel.getMsisdn();
    }

    public static boolean isLoggedIn()
    {
        return LoginModel.isLoggedIn();
    }
}
