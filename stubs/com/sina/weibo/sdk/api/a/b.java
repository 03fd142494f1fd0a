// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// The installed Weibo app: its package and supported API level.
package com.sina.weibo.sdk.api.a;

public class b
{
    public String a;

    public int b;
}
