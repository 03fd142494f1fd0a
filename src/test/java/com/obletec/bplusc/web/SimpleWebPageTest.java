package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ServerFixture;
import com.zensario.client.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A simple web page opens the URL it is given, and its page's JavaScript calls reach the app
 * through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebPageTest
{
    private SimpleWebPage open(String url)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebPage.class);
        // With a null url the URL extra is left out entirely, not set empty.
        if (url != null)
        {
            intent.putExtra("URL", url);
        }
        ActivityController<SimpleWebPage> controller = Robolectric.buildActivity(SimpleWebPage.class, intent);
        return controller.setup().get();
    }

    @Test
    public void opensTheGivenUrl()
    {
        SimpleWebPage page = open("http://127.0.0.1:1/book/detail?id=7");
        assertEquals("http://127.0.0.1:1/book/detail?id=7", shadowOf(page.mWebView).getLastLoadedUrl());
    }

    @Test
    public void pageAskingForAnotherSimplePageStartsIt()
    {
        SimpleWebPage page = open("http://127.0.0.1:1/home");
        // isShare comes as the string "true" in the JSON and leaves as a boolean extra.
        page.mWebView.callBack("startSimplePage", "{\"URL\":\"http://127.0.0.1:1/next\",\"isShare\":\"true\"}");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleWebPage.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/next", started.getStringExtra("URL"));
        assertTrue(started.getBooleanExtra("isShare", false));
    }

    @Test
    public void unknownBridgeActionOrMissingUrlStartsNothing()
    {
        SimpleWebPage page = open("http://127.0.0.1:1/home");
        // Neither an unknown action nor a startSimplePage without URL may start an activity.
        page.mWebView.callBack("noSuchAction", "{\"URL\":\"http://127.0.0.1:1/next\"}");
        page.mWebView.callBack("startSimplePage", "{}");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page).getNextStartedActivity());

        SimpleWebPage empty = open(null);
        // A page opened without a URL finishes at once.
        assertTrue(empty.isFinishing());
    }

    /** A signed-in reader's page shares a book without a cover: WeChat gets its title, text and link. */
    @Test
    public void pageSharesTheBookToWeChat() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // An empty PackageInfo with WeChat's package name is enough to count as installed
            // here.
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            shadowOf(fixture.app.getPackageManager()).installPackage(weChat);
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            // Waits for the login's answer before the page opens, so the page opens signed in.
            fixture.await(1);
            String link = "http://" + fixture.server.getHost() + "/b/b1";
            SimpleWebPage page = open(link);
            page.mWebView.callBack("shareContent", "{\"title\":\"River Tales\",\"description\":\"A tale\",\"URL\":\"" + link + "\",\"type\":\"1\"}");
            ShadowLooper.idleMainLooper();

            // The page's share opens WXEntryActivity; creating it with that intent sends the text
            // on to WeChat.
            Robolectric.buildActivity(WXEntryActivity.class, shadowOf(page).getNextStartedActivity()).create();
            Intent sent = shadowOf(fixture.app).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getPackage());
            assertEquals("River Tales", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            // Without a cover, the text is the description, a space, then the link.
            assertEquals("A tale " + link, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
        finally
        {
            fixture.close();
        }
    }
}
