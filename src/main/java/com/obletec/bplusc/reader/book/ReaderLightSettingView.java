package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ValueSelectedListener;
import com.zensario.client.R;

/**
 * The brightness panel: a light bar (levels 30..255, told to the listener as type 0 when a drag
 * ends), the follow-the-system switch and the eye protection button.
 */
public class ReaderLightSettingView extends LinearLayout
{
    /**
     * Lowest level the bar can give, so the screen never goes fully dark.
     */
    static final int MIN_LIGHT = 30;
    final Context context;
    ValueSelectedListener lightChangeListener;
    Button eyeProtectionButton;
    private final SeekBar lightSeekBar;
    private final Button lightModeButton;
    private boolean touchTracking = true;

    public ReaderLightSettingView(Context context)
    {
        super(context);
        this.context = context;
        inflate(context, R.layout.reader_light_setting, this);
        lightSeekBar = (SeekBar) findViewById(R.id.reader_light_seekbar);
        // The bar runs 0..225, and the level is progress plus 30; progress 100 means level 130.
        lightSeekBar.setMax(255 - MIN_LIGHT);
        lightSeekBar.setOnSeekBarChangeListener(new LightSeekBarListener(this));
        lightModeButton = (Button) findViewById(R.id.reader_light_system);
        lightModeButton.setOnClickListener(new LightSettingClickListener(this));
        eyeProtectionButton = (Button) findViewById(R.id.reader_eye_protection);
        eyeProtectionButton.setOnClickListener(new EyeProtectionClickListener(this));
        eyeProtectionButton.setOnLongClickListener(new EyeProtectionLongClickListener(this));
        // Called last because refresh uses all three views found above.
        refresh();
    }

    public void setListener(ValueSelectedListener listener)
    {
        lightChangeListener = listener;
    }

    /** Shows the stored level and mode. */
    public void refresh()
    {
        // A stored level below 30 is shown as progress 0 instead of a negative value.
        lightSeekBar.setProgress(Math.max(PreferenceStore.getNightSetting() - MIN_LIGHT, 0));
        lightModeButton.setSelected(PreferenceStore.isAutoBrightness());
        eyeProtectionButton.setBackgroundResource(PreferenceStore.isEyeProtectionTheme()
                ? R.drawable.eye_protection_open : R.drawable.eye_protection_close);
    }

    /** Switches between the system's brightness and the level of the bar. */
    public void handleLightModeClick()
    {
        boolean auto = !PreferenceStore.isAutoBrightness();
        PreferenceStore.setAutoBrightness(auto);
        // The mode is saved before the listener hears of it.
        PreferenceStore.commit();
        lightModeButton.setSelected(auto);
        // Only leaving auto mode applies the bar's level, as type 0. Turning auto on tells the
        // listener nothing.
        if (!auto && lightChangeListener != null)
        {
            lightChangeListener.onValueSelected(0, lightSeekBar.getProgress() + MIN_LIGHT);
        }
    }

    public void setTouchTracking(boolean tracking)
    {
        touchTracking = tracking;
    }

    public boolean isTouchTracking()
    {
        return touchTracking;
    }
}
