package com.obletec.bplusc.login;

/**
 * Base of the listening book's login tasks; handed to LoginManager as a AfterLoginCallback.
 */
public abstract class LoginTaskCallBackBase extends AfterLoginCallback
{
}
