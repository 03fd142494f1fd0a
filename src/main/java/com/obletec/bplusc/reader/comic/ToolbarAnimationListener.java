package com.obletec.bplusc.reader.comic;

import android.view.animation.Animation;

/**
 * Ends the tools bar show/hide animation; the reader switches its full-screen state once both bars are done.
 */
class ToolbarAnimationListener implements Animation.AnimationListener
{
    final ComicReader reader;

    ToolbarAnimationListener(ComicReader reader)
    {
        this.reader = reader;
    }

    /**
     * Start and repeat need nothing; only the end is reported to the reader.
     */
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
        // Called once for each animation this listener is attached to.
        reader.onToolbarAnimationEnd();
    }
}
