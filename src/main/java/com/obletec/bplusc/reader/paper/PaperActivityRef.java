package com.obletec.bplusc.reader.paper;

import android.view.animation.Animation;

/**
 * Tells the tools bar when one of its show/hide animations has ended; reader is the rich reader
 * the bar is on, if it is one.
 */
class PaperActivityRef implements Animation.AnimationListener
{
    final PaperToolsBar toolsBar;
    final MnPaperRichReader reader;

    PaperActivityRef(PaperToolsBar toolsBar)
    {
        this.toolsBar = toolsBar;
        // reader is null when the bar sits in any other context. The listener methods here never
        // read it.
        this.reader = toolsBar.getContext() instanceof MnPaperRichReader
                ? (MnPaperRichReader) toolsBar.getContext() : null;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Only the end of an animation is passed on; start and repeat do nothing.
        toolsBar.onAnimationEnded();
    }
}
