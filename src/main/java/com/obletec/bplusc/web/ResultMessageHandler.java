/*
 * Handler that logs each message and forwards it to handleResult on the web view. It passes arg1
 * as text, what as an int code and obj unchanged.
 */
package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.AppLog;

class ResultMessageHandler extends Handler {
    final JSWebView webView;

    ResultMessageHandler(JSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.debug("JSWebView", "Jswebview:handleMessage");
        this.webView.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
    }
}
