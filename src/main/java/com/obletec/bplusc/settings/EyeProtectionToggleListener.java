/*
 * Toggles eye protection on the eye-protection page: each click flips page.eyeProtectionEnabled,
 * updates the switch drawable, turns the filter off or on through EyeProtectionManager, shows a
 * short toast and saves the new flag.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class EyeProtectionToggleListener implements View.OnClickListener {
    final EyeProtectionSettingPage page;

    EyeProtectionToggleListener(EyeProtectionSettingPage eyeprotectionsettingpage) {
        super();
        page = eyeprotectionsettingpage;
    }

    @Override
    public void onClick(View view) {
        // The branch is chosen from the current page flag, so that field must match the switch the
        // user sees; the seek listeners also set it to true when they apply the filter.
        if (page.eyeProtectionEnabled) {
            // 护眼模式--关
            page.eyeProtectionEnabled = false;
            page.eyeProtectionButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.offline_close_background));
            EyeProtectionManager.getInstance().disable();
            Toast.makeText(page, R.string.eye_protection_close, Toast.LENGTH_SHORT).show();
        } else {
            page.eyeProtectionEnabled = true;
            page.eyeProtectionButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.open_button));
            EyeProtectionManager.getInstance().enable();
            Toast.makeText(page, R.string.eye_protection_open, Toast.LENGTH_SHORT).show();
        }
        PreferenceStore.setEyeProtectionTheme(page.eyeProtectionEnabled);
    }
}
