// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// The app's Weibo authorization settings.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b
{
    public final Context context;

    public final String appKey;

    public final String redirectUrl;

    public final String scope;

    public b(Context context, String appKey, String redirectUrl, String scope)
    {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
