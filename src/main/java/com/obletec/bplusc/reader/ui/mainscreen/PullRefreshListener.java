package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * Told when the user pulls a page down to refresh it.
 */
public interface PullRefreshListener
{
    /**
     * Called once per pull; the hint stays until the view is told the refresh is done.
     */
    void pullRefreshStart();
}
