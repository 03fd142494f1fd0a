// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// The access token of a Weibo authorization.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2
{
    private String uid = "";

    private String token = "";

    private long expiresTime;

    /** Reads "uid", "access_token" and "expires_in" (seconds from now) of an authorization reply. */
    public static a_2 a(Bundle values)
    {
        a_2 t = new a_2();
        if (values != null)
        {
            t.a(values.getString("uid", ""));
            t.b(values.getString("access_token", ""));
            String expires = values.getString("expires_in");
            if (!TextUtils.isEmpty(expires))
            {
                try
                {
                    t.a(System.currentTimeMillis() + Long.parseLong(expires) * 1000);
                }
                catch (NumberFormatException e)
                {
                    t.a(0L);
                }
            }
        }
        return t;
    }

    public void a(String uid)
    {
        this.uid = uid;
    }

    public void b(String token)
    {
        this.token = token;
    }

    public void a(long expiresTime)
    {
        this.expiresTime = expiresTime;
    }

    public String b()
    {
        return uid;
    }

    public String c()
    {
        return token;
    }

    public long d()
    {
        return expiresTime;
    }

    /** Whether the token is set and not expired. */
    public boolean a()
    {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public boolean isSessionValid()
    {
        return a();
    }
}
