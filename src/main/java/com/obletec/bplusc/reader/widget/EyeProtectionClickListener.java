/*
 * Toggles eye protection on each tap, going by the stored preference: the manager switches the
 * mode, the opposite setting is saved and the icon is swapped to match.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;
import android.widget.ImageView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.zensario.client.R;

class EyeProtectionClickListener implements View.OnClickListener {

    /**
     * Parent object instance
     */
    final AbsScrollableIndicatorBar bar;
    
    final ImageView eyeIcon;

    EyeProtectionClickListener(AbsScrollableIndicatorBar abs, ImageView eyeImg) {
        bar = abs;
        eyeIcon = eyeImg;
    }

    @Override
    public void onClick(View v) {
        // The stored preference picks the direction, so the manager and icon follow it even if
        // they were out of step before the tap.
        if (PreferenceStore.isEyeProtectionTheme()) {
            // 关闭护眼模式
            EyeProtectionManager.getInstance().closeEyeProtection();
            PreferenceStore.setEyeProtectionTheme(false);
            eyeIcon.setBackgroundResource(R.drawable.eye_protection_close);
        } else {
            // 开启护眼模式
            EyeProtectionManager.getInstance().openEyeProtection();
            PreferenceStore.setEyeProtectionTheme(true);
            eyeIcon.setBackgroundResource(R.drawable.eye_protection_open);
        }

    }

}
