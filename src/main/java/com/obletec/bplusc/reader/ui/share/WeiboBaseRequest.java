/*
 * Base for requests that need the stored token: requestWithToken puts the token's c() value into
 * the given params under "access_token", then hands url, params, method and listener to
 * com.sina.weibo.sdk.net.a_2.a.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.TextUtils;

public class WeiboBaseRequest
{
    private final String tokenKey = "access_token";

    protected com.sina.weibo.sdk.a.a_2 accessToken;

    public WeiboBaseRequest(com.sina.weibo.sdk.a.a_2 accessToken)
    {
        this.accessToken = accessToken;
    }

    protected void requestWithToken(String url, com.sina.weibo.sdk.net.i params, String method, com.sina.weibo.sdk.net.h listener)
    {
        // If the token, params or listener is null, or url or method is empty, the call returns
        // silently and the listener is never called.
        if (accessToken != null && !TextUtils.isEmpty(url) && params != null && !TextUtils.isEmpty(method) && listener != null)
        {
            params.a(tokenKey, accessToken.c());
            com.sina.weibo.sdk.net.a_2.a(url, params, method, listener);
        }
    }
}
