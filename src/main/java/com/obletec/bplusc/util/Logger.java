package com.obletec.bplusc.util;

/**
 * The application log: the level methods of AppLog (console and, when enabled, the log file on the
 * sdcard that clearLogFile removes) under the names the callers use.
 */
public class Logger extends AppLog
{
    /**
     * Short names for the AppLog levels; each returns what the level method returns.
     */
    public static int d(String tag, String msg)
    {
        return debug(tag, msg);
    }

    public static int v(String tag, String msg)
    {
        return verbose(tag, msg);
    }

    public static int e(String tag, String msg)
    {
        return error(tag, msg);
    }
}
