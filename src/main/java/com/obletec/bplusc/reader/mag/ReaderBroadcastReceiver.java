/*
 * On any broadcast it receives, a reader that is not finishing pauses playback if it is not
 * already paused and then refreshes its display. The intent's action is not checked.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收者类
 * 
 *
 */
class ReaderBroadcastReceiver extends BroadcastReceiver {

    final MagazineReader reader;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!reader.finishing)
        {
            if (!reader.isPaused)
            {
                reader.pausePlayback();
            }
            reader.refreshDisplay();
        }
    }

    ReaderBroadcastReceiver(MagazineReader magazinereader)
    {
        super();
        reader = magazinereader;
    }
}
