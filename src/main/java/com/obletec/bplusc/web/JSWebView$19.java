package com.obletec.bplusc.web;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.zensario.client.R;

class JSWebView$19 extends AfterLoginCallback {
    final JSWebView webView;

    JSWebView$19(JSWebView webView) {
        this.webView = webView;
    }

    /**
     * Runs after login; without a network it shows a long toast instead of checking the image.
     */
    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(this.webView.mContext, this.webView.mContext.getResources().getString(R.string.network_error_hint), 1).show();
        } else {
            // Checks the big logo image.
            this.webView.checkImage(this.webView.mBigLogo);
        }
    }
}
