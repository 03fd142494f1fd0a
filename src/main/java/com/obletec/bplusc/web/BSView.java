package com.obletec.bplusc.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;

/**
 * 微博绑定/分享网页：打开 "URL"；没有 URL 时打开服务器的微博分享页，带上要分享的
 * 内容(CONTENT_TAG)、内容ID(CONTENT_ID_TAG)、微博列表(WEIBO_LIST_TAG)和来源(BIND_FROM_TAG)。
 */
public class BSView extends CMActivity
{
    JSWebView mWebView;

    ProgressBarImplBlock mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView, or the window rejects the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        FrameLayout content = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        mWebView = new JSWebView(this);
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        content.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(mProgressBar.getProgressBar());
        // Started before loadUrl so the bar shows from the first moment of the load.
        mProgressBar.startLoad();
        mWebView.loadUrl(buildUrl(getIntent()));
    }

    static String buildUrl(Intent intent)
    {
        // An empty URL extra counts as a missing one.
        String url = intent.getStringExtra("URL");
        if (url != null && url.length() > 0)
        {
            return url;
        }
        Uri.Builder builder = Uri.parse("http://" + AccountManager.getServerHost() + "/share/weibo").buildUpon();
        // Each pair gives a query name and the intent extra read for it, and missing extras are
        // left out. With only CONTENT_TAG set to "hi", the result ends in /share/weibo?content=hi.
        String[][] params = { { "content", "CONTENT_TAG" }, { "contentId", "CONTENT_ID_TAG" }, { "platform", "WEIBO_LIST_TAG" }, { "from", "BIND_FROM_TAG" } };
        for (String[] p : params)
        {
            String value = intent.getStringExtra(p[1]);
            if (value != null)
            {
                // appendQueryParameter encodes the value.
                builder.appendQueryParameter(p[0], value);
            }
        }
        return builder.build().toString();
    }

    @Override
    protected void onDestroy()
    {
        // The web view is destroyed together with the activity.
        if (mWebView != null)
        {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
