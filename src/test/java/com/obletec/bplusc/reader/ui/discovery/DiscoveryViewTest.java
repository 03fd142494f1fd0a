package com.obletec.bplusc.reader.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The discovery tab of the main screen loads its blocks from the content server. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryViewTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    private ContentServer server;

    private LocalMainActivity main;

    @Before
    public void setUp() throws Exception
    {
        // This records the running version as the last one launched, so the launch sees no version
        // change.
        PreferenceStore.setLastVersion(ErrorMessages.getVersion());
        PreferenceStore.commit();
        server = new ContentServer();
        server.addBook(new ContentServer.Book("b1", "Rivers", "Lin", 0));
        // The host must be stored before the main screen is built, so that its requests reach this
        // server.
        app.getSharedPreferences("account", 0).edit().putString("server_host", server.getHost()).commit();
        ServerFixture.bindMainService((Application) app);
    }

    @After
    public void tearDown()
    {
        main.finish();
        // The main screen is finished before the server stops.
        server.stop();
    }

    /**
     * This drains the looper until the discovery layout holds exactly `count` blocks. It fails
     * after 10 s instead of hanging.
     */
    private void awaitBlocks(int count) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (main.discoveryView.hotContentLayout.getChildCount() != count)
        {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void tabShowsTheServersBlocksAndRefreshesOnBroadcast() throws Exception
    {
        main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Four seconds of looper time let the startup work settle before the tab is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        main.showDiscovery();
        awaitBlocks(1);
        TextView title = (TextView) main.discoveryView.hotContentLayout
                .findViewById(R.id.discovery_block_one_column_pic_text_title_text);
        assertEquals("Rivers", title.getText().toString());

        server.addBook(new ContentServer.Book("b2", "Mills", "Lin", 0));
        // The action is the package name appended to a fixed prefix. The broadcast reloads the
        // tab, which picks up b2, so there are two blocks.
        app.sendBroadcast(new Intent("WEB_VIEW_REFRESH_ACTIONcom.zensario.client"));
        awaitBlocks(2);
    }

    @Test
    public void listeningAndWebEntriesTopEntriesAndTheMessageComeFromTheServer() throws Exception
    {
        server.addBook(new ContentServer.Book("a1", "Night Songs", "Wu", 0).listen());
        server.addLink("Picks", "/rbc/p/picks.jsp");
        server.addTopEntry("Friends");
        server.setMessage("m1", "Songs", "/rbc/p/songs.jsp", "2999-01-01 00:00:00");
        main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main.showDiscovery();
        // Three blocks appear: b1, the listening book a1 and the "Picks" link, in that order.
        // Children 1 and 2 are tapped below.
        awaitBlocks(3);
        // This empties the started-activity queue, so the checks below see only what the clicks
        // start.
        while (shadowOf(main).getNextStartedActivity() != null)
        {
        }

        main.discoveryView.hotContentLayout.getChildAt(1).performClick();
        Intent listen = shadowOf(main).getNextStartedActivity();
        assertEquals(ListeningBookActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("a1", listen.getStringExtra("CONTENT_ID_TAG"));
        main.discoveryView.hotContentLayout.getChildAt(2).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("URL").endsWith("/rbc/p/picks.jsp"));
        assertEquals("Friends", ((TextView) main.discoveryView.rootView
                .findViewById(R.id.discovery_view_layout_book_friend_state_text)).getText().toString());
        // Asking whether to show the message leaves the server's message cached, and that cache is
        // read back next.
        DiscoveryMessagePopup.getInstance(main).shouldShow();
        assertEquals("Songs", HotContentDataParser.loadCachedMessage(main).getContent());
    }

    @Test
    public void aMessageWithoutALogoLeavesTheTabsWorking() throws Exception
    {
        // The trailing null is a message without a logo.
        server.setMessage("m2", "Tides", "/rbc/p/tides.jsp", "2999-01-01 00:00:00", null);
        main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        main.bottomNavigationView.findViewWithTag("TAB_TAG_FIND").performClick();
        awaitBlocks(1);

        main.bottomNavigationView.findViewWithTag("TAB_TAG_BOOKSHELF").performClick();
        // Tapping the bookshelf tab must still switch the pager back to page 0.
        assertEquals(0, main.contentViewPager.getCurrentItem());
    }

    @Test
    public void channelEntryOpensTheChannelPage()
    {
        main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        main.showDiscovery();
        // This empties the started-activity queue, so the check below sees only what the grid
        // click starts.
        while (shadowOf(main).getNextStartedActivity() != null)
        {
        }

        GridView channels = (GridView) main.discoveryView.rootView.findViewById(R.id.channels_gridview);
        // Position 2 of the channel grid opens the channel with tag "7".
        channels.performItemClick(channels.getAdapter().getView(2, null, channels), 2, 2);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("CHANNEL_TAG_KEY"));
    }
}
