// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// A Weibo SDK error.
package com.sina.weibo.sdk.b;

public class c extends RuntimeException
{
    public c(String message)
    {
        super(message);
    }
}
