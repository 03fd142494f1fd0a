/*
 * Receives the reader's settings broadcast and copies any brightness, first-in-reader and
 * auto-brightness extras into PreferenceStore, then commits them together.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.prefs.PreferenceStore;

public class PDFBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Defaults are read before the action check but are used only where hasExtra confirms the
        // extra, so a missing extra never overwrites a stored setting.
        int brightness = intent.getIntExtra("BRIGHTNESS", 0);
        boolean firstInReader = intent.getBooleanExtra("FIRSTINREADER", true);
        boolean isAutoBrightness = intent.getBooleanExtra("ISAUTOBRIGHT", true);
        if (action.equals("pdf_broadcast_receivercom.zensario.client"))
        {
            if (intent.hasExtra("BRIGHTNESS"))
            {
                PreferenceStore.setNightSetting(brightness);
            }
            if (intent.hasExtra("FIRSTINREADER"))
            {
                PreferenceStore.setFirstInReader(firstInReader);
            }
            if (intent.hasExtra("ISAUTOBRIGHT"))
            {
                PreferenceStore.setAutoBrightness(isAutoBrightness);
            }
            // Runs for every broadcast with the matching action, even one that carries none of the
            // three extras.
            PreferenceStore.commit();
        }
    }
}
