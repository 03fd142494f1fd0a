package com.obletec.bplusc.reader.ui;

/**
 * Told when the "network disconnected" dialog is cancelled.
 */
public interface DisconnectListener
{
    /**
     * Called with no arguments; what follows the cancel is the implementer's choice.
     */
    void onCancel();
}
