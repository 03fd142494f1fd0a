package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Looper;

/**
 * The sleep timer of the player and of text-to-speech: counts down the time it is given, tells
 * its callback the time left every second, and tells it the play state must change (stop) when
 * the time is up.
 */
public class ListeningBookEvent
{
    private static final long TICK_MS = 1000;

    /**
     * Bound to the main looper, so the callback always runs on the UI thread, whichever thread
     * built this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerCallback callback;
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            onTick();
        }
    };

    public void setCallback(PlayerCallback callback)
    {
        this.callback = callback;
    }

    public void setListener(PlayerCallback callback)
    {
        this.callback = callback;
    }

    /** Starts counting down the given time, replacing a count that runs. */
    public void startTimer(long millis)
    {
        // Any tick still queued is removed first, so a restart never leaves two countdowns posting
        // at once.
        handler.removeCallbacks(tick);
        endTime = System.currentTimeMillis() + millis;
        running = true;
        handler.post(tick);
    }

    /** A new time chosen for the sleep timer. */
    public void setTime(long millis)
    {
        startTimer(millis);
    }

    public void cancelTimer()
    {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** The user turned the timer off. */
    public void onTimerStopped()
    {
        cancelTimer();
    }

    public void stop()
    {
        cancelTimer();
    }

    public void release()
    {
        cancelTimer();
        callback = null;
    }

    private void onTick()
    {
        // Ends the tick chain once cancelTimer or the end of the count has cleared running.
        if (!running)
        {
            return;
        }
        long left = endTime - System.currentTimeMillis();
        if (left <= 0)
        {
            // Cleared before the callback, so a later stray tick does nothing.
            running = false;
            if (callback != null)
            {
                callback.onPlayStateChanged(this);
            }
            return;
        }
        if (callback != null)
        {
            callback.updateProgress(left);
        }
        // The last wait is cut short so the end lands on time: 2500 ms left waits 1000, then 1000,
        // then 500.
        handler.postDelayed(tick, Math.min(TICK_MS, left));
    }
}
