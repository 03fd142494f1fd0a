/*
 * Long press opens EyeProtectionSettingPage from the bar's context.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.settings.EyeProtectionSettingPage;

/**
 * Eye protection settings
 */
class EyeProtectionLongClickListener implements View.OnLongClickListener {
    /**
     * Parent object instance
     */
    final AbsScrollableIndicatorBar bar;

    EyeProtectionLongClickListener(AbsScrollableIndicatorBar parent) {
        bar = parent;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent(bar.context, EyeProtectionSettingPage.class);
        bar.context.startActivity(intent);
        // Returning false leaves the long click unconsumed, so the view's click listener, if any,
        // still runs on release.
        return false;
    }
}
