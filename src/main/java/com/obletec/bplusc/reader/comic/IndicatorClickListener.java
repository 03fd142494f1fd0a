package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * Taps on the page indicator bar stay on the bar (they must not reach the page below).
 */
class IndicatorClickListener implements View.OnClickListener
{
    final ComicReader reader;

    IndicatorClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    /**
     * Left empty; having a listener is what keeps taps on the bar.
     */
    @Override
    public void onClick(View v)
    {
    }
}
