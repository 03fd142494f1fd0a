package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Told when a main-screen page's refresh is cancelled or asked for.
 */
public interface MainScreenCallback
{
    /**
     * Called for a cancelled and for a requested refresh alike; nothing tells which.
     */
    void onRefresh();
}
