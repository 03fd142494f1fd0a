package com.obletec.bplusc.web;

import android.content.Context;

/**
 * The newsstand's web view: when an activity it started is done, the page is refreshed.
 */
class NewsstandWebView extends FilterWebView
{
    final NewsstandWebPage page;

    NewsstandWebView(NewsstandWebPage page, Context context)
    {
        super(context);
        this.page = page;
    }

    @Override
    protected void onActivityFinish()
    {
        page.refresh();
    }
}
