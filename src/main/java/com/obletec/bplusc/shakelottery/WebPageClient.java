/*
 * Drives the result dialog's page state from WebView callbacks. A page start shows progress and,
 * for recognised detail and bookmark URLs, starts analytics timing. The matching finish ends that
 * timing, records the URL in lastTrackedUrl, marks the page loaded and shows the shake dialog.
 * Load and SSL errors set loadFailed, replace the page with a bundled error text and hide the
 * loading indicator. An about:blank start closes the dialog.
 */
package com.obletec.bplusc.shakelottery;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WebPageClient extends WebViewClient {
    final ResultDialog dialog;

    WebPageClient(ResultDialog parent) {
        super();
        dialog = parent;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        dialog.progressBar.startLoad();
        // Any URL containing about:blank closes the dialog as soon as it starts loading, before
        // any tracking or loading indicator.
        if (url.contains("about:blank")) {
            dialog.finish();
        } else {
            if (AnalyticsTracker.enabled) {
                String strippedUrl = dialog.stripTokenId(url);

                // Each detail branch below accepts either a v.jsp path fragment or one of these
                // numbered index.htm patterns. For example, ".../rbc/123/index.htm?x" matches the
                // first pattern, because \d* allows any run of digits, including none.
                Pattern pComicDetail = Pattern.compile(".*/rbc/\\d*/index.htm.*");
                Pattern pMagDetail = Pattern.compile(".*/mbc/\\d*/index.htm.*");
                Pattern pBookDetail = Pattern.compile(".*/cbc/\\d*/index.htm.*");
                Matcher mComicDetail = pComicDetail.matcher(strippedUrl);
                Matcher mMagDetail = pMagDetail.matcher(strippedUrl);
                Matcher mBookDetail = pBookDetail.matcher(strippedUrl);

                // Each branch requires tracking not to be skipped and the stripped URL to differ,
                // ignoring case, from lastTrackedUrl, which only onPageFinished writes. The
                // branches are tried in order, and at most one fires.
                if (!dialog.skipTracking && !strippedUrl.equalsIgnoreCase(dialog.lastTrackedUrl)
                    && ((strippedUrl.indexOf("rbc/v.jsp") > -1) || mComicDetail.matches())) {
                    dialog.startTrackOnEvent("rate_visBoOLDetail", "");
                    // KV测试事件，书刊听详情页面打开耗时
                    dialog.onKVEventStart("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
                } else if (!dialog.skipTracking && !strippedUrl.equalsIgnoreCase(dialog.lastTrackedUrl)
                    && ((strippedUrl.indexOf("cbc/v.jsp") > -1) || mMagDetail.matches())) {
                    dialog.startTrackOnEvent("rate_visMagDetail", "");
                    // KV测试事件，杂志详情上打开耗时
                    dialog.onKVEventStart("time_magzineDetail", "tmd_magzineDetail");
                } else if (!dialog.skipTracking && !strippedUrl.equalsIgnoreCase(dialog.lastTrackedUrl)
                    && ((strippedUrl.indexOf("mbc/v.jsp") > -1) || mBookDetail.matches())) {
                    dialog.startTrackOnEvent("rate_visComOrImaDe", "");
                    // KV测试事件，漫画详情，看图版打开耗时
                    dialog.onKVEventStart("time_comOrImaDetail", "time_comicOrImageDetail");
                } else if (!dialog.skipTracking && !strippedUrl.equalsIgnoreCase(dialog.lastTrackedUrl)
                    && strippedUrl.indexOf("http://wap.reader.example/rbc/p/mybookmark.jsp") > -1) {
                    // KV测试事件，我的书签打开耗时
                    Logger.debug("Devon", "book_mark onPageStarted....");
                    dialog.onKVEventStart("time_myBookMark", "tmbm_myBookMark");
                }
            }
            // The loading indicator is shown for every start that does not close the dialog,
            // whether or not it was tracked.
            dialog.showLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (url == null || "".equals(url)) {
            dialog.finish();
        } else {
            // While an error page is showing, an about:blank finish does not close the dialog;
            // only the about:blank check in onPageStarted would.
            if (url.contains("about:blank") && !dialog.showingErrorPage) {
                dialog.finish();
            } else {
                // Nothing in this class clears loadFailed, so once a load has failed, later
                // finishes skip marking the page loaded, the tracking end and hiding the loader.
                // They still run the callback and show the shake dialog.
                if (!dialog.loadFailed) {
                    dialog.pageLoaded = true;
                    if (dialog.webView != null) {
                        dialog.webView.setVisibility(View.VISIBLE);
                    }
                    if (AnalyticsTracker.enabled) {
                        String strippedUrl = dialog.stripTokenId(url);

                        Pattern pComicDetail = Pattern.compile(".*/rbc/\\d*/index.htm.*");
                        Pattern pMagDetail = Pattern.compile(".*/mbc/\\d*/index.htm.*");
                        Pattern pBookDetail = Pattern.compile(".*/cbc/\\d*/index.htm.*");
                        Matcher mComicDetail = pComicDetail.matcher(strippedUrl);
                        Matcher mMagDetail = pMagDetail.matcher(strippedUrl);
                        Matcher mBookDetail = pBookDetail.matcher(strippedUrl);

                        if (!dialog.skipTracking
                            && !strippedUrl.equalsIgnoreCase(dialog.lastTrackedUrl)
                            && ((strippedUrl.indexOf("rbc/v.jsp") > -1) || mComicDetail
                                .matches())) {
                            // Only finishes write lastTrackedUrl, and they store the URL as
                            // received, not the stripped form used in the comparison.
                            dialog.lastTrackedUrl = url;
                            dialog.startTrackOnEvent("rate_visBoOLDetailS", "");
                            // KV测试事件，书刊听详情页面打开耗时
                            dialog.onKVEventEnd("time_bookOrLisDetai",
                                "tbold_bookOrListenBookDetail");
                        } else if (!dialog.skipTracking && !strippedUrl.equalsIgnoreCase(dialog.lastTrackedUrl)
                            && ((strippedUrl.indexOf("cbc/v.jsp") > -1) || mMagDetail.matches())) {
                            dialog.lastTrackedUrl = url;
                            dialog.startTrackOnEvent("rate_visMagDetailS", "");
                            // KV测试事件，杂志详情上打开耗时
                            dialog.onKVEventEnd("time_magzineDetail",
                                "tmd_magzineDetail");
                        } else if (!dialog.skipTracking && !strippedUrl.equalsIgnoreCase(dialog.lastTrackedUrl)
                            && ((strippedUrl.indexOf("mbc/v.jsp") > -1) || mBookDetail.matches())) {
                            dialog.lastTrackedUrl = url;
                            dialog.startTrackOnEvent("rate_visComOrImaDeS", "");
                            // KV测试事件，漫画详情，看图版打开耗时
                            dialog.onKVEventEnd("time_comOrImaDetail",
                                "time_comicOrImageDetail");
                        } else if (!dialog.skipTracking
                            && !strippedUrl.equalsIgnoreCase(dialog.lastTrackedUrl)
                            && strippedUrl.indexOf("http://wap.reader.example/rbc/p/mybookmark.jsp") > -1) {
                            // KV测试事件，我的书签打开耗时
                            dialog.lastTrackedUrl = url;
                            Logger.debug("Devon", "book_mark onPageFinished....");
                            dialog.onKVEventEnd("time_myBookMark", "tmbm_myBookMark");
                        }
                    }
                    dialog.hideLoading();
                    // A successful finish clears the error-page flag, so a later about:blank
                    // finish closes the dialog again.
                    dialog.showingErrorPage = false;
                    dialog.pendingUrl = null;
                }

                if (dialog.pageCallback != null) {
                    dialog.pageCallback.onPageLoaded();
                }
                // The shake dialog is shown on every finish that does not close the dialog,
                // including finishes after a load error.
                dialog.shakeDialog.show();
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL request is always cancelled rather than allowed to proceed, and is then handled
        // like any other load error.
        handler.cancel();
        dialog.loadFailed = true;
        dialog.pageLoaded = false;
        if (dialog.webView != null) {
            dialog.webView.setVisibility(View.VISIBLE);
        }
        // The error body comes from the result.html asset, loaded under the error.html asset base
        // URL; the 80 px top padding is applied to the view.
        view.loadDataWithBaseURL("file:///android_asset/error.html",
            ErrorMessages.readAssetText(dialog, "result.html"), "text/html", "utf-8",
            null);
        // Setting showingErrorPage keeps the about:blank check in onPageFinished from closing the
        // dialog while this error content is displayed.
        dialog.showingErrorPage = true;
        view.setPadding(0, 80, 0, 0);
        dialog.hideLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Handled the same way as the SSL case, without a handler to cancel; the error details do
        // not change what is shown.
        dialog.loadFailed = true;
        dialog.pageLoaded = false;
        if (dialog.webView != null) {
            dialog.webView.setVisibility(View.VISIBLE);
        }
        view.loadDataWithBaseURL("file:///android_asset/error.html",
            ErrorMessages.readAssetText(dialog, "result.html"), "text/html",
            "utf-8", null);
        view.setPadding(0, 80, 0, 0);
        dialog.showingErrorPage = true;
        dialog.hideLoading();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Only a blank resource URL, while no load has failed, reveals the WebView and hides the
        // loading indicator; other resources change nothing.
        if (!dialog.loadFailed && StringUtils.isBlank(url)) {
            if (dialog.webView != null) {
                dialog.webView.setVisibility(View.VISIBLE);
            }
            dialog.hideLoading();
        }
    }
}
