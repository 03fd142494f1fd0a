package com.obletec.bplusc.reader.widget;

import android.view.ViewGroup;

/**
 * Applies the seek tip's margins again once the bar has been laid out.
 */
class TipMarginRunnable implements Runnable
{
    final AbsScrollableIndicatorBar bar;
    final ViewGroup.LayoutParams params;

    TipMarginRunnable(AbsScrollableIndicatorBar bar, ViewGroup.LayoutParams params)
    {
        this.bar = bar;
        this.params = params;
    }

    @Override
    public void run()
    {
        // The tip may already be gone when this runs. Setting the params and then requesting
        // layout makes the margins take effect.
        if (bar.seekbarTipsText != null)
        {
            bar.seekbarTipsText.setLayoutParams(params);
            bar.seekbarTipsText.requestLayout();
        }
    }
}
