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
    final NewsstandWebPage this$0;
    NewsstandWebViewClient( NewsstandWebPage newsstandwebpage )
    {
        this.this$0 = newsstandwebpage;
    }
    @Override
    public boolean shouldOverrideUrlLoading( WebView view, String url )
    {
        // An "sms:" url is rewritten to an "smsto:" send intent using the text after the prefix.
        if( url.startsWith( "sms:" ) )
        {
            Uri uri = Uri.parse( ( new StringBuilder() ).append( "smsto:" )
                    .append( url.substring( url.indexOf( "sms:" ) + 4 ) )
                    .toString() );
            Intent intent = new Intent( "android.intent.action.SENDTO", uri );
            try
            {
                this$0.startActivity( intent );
            } catch( ActivityNotFoundException e )
            {
                // No messaging app available
            }
        } else if( !url.contains( "tel:" ) )
        {
            if( url.contains( "http://m.portal.example" ) )
                view.loadDataWithBaseURL( "file:///android_asset/error.html", ErrorMessages.readAssetText(
                        this$0, "error.html" ), "text/html", "utf-8", null );
            else
                this$0.loadUrl( url, false );
        }
        // Always true, so the web view never navigates by itself; every load goes through the
        // page's loadUrl.
        return true;
    }
    @Override
    public void onPageStarted( WebView view, String url, Bitmap favicon )
    {
        this$0.mProgressBar.startLoad();
        // A blank page closes the activity, so a script can navigate to about:blank to exit.
        if( url.contains( "about:blank" ) )
        {
            this$0.finish();
        } else
        {
            if( url.contains( "http" ) )
                this$0.mUrl = url;
            this$0.startTimeoutTimer();
        }
    }
    @Override
    public void onPageFinished( WebView view, String url )
    {
        // A cancelled or failed load must not count as success, even though onPageFinished still
        // fires for the error page.
        if( !this$0.mHasCanceled )
        {
            this$0.mHasEverSucceeded = true;
            this$0.pullRefreshFinish( true );
            this$0.mTitleText = view.getTitle();
            if( this$0.mTitleText != null && !this$0.mTitleText.equals( "" ) )
                if( !this$0.mTitleText.equals( "about:blank" ) )
                    this$0.setTitleBarText( this$0.mTitleText );
            this$0.hideLogionLoadingHintView();
            this$0.stopTimeoutTimer();
        }
    }
    @Override
    public void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error )
    {
        // SSL errors are never proceeded past; the page shows the local error asset and counts as
        // failed.
        handler.cancel();
        this$0.mHasCanceled = true;
        this$0.mHasEverSucceeded = false;
        this$0.pullRefreshFinish( false );
        view.loadDataWithBaseURL( "file:///android_asset/error.html", ErrorMessages.readAssetText( this$0,
                "error.html" ), "text/html", "utf-8", null );
        view.setBackgroundColor( this$0.getResources().getColor(
                R.color.background_color_oct ) );
        this$0.hideLogionLoadingHintView();
        this$0.stopTimeoutTimer();
    }
    @Override
    public void onReceivedError( WebView view, int errorCode, String description,
            String failingUrl )
    {
        // Marking the load cancelled makes the next onResume retry it.
        this$0.mHasCanceled = true;
        this$0.mHasEverSucceeded = false;
        this$0.pullRefreshFinish( false );
        view.loadDataWithBaseURL( "file:///android_asset/error.html", ErrorMessages.readAssetText( this$0,
                "error.html" ), "text/html", "utf-8", null );
        view.setBackgroundColor( this$0.getResources().getColor(
                R.color.background_color_oct ) );
        this$0.hideLogionLoadingHintView();
        this$0.stopTimeoutTimer();
    }
    @Override
    public void onLoadResource( WebView view, String url )
    {
        // A resource matching the page-loaded marker ends the load early, before onPageFinished.
        if( !this$0.mHasCanceled && StringUtils.isPageLoadedUrl( url ) )
        {
            this$0.mHasEverSucceeded = true;
            this$0.pullRefreshFinish( true );
            this$0.hideLogionLoadingHintView();
            this$0.stopTimeoutTimer();
        }
    }
}
