/*
 * Handles the horizontal spacing slider. Drag moves are ignored. Only when a drag ends does it
 * snap the progress, convert it with spacing type 3 and notify the panel's listener, if one is
 * set.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class HorizontalSpaceSeekListener implements OnSeekBarChangeListener {
    final ReaderSpacingPanel panel;

    HorizontalSpaceSeekListener(ReaderSpacingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // An off-step value such as 47 becomes 50 and is written back to the bar;
        // onProgressChanged is empty, so this write-back triggers nothing further.
        if (progress % 10 != 0) {
            progress = panel.roundToStep(progress);
            panel.horizontalSpaceSeekBar.setProgress(progress);
        }
        float value = ReaderSpacingPanel.toSpacingValue(panel.context, 3, progress);
        if (panel.listener != null) {
            panel.listener.onHorizontalSpaceChanged(progress, value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
