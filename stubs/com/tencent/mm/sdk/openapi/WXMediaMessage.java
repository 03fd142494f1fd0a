// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage
{
    public Object mediaObject;

    public String title;

    public String description;

    public byte[] thumbData;
}
