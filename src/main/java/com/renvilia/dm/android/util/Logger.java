package com.renvilia.dm.android.util;

import android.util.Log;

/**
 * 带标签的日志记录器
 */
public class Logger
{
    private final String tag;

    public Logger(String tag)
    {
        this.tag = tag;
    }

    public void debug(String msg)
    {
        // String.valueOf makes a null message log as "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public void error(String msg)
    {
        Log.e(tag, String.valueOf(msg));
    }
}
