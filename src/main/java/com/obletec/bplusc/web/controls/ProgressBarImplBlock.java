package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：startLoad 时显示，随页面进度前进，加载完成或 clear 时隐藏。
 */
public class ProgressBarImplBlock
{
    private final ProgressBar mProgressBar;

    /**
     * The same client is returned by getWebChromeClient, so a host can wrap or reinstall it.
     */
    public final WebChromeClient mWebChromeClient = new WebChromeClient()
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            mProgressBar.setProgress(newProgress);
            // >= rather than == so any value at or above 100 hides the bar.
            if (newProgress >= 100)
            {
                clear();
            }
        }
    };

    public ProgressBarImplBlock(Context context, WebView webView)
    {
        // The horizontal style is needed for determinate progress; the default style is an
        // indeterminate spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressBar.setVisibility(View.GONE);
        // This replaces any earlier chrome client, and a later setWebChromeClient on the view
        // stops these updates.
        webView.setWebChromeClient(mWebChromeClient);
    }

    public ProgressBar getProgressBar()
    {
        return mProgressBar;
    }

    public WebChromeClient getWebChromeClient()
    {
        return mWebChromeClient;
    }

    public void startLoad()
    {
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void clear()
    {
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
    }
}
