package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.view.WaitingDialog;
import com.obletec.bplusc.web.JSWebView;

/**
 * The gold-rain activity page: after a short wait its start page is opened in the web view that
 * asked for it, and the refresh page is kept for when the user comes back.
 */
class ClaimResultTask implements Runnable
{
    final JSWebView webView;

    final String startUrl;

    final String refreshUrl;

    final boolean isShare;

    private WaitingDialog waitingDialog;

    ClaimResultTask(JSWebView webView, String startUrl, String refreshUrl, boolean isShare)
    {
        this.webView = webView;
        this.startUrl = startUrl;
        this.refreshUrl = refreshUrl;
        this.isShare = isShare;
    }

    void setWaitingDialog(WaitingDialog dialog)
    {
        waitingDialog = dialog;
    }

    public void run()
    {
        // The waiting dialog is closed only once; if run again, only the page load repeats.
        if (waitingDialog != null)
        {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
        // A missing view or an empty start page leaves the web view as it is.
        if (webView != null && startUrl != null && startUrl.length() > 0)
        {
            webView.loadUrl(startUrl);
        }
    }
}
