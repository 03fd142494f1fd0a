package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A queue that handles its messages one at a time on its own thread.
 */
public abstract class DownloadQueue implements Handler.Callback
{
    protected final Handler handler;

    protected DownloadQueue(String name)
    {
        // Each queue starts its own thread when constructed, and handleMessage runs there one
        // message at a time.
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }
}
