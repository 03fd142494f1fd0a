/*
 * Handles the page's timeout message. It stops the web view loading, reports the stop to the
 * page's web view client as an error with code 0 and a null description and URL, and then hides
 * the loading hint.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;

/** Web搜索结果页面的Handler<br> */
class WebSearchResultHandler extends Handler
{
    private final WebSearchResultPage page;

    
    WebSearchResultHandler(WebSearchResultPage page)
    {
        this.page = page;
    }
    
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // If the page's handler field has been set to null, the message is dropped and the view is
        // left alone.
        if (page.handler == null)
        {
            return;
        }
        else
        {
            if (null != page.webView)
            {
                page.webView.stopLoading();
                if (null != page.webViewClient)
                {
                    page.webViewClient.onReceivedError(page.webView, 0, null, null);
                }
            }
            page.hideLoadingHint();
        }
    }
}
