// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq
{
    public String transaction;
}
