package com.belratix.mandroid.monitor;

import android.content.Context;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.OfflineDataCache;
import com.belratix.mandroid.tools.DebugLog;

/**
 * 按最大发送间隔(SEND_MAX_TIME 秒)定时发送离线缓存的数据
 */
public class CacheSendTask implements Runnable
{
    private static CacheSendTask instance;

    private Context context;

    private boolean started = false;

    private CacheSendTask(Context context)
    {
        this.context = context;
    }

    /**
     * Only the first call's context is kept. Later callers get the same instance whatever context
     * they pass.
     */
    public static synchronized CacheSendTask getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CacheSendTask(context);
        }
        return instance;
    }

    @Override
    public void run()
    {
        // After the first run sets the flag, later runs return at once instead of starting a
        // second loop.
        if (started || context == null)
        {
            return;
        }
        started = true;
        while (true)
        {
            // One day (86,400,000 ms) is used when SEND_MAX_TIME is missing or not a number. The
            // setting is re-read every cycle, so a change applies to the next wait.
            long interval = 86400000L;
            try
            {
                // Seconds to ms: "30" gives 30000, and "0.5" gives 500, which the sleep raises to
                // 1000.
                interval = (long) (Float.parseFloat(ConfigHandle.getInstance(context).getConfig("SEND_MAX_TIME")) * 1000);
            }
            catch (Throwable e)
            {
                DebugLog.log("SEND_MAX_TIME invalid, use default");
            }
            try
            {
                Thread.sleep(Math.max(interval, 1000L));
                if (Track.shouldSend())
                {
                    OfflineDataCache.getInstance(context).sendOfflineData("PER_TIME", true);
                }
            }
            catch (Throwable e)
            {
                // Errors, interrupts included, are only logged, and the loop goes on.
                DebugLog.logWithError("CacheSendTask", e);
            }
        }
    }
}
