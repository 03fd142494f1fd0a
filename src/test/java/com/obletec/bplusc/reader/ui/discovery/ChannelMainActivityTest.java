package com.obletec.bplusc.reader.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.presenter.ServerFixture;

import com.obletec.bplusc.util.ErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** The channel page opened from a discovery channel shows that channel's first tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMainActivityTest
{
    @Test
    public void channelOpensOnItsFirstTab()
    {
        // The main screen is launched first, as in the app, and torn down at the end.
        ActivityController<LocalMainActivity> main = ServerFixture.launch(); // the app's start
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMainActivity.class);
        intent.putExtra("CHANNEL_TAG_KEY", "2");
        ChannelMainActivity channel = Robolectric.buildActivity(ChannelMainActivity.class, intent).setup().get();

        // Five seconds of looper time let the delayed tab setup finish before the map is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        HashMap views = channel.getNavigationViewMap();
        assertEquals("TAB_TAG_RECOMMEND", views.get("BOTTOM_NAVIGATION_VIEW"));
        assertNotNull(views.get("TOP_NAVIGATION_VIEW"));
        // The top view holds the URL of the bottom bar's selected tab.
        assertEquals(channel.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND"), views.get("TOP_NAVIGATION_VIEW"));
        main.pause().stop().destroy();
    }

    @Test
    public void newsChannelShowsTheServersWeather() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        fixture.server.setWeather("Hangzhou", "Sunny 21C");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMainActivity.class);
        // Tag "7" is the news channel, the one that asks for weather.
        intent.putExtra("CHANNEL_TAG_KEY", "7");
        ChannelMainActivity channel = Robolectric.buildActivity(ChannelMainActivity.class, intent).setup().get();

        ArrayList<View> shown = new ArrayList<View>();
        long end = System.currentTimeMillis() + 10000;
        // The weather answer comes from the server thread. Each pass idles 300 ms of looper time,
        // then searches the window for the text, for up to 10 s.
        while (shown.isEmpty() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(20);
            channel.getWindow().getDecorView().findViewsWithText(shown, "Sunny 21C", View.FIND_VIEWS_WITH_TEXT);
        }
        fixture.close();
        // The request must go to the fixture server's host at the weather path.
        assertTrue(channel.weatherRequestUrl.startsWith("http://" + fixture.server.getHost() + "/bbc/p/CGetWeatherJson.jsp"));
        assertEquals(1, shown.size());
    }
}
