/*
 * Broadcast receiver for the rich reader's web-view refresh action. A set login flag on the web
 * view is cleared, and that broadcast does nothing more. Otherwise the reader is marked for
 * reload. If the session had also timed out and a non-empty success URL is known, cookies are
 * cleared and that URL is loaded.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SessionRefreshReceiver extends BroadcastReceiver {

	final MnPaperRichReader	reader;

	SessionRefreshReceiver(MnPaperRichReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("WEB_VIEW_REFRESH_ACTIONcom.zensario.client".equals(intent.getAction())) {
			if (this.reader.webView.mLoginB) {
				this.reader.webView.mLoginB = false;
			} else {
				if (this.reader.webView.sessionOut) {
					this.reader.needReload = true;
					this.reader.webView.sessionOut = false;
					if (this.reader.webView.getSuccessUrl() != null && !this.reader.webView.getSuccessUrl().equalsIgnoreCase("")) {
						this.reader.webView.clearCookies(this.reader);
						this.reader.loadUrl(this.reader.webView.getSuccessUrl(), true);
					}
				} else {
					this.reader.needReload = true;
				}
			}
		}
	}
}
