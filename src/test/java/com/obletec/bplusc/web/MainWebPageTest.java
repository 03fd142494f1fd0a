package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.zensario.client.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The bookstore of the main screen opens the bookstore page, and the page's JavaScript calls
 * reach the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWebPageTest
{
    private LocalMainActivity main;

    @After
    public void tearDown()
    {
        if (main != null)
        {
            main.finish();
        }
    }

    private static <T extends View> T find(View view, Class<T> type)
    {
        if (type.isInstance(view))
        {
            return type.cast(view);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                T page = find(((ViewGroup) view).getChildAt(i), type);
                if (page != null)
                {
                    return page;
                }
            }
        }
        return null;
    }

    private MainWebPage openBookstore()
    {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore.setLastVersion(ErrorMessages.getVersion());
        PreferenceStore.commit();
        ServerFixture.bindMainService((Application) app);
        main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Logged out: the tab logs in first (a visitor here) and then shows the bookstore.
        assertFalse(LoginModel.isLoggedIn());
        main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSTORE").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.getCurrentTab());
        return find(main.findViewById(android.R.id.content), MainWebPage.class);
    }

    @Test
    public void updateCheckWithNoNewerVersionSaysUpToDate()
    {
        MainWebPage bookstore = openBookstore();
        bookstore.mCheckUpdateHandler.sendMessage(bookstore.mCheckUpdateHandler.obtainMessage(0, 7016, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.help_abort_not_have_update), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * A bookstore page that neither finishes nor fails gives up after 45 seconds: its loading
     * hint goes away.
     */
    @Test
    public void stalledBookstorePageTimesOut() throws InterruptedException
    {
        LogionLoadingHintView hint = find(openBookstore(), LogionLoadingHintView.class);
        assertEquals(View.VISIBLE, hint.getVisibility());
        for (int i = 0; i < 100 && hint.getVisibility() == View.VISIBLE; i++)
        {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, hint.getVisibility());
    }

    /** Adding a book logs in first behind a spinner; backing out of the login page closes the spinner. */
    @Test
    public void addToBookshelfSpinnerClosesWhenLoginIsLeft()
    {
        MainWebPage bookstore = openBookstore();
        bookstore.mWebView.callBack("addToBookshelf", "{\"contentType\":\"1\",\"contentID\":\"b1\",\"chapterID\":\"c1\"}");
        ShadowLooper.idleMainLooper();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(spinner.isShowing());
    }

    @Test
    public void bookstoreTabOpensTheBookstoreAndHearsItsPage()
    {
        MainWebPage bookstore = openBookstore();
        assertNotNull(bookstore);
        assertEquals("http://wap.reader.example/rbc/p/zonghesy.jsp?vt=3&cm=" + main.getString(R.string.channel_id), shadowOf(bookstore.mWebView).getLastLoadedUrl());

        bookstore.mWebView.callBack("startSimplePage", "{\"URL\":\"http://wap.reader.example/rbc/p/book.jsp?id=3\"}");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleWebPage.class.getName(), started.getComponent().getClassName());
        assertEquals("http://wap.reader.example/rbc/p/book.jsp?id=3", started.getStringExtra("URL"));

        // Still logged out, a later tap logs in again behind a spinner, which closes on the way in.
        main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF").performClick();
        main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSTORE").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.getCurrentTab());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
