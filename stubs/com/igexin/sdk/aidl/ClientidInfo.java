// Stand-in for the Getui push SDK (com.igexin): the client id the push service gave this device.
package com.igexin.sdk.aidl;

public class ClientidInfo
{
    private final String cid;

    public ClientidInfo(String cid)
    {
        this.cid = cid;
    }

    /** The client id. */
    public String a()
    {
        return cid;
    }
}
