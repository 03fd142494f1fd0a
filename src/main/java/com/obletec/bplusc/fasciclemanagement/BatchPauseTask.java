/*
 * Background-thread runnable that prepares a Looper, then asks the owning view to pause all active
 * downloads.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Looper;

class BatchPauseTask implements Runnable
{
    BatchPauseTask(MenuClickListener owner)
    {
        this.owner = owner;
    }

    final MenuClickListener owner;
    @Override
    public void run()
    {
        Looper.prepare();
        owner.owner.pauseAllDownloads();
    }
}
