package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

/**
 * Eye protection: on/off, the blue-light filter and the dimming, with a preset; the choices are
 * stored as the bars are released.
 */
public class EyeProtectionSettingPage extends CMActivity
{
    boolean eyeProtectionEnabled;

    int blueFilterProgress;

    int brightnessProgress;

    int filterColor;

    int filterAlpha;

    View eyeProtectionButton;

    SeekBar blueFilterSeekBar;

    SeekBar brightnessSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // PreferenceStore must be initialised before the stored values below are read.
        PreferenceStore.init(this);
        setContentView(R.layout.eye_protection_setting_page);
        eyeProtectionEnabled = PreferenceStore.isEyeProtectionTheme();
        blueFilterProgress = PreferenceStore.getEyeProtectionBlueFilter();
        brightnessProgress = PreferenceStore.getEyeProtectionBrightness();
        filterColor = PreferenceStore.getEyeProtectionColorColor();
        filterAlpha = PreferenceStore.getEyeProtectionColorAlpha();

        eyeProtectionButton = findViewById(R.id.eye_protection_button);
        // The background shows the current state: open when on, closed when off.
        eyeProtectionButton.setBackgroundDrawable(ResourceManager.getDrawable(
                eyeProtectionEnabled ? R.drawable.open_button : R.drawable.offline_close_background));
        eyeProtectionButton.setOnClickListener(new EyeProtectionToggleListener(this));
        findViewById(R.id.eye_protection_preset).setOnClickListener(new EyeProtectionPresetListener(this));

        blueFilterSeekBar = (SeekBar) findViewById(R.id.eye_protection_blue_filter_seekbar);
        brightnessSeekBar = (SeekBar) findViewById(R.id.eye_protection_brightness_seekbar);
        TextView blueFilterText = (TextView) findViewById(R.id.eye_protection_blue_filter_text);
        TextView brightnessText = (TextView) findViewById(R.id.eye_protection_brightness_text);
        // Progress and texts are set before the listeners are attached, so these first values are
        // not handled as a change.
        blueFilterSeekBar.setProgress(blueFilterProgress);
        brightnessSeekBar.setProgress(brightnessProgress);
        // Progress is shown as a percentage, e.g. 40 gives "40%".
        blueFilterText.setText(blueFilterProgress + "%");
        brightnessText.setText(brightnessProgress + "%");
        blueFilterSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this, blueFilterText));
        brightnessSeekBar.setOnSeekBarChangeListener(new ColorSeekListener(this, brightnessText));
    }
}
