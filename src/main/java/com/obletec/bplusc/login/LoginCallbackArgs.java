package com.obletec.bplusc.login;

/**
 * What a login attempt reports to AfterLoginCallback: its result code.
 */
public class LoginCallbackArgs
{
    public final String resultCode;

    /**
     * null when there is no code, as onNeedLogin and onCancel pass.
     */
    public LoginCallbackArgs(String resultCode)
    {
        this.resultCode = resultCode;
    }
}
