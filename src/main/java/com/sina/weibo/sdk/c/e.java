/*
 * Holds static checks used around intent handoffs. One method resolves an intent to an activity
 * and accepts it only if a signature of that package, passed through b.a, equals a fixed string.
 * Another validates the package and transaction extras on an incoming intent.
 */
package com.sina.weibo.sdk.c;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

public class e {
    // Checks that the activity resolved for the intent belongs to a package signed with the expected certificate hash.
    public static boolean a(Context context, Intent intent) {
        boolean signatureMatch = false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Any lookup failure is caught and leaves the result false, so an unresolvable or
                // unreadable package counts as a mismatch.
                try {
                    signatureMatch =
                            a(packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures,
                                    "18da2bf10352443a00a5e046d9fca6bd");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return signatureMatch;
    }

    /**
     * The result starts as true and can only become false when a_2.a returns non-null info whose b
     * is above 10352. In that case the intent must carry both extras, and a_2.a(context, package)
     * must return true. A null info, or a b of 10352 or less, returns true without reading the
     * intent.
     */
    public static boolean b(Context context, Intent intent) {
        boolean validWeiboCaller = true;
        com.sina.weibo.sdk.api.a.b info = com.sina.weibo.sdk.api.a.a_2.a(context);
        if ((info == null || info.b > 10352) && info != null) {
            String weiboCallerPackage;
            if (intent != null) {
                weiboCallerPackage = intent.getStringExtra("_weibo_appPackage");
            } else {
                weiboCallerPackage = null;
            }
            // A null intent gives a null package, and the short-circuit stops before the intent is
            // used.
            if (weiboCallerPackage == null
                    || intent.getStringExtra("_weibo_transaction") == null
                    || !com.sina.weibo.sdk.api.a.a_2.a(context, weiboCallerPackage)) {
                validWeiboCaller = false;
            }
        }
        return validWeiboCaller;
    }

    /**
     * Returns true at the first signature whose b.a result equals targetSig. A null array, a null
     * target or an empty array returns false.
     */
    public static boolean a(Signature[] signatureArr, String targetSig) {
        if (!(signatureArr == null || targetSig == null)) {
            for (Signature sig : signatureArr) {
                if (targetSig.equals(b.a(sig.toByteArray()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
