package com.obletec.bplusc.web;

import android.content.Context;

/**
 * The newsstand's web view: when an activity it started is done, the page is refreshed.
 */
class NewsstandWebView extends FilterWebView
{
    final NewsstandWebPage this$0;

    NewsstandWebView(NewsstandWebPage newsstandwebpage, Context context)
    {
        super(context);
        this.this$0 = newsstandwebpage;
    }

    @Override
    protected void onActivityFinish()
    {
        this$0.refresh();
    }
}
