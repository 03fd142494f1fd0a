// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.a.a_2;

public class Oauth2AccessToken extends a_2
{
    public static a_2 parseAccessToken(Bundle values)
    {
        return a(values);
    }
}
