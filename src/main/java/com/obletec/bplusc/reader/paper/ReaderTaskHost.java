package com.obletec.bplusc.reader.paper;

import android.view.animation.Animation;

/**
 * Tells the reader's toolbar when one of its show/hide animations has ended; reader is the rich
 * reader the toolbar is on, if it is one.
 */
class ReaderTaskHost implements Animation.AnimationListener
{
    final MnPaperReaderToolbar toolbar;
    final MnPaperRichReader reader;

    ReaderTaskHost(MnPaperReaderToolbar toolbar)
    {
        this.toolbar = toolbar;
        // reader is null unless the toolbar's context is the rich reader. The listener methods
        // here never read it.
        this.reader = toolbar.getContext() instanceof MnPaperRichReader
                ? (MnPaperRichReader) toolbar.getContext() : null;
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
        // Start and repeat do nothing; only the end is passed on to the toolbar.
        toolbar.onAnimationFinished();
    }
}
