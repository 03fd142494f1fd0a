package com.obletec.bplusc.shakelottery;

import android.os.Handler;
import android.os.Message;

/**
 * Load timeout of the result page: when the page has not loaded, the load is stopped and handled
 * as a load error (error page shown).
 */
class RefreshHandler extends Handler {
    final ResultDialog dialog;

    RefreshHandler(ResultDialog parent) {
        dialog = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cancelled first so the timeout acts once.
        dialog.cancelTimeout();
        // Only a page still loading is stopped; error code 0 with null description and URL stands
        // for the timeout.
        if (!dialog.pageLoaded && dialog.webView != null) {
            dialog.webView.stopLoading();
            dialog.webViewClient.onReceivedError(dialog.webView, 0, null, null);
        }
    }
}
