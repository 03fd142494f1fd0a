/*
 * Page-load callbacks for the adapter's views, tying WebView events to the adapter's per-slot
 * status and timeout. Each page start arms the slot timeout, an error triggers a reload, and a
 * finish marks the slot loaded and lifts the network image block.
 */
package viva.vmag.render.adapter;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientHandler extends WebViewClient {
    final WebViewAdapter adapter;

    public WebViewClientHandler(WebViewAdapter adapter0) {
        super();
        adapter = adapter0;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded inside the same view instead of being handed elsewhere.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Slots already loaded (4100) or only waiting (4098) are left as they are, so repeated
        // finish events do not call pageFinished again.
        PageView webView = (PageView)view;
        if (webView != null) {

            // 4100: 加载完成, 4098: 等待加载
            if (adapter.getLoadStatus(webView.curPostion) != 4100
                    && adapter.getLoadStatus(webView.curPostion) != 4098) {
                // 通知程序等待结束
                if (adapter.mObserver != null && adapter.mVmag2 != null
                        && !adapter.mVmag2.isLoaded()) {
                    // The loaded flag means the observer hears only about the first page that
                    // finishes.
                    adapter.mVmag2.setLoaded(true);
                    adapter.mObserver.isloaded(true);
                }

                adapter.setLoadStatus(webView.curPostion, 4100);

                if (adapter.mVmag2 != null) {
                    adapter.mVmag2.pageFinished(webView, true);
                }
            }
            // close 'setBlockNetworkImage'
            view.getSettings().setBlockNetworkImage(false);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        PageView webView = (PageView)view;
        // curPostion, set in getView, picks the slot whose timeout is armed.
        int currPosition = webView.curPostion;
        // 开始超时处理
        adapter.StartTimer(currPosition);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        PageView webView = (PageView)view;
        if (webView != null) {
            // Reloading fires onPageStarted again, which re-arms the timeout.
            webView.reload();
        }
    }
}
