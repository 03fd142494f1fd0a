package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 外部网页底部的浏览栏：后退、前进、刷新。后退和前进只在可用时起作用。
 */
public class WebViewBarImplBlock implements View.OnClickListener
{
    private final WebView mWebView;

    private final LinearLayout mBar;

    private final Button mBack;

    private final Button mForward;

    private final Button mRefresh;

    /**
     * Both start false, so back and forward do nothing until the host reports history through
     * setBackable and setForwardable.
     */
    private boolean mBackable = false;

    private boolean mForwardable = false;

    public WebViewBarImplBlock(Context context, WebView webView)
    {
        mWebView = webView;
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.HORIZONTAL);
        mBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBack = addButton(context);
        mForward = addButton(context);
        mRefresh = addButton(context);
        // Only refresh gets a label here; back and forward are left unlabelled.
        mRefresh.setText("\u21bb");
    }

    private Button addButton(Context context)
    {
        Button button = new Button(context);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the bar evenly, a third for each button.
        mBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public View getWebViewBar()
    {
        return mBar;
    }

    public View getBack()
    {
        return mBack;
    }

    public View getForward()
    {
        return mForward;
    }

    public void setBackable(boolean backable)
    {
        mBackable = backable;
    }

    public void setForwardable(boolean forwardable)
    {
        mForwardable = forwardable;
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBack && mBackable)
        {
            mWebView.goBack();
        }
        else if (v == mForward && mForwardable)
        {
            mWebView.goForward();
        }
        else if (v == mRefresh)
        {
            mWebView.reload();
        }
    }
}
