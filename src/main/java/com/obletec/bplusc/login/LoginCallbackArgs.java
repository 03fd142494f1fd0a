package com.obletec.bplusc.login;

/**
 * What a login attempt reports to LoginCallback2: its result code.
 */
public class LoginCallbackArgs
{
    public final String resultCode;

    public LoginCallbackArgs(String resultCode)
    {
        this.resultCode = resultCode;
    }
}
