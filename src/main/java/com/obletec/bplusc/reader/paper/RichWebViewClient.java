/*
 * WebViewClient for the rich reader that decides how links open and keeps the reader's flags in
 * step with page loading. Every link click is consumed. A page start begins the progress bar and
 * load timer. A finish, or an http resource load, re-enables back and pull refresh, hides the
 * loading hint and cancels the timer, but only while needLoad is false. SSL and load errors set
 * needLoad, disable back and refresh, and show the bundled error.html.
 */
package com.obletec.bplusc.reader.paper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

class RichWebViewClient extends WebViewClient {

	final MnPaperRichReader	reader;

	RichWebViewClient(MnPaperRichReader reader) {
		this.reader = reader;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Matches an "sms:" URL. Everything after the scheme becomes the smsto target, e.g.
		// "sms:123" gives "smsto:123".
		if (url.startsWith("sms:")) {
			Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			try {
				this.reader.startActivity(it);
			} catch (ActivityNotFoundException e) {
				// No messaging app available
			}
		} else if (!url.contains("tel:")) {
			// URLs containing this fixed prefix get the bundled error page instead of a real load.
			if (url.contains("http://m.portal.example")) {
				view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAssetHtml(this.reader, "error.html"),
						"text/html", "utf-8", null);
			} else {
				this.reader.loadUrl(url, false);
			}
		}

		// Set for every intercepted URL; onPageFinished reads it to decide whether the title bar
		// is visible.
		this.reader.showTitleBar = true;
		// Returning true means the WebView never navigates by itself; every load goes through the
		// reader or loadDataWithBaseURL.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		this.reader.progressBar.startLoad();
		// A start on about:blank closes the reader instead of arming the load timer.
		if (url.contains("about:blank")) {
			this.reader.finish();
		} else {
			// Only URLs containing "http" are remembered, so loading the file-based error page
			// leaves currentUrl unchanged.
			if (url.contains("http")) {
				this.reader.currentUrl = url;
			}
			this.reader.startLoadTimer();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		// needLoad stays true after an error, so the error page's own finish does not re-enable
		// back or refresh.
		if (!this.reader.needLoad) {
			this.reader.allowBack = true;
			this.reader.setPullRefreshEnabled(true);
			if (this.reader.showTitleBar) {
				this.reader.titleBar.setVisibility(View.VISIBLE);
			} else {
				this.reader.titleBar.setVisibility(View.GONE);
			}
			// Falls back to the document title only when no page title is set or it is empty.
			if (this.reader.pageTitle == null || this.reader.pageTitle.equals("")) {
				this.reader.setTitleBarText(view.getTitle());
			}
			this.reader.hideLoadingHint();
			this.reader.cancelLoadTimer();
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

		// The SSL request is cancelled, never allowed to proceed, and then handled like any other
		// load error.
		handler.cancel();
		this.reader.needLoad = true;
		this.reader.allowBack = false;
		this.reader.setPullRefreshEnabled(false);
		view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAssetHtml(this.reader, "error.html"), "text/html", "utf-8",
				null);
		view.setBackgroundColor(this.reader.getResources().getColor(R.color.background_color_oct));
		this.reader.hideLoadingHint();
		this.reader.cancelLoadTimer();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		this.reader.needLoad = true;
		this.reader.allowBack = false;
		this.reader.setPullRefreshEnabled(false);
		view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAssetHtml(this.reader, "error.html"), "text/html", "utf-8",
				null);
		view.setBackgroundColor(this.reader.getResources().getColor(R.color.background_color_oct));
		this.reader.hideLoadingHint();
		this.reader.cancelLoadTimer();
	}

	@Override
	public void onLoadResource(WebView view, String url) {

		// An http resource load counts as progress and ends the loading state before
		// onPageFinished.
		if (!this.reader.needLoad && StringUtils.isHttpUrl(url)) {
			this.reader.allowBack = true;
			this.reader.setPullRefreshEnabled(true);
			this.reader.hideLoadingHint();
			this.reader.cancelLoadTimer();
		}

	}
}
