// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.b.c;
import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener extends h
{
    void onComplete(String response);

    void onWeiboException(WeiboException e);

    default void a(String response)
    {
        onComplete(response);
    }

    default void a(c e)
    {
        onWeiboException(e instanceof WeiboException ? (WeiboException) e : new WeiboException(e.getMessage()));
    }
}
