/*
 * Turns brightness slider drags into brightness values: touching the slider switches auto
 * brightness off, and releasing it reports the slider position plus 30 to the view's brightness
 * listener.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.widget.SeekBar;

class BrightSettingSeekListener implements SeekBar.OnSeekBarChangeListener{
    /**
     * Last brightness computed; for example, slider position 70 is stored as 100.
     */
    int progress;

    final BrightSettingView brightSettingView;

    BrightSettingSeekListener(BrightSettingView view) {
        progress = 0;
        this.brightSettingView = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            // the slider value is offset by 30 to get the brightness
            this.progress = progress
                    + 30;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        brightSettingView.setAutoBrightness(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progress = seekBar.getProgress()
                + 30;
        if (brightSettingView.brightnessListener != null) {
            // The first argument is always 0 here; only the second carries the brightness.
            brightSettingView.brightnessListener.onProgressChanged(0,
                    progress);
        }
    }
}
