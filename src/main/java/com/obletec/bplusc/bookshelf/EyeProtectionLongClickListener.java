package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.settings.EyeProtectionSettingPage;

/**
 * A long press on the shelf's eye-protection button opens its settings.
 */
class EyeProtectionLongClickListener implements View.OnLongClickListener
{
    final LocalMainActivity activity;

    EyeProtectionLongClickListener(LocalMainActivity activity)
    {
        this.activity = activity;
    }

    public boolean onLongClick(View view)
    {
        activity.startActivity(new Intent(activity, EyeProtectionSettingPage.class));
        // Returning true consumes the press, so no plain click follows the long press.
        return true;
    }
}
