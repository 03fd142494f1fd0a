// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// Looks up the installed Weibo app.
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class a_2
{
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static b a(Context context)
    {
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            b info = new b();
            info.a = pi.packageName;
            info.b = pi.versionCode;
            return info;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    /** Whether the named package is installed and signed as the Weibo app. */
    public static boolean a(Context context, String packageName)
    {
        try
        {
            return com.sina.weibo.sdk.c.e.a(context.getPackageManager().getPackageInfo(packageName, 64).signatures, "18da2bf10352443a00a5e046d9fca6bd");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
