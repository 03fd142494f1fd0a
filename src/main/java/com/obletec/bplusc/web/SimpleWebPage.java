package com.obletec.bplusc.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;

/**
 * 简单网页：打开 "URL" 指定的页面，带加载进度；返回键先在网页历史中后退，
 * SIMPLE_PAGE_CLOSE_TAG 为 "true" 时直接关闭。没有 URL 时直接关闭。
 */
public class SimpleWebPage extends CMActivity
{
    JSWebView mWebView;

    ProgressBarImplBlock mProgressBar;

    String mUrl;

    private boolean mCloseDirectly;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("URL");
        // Only the exact string "true" enables direct close; a missing extra or "TRUE" keeps back
        // navigation through page history.
        mCloseDirectly = "true".equals(intent.getStringExtra("SIMPLE_PAGE_CLOSE_TAG"));
        if (mUrl == null || mUrl.length() == 0)
        {
            finish();
            return;
        }
        FrameLayout content = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        mWebView = new JSWebView(this);
        // Every link opens inside this view and restarts the progress bar; none is handed to an
        // outside browser.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // mProgressBar is assigned below, but a link can only be followed after the first
                // load has begun, so it is set by then.
                mProgressBar.startLoad();
                view.loadUrl(url);
                return true;
            }
        });
        // The bar replaces the chrome client on the web view, and that client drives the progress
        // shown.
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        content.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(mProgressBar.getProgressBar());
        mProgressBar.startLoad();
        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mCloseDirectly && mWebView != null && mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        if (mWebView != null)
        {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
