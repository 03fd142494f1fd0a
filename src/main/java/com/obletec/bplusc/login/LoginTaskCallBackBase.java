package com.obletec.bplusc.login;

/**
 * Base of the listening book's login tasks; handed to LoginManager as a LoginCallback2.
 */
public abstract class LoginTaskCallBackBase extends LoginCallback2
{
}
