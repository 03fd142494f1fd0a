package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.httpservice.download.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication()); // the content service the main screen binds at launch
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
        // ExternalWebPage reads its address from LOADING_URL_TAG, not URL.
        assertEquals(URL, loaded(open(ExternalWebPage.class, "LOADING_URL_TAG").mWebView));
        assertEquals(URL, loaded(open(NewsstandWebPage.class).mWebView));
    }

    /** A page given an address outside the app's sites closes instead of staying open without one. */
    @Test
    public void commonPageWithAnOutsideAddressCloses()
    {
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class)
                .putExtra("URL", "http://www.example.org/news.html");
        assertTrue(Robolectric.buildActivity(CommonWebPage.class, intent).setup().get().isFinishing());
    }

    /** An sms link tapped on a device without a messaging app leaves the page as it was. */
    @Test
    public void smsLinkWithoutMessagingAppKeepsThePage()
    {
        ExternalWebPage page = open(ExternalWebPage.class, "LOADING_URL_TAG");
        // With checkActivities on, starting an activity nothing handles throws, as on a device
        // without a messaging app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "sms:10086");
        assertFalse(page.isFinishing());
    }

    /**
     * The newsstand's menu: purchases (greyed while signed out), refresh, downloads, local files, help, about,
     * day/night; downloads opens the download manager.
     */
    @Test
    public void newsstandMenuOffersItsItems()
    {
        NewsstandWebPage page = open(NewsstandWebPage.class);
        // signed out, as the app leaves it (LocalMainActivity.clear) after an earlier test's sign-in
        com.obletec.bplusc.login.LoginModel.getInstance(page).clearSession();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));

        java.util.List<Object> codes = new java.util.ArrayList<Object>();
        for (int i = 0; i < page.mCenterMenuPanel.getChildCount(); i++)
        {
            codes.add(page.mCenterMenuPanel.getChildAt(i).getTag());
        }
        // The whole list is compared, so both the items and their order are fixed.
        assertEquals(java.util.Arrays.<Object>asList(3, 0, 70, 39, 5, 38, 46), codes);
        // The first item, purchases, is disabled while signed out.
        assertFalse(page.mCenterMenuPanel.getChildAt(0).isEnabled());
        page.mCenterMenuPanel.findViewWithTag(70).performClick();
        assertEquals(com.obletec.bplusc.downloadmanager.DMActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The back key runs the page's c2b_pressGoBack.js; the page's goBack answer keeps or closes it. */
    @Test
    public void backKeyAsksThePageWhichAnswersGoBack()
    {
        CommonWebPage page = open(CommonWebPage.class);
        // The shadow web view does not run its client's callbacks itself, so the finished load is
        // reported by hand before the back key.
        shadowOf(page.mWebView).getWebViewClient().onPageFinished(page.mWebView, URL);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down and up together make one full back press.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not close the page; it loads a javascript: URL that answers through
        // callBack("goBack").
        assertTrue(loaded(page.mWebView).startsWith("javascript:") && loaded(page.mWebView).contains("callBack(\"goBack\""));

        page.mWebView.callBack("goBack", "{\"close\":\"false\"}");
        // A second of looper time passes after close "false" and the page must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isFinishing());
        page.mWebView.callBack("goBack", "{\"close\":\"true\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
