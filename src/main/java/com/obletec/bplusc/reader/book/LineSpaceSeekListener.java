/*
 * Handles the line spacing slider. When a drag ends, it snaps the progress to a step of 10,
 * converts it with spacing type 0 and passes both numbers to the panel's listener.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class LineSpaceSeekListener implements OnSeekBarChangeListener {
    final ReaderSpacingPanel panel;

    LineSpaceSeekListener(ReaderSpacingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // An off-step value such as 63 becomes 60 and is shown back on the bar; type 0 then maps
        // 60 to 1.0 + 0.094 × 6, about 1.56.
        if (progress % 10 != 0) {
            progress = panel.roundToStep(progress);
            panel.lineSpaceSeekBar.setProgress(progress);
        }
        float value = ReaderSpacingPanel.toSpacingValue(panel.context, 0, progress);
        if (panel.listener != null) {
            panel.listener.onLineSpaceChanged(progress, value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
