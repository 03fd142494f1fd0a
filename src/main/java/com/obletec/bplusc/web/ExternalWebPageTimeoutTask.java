package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Fires when a page load takes longer than the timeout: on the main thread the load is stopped
 * and handled as a load error (error page, timer stopped).
 */
class ExternalWebPageTimeoutTask extends TimerTask
{
    final ExternalWebPage page;

    ExternalWebPageTimeoutTask(ExternalWebPage page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        // Posted to the main thread, because the timer thread must not touch the WebView.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // If the page's web view is already gone, the timeout does nothing.
                if (page.mWebView != null)
                {
                    page.mWebView.stopLoading();
                    // Error code 0 with a null description and URL, so the client must accept
                    // nulls.
                    page.mWebViewClient.onReceivedError(page.mWebView, 0, null, null);
                }
            }
        });
    }
}
