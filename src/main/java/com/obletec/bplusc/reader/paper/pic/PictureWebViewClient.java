/*
 * WebView client for the picture screen that ties page loading to the loading dialog and
 * analytics. onPageStarted opens a timed analytics event tagged with the network state, records a
 * visit rate and shows the loading dialog. onPageFinished closes that timed event, records a
 * second rate and hides the dialog. Loading an image resource also hides the dialog early. All of
 * this goes through MnPaperPicture.getInstance and is skipped when no instance exists.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 嵌入HTML彩信图片显示Webview的Client，定义了WebView加载过程中的各种行为和回调
 */
public class PictureWebViewClient extends WebViewClient {

    /** 上下文 */
    private Context context;

    private final String logTag = "MnPaperPictureWebViewClient";

    /**
     * @param context
     */
    public PictureWebViewClient(Context context) {
        super();

        this.context = context;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
     * java.lang.String)
     */
    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        if (MnPaperPicture.getInstance() != null) {
            Logger.debug("Quill", "MnPaperPictureWebViewClient");
            recordEvent("time_paperPicReader", "tppr_paperPictureReader");
            recordRate("rate_visPapPicReS","");
            MnPaperPicture.getInstance().hideLoading();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView,
     * java.lang.String)
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // The dialog is hidden as soon as an image URL loads, before the page finishes. The view
        // is invalidated on every resource so new content redraws.
        if (StringUtils.isImageUrl(url)) {
            if (MnPaperPicture.getInstance() != null) {
                MnPaperPicture.getInstance().hideLoading();
            }
        }
        view.refreshDrawableState();
        view.invalidate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
     * java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (MnPaperPicture.getInstance() != null) {
            Logger.debug("Quill", "MnPaperPictureWebViewClient");
            recordEventWithNetState("time_paperPicReader", "tppr_paperPictureReader");
            recordRate("rate_visPapPicRe","");
            MnPaperPicture.getInstance().showLoading();
        }
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both overrides keep the WebViewClient defaults, so navigation stays inside this WebView.
        return super.shouldOverrideUrlLoading(view, url);
    }

    private void recordEvent(final String evendId, final String keyEvent) {
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // Ends the timed event that recordEventWithNetState started with the same id and key.
        tracker.onKVEventEnd(context, evendId, keyEvent);
    }

    private void recordEventWithNetState(final String evendId, final String keyEvent) {
        // The network state is logged and attached to the started event as its netState parameter.
        final String netState = NetworkManager.getNetworkState();
        Logger.error("Quill", netState);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("netState", netState);
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.onKVEventStart(context, evendId, keyEvent, paramMap);
    }

    private void recordRate(final String evendId, final String keyEvent) {
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.onEvent(context, evendId, keyEvent);
    }

}
