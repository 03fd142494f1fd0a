/*
 * Receives the web view's loading callbacks for NewsstandWebPage and drives the page's state. Page
 * starts arm the timeout and record the URL, while finish, page-loaded resources and errors stop
 * the timer, end pull-to-refresh and hide the loading hint. Errors set the canceled flag so the
 * next onResume retries, and they show the bundled error page in place of the failed content. Link
 * clicks are intercepted: sms links open a messaging app and other links go through the page's own
 * loadUrl.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

class NewsstandWebViewClient extends WebViewClient {
    final NewsstandWebPage page;
    NewsstandWebViewClient( NewsstandWebPage page )
    {
        this.page = page;
    }
    @Override
    public boolean shouldOverrideUrlLoading( WebView view, String url )
    {
        // An "sms:" url is rewritten to an "smsto:" send intent using the text after the prefix.
        if( url.startsWith( "sms:" ) )
        {
            // The text after the first "sms:" becomes the target; for example, "sms:12345" gives
            // the Uri "smsto:12345" for a SENDTO intent.
            Uri uri = Uri.parse( ( new StringBuilder() ).append( "smsto:" )
                    .append( url.substring( url.indexOf( "sms:" ) + 4 ) )
                    .toString() );
            Intent intent = new Intent( "android.intent.action.SENDTO", uri );
            try
            {
                page.startActivity( intent );
            } catch( ActivityNotFoundException e )
            {
                // No messaging app available
            }
        } else if( !url.contains( "tel:" ) )
        {
            // Links containing "tel:" are dropped. A fixed portal address shows the bundled error
            // page, and any other URL goes through page.loadUrl so the timeout and cache mode
            // apply.
            if( url.contains( "http://m.portal.example" ) )
                view.loadDataWithBaseURL( "file:///android_asset/error.html", ErrorMessages.readAssetText(
                        page, "error.html" ), "text/html", "utf-8", null );
            else
                page.loadUrl( url, false );
        }
        // Returning true for every URL stops the web view from loading links by itself.
        return true;
    }
    @Override
    public void onPageStarted( WebView view, String url, Bitmap favicon )
    {
        page.mProgressBar.startLoad();
        // Reaching about:blank closes the activity.
        if( url.contains( "about:blank" ) )
        {
            page.finish();
        } else
        {
            // Only addresses containing "http" replace mUrl, so the bundled file error page is
            // never kept as the URL to reload.
            if( url.contains( "http" ) )
                page.mUrl = url;
            page.startTimeoutTimer();
        }
    }
    @Override
    public void onPageFinished( WebView view, String url )
    {
        // Ignored after an error has set the canceled flag, so the error page's own finish does
        // not count as success.
        if( !page.mHasCanceled )
        {
            page.mHasEverSucceeded = true;
            page.pullRefreshFinish( true );
            page.mTitleText = view.getTitle();
            // The title bar is updated only for a non-empty title other than about:blank.
            if( page.mTitleText != null && !page.mTitleText.equals( "" ) )
                if( !page.mTitleText.equals( "about:blank" ) )
                    page.setTitleBarText( page.mTitleText );
            page.hideLogionLoadingHintView();
            page.stopTimeoutTimer();
        }
    }
    @Override
    public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error )
    {
        // The SSL error is cancelled here and then handled like any other load error.
        handler.cancel();
        page.mHasCanceled = true;
        page.mHasEverSucceeded = false;
        page.pullRefreshFinish( false );
        view.loadDataWithBaseURL( "file:///android_asset/error.html", ErrorMessages.readAssetText( page,
                "error.html" ), "text/html", "utf-8", null );
        view.setBackgroundColor( page.getResources().getColor(
                R.color.background_color_oct ) );
        page.hideLogionLoadingHintView();
        page.stopTimeoutTimer();
    }
    @Override
    public void onReceivedError( WebView view, int errorCode, String description,
            String failingUrl )
    {
        page.mHasCanceled = true;
        page.mHasEverSucceeded = false;
        page.pullRefreshFinish( false );
        view.loadDataWithBaseURL( "file:///android_asset/error.html", ErrorMessages.readAssetText( page,
                "error.html" ), "text/html", "utf-8", null );
        view.setBackgroundColor( page.getResources().getColor(
                R.color.background_color_oct ) );
        page.hideLogionLoadingHintView();
        page.stopTimeoutTimer();
    }
    @Override
    public void onLoadResource( WebView view, String url )
    {
        // Marks success early, before onPageFinished, when StringUtils recognises a loaded
        // resource as the page-loaded URL.
        if( !page.mHasCanceled && StringUtils.isPageLoadedUrl( url ) )
        {
            page.mHasEverSucceeded = true;
            page.pullRefreshFinish( true );
            page.hideLogionLoadingHintView();
            page.stopTimeoutTimer();
        }
    }
}
