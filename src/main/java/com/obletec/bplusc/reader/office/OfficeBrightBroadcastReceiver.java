/*
 * Reads brightness, first-in-reader and auto-brightness extras from a broadcast and copies into
 * the shared preference store only the extras that are present. It initialises the store first
 * when needed and commits once at the end.
 */
package com.obletec.bplusc.reader.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.prefs.PreferenceStore;

public class OfficeBrightBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // These defaults are never stored, since each setter below runs only when its extra is
        // present; a missing extra leaves the stored value as it was.
        int bright = 0;
        boolean isFirst = true;
        boolean isAutoBright = true;
        String action = null;
        if (null != intent)
        {
            action = intent.getAction();
            bright = intent.getIntExtra("BRIGHTNESS", 0);
            isFirst = intent.getBooleanExtra("FIRSTINREADER", true);
            isAutoBright = intent.getBooleanExtra("ISAUTOBRIGHT", true);
        }
        
        if (null != action && action.equals("office_bright_broadcast_receiver"))
        {
            // The setters below write into the store, so initialise it from this context when it
            // is not ready.
            if (!PreferenceStore.isReady())
            {
                PreferenceStore.init(context);
            }
            
            try
            {
                if (intent.hasExtra("BRIGHTNESS"))
                {
                    PreferenceStore.setNightSetting(bright);
                }
                if (intent.hasExtra("FIRSTINREADER"))
                {
                    PreferenceStore.setFirstInReader(isFirst);
                }
                if (intent.hasExtra("ISAUTOBRIGHT"))
                {
                    PreferenceStore.setAutoBrightness(isAutoBright);
                }
                
                // One commit saves every change made above; any exception from the store is
                // swallowed and the receiver returns normally.
                PreferenceStore.commit();
            }
            catch (Exception e)
            {
                
            }
        }
    }
}
