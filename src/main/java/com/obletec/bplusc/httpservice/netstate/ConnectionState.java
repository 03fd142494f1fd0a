package com.obletec.bplusc.httpservice.netstate;

/**
 * Only the two states; the kind of network is in NetworkType.
 */
public enum ConnectionState
{
    CONNECTED, NOT_CONNECTED
}
