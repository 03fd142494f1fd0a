package com.obletec.bplusc.login;

/**
 * The work waiting on a login: LoginManager runs execute() at once when logged in, otherwise the
 * login screen runs it after a successful login, or onLoginFail/onCancel when it does not succeed.
 */
public class AfterLoginCallback
{
    public void execute()
    {
        // Success is reported with result code "0".
        loginSucceeded(new LoginCallbackArgs("0"));
    }

    public void onNeedLogin()
    {
        preLogin(new LoginCallbackArgs(null));
    }

    public void onLoginFail(String errorCode)
    {
        loginFailed(new LoginCallbackArgs(errorCode));
    }

    /**
     * A cancel is reported as a failure with a null code, so loginFailed must accept a null
     * resultCode.
     */
    public void onCancel()
    {
        onLoginFail(null);
    }

    /**
     * The default allows the login. onNeedLogin ignores the returned value.
     */
    public boolean preLogin(LoginCallbackArgs args)
    {
        return true;
    }

    /**
     * These hooks are meant to be overridden and are empty by default.
     */
    public void loginSucceeded(LoginCallbackArgs args)
    {
    }

    public void loginFailed(LoginCallbackArgs args)
    {
    }
}
