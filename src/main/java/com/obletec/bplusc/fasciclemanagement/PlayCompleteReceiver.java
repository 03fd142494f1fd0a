/*
 * Refreshes the owner's adapter whenever a listening-book play-complete broadcast arrives. It
 * skips the refresh while the adapter is null, since the receiver is registered before the adapter
 * is built.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayCompleteReceiver extends BroadcastReceiver
{
    PlayCompleteReceiver(FascicleView owner)
    {
        super();
        this.owner = owner;
    }

    final FascicleView owner;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (owner.adapter != null)
        {
            owner.adapter.refresh();
        }
    }
}
