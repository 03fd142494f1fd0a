package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;

/**
 * 应用推荐页：登录后打开服务器的应用推荐页面。
 */
public class RecommendApps extends CMActivity
{
    JSWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        FrameLayout content = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        mWebView = new JSWebView(this);
        // Creating the bar sets the web view's chrome client, so it must exist before the first
        // load to show progress.
        ProgressBarImplBlock progressBar = new ProgressBarImplBlock(this, mWebView);
        content.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(progressBar.getProgressBar());
        progressBar.startLoad();
        // The URL is built from the server host at creation time, so a later host change applies
        // only to pages opened afterwards.
        mWebView.loadUrl("http://" + AccountManager.getServerHost() + "/recommendApps");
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
