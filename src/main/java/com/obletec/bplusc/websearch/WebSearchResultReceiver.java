/*
 * Reacts to broadcasts for the search result page by their action. A web-view refresh action
 * reloads or flags a reload, depending on the current URL and the web view's login and session
 * flags. A city-change action reloads the current URL. A voice-search action loads the supplied
 * URL with the keyword appended, and a finish action closes the page. Any other action is ignored.
 */
package com.obletec.bplusc.websearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Web搜索结果页面的广播接收器<br> */
class WebSearchResultReceiver extends BroadcastReceiver
{
    private final WebSearchResultPage page;

    
    WebSearchResultReceiver(WebSearchResultPage page)
    {
        this.page = page;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("WEB_VIEW_REFRESH_ACTIONcom.zensario.client".equals(action))
        {
            // This check comes first, so the homepage URL is reloaded even when the login or
            // session flag is set.
            if (page.url != null && page.url.contains("http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3"))
            {
                page.loadUrl(page.url, false);
            }
            else if (page.webView.mLoginB)
            {
                // The login flag is only cleared here; nothing is loaded and needReload is left as
                // it was.
                page.webView.mLoginB = false;
            }
            else if (page.webView.sessionOut)
            {
                page.needReload = true;
                page.webView.sessionOut = false;
                
                // A null or empty success URL still leaves needReload set to true, but nothing is
                // loaded.
                if (page.webView.getSuccessUrl() != null && !page.webView.getSuccessUrl().equalsIgnoreCase(""))
                {
                    page.webView.clearCookies(page);
                    page.loadUrl(page.webView.getSuccessUrl(), true);
                }
            }
            else
            {
                page.needReload = false;
            }
        }
        else if ("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client".equals(action))
        {
            page.reloadUrl();
        }
        else if ("VOICESEARCH".equals(action))
        {
            String key = intent.getStringExtra("KEYWORD");
            String volUrl = intent.getStringExtra("URL");
            
            // The keyword is appended as is, without encoding. For example, URL "x?a=1" and
            // keyword "b" load "x?a=1&kw=b", and a missing extra becomes the text "null".
            page.webView.loadUrl(volUrl + "&kw=" + key);
        }
        else if ("FINISH_COMMON_WEB_PAGEcom.zensario.client".equalsIgnoreCase(action))
        {
            // Unlike the other actions, this one is matched ignoring case.
            page.finish();
        }
    }
}
