/*
 * Post-login step that sends the user on to the web view's mSuccessUrl, and does nothing when that
 * URL is null or empty.
 */
package com.obletec.bplusc.web;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.AfterLoginCallback;

class SuccessUrlLoginCallback extends AfterLoginCallback {
    final JSWebView webView;

    SuccessUrlLoginCallback(JSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void execute() {
        if (this.webView.mSuccessUrl != null && !this.webView.mSuccessUrl.equalsIgnoreCase("")) {
            // mLoginB is set to true before either branch, so it holds whichever way the page is
            // shown.
            this.webView.mLoginB = true;
            // Inside a CommonWebPage, the current page is closed and a new CommonWebPage is
            // started from LocalMainActivity, with the URL as its "URL" extra. Anywhere else, this
            // web view just loads the URL.
            if (this.webView.mContext instanceof CommonWebPage) {
                ((CommonWebPage) this.webView.mContext).finish();
                Intent intent = new Intent(LocalMainActivity.getInstance(), CommonWebPage.class);
                intent.putExtra("URL", this.webView.mSuccessUrl);
                LocalMainActivity.getInstance().startActivity(intent);
                return;
            }
            this.webView.loadUrl(this.webView.mSuccessUrl);
        }
    }
}
