package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

/**
 * Load timeout: the load is stopped and handled as a load error (error page, pull-refresh ended,
 * retried on the next onResume).
 */
class NewsstandTimeoutHandler extends Handler
{
    final NewsstandWebPage page;

    NewsstandTimeoutHandler(NewsstandWebPage page)
    {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg)
    {
        page.stopTimeoutTimer();
        if (page.mWebView != null)
        {
            page.mWebView.stopLoading();
            page.mWebViewClient.onReceivedError(page.mWebView, 0, null, null);
        }
    }
}
