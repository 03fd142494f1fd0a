package com.obletec.bplusc.reader;

/**
 * Told of a reader button pressed and of a display setting changed with a button.
 */
public interface ReaderButtonCallback
{
    void onButtonClicked(ReaderButton button);

    void onSettingChanged(ReaderButton button);
}
