package com.obletec.bplusc.view;

/**
 * Told when a dialog has gone away.
 */
public interface DismissListener
{
    /**
     * Takes no arguments, so one listener cannot tell which dialog went away.
     */
    void onDismiss();
}
