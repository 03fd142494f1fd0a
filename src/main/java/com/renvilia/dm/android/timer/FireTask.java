package com.renvilia.dm.android.timer;

import android.content.Context;
import android.os.Looper;

import com.renvilia.dm.android.config.ConfigManager;

import java.io.Serializable;
import java.util.TimerTask;

/**
 * 超时任务
 */
class FireTask extends TimerTask implements Serializable {
    final MissionTimer owner;

    FireTask(MissionTimer owner) {
        this.owner = owner;
    }


    /**
     * @see java.util.TimerTask#run
     */
    @Override
    public void run() {
        //在计时线程中准备Looper，然后上报任务
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Set before the report so that a later onResume sees the mission as done even if
        // reporting fails or blocks.
        owner.done = true;
        ConfigManager.getInstance((Context) null).reportEvent(owner.url, owner.packageName);
        // Quit once the pending messages are handled, so loop() returns and the timer thread can end.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

}
