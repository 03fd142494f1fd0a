/*
 * Chrome client attached to one page view that tracks a full-screen custom view so the back key
 * can close it. HandleKeyBackEvent returns true only when such a view existed and onHideCustomView
 * has just torn it down; otherwise the caller handles back itself.
 */
package viva.vmag.render.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

public class WebChromeClientHandler extends WebChromeClient {
    /**
     * Set by the adapter right after construction; onHideCustomView dereferences it, so it must be
     * assigned before a custom view is hidden.
     */
    public PageView mWebView = null;
    private View mCustomView = null;
    private CustomViewCallback mCustomViewCallback = null;
    private Button mCustomViewBackground = null;
    final WebViewAdapter adapter;

    public WebChromeClientHandler(WebViewAdapter adapter0) {
        super();
        adapter = adapter0;
    }

    public boolean HandleKeyBackEvent() {
        boolean handled = false;
        if (mCustomView != null) {
            onHideCustomView();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        return;
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null)
            return;

        if (mCustomViewBackground != null) {
            // Finds the content frame through the page view's parent, so the page view must still
            // be attached to a parent at this point.
            FrameLayout decorView = (FrameLayout) ((ViewGroup)mWebView
                    .getParent()).getRootView().findViewById(android.R.id.content);
            decorView.removeView(mCustomView);
            decorView.removeView(mCustomViewBackground);
            mCustomViewBackground = null;
        }

        mCustomView.setVisibility(View.GONE);
        mCustomView = null;
        // The callback is told only after the view is cleared, and the page view is made visible
        // again last.
        mCustomViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }
}
