package com.obletec.bplusc.login;

public enum LoginOption
{
    OPTION_LOGIN, OPTION_LOGOUT
}
