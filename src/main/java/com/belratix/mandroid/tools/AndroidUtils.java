package com.belratix.mandroid.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belratix.mandroid.model.GpsCache;

import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 终端信息与跟踪库本地存储(SharedPreferences)的工具方法
 */
public class AndroidUtils
{
    private static final String PREFS = "mandroid_track";

    private static final String PREFS_CONFIG = "mandroid_private_config";

    private static SharedPreferences prefs(Context context, String name)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static long getLeaveTime(Context context)
    {
        return prefs(context, PREFS).getLong("leave_time", 0L);
    }

    public static void saveLeaveTime(Context context, long time)
    {
        // commit() writes synchronously, so the value is stored before this returns.
        prefs(context, PREFS).edit().putLong("leave_time", time).commit();
    }

    public static String getSavedUuid(Context context)
    {
        return prefs(context, PREFS).getString("uuid", null);
    }

    public static void saveUuid(Context context, String uuid)
    {
        prefs(context, PREFS).edit().putString("uuid", uuid).commit();
    }

    public static String createUuid(Context context)
    {
        // Gives 32 hexadecimal characters: the random UUID with its dashes removed. The context is
        // not used.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getDeviceId(Context context)
    {
        try
        {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Throwable e)
        {
            // Any failure gives "Unknown" instead of an exception.
            return "Unknown";
        }
    }

    public static String getImsi(Context context)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            // Null and failures both become "", so callers never get null here.
            return imsi == null ? "" : imsi;
        }
        catch (Throwable e)
        {
            return "";
        }
    }

    /**
     * @return "NULL"(无网络)、"WIFI"、"2G"、"3G"或"4G"
     */
    public static String getNetworkType(Context context)
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Both no active network and a network not yet connected report "NULL".
            if (info == null || !info.isConnected())
            {
                return "NULL";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                return "WIFI";
            }
            // Any mobile subtype not listed, unknown ones included, reports "3G".
            switch (info.getSubtype())
            {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "3G";
            }
        }
        catch (Throwable e)
        {
            return "NULL";
        }
    }

    public static String getNetType(Context context)
    {
        return getNetworkType(context);
    }

    public static String getMemoryLeft(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so this gives KB: 2097152 gives "2048".
        return String.valueOf(mi.availMem / 1024);
    }

    public static int getPowerLevel(Context context)
    {
        // A null receiver only reads the last sticky battery broadcast and registers nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null)
        {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Percentage of scale: level 45 of scale 50 gives 90. It is -1 when either value is
        // unusable.
        return scale > 0 && level >= 0 ? level * 100 / scale : -1;
    }

    public static String getOsInfo()
    {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getScreenInfo(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getDeviceBuild()
    {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getGpsInfo(Context context)
    {
        return GpsCache.getLongitude() + "," + GpsCache.getLatitude();
    }

    public static String getGpsExtra(Context context)
    {
        return "";
    }

    public static String getUserAgent(Context context)
    {
        String agent = System.getProperty("http.agent");
        // Spaces become '+': "Dalvik/2.1.0 (Linux)" gives "Dalvik/2.1.0+(Linux)".
        return agent == null ? "" : agent.replace(' ', '+');
    }

    /**
     * 读取/proc/stat计算CPU使用率(百分比)，读取失败返回"0"
     */
    public static String readStatus(Context context)
    {
        try
        {
            long[] first = readCpu();
            // Two samples are taken 100 ms apart. Usage is the non-idle share of the ticks between
            // them: 200 ticks with 150 idle gives "25".
            Thread.sleep(100);
            long[] second = readCpu();
            long total = second[0] - first[0];
            long idle = second[1] - first[1];
            return total > 0 ? String.valueOf((total - idle) * 100 / total) : "0";
        }
        catch (Throwable e)
        {
            return "0";
        }
    }

    private static long[] readCpu() throws Exception
    {
        RandomAccessFile f = new RandomAccessFile("/proc/stat", "r");
        try
        {
            // The first line is "cpu" followed by tick counts. Index 0 is the label and index 4
            // the idle ticks.
            String[] parts = f.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < parts.length; i++)
            {
                total += Long.parseLong(parts[i]);
            }
            return new long[] { total, Long.parseLong(parts[4]) };
        }
        finally
        {
            f.close();
        }
    }

    public static Map readPrivateConfig(Context context)
    {
        Map<String, ?> all = prefs(context, PREFS_CONFIG).getAll();
        // An empty store gives null, not an empty map.
        return all.isEmpty() ? null : new HashMap<String, Object>(all);
    }

    /**
     * Merges into the stored config, so keys absent from the map keep their old values.
     */
    public static void saveConfig(Context context, Map config)
    {
        SharedPreferences.Editor editor = prefs(context, PREFS_CONFIG).edit();
        for (Object key : config.keySet())
        {
            Object value = config.get(key);
            // Every value is stored as its string form. A null value removes that key, as
            // putString does with null.
            editor.putString(String.valueOf(key), value == null ? null : value.toString());
        }
        editor.commit();
    }
}
