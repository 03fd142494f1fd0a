/*
 * Turns seek bar drags on a TTSMoreView into a speed choice. The level is stored one higher than
 * the bar's value, and when the drag ends it goes to the view's speed listener with type 0, after
 * which the view is dismissed.
 */
package com.obletec.bplusc.reader;

import android.widget.SeekBar;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final TTSMoreView view;
    int               progress;
    
    SpeedSeekListener(TTSMoreView view)
    {
        this.view = view;
        progress = 0;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar,
            int progress,
            boolean fromUser)
    {
        if(fromUser)
            this.progress = progress + 1;
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        view.trackEvent("book_readA_flipSpeed", "");
        // Seeds the level from the current position, so a touch with no movement still reports
        // one; a bar at 4 gives 5.
        this.progress = seekBar.getProgress() + 1;
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if(view.speedChangeListener != null)
            view.speedChangeListener.onSpeedSelected(0, progress);
        
        view.dismiss();
    }
}
