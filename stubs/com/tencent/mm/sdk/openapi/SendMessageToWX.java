// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX
{
    public static class Req extends BaseReq
    {
        public WXMediaMessage message;

        /** 0: chat, 1: timeline */
        public int scene;
    }
}
