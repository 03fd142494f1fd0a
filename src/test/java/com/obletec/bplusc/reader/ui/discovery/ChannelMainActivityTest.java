package com.obletec.bplusc.reader.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

/** The channel page opened from a discovery channel shows that channel's first tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMainActivityTest
{
    @Test
    public void channelOpensOnItsFirstTab()
    {
        // what LocalMainActivity sets up at launch
        ResourceManager.init(RuntimeEnvironment.getApplication());
        ErrorMessages.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMainActivity.class);
        intent.putExtra("CHANNEL_TAG_KEY", "2");
        ChannelMainActivity channel = Robolectric.buildActivity(ChannelMainActivity.class, intent).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        HashMap views = channel.getNavigationViewMap();
        assertEquals("TAB_TAG_RECOMMEND", views.get("BOTTOM_NAVIGATION_VIEW"));
        assertNotNull(views.get("TOP_NAVIGATION_VIEW"));
        assertEquals(channel.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND"), views.get("TOP_NAVIGATION_VIEW"));
    }
}
