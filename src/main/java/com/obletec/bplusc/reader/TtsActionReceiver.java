/*
 * Turns the start and pause broadcasts sent by the notification's status button into
 * onPlayRequested or onPauseRequested calls on every listener in the owning
 * TtsNotificationManager; any other action is ignored.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

class TtsActionReceiver extends BroadcastReceiver
{
    final TtsNotificationManager owner;
    
    TtsActionReceiver(TtsNotificationManager owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if("action_tts_startcom.zensario.client".equals(action))
        {
            // Reads the owner's set directly, so listeners run in HashSet order, which is
            // unspecified.
            Iterator i = owner.callbacks.iterator();
            TtsActionListener l = null;
            while(i.hasNext())
            {
                l = (TtsActionListener)i.next();
                l.onPlayRequested();
            }
        }
        else if("action_tts_pausecom.zensario.client".equals(action))
        {
            Iterator i = owner.callbacks.iterator();
            TtsActionListener l = null;
            while(i.hasNext())
            {
                l = (TtsActionListener)i.next();
                l.onPauseRequested();
            }
        }
    }
}
