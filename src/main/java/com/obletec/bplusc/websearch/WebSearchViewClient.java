/*
 * Drives the search result page's web view. URL overrides send SMS links to a messaging app,
 * ignore tel links, show a bundled error page for one portal host, and either load search URLs in
 * place or open other links in a separate web page. Page start arms the page's timeout and loading
 * state. Page finish, errors, SSL failures and displayable resources end them. The page's
 * shouldLoad flag, set to true on any error, stops the finish and resource callbacks from marking
 * the page as loaded. With analytics on, matching detail pages start timed events on page start
 * and end them on finish, and pendingKeyword holds the last finished URL so that a repeat of it is
 * skipped.
 */
package com.obletec.bplusc.websearch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.gexin.PushManager;
import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.FilterWebView;
import com.zensario.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web搜索结果页面的WebViewClient<br>
 * 
 * */
class WebSearchViewClient extends WebViewClient
{
    private final WebSearchResultPage page;

    
    WebSearchViewClient(WebSearchResultPage page)
    {
        this.page = page;
    }
    
    /**
     * Returns true on every path, so the web view never loads the URL itself; each branch below
     * handles it.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // An "sms:" URL is turned into an SMS compose intent; the text after the scheme becomes
        // the smsto target, e.g. "sms:10086" gives "smsto:10086".
        if (url.startsWith("sms:"))
        {
            Uri smsToUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            try
            {
                page.startActivity(mIntent);
            }
            catch (ActivityNotFoundException e)
            {
                // No messaging app available
            }
        }
        else if( url.contains("tel:"))
        {
            // tel:链接不处理
        }
        else if( url.contains("http://m.portal.example") )
        {
            // Any URL containing the portal host is replaced by the bundled error page. isHandled
            // is set so that an about:blank finish does not close the page while it is true.
            webView.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAsset(page, "error.html"), "text/html", "utf-8", null);
            page.isHandled = true;
        }
        else
        {
          // Search URLs stay in this page; any other URL opens a CommonWebPage, passed in the
          // "URL" extra.
          if (page.isSearchUrl(url))
          {
              page.loadUrl(url, false);
          }
          else
          {
              // 跳转到wap查看外链
              Intent intent = new Intent(page, CommonWebPage.class);
              intent.putExtra("URL", url);
              page.startActivity(intent);
          }
        }
        return true;
    }
    
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        if (null != page.progressBar)
        {
            page.progressBar.startLoad();
        }
        Logger.error("WebSearchResultPage", "onPageStarted URL=" + url);
        // A start on about:blank closes the page and skips the timeout.
        if (url.contains("about:blank"))
        {
            page.finish();
        }
        else
        {
            // page.url is updated only for http URLs outside the /l/s.jsp path that pass
            // FilterWebView's check, so it keeps the last such URL.
            if (url.contains("http"))
            {
                if (!url.contains("/l/s.jsp"))
                {
                    if (FilterWebView.isUrlValide(url))
                    {
                        page.url = url;
                    }
                }
            }
            
            // UE统计页面该操作
            if (AnalyticsTracker.enabled)
            {
                // From here on, url holds the result of stripTokenId, and all matching below uses
                // that form.
                url = page.stripTokenId(url);
                // Each pattern accepts a URL containing the segment followed by zero or more
                // digits and index.htm. For example, ".../rbc/123/index.htm?x=1" and
                // ".../rbc//index.htm" both match.
                Pattern rbcPattern = Pattern.compile(".*/rbc/\\d*/index.htm.*");
                Pattern mbcPattern = Pattern.compile(".*/mbc/\\d*/index.htm.*");
                Pattern cbcPattern = Pattern.compile(".*/cbc/\\d*/index.htm.*");
                Matcher mRbcUrl = rbcPattern.matcher(url);
                Matcher mMbcUrl = mbcPattern.matcher(url);
                Matcher mCbcUrl = cbcPattern.matcher(url);
                // Each branch applies only while page.isActive is false and the stripped URL
                // differs from pendingKeyword, ignoring case. The branches are tried in order, so
                // a URL that matches several starts only the first event.
                if( !page.isActive && ( !url.equalsIgnoreCase(page.pendingKeyword) )
                        && ((url.indexOf("rbc/v.jsp")>-1)||(mRbcUrl.matches())))
                {

                    page.startTrackOnEvent("rate_visBoOLDetail","");
                    //为后面添加时长统计
                    page.onKVEventStart("time_bookOrLisDetai","tbold_bookOrListenBookDetail");
                }
                else if( !page.isActive && ( !url.equalsIgnoreCase(page.pendingKeyword) )  
                        && ((url.indexOf("cbc/v.jsp")>-1)||(mMbcUrl.matches())))
                {
                    page.startTrackOnEvent("rate_visMagDetail","");
                    //为期刊详情添加时长统计
                    page.onKVEventStart("time_magzineDetail","tmd_magzineDetail");
                }
                else if( !page.isActive && ( !url.equalsIgnoreCase(page.pendingKeyword) ) 
                        && ((url.indexOf("mbc/v.jsp")>-1)||(mCbcUrl.matches())))
                {
                    page.startTrackOnEvent("rate_visComOrImaDe","");
                    //为漫画,图片详情添加时长统计
                    page.onKVEventStart("time_comOrImaDetail","time_comicOrImageDetail");
                }
                else if (!page.isActive && (!url.equalsIgnoreCase(page.pendingKeyword))
                        && url.indexOf("http://wap.reader.example/rbc/p/mybookmark.jsp") > -1)
                {
                    Logger.debug("Alex", "book_mark onPageStarted....");

                    // The bookmark page starts a timed event but, unlike the other branches, logs
                    // no visit event.
                    page.onKVEventStart("time_myBookMark", "tmbm_myBookMark");
                }
                else if (!page.isActive && (!url.equalsIgnoreCase(page.pendingKeyword)) && url.indexOf("MyPHomepage.jsp") > -1)
                {
                    Logger.debug("Alex", "person space onPageStarted....");
                    page.onKVEventStart("time_personSpace", "tps_personSpace");
                    page.startTrackOnEvent("rate_visitMySpace", "");
                }
            }
            // The timeout is armed on every start that is not about:blank, whether or not
            // analytics ran. A finish, an error or a displayable resource cancels it; if it fires
            // instead, it ends up in onReceivedError.
            page.startTimeout();
        }
    }
    
    public void onPageFinished(WebView view, String url)
    {
        Logger.error("WebSearchResultPage", "onPageFinished URL=" + url);
        // A null or empty finished URL closes the page.
        if (url == null || url.equals(""))
        {
            page.finish();
        }
        else
        {
            // An about:blank finish closes the page unless an error page has just been loaded and
            // isHandled is still set.
            if (url.contains("about:blank") && !page.isHandled)
            {
                page.finish();
            }
            else
            {
                // While shouldLoad is true after an error, the finish does not mark the page
                // loaded, change the title or run the tracking; only the notice handling below
                // still runs.
                if (!page.shouldLoad)
                {
                    page.pageStarted = true;
                    page.setRefreshing(true);
                    // pendingUrl receives the page title, not a URL, and the title bar changes
                    // only when that title is non-empty.
                    page.pendingUrl = view.getTitle();
                    if (!(page.pendingUrl == null || page.pendingUrl.equals("")))
                    {
                        page.setTitleBarText(page.pendingUrl);
                    }
                    if (null != page.webView)
                    {
                        page.webView.setVisibility(View.VISIBLE);
                    }
                    page.hideLoadingHint();
                    
                    // UE统计页面该操作
                    if (AnalyticsTracker.enabled)
                    {
                        String strippedUrl = page.stripTokenId(url);
                        Pattern rbcPattern = Pattern.compile(".*/rbc/\\d*/index.htm.*");
                        Pattern mbcPattern = Pattern.compile(".*/mbc/\\d*/index.htm.*");
                        Pattern cbcPattern = Pattern.compile(".*/cbc/\\d*/index.htm.*");
                        Matcher mRbcUrl = rbcPattern.matcher(strippedUrl);
                        Matcher mMbcUrl = mbcPattern.matcher(strippedUrl);
                        Matcher mCbcUrl = cbcPattern.matcher(strippedUrl);
                        // The branch order and conditions match onPageStarted and are tested on
                        // the stripped URL. A match stores the unstripped url in pendingKeyword,
                        // so a later start whose stripped URL equals it, ignoring case, skips the
                        // start events.
                        if( !page.isActive && ( !strippedUrl.equalsIgnoreCase(page.pendingKeyword) )
                                &&((strippedUrl.indexOf("rbc/v.jsp")>-1)||(mRbcUrl.matches())) )
                        {
                            page.pendingKeyword = url;
                            page.startTrackOnEvent("rate_visBoOLDetailS","");
                            page.onKVEventEnd("time_bookOrLisDetai","tbold_bookOrListenBookDetail");
                        }
                        else if( !page.isActive && ( !strippedUrl.equalsIgnoreCase(page.pendingKeyword) ) 
                                &&((strippedUrl.indexOf("cbc/v.jsp")>-1)||(mMbcUrl.matches())) )
                        {
                            page.pendingKeyword = url;
                            page.startTrackOnEvent("rate_visMagDetailS","");
                            page.onKVEventEnd("time_magzineDetail","tmd_magzineDetail");
                            
                        }
                        else if( !page.isActive && ( !strippedUrl.equalsIgnoreCase(page.pendingKeyword) ) 
                                &&((strippedUrl.indexOf("mbc/v.jsp")>-1)||(mCbcUrl.matches())) )
                        {
                            page.pendingKeyword = url;
                            page.startTrackOnEvent("rate_visComOrImaDeS","");
                            page.onKVEventEnd("time_comOrImaDetail","time_comicOrImageDetail");
                            
                        }  else if (!page.isActive && (!strippedUrl.equalsIgnoreCase(page.pendingKeyword))
                                && strippedUrl.indexOf("http://wap.reader.example/rbc/p/mybookmark.jsp") > -1)
                        {
                            page.pendingKeyword = url;
                            
                            Logger.debug("Alex", "book_mark onPageFinished....");
                            
                            page.onKVEventEnd("time_myBookMark", "tmbm_myBookMark");
                            
                        }
                        else if (!page.isActive && (!strippedUrl.equalsIgnoreCase(page.pendingKeyword)) && strippedUrl.indexOf("MyPHomepage.jsp") > -1)
                        {
                            page.pendingKeyword = url;
                            
                            Logger.debug("Alex", "person space onPageFinished....");
                            page.onKVEventEnd("time_personSpace", "tps_personSpace");
                            page.startTrackOnEvent("rate_visitMySpaceS", "");
                        }
                    }
                    // isHandled is cleared once a normal page finishes, so a later about:blank
                    // finish closes the page again.
                    page.cancelTimeout();
                    page.isHandled = false;
                }
                // The push message request runs once per notice launch. isFromNotice is cleared
                // right after, even when shouldLoad kept the page from counting as loaded.
                if (page.isFromNotice)
                {
                    PushManager.getInstance(page).requestMessage(page.gexinItem);
                    page.isFromNotice = false;
                }
            }
        }
    }
    
    public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error)
    {
        // The load is cancelled whatever the certificate error, and the bundled error page is
        // shown in its place.
        sslHandler.cancel();
        // Setting shouldLoad to true keeps the later onPageFinished and onLoadResource calls for
        // the error page from marking the page as loaded.
        page.shouldLoad = true;
        page.pageStarted = false;
        page.setRefreshing(false);
        if (null != page.webView)
        {
            page.webView.setVisibility(View.VISIBLE);
        }
        view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAsset(page, "error.html"), "text/html", "utf-8", null);
        page.isHandled = true;
        view.setBackgroundColor(page.getResources().getColor(R.color.background_color_oct));
        page.hideLoadingHint();
        page.cancelTimeout();
    }
    
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Also reached from WebSearchResultHandler when the timeout fires, with code 0 and a null
        // description and URL. Of the arguments, only view is read.
        page.shouldLoad = true;
        page.pageStarted = false;
        page.setRefreshing(false);
        if (null != page.webView)
        {
            page.webView.setVisibility(View.VISIBLE);
        }
        
        view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAsset(page, "error.html"), "text/html", "utf-8", null);
        view.setBackgroundColor(page.getResources().getColor(R.color.background_color_oct));
       
        page.isHandled = true;
        page.hideLoadingHint();
        page.cancelTimeout();
    }
    
    public void onLoadResource(WebView view, String url)
    {
        Logger.error("WebSearchResultPage", "onLoadResource URL=" + url);
        // The toast appears for each resource while the network is unavailable, so a single page
        // can show it many times.
        if (!NetworkState.getInstance().isAvailable())
        {
            Toast.makeText(page.getApplicationContext(), page.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT)
                    .show();
        }
        
        if (!page.shouldLoad)
        {
            // Each displayable resource ends the loading state and cancels the timeout before
            // onPageFinished, so content is shown as soon as it arrives.
            if (StringUtils.isDisplayableResource(url))
            {
                page.pageStarted = true;
                page.setRefreshing(true);
                
                if (null != page.webView)
                {
                    page.webView.setVisibility(View.VISIBLE);
                }
                page.hideLoadingHint();
                page.cancelTimeout();
            }
            
        }
    }
}
