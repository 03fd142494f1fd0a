package com.obletec.bplusc.reader.widget;

import com.obletec.bplusc.reader.ReaderButton;

/**
 * Told of the theme, page mode and format choices made on the indicator bar.
 */
public interface BarCallback
{
    /**
     * Each call passes the pressed button; which method is called tells the kind of choice.
     */
    void onButtonClicked(ReaderButton button);

    void onPageModeChanged(ReaderButton button);

    void onFormatChanged(ReaderButton button);
}
