package com.obletec.bplusc.view;

/**
 * A screen that handles the back button of its title bar.
 */
public interface BackClickListener
{
    /**
     * Takes no arguments; the implementing screen is the one whose back was pressed.
     */
    void onBackClickListener();
}
