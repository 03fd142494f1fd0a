/*
 * Reacts to three broadcast actions on behalf of a ResultDialog. Each is matched by exact string
 * equality on the intent action: a web refresh action, a city-change action and a voice-search
 * action.
 */
package com.obletec.bplusc.shakelottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {
    final ResultDialog dialog;

    ActionReceiver(ResultDialog parent) {
        super();
        dialog = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("WEB_VIEW_REFRESH_ACTIONcom.zensario.client".equals(action)) {
            // A set login flag absorbs exactly one refresh broadcast: the flag is cleared and
            // nothing else happens.
            if (dialog.webView.mLoginB) {
                dialog.webView.mLoginB = false;
            } else {
                if (dialog.webView.sessionOut) {
                    /**
                     * SessionOut 类型处理
                     */
                    dialog.forceRefresh = true;
                    dialog.webView.sessionOut = false;
                    // A session-out refresh reloads the success URL only when it is non-null and
                    // non-empty, and clears cookies first.
                    if (dialog.webView.getSuccessUrl() != null
                        && !dialog.webView.getSuccessUrl().equalsIgnoreCase("")) {
                        dialog.webView.clearCookies(dialog);
                        dialog.loadUrl(dialog.webView.getSuccessUrl(), true);
                    }
                } else {
                    dialog.forceRefresh = true;
                }
            }
        } else if ("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client".equals(action)) {
            dialog.reloadPage();
        } else if ("VOICESEARCH".equals(action)) {
            String keyword = intent.getStringExtra("KEYWORD");
            String URL = intent.getStringExtra("URL");
            // A missing extra is concatenated as the text null. For example, URL "u?a=1" with
            // keyword "x" loads "u?a=1&kw=x".
            dialog.webView.loadUrl(URL + "&kw=" + keyword);
        }
    }
}
