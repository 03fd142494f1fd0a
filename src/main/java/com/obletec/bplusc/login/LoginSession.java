package com.obletec.bplusc.login;

import com.obletec.bplusc.prefs.PreferenceStore;

/**
 * The current login: its type (-1 none, 1 wap, 2 sms, 3 user name, 5 third party), the account and
 * the token the server gave.
 */
public class LoginSession
{
    private static LoginSession instance;

    int loginType = -1;

    String account;

    String msisdn;

    String token;

    public static synchronized LoginSession getInstance()
    {
        if (instance == null)
        {
            instance = new LoginSession();
        }
        return instance;
    }

    public int getLoginType()
    {
        return loginType;
    }

    public String getToken()
    {
        return token != null ? token : PreferenceStore.getToken();
    }

    boolean isLoggedIn()
    {
        return loginType != -1 && token != null && token.length() > 0;
    }

    void clear()
    {
        loginType = -1;
        account = null;
        msisdn = null;
        token = null;
        LoginModel.setUserId(null);
    }
}
