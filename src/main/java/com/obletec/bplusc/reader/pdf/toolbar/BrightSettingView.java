package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.widget.BarListener;

/**
 * Brightness panel of the PDF reader: a seek bar (30..255) and the automatic brightness switch.
 */
public class BrightSettingView extends LinearLayout
{
    BarListener brightnessListener;
    private final SeekBar seekBar;
    private final CheckBox autoBox;

    public BrightSettingView(Context context)
    {
        super(context);
        setBackgroundColor(Color.BLACK);
        seekBar = new SeekBar(context);
        // The bar runs 0..225 and is offset by 30, so brightness stays within 30..255. Progress 0
        // means 30.
        seekBar.setMax(255 - 30);
        seekBar.setOnSeekBarChangeListener(new BrightSettingSeekListener(this));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        autoBox = new CheckBox(context);
        autoBox.setOnClickListener(new BrightSettingClickListener(this));
        addView(autoBox);
        // Set after the listener is attached. setChecked does not fire an OnClickListener, so this
        // does not toggle the preference.
        autoBox.setChecked(PreferenceStore.isAutoBrightness());
    }

    public void setBrightnessListener(BarListener listener)
    {
        brightnessListener = listener;
    }

    /** Shows a brightness of 30..255 on the seek bar. */
    public void setBrightness(int brightness)
    {
        // Values under 30 clamp to progress 0, so 10 shows as 30. Values above 255 exceed the max,
        // which SeekBar caps at 225.
        seekBar.setProgress(Math.max(0, brightness - 30));
    }

    void setAutoBrightness(boolean auto)
    {
        autoBox.setChecked(auto);
        PreferenceStore.setAutoBrightness(auto);
    }

    void toggleAutoBrightness()
    {
        // The stored preference, not the box, is read and flipped, then written to both.
        setAutoBrightness(!PreferenceStore.isAutoBrightness());
        if (brightnessListener != null)
        {
            // Reports the current level as 30..255 after the mode change; the first argument is
            // always 0.
            brightnessListener.onProgressChanged(0, seekBar.getProgress() + 30);
        }
    }

    public void release()
    {
        // Drops the listener and all child views; the seekBar and autoBox fields still hold their
        // views.
        brightnessListener = null;
        removeAllViews();
    }
}
