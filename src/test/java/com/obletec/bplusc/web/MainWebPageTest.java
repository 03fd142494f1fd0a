package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.ErrorMessages;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

    private static MainWebPage find(View view)
    {
        if (view instanceof MainWebPage)
        {
            return (MainWebPage) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                MainWebPage page = find(((ViewGroup) view).getChildAt(i));
                if (page != null)
                {
                    return page;
                }
            }
        }
        return null;
    }

    @Test
    public void bookstoreTabOpensTheBookstoreAndHearsItsPage()
    {
        Context app = RuntimeEnvironment.getApplication();
        ErrorMessages.init(app);
        PreferenceStore.init(app);
        BaseDatabase.open(app);
        PreferenceStore.setLastVersion(ErrorMessages.getVersion());
        PreferenceStore.commit();
        main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        main.showBookStore();
        ShadowLooper.idleMainLooper();
        MainWebPage bookstore = find(main.findViewById(android.R.id.content));
        assertNotNull(bookstore);
        assertEquals("http://wap.reader.example/rbc/p/zonghesy.jsp?vt=3", shadowOf(bookstore.mWebView).getLastLoadedUrl());

        bookstore.mWebView.callBack("startSimplePage", "{\"URL\":\"http://wap.reader.example/rbc/p/book.jsp?id=3\"}");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleWebPage.class.getName(), started.getComponent().getClassName());
        assertEquals("http://wap.reader.example/rbc/p/book.jsp?id=3", started.getStringExtra("URL"));
    }
}
