// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// Single sign-on authorization through the Weibo app. Sign-in is not available here: it always
// reports a refusal to the listener.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.d;
import com.sina.weibo.sdk.b.c;

public class a_2
{
    private final Activity activity;

    private final b authInfo;

    public a_2(Activity activity, b authInfo)
    {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * Fails at once; Weibo's SDK opens sign-in instead.
     */
    public void a(d listener)
    {
        listener.a(new c("Weibo authorization refused"));
    }

    /** The result of the Weibo app's sign-in screen; none is ever started here, so nothing to do. */
    public void a(int requestCode, int resultCode, Intent data)
    {
    }
}
