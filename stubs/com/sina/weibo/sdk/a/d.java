// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// Listener of a Weibo authorization: completed with the reply values, cancelled, or failed.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.b.c;

public interface d
{
    void a(Bundle values);

    void a();

    void a(c e);
}
