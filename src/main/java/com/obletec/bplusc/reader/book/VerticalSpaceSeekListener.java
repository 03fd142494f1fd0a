/*
 * Handles the vertical spacing slider. When a drag ends, it snaps the progress, converts it with
 * spacing type 2 and notifies the panel's listener, if one is set.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class VerticalSpaceSeekListener implements OnSeekBarChangeListener {
    final ReaderSpacingPanel panel;

    VerticalSpaceSeekListener(ReaderSpacingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // An off-step value such as 22 becomes 20 and is written back to the bar; type 2 takes its
        // bounds from dimension resources, so the resulting pixel value depends on screen density.
        if (progress % 10 != 0) {
            progress = panel.roundToStep(progress);
            panel.verticalSpaceSeekBar.setProgress(progress);
        }
        float value = ReaderSpacingPanel.toSpacingValue(panel.context, 2, progress);
        if (panel.listener != null) {
            panel.listener.onVerticalSpaceChanged(progress, value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
