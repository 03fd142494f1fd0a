package com.solnorix.mag;

import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Scrolls the pull-to-refresh view from one position to another over a short time, a frame at a
 * time, until done or stopped.
 */
final class SmoothScrollRunnable implements Runnable
{
    private static final int DURATION_MS = 190;
    private static final int FRAME_MS = 16;

    private final PullToRefreshBase view;
    private final Handler handler;
    private final int scrollFrom;
    private final int scrollTo;
    private final Interpolator interpolator = new DecelerateInterpolator();
    private boolean running = true;
    /**
     * -1 means not started; the first run takes its own time as the start, so any delay before the
     * first frame does not shorten the animation.
     */
    private long startTime = -1;

    SmoothScrollRunnable(PullToRefreshBase view, Handler handler, int from, int to)
    {
        this.view = view;
        this.handler = handler;
        this.scrollFrom = from;
        this.scrollTo = to;
    }

    @Override
    public void run()
    {
        if (!running)
        {
            return;
        }
        long now = System.currentTimeMillis();
        if (startTime == -1)
        {
            startTime = now;
        }
        // Clamped at 1 so a late frame lands exactly on scrollTo, e.g. 250 ms elapsed of 190 gives
        // 1, not 1.3.
        float fraction = Math.min(1f, (now - startTime) / (float) DURATION_MS);
        int y = scrollFrom + Math.round((scrollTo - scrollFrom) * interpolator.getInterpolation(fraction));
        view.setHeaderScroll(y);
        // Reposts each frame until the target is reached; the clamp above makes the last frame hit
        // it.
        if (y != scrollTo)
        {
            handler.postDelayed(this, FRAME_MS);
        }
    }

    void stop()
    {
        running = false;
        // Also removes a frame already posted, so no frame runs after stop.
        handler.removeCallbacks(this);
    }
}
