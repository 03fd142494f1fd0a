package com.obletec.bplusc.web;

import java.util.TimerTask;

/**
 * Fires when a page load takes longer than the timeout; the page's handler shows the error page.
 */
class CommonWebPageTimeoutTask extends TimerTask
{
    final CommonWebPage page;

    CommonWebPageTimeoutTask(CommonWebPage page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        // Runs on the Timer thread. Message 1 hands the timeout to the handler's thread, and a
        // null handler drops it.
        if (page.mTimeoutHandler != null)
        {
            page.mTimeoutHandler.sendEmptyMessage(1);
        }
    }
}
