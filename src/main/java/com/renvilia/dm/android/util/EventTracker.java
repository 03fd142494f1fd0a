package com.renvilia.dm.android.util;

import android.content.Context;

import com.renvilia.dm.android.preference.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 统计埋点：每个事件名累计发生次数(存于 PreferenceHelper，键为 "event_" + 事件名)。
 */
public class EventTracker
{
    /**
     * Synchronized so two threads incrementing the same counter do not both read the old value and
     * lose a count.
     */
    public static synchronized void track(Context context, String event)
    {
        if (context == null || event == null)
        {
            return;
        }
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        String key = "event_" + event;
        prefs.putInt(key, prefs.getInt(key, 0) + 1);
    }

    public static void trackEvent(Context context, String event)
    {
        track(context, event);
    }

    /**
     * 把参数表编码成 k1=v1&k2=v2 形式(UTF-8 URL 编码)，跳过值为 null 的参数。
     */
    public static String toQueryString(Map params)
    {
        // Pairs appear in the map's iteration order; null-valued pairs are skipped without leaving
        // a stray '&'. Example: {a=1, b=null, c="x y"} gives "a=1&c=x+y".
        StringBuilder sb = new StringBuilder();
        if (params == null)
        {
            return "";
        }
        for (Iterator it = params.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == null)
            {
                continue;
            }
            if (sb.length() > 0)
            {
                sb.append('&');
            }
            try
            {
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            catch (UnsupportedEncodingException ex)
            {
                // UTF-8 is always available on the platform, so this is not expected to happen.
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
