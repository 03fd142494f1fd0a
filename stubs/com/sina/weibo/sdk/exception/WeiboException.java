// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
package com.sina.weibo.sdk.exception;

import com.sina.weibo.sdk.b.c;

public class WeiboException extends c
{
    public WeiboException(String message)
    {
        super(message);
    }
}
