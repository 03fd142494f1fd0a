package com.obletec.bplusc.httpservice.netstate;

public enum FileUtils
{
    CONNECTED, NOT_CONNECTED
}
