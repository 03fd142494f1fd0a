package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.zensario.client.R;

/**
 * The shelf's eye-protection button turns the filter on or off and keeps the choice.
 */
class EyeProtectionToggleListener implements View.OnClickListener
{
    final LocalMainActivity activity;

    EyeProtectionToggleListener(LocalMainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // The stored setting, not the button, decides the new state. It is flipped and committed
        // before the filter changes.
        boolean on = !PreferenceStore.isEyeProtectionTheme();
        PreferenceStore.setEyeProtectionTheme(on);
        PreferenceStore.commit();
        if (on)
        {
            EyeProtectionManager.getInstance().enable();
        }
        else
        {
            EyeProtectionManager.getInstance().disable();
        }
        // The icon follows the new state: the open drawable when on, the close one when off.
        view.setBackgroundResource(on ? R.drawable.eye_protection_open : R.drawable.eye_protection_close);
    }
}
