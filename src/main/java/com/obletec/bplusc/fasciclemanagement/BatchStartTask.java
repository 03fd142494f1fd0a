/*
 * Background-thread runnable that prepares a Looper, then asks the owning view to restart every
 * paused or failed download.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Looper;

class BatchStartTask implements Runnable
{
    BatchStartTask(MenuClickListener owner)
    {
        this.owner = owner;
    }

    final MenuClickListener owner;
    @Override
    public void run()
    {
        Looper.prepare();
        owner.owner.startAllDownloads();
    }

}
