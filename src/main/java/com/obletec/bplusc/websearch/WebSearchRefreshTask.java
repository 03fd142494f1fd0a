/*
 * When the timer fires, posts an empty message to the page's handler if there is one, then cancels
 * the page's timeout.
 */
package com.obletec.bplusc.websearch;

import java.util.TimerTask;

/** Web搜索结果页面的TimerTask<br> */
class WebSearchRefreshTask extends TimerTask
{
    final WebSearchResultPage page;
    
    WebSearchRefreshTask(WebSearchResultPage page)
    {
        this.page = page;
    }
    
    @Override
    public void run()
    {
        if (null != page.handler)
        {
            page.handler.sendEmptyMessage(0);
        }
        page.cancelTimeout();
    }
}
