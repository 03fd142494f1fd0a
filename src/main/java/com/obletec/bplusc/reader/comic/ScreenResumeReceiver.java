/*
 * On any broadcast it is registered for, restarts the recently-read sync and then the favorite
 * sync, unless the reader activity is finishing.
 */
package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Receiver that restarts the syncs while the reader is not finishing
 */
class ScreenResumeReceiver extends BroadcastReceiver
{
	final ComicReader reader;
	
    ScreenResumeReceiver(ComicReader reader)
    {
    	this.reader = reader;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!this.reader.isFinishing())
        {
            this.reader.startRecentlyReadSync();
            this.reader.requestFavoriteSync();
        }
    }
}
