package com.obletec.bplusc.httpservice.network;

public enum NetworkType
{
    /**
     * getNetworkType never returns OTHER_NETWORKS.
     */
    WIFI, MOBILE_NET, MOBILE_WAP, OTHER_NETWORKS, UNKNOWN
}
