package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.zensario.client.R;

import java.util.HashMap;

/**
 * 充值网页：打开 "URL" 指定的充值页。充值短信由计费服务代发；计费服务不可用，
 * 所以每次充值请求都向网页回报失败("-2")。
 */
public class RechargeWebPage extends CMActivity
{
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this page, so an
     * older page being destroyed never clears a newer one.
     */
    private static RechargeWebPage instance;

    JSWebView mWebView;

    ProgressBarImplBlock mProgressBar;

    public static RechargeWebPage getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.common_simple_page_layout);
        String url = getIntent().getStringExtra("URL");
        // Without a URL nothing is shown and mWebView stays null, which the null checks below rely
        // on.
        if (url == null || url.length() == 0)
        {
            finish();
            return;
        }
        FrameLayout content = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        mWebView = new JSWebView(this);
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        content.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(mProgressBar.getProgressBar());
        mProgressBar.startLoad();
        mWebView.loadUrl(url);
    }

    /**
     * 页面要求发送充值短信：计费不可用，回报失败。
     */
    public void startSMSReceiver(HashMap data)
    {
        SmsSendResultsToWap("-2");
    }

    /**
     * 把短信发送结果交给网页的 smsSendResult(code)。
     */
    public void SmsSendResultsToWap(String code)
    {
        if (mWebView != null)
        {
            mWebView.loadUrl("javascript:smsSendResult('" + code + "')");
        }
    }

    @Override
    protected void onDestroy()
    {
        if (instance == this)
        {
            instance = null;
        }
        if (mWebView != null)
        {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
