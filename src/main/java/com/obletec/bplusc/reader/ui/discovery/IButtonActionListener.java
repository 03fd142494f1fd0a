package com.obletec.bplusc.reader.ui.discovery;

/**
 * A title bar or navigation button of the channel page and what it does when pressed.
 */
public interface IButtonActionListener
{
    /**
     * tag names the pressed button; the implementer maps it to an action.
     */
    void onButtonAction(String tag);
}
