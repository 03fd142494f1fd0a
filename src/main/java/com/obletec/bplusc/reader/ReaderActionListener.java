package com.obletec.bplusc.reader;

/**
 * Receives the actions of a reader's tools bar: a button pressed, a toggle button switched, the
 * bar shown or hidden, and a change of the bar's state.
 */
public interface ReaderActionListener
{
    /**
     * Called for a plain press.
     */
    void onButtonClick(ReaderButton button);

    /**
     * checked is the state the button asks for, the opposite of the one it shows now.
     */
    void onButtonAction(ReaderButton button, boolean checked);

    void onToggle(boolean toggle);

    void onStateChanged(boolean state, int value);
}
