package com.obletec.bplusc.reader.widget;

import com.obletec.bplusc.reader.ReaderButton;

/**
 * Told of the indicator bar's moves: a new position, and the buttons pressed on it.
 */
public interface BarListener
{
    /**
     * The position comes with its total, so listeners can scale it.
     */
    void onProgressChanged(int current, int total);

    void onButtonClicked(ReaderButton button);
}
