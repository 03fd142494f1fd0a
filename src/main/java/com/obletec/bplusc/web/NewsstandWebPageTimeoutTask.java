package com.obletec.bplusc.web;

import java.util.TimerTask;

/**
 * Fires when a page load takes longer than the timeout; the page's handler shows the error page.
 */
class NewsstandWebPageTimeoutTask extends TimerTask
{
    final NewsstandWebPage page;

    NewsstandWebPageTimeoutTask(NewsstandWebPage page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        page.mTimeoutHandler.sendEmptyMessage(1);
    }
}
