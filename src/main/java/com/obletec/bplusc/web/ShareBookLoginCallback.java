/*
 * Post-login step that checks network access first. With no network it shows a long toast of the
 * network error text; otherwise it passes the web view's mBigLogo to checkImage.
 */
package com.obletec.bplusc.web;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.zensario.client.R;

class ShareBookLoginCallback extends AfterLoginCallback {
    final JSWebView webView;

    ShareBookLoginCallback(JSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(this.webView.mContext, this.webView.mContext.getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        } else {
            this.webView.checkImage(this.webView.mBigLogo);
        }
    }
}
