package com.renvilia.dm.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renvilia.dm.android.preference.PreferenceHelper;
import com.renvilia.dm.android.preference.PreferenceKeys;

import java.io.File;

/**
 * 终端信息(请求参数用)。位置信息不采集：坐标为 null，状态为 0。
 */
public class DeviceInfo
{
    private static TelephonyManager tm(Context context)
    {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Any lookup failure yields null, which the version getters turn into 0 or "".
     */
    private static PackageInfo packageInfo(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String getHwModel(Context context)
    {
        return Build.MODEL;
    }

    public static String getCarrier(Context context)
    {
        String op = tm(context).getNetworkOperatorName();
        // Empty string when no operator name is available, so callers never receive null.
        return op == null ? "" : op;
    }

    public static String getSystemOs(Context context)
    {
        return "android";
    }

    public static String getOsVersion(Context context)
    {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getPackageName(Context context)
    {
        return context.getPackageName();
    }

    public static int getPackageVersionCode(Context context)
    {
        PackageInfo pi = packageInfo(context);
        // 0 when package info cannot be read.
        return pi == null ? 0 : pi.versionCode;
    }

    public static String getPackageVersionName(Context context)
    {
        PackageInfo pi = packageInfo(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static String getAppName(Context context)
    {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Location is never collected: these four return fixed values (null, 0, 0, 0).
     */
    public static String getCoordinates(Context context)
    {
        return null;
    }

    public static long getCoordinateTimestamp()
    {
        return 0L;
    }

    public static int getCoordinateStatus()
    {
        return 0;
    }

    public static float getCoordinateAccuracy()
    {
        return 0f;
    }

    /**
     * @return "wifi"、"mobile"，无网络时为 null
     */
    public static String getNetworkType(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
        {
            return null;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getMacAddress(Context context)
    {
        // MAC addresses are not read; both methods always return "".
        return "";
    }

    public static String getAndroidMacAddress(Context context)
    {
        return "";
    }

    public static String getAndroidId(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A value stored by record takes precedence over the Android ID; the Android ID is only the
     * fallback.
     */
    public static String getDeviceId(Context context)
    {
        String cis = PreferenceHelper.getInstance(context).getString(PreferenceKeys.imeiStorageKey, null);
        return cis != null ? cis : getAndroidId(context);
    }

    public static String getOdin(Context context)
    {
        return null;
    }

    /**
     * Only these two su paths are checked; a binary elsewhere is not detected.
     */
    public static boolean isRooted()
    {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static String getMemoryInfo(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Available and total memory in bytes, e.g. "1073741824/4294967296".
        return mi.availMem + "/" + mi.totalMem;
    }

    public static String getSimInfo(Context context)
    {
        String op = tm(context).getSimOperator();
        return op == null ? "" : op;
    }

    public static String getCpuInfo(Context context)
    {
        // First entry is the most preferred ABI; "" if the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * 记下设备标识(cis)，供以后的请求使用。
     */
    public static void record(Context context, String value)
    {
        // Null or empty values are ignored, so a stored id is never cleared through this method.
        if (value != null && value.length() > 0)
        {
            PreferenceHelper.getInstance(context).putString(PreferenceKeys.imeiStorageKey, value);
        }
    }
}
