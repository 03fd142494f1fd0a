package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obletec.bplusc.httpservice.download.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The common, external and newsstand pages open the URL they are given; a page on the content
 * server (server host setting) is let through the URL filter.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest
{
    private static final String URL = "http://127.0.0.1:1/rbc/p/zonghesy.jsp?vt=3";

    private <T extends Activity> T open(Class<T> page)
    {
        return open(page, "URL");
    }

    private <T extends Activity> T open(Class<T> page, String urlExtra)
    {
        AccountManager.init(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREFS, 0).edit()
                .putString("server_host", "127.0.0.1:1").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra(urlExtra, URL);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static String loaded(WebView view)
    {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void pagesOpenTheirUrl()
    {
        assertEquals(URL, loaded(open(CommonWebPage.class).mWebView));
        assertEquals(URL, loaded(open(ExternalWebPage.class, "LOADING_URL_TAG").mWebView));
        assertEquals(URL, loaded(open(NewsstandWebPage.class).mWebView));
    }
}
