/*
 * Handles the paragraph spacing slider. When a drag ends, it snaps the progress to a step of 10,
 * converts it with spacing type 1 and passes both numbers to the panel's listener.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class ParagraphSpaceSeekListener implements OnSeekBarChangeListener {
    final ReaderSpacingPanel panel;

    ParagraphSpaceSeekListener(ReaderSpacingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // An off-step value such as 58 becomes 60 and is written back to the bar; type 1 then maps
        // 60 to 0.0 + 0.1 × 6 = 0.6.
        if (progress % 10 != 0) {
            progress = panel.roundToStep(progress);
            panel.paragraphSpaceSeekBar.setProgress(progress);
        }
        float value = ReaderSpacingPanel.toSpacingValue(panel.context, 1, progress);
        if (panel.listener != null) {
            panel.listener.onParagraphSpaceChanged(progress, value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
}
