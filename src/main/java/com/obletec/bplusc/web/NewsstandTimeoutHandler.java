package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

/**
 * Load timeout: the load is stopped and handled as a load error (error page, pull-refresh ended,
 * retried on the next onResume).
 */
class NewsstandTimeoutHandler extends Handler
{
    final NewsstandWebPage this$0;

    NewsstandTimeoutHandler(NewsstandWebPage newsstandwebpage)
    {
        this.this$0 = newsstandwebpage;
    }

    @Override
    public void handleMessage(Message msg)
    {
        this$0.stopTimeoutTimer();
        if (this$0.mWebView != null)
        {
            this$0.mWebView.stopLoading();
            this$0.mWebViewClient.onReceivedError(this$0.mWebView, 0, null, null);
        }
    }
}
