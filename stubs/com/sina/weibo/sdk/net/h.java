// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// Listener of a Weibo API request: the reply text, or an error.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.b.c;

public interface h
{
    void a(String response);

    void a(c e);
}
