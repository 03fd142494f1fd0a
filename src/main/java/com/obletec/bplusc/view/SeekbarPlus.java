package com.obletec.bplusc.view;

import android.graphics.Rect;
import android.widget.SeekBar;

/**
 * Seek bar looks.
 */
public class SeekbarPlus
{
    /**
     * Gives the seek bar the progress drawable resId, keeping its bounds.
     */
    public static void applyProgressDrawable(SeekBar seekBar, int resId)
    {
        // The bounds are read before the swap. A newly loaded drawable has empty bounds until the
        // bar lays it out again.
        Rect bounds = seekBar.getProgressDrawable() == null ? null
                : seekBar.getProgressDrawable().getBounds();
        seekBar.setProgressDrawable(seekBar.getResources().getDrawable(resId));
        if (bounds != null)
        {
            seekBar.getProgressDrawable().setBounds(bounds);
        }
    }

    public static void setSeekbarDrawable(SeekBar seekBar, int resId)
    {
        // Same as applyProgressDrawable.
        applyProgressDrawable(seekBar, resId);
    }
}
