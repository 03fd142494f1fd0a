/*
 * Tracks the eye-protection page's blueFilterProgress bar: each change updates the percentage
 * label and recomputes page.filterColor, and on touch release the theme flag, progress and colour
 * are saved together to PreferenceStore.
 */
package com.obletec.bplusc.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EyeProtectionSettingPage page;
    final TextView label;

    BrightnessSeekListener(EyeProtectionSettingPage eyeprotectionsettingpage, TextView textview) {
        super();
        page = eyeprotectionsettingpage;
        label = textview;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        PreferenceStore.setEyeProtectionTheme(page.eyeProtectionEnabled);
        PreferenceStore.setEyeProtectionBlueFilter(page.blueFilterProgress);
        PreferenceStore.setEyeProtectionColorColor(page.filterColor);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        page.blueFilterProgress = progress;
        label.setText((new StringBuilder(String.valueOf(progress))).append("%").toString());
        //设置滤镜
        if (fromUser || PreferenceStore.isEyeProtectionTheme()) {
            // A user drag, or any change while the theme is on, applies the filter live using the
            // page's brightnessProgress and switches eye protection on.
            page.filterColor = EyeProtectionManager.getInstance().applyFilterColor(progress, page.brightnessProgress);
            page.eyeProtectionEnabled = true;
            page.eyeProtectionButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.open_button));
        } else {
            // A programmatic change with the theme off computes the colour without applying it and
            // stores it at once, because no touch release follows to save it.
            page.filterColor = EyeProtectionManager.getInstance().getFilterColor(progress);
            PreferenceStore.setEyeProtectionColorColor(page.filterColor);
        }
    }
}
