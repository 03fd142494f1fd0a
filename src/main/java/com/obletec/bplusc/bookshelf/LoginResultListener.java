package com.obletec.bplusc.bookshelf;

/**
 * Told how the start-up login asked for by LocalLoginUtil ended.
 */
public interface LoginResultListener
{
    /**
     * LoginCallbackAdapter clears the listener after calling this, so it is called once per wait.
     */
    void loginSuccess();

    void loginFailed();
}
