package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;
import com.zensario.client.R;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;


/**
 * The player service reached the ways a user or the system reaches it: headset, notification
 * buttons, calls, the mini player, the progress bar and the screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest
{
    private ServerFixture fixture;

    /** The listening screen the shelf opened. */
    private ListeningBookActivity screen;

    /** What a test started, destroyed after it as Android would (the player's state is static). */
    private final List<ComponentController<?, ?>> started = new ArrayList<ComponentController<?, ?>>();

    /**
     * The wait for pending requests comes before the server is closed, since an unanswered request
     * needs the server to answer it.
     */
    @After
    public void closeServer() throws InterruptedException
    {
        // a chapter list still unanswered (a slow machine) would take the next test's answer: the queue is static
        idleUntil(ListeningChapterListView.pendingRequests::isEmpty);
        // Cleared even when the wait ran out, so nothing left over reaches the next test.
        ListeningChapterListView.pendingRequests.clear();
        // Controllers are added at index 0, so the last started is destroyed first, the reverse of
        // the order of starting.
        for (ComponentController<?, ?> controller : started)
        {
            // Only activities are finished before they are destroyed; services are destroyed as
            // they are.
            if (controller.get() instanceof Activity)
            {
                ((Activity) controller.get()).finish();
            }
            controller.destroy();
        }
        if (fixture != null)
        {
            fixture.close();
        }
    }

    /**
     * Keeps the controller for closeServer to destroy after the test, and returns it for chaining.
     */
    private <C extends ComponentController<?, ?>> C start(C controller)
    {
        started.add(0, controller);
        return controller;
    }

    /** A WAV file of 30 seconds of silence (8 kHz, 8 bits). */
    private static byte[] wav()
    {
        // A 44-byte header and 8000 samples a second × 1 byte × 30 s = 240000 data bytes, in the
        // little-endian order WAV uses.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 240000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file's size less 8: 36 + 240000. Then a 16-byte format chunk: PCM
        // (1), one channel (1).
        b.put("RIFF".getBytes()).putInt(36 + 240000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // 8000 samples a second, 8000 bytes a second (8000 × 1 channel × 1 byte), 1 byte a frame,
        // 8 bits a sample, then the 240000 data bytes.
        b.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(240000);
        return b.array();
    }

    /** Idles the main looper until done (30 s at most: the machine may be loaded). */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException
    {
        // Bound by time and not by rounds, since each idle can take long on a loaded machine. When
        // time runs out it returns quietly and the caller's assertion fails.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !done.getAsBoolean(); )
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The phone's call state changes, as the system tells the app. */
    private static void callState(int state)
    {
        // The broadcast carries no state, so the new state is set on the TelephonyManager before
        // it is sent.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(state);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        // Idles right away, so the caller can check the effect on the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A listening book of WAV chapters on the stand-in: opened from the bookstore page (JSWebView's
     * extras), which plays its first chapter online, its second chapter downloaded from the list,
     * then the book opened from the shelf and the downloaded chapter from the book's fascicle page.
     */
    private PlayerService playDownloadedChapter() throws Exception
    {
        fixture = new ServerFixture();
        fixture.server.addBook(new ContentServer.Book("a1", "The Long Road", "Lin", 0).listen()
                .chapter("a1c1", "Chapter One", wav()).chapter("a1c2", "Chapter Two", wav()));
        fixture.server.addUser("reader1", "secret");
        // Every data source reports 60000 ms to the player, whatever its bytes hold.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerService service = start(Robolectric.buildService(PlayerService.class)).create().get();
        start(Robolectric.buildService(DownloadContentService.class)).create();
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "a1");
        intent.putExtra("CHAPTER_ID_TAG", "a1c1");
        intent.putExtra("BOOKNAME_TAG", "The Long Road");
        intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
        ActivityController<ListeningBookActivity> store = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup();
        ListeningBookActivity page = store.get();
        ListeningChapterListWithOneIconTextBlock block = page.chapterListView.chapterListBlock;
        idleUntil(() -> block.adapter != null);
        // Row 0 is the volume's name, so row 2 is the second chapter, a1c2.
        block.adapter.getView(2, null, block.listView).findViewById(R.id.buttondownload).performClick();
        // The download click opens the login first; logging in lets the download go on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText("reader1");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // The row is null until the download has started, so it is checked before its state is
        // read.
        idleUntil(() -> DownloadDAO.getInstance().getDownload("a1", "a1c2") != null
                && DownloadDAO.getInstance().getDownload("a1", "a1c2").downloadState == DownloadState.DOWNLOAD_FINISH.ordinal());
        // Destroyed here because it was not passed to start, so closeServer would leave it alive.
        store.pause().stop().destroy();

        LocalMainActivity main = start(Robolectric.buildActivity(LocalMainActivity.class)).setup().get();
        // Refreshed so the shelf lists the book just downloaded.
        main.getLocalBookshelf().refreshBooks();
        for (Object item : main.getLocalBookshelf().getAdapter().getItems())
        {
            // Only ShelfItem rows carry downloadData; every row of book a1 gets the click.
            if (item instanceof ShelfItem && "a1".equals(((ShelfItem) item).downloadData.contentId))
            {
                main.getLocalBookshelf().getAdapter().updateItem((ShelfItem) item, BookshelfAdapter.ACTION_CLICK);
            }
        }
        // a book in fascicles opens its fascicle page; its row opens the player
        FascicleActivity parts = start(Robolectric.buildActivity(FascicleActivity.class, shadowOf(main).getNextStartedActivity())).setup().get();
        ((ListView) parts.findViewById(R.id.fascicle_list)).performItemClick(null, 0, 0);
        screen = start(Robolectric.buildActivity(ListeningBookActivity.class, shadowOf(parts).getNextStartedActivity())).setup().get();
        // Returns once the downloaded chapter plays, or after 30 s, when the caller's isPlaying
        // check fails.
        idleUntil(() -> service.getPlayer().isPlaying());
        return service;
    }

    @Test
    public void unpluggingTheHeadsetPausesPlayback() throws Exception
    {
        PlayerService service = playDownloadedChapter();
        assertTrue(service.getPlayer().isPlaying());

        // The broadcast the system sends when the headset is unplugged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.getPlayer().isPlaying());
    }

    @Test
    public void theNotificationPlayButtonPausesAndResumes() throws Exception
    {
        PlayerService service = playDownloadedChapter();
        // The same intent both pauses and resumes: each send flips the state.
        Intent play = new Intent("action_notifaction_play_b+ccom.zensario.client");

        RuntimeEnvironment.getApplication().sendBroadcast(play);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.getPlayer().isPlaying());

        RuntimeEnvironment.getApplication().sendBroadcast(play);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void anIncomingCallPausesAndTheCallsEndResumes() throws Exception
    {
        PlayerService service = playDownloadedChapter();

        // callState idles the looper itself, so the check right after sees its effect.
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.getPlayer().isPlaying());

        callState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void theEndOfAnOutgoingCallLeavesPlaybackPlaying() throws Exception
    {
        PlayerService service = playDownloadedChapter();

        // OFFHOOK with no RINGING before it is an outgoing call; after it ends, playback is
        // expected to still be playing.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void theMiniPlayerFollowsThePlayingChapter() throws Exception
    {
        PlayerService service = playDownloadedChapter();
        // A bare activity to hold the mini player, not the listening screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MiniPlayerView mini = new MiniPlayerView(screen);

        // After this broadcast the mini player shows, titled with the chapter and then its book.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_update_playinfo_b+ccom.zensario.client"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mini.rootLayout.getVisibility());
        assertEquals("Chapter Two - The Long Road", mini.titleView.getText().toString());
    }

    @Test
    public void draggingTheProgressBarSeeksTheChapter() throws Exception
    {
        PlayerService service = playDownloadedChapter();

        screen.playbackListener.onStartTrackingTouch(screen.seekBar);
        // 500 lands at 30000 ms, half of the 60000 ms the media info reports, which makes the bar
        // 1000 steps long.
        screen.playbackListener.onProgressChanged(screen.seekBar, 500, true);
        screen.playbackListener.onStopTrackingTouch(screen.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000L, service.getPlayer().getLocalPlayer().getCurrentPosition());
    }

    @Test
    public void anOnlineChapterGetsTheAddressOfItsAudio() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // All zero but the last byte, so a short or shifted stream fails the comparison.
            byte[] audio = new byte[100000];
            audio[99999] = 7;
            fixture.server.addBook(new ContentServer.Book("a1", "Night Songs", "Wu", 0).listen().chapter("s1", "One", audio));
            Application app = RuntimeEnvironment.getApplication();
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            start(Robolectric.buildService(PlayerService.class)).create();
            ListeningBookChapterManager.getInstance().init(app);
            ListeningBookInfo chapter = new ListeningBookInfo();
            chapter.setContentId("a1");
            ListeningBookChapterManager.getInstance().queryChapterFromDb(chapter, "s1");
            awaitChapter("s1");

            // the address the chapter streams from serves the chapter's audio
            ChapterInfoRsp_Stream stream = (ChapterInfoRsp_Stream) ListeningBookManager.getInstance().getControllerImpl()
                    .getChapterInfo().getStreamList().get(0);
            // Fetches the whole stream from its address and compares it byte for byte with what
            // the server was given.
            assertArrayEquals(audio, new java.net.URL(stream.getUrl()).openStream().readAllBytes());
        }
        finally
        {
            fixture.close();
        }
    }

    /** Idles the main looper until the playing chapter is this one (10 s at most). */
    private static void awaitChapter(String chapterId) throws InterruptedException
    {
        // 500 rounds of idling and a 20 ms sleep: about 10 s.
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            ListeningBookInfo playing = ListeningBookManager.getInstance().getControllerImpl().getChapterInfo();
            if (playing != null && chapterId.equals(playing.getChapterId()))
            {
                return;
            }
            Thread.sleep(20);
        }
        // Fails here, so callers need no check of their own.
        fail("not playing " + chapterId);
    }

    @Test
    public void theNotificationNextChapterButtonPlaysTheNextChapter() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            Application app = RuntimeEnvironment.getApplication();
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            // No book is added: the test needs b1 with chapters c1 and c2 to be served by the
            // fixture as it is.
            start(Robolectric.buildService(PlayerService.class)).create();
            ListeningBookChapterManager.getInstance().init(app);
            ListeningBookInfo chapter = new ListeningBookInfo();
            chapter.setContentId("b1");
            ListeningBookChapterManager.getInstance().queryChapterFromDb(chapter, "c1");
            awaitChapter("c1");

            // the notification's "pre" button is the one that plays the next chapter
            app.sendBroadcast(new Intent("action_notifaction_pre_b+ccom.zensario.client"));
            awaitChapter("c2");
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void anOnlineChapterPlaysPausesSeeksTurnsAndIsBookmarkedFromTheScreen() throws Exception
    {
        fixture = new ServerFixture();
        fixture.server.addBook(new ContentServer.Book("a2", "Night Songs", "Wu", 0).listen()
                .chapter("n1", "One", wav()).chapter("n2", "Two", wav()).chapter("n3", "Three", wav()));
        fixture.server.addUser("reader1", "secret");
        // 30000 ms, the length of the WAV these chapters hold.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The files folder reports 100000 blocks, all free and available, so any free-space check
        // there finds room.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        org.robolectric.android.controller.ServiceController<PlayerService> player = start(Robolectric.buildService(PlayerService.class)).create();
        PlayerService service = player.get();
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "a2");
        intent.putExtra("CHAPTER_ID_TAG", "n2");
        intent.putExtra("BOOKNAME_TAG", "Night Songs");
        intent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);
        ListeningBookActivity screen = start(Robolectric.buildActivity(ListeningBookActivity.class, intent)).setup().get();
        idleUntil(() -> service.getPlayer().isPlaying());
        assertTrue(service.getPlayer().isPlaying());
        // no disk frame before the disk's surface exists (each would post the next at once)
        ListeningDiskFragment disk = (ListeningDiskFragment) screen.pagerAdapter.getItem(1);
        // hasCallbacks must be false: the disk has no frame queued before its surface exists.
        assertFalse(disk.diskView.handler.hasCallbacks(disk.diskView.drawRunnable));
        // the service hears the screen's listener (startService, delivered as Android would)
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
        {
            if (started.getComponent() != null && PlayerService.class.getName().equals(started.getComponent().getClassName()))
            {
                // Robolectric only records startService calls; each one for PlayerService is
                // delivered here with start id 1, and the others are dropped.
                player.withIntent(started).startCommand(0, 1);
            }
        }
        // Moves the looper's clock on 2 s, so the time played shows 1 or 2 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // the chapter's 30 s of audio (its size at its code rate), the second played, its name
        assertEquals("00:30", screen.totalTimeView.getText().toString());
        assertTrue(screen.currentTimeView.getText().toString().matches("00:0[12]"));
        assertEquals("Two", service.getPlayer().getChapterInfo().getChapterName());

        screen.playButton.performClick();
        assertFalse(service.getPlayer().isPlaying());
        screen.playButton.performClick();
        idleUntil(() -> service.getPlayer().isPlaying());
        assertTrue(service.getPlayer().isPlaying());

        screen.playbackListener.onStartTrackingTouch(screen.seekBar);
        screen.playbackListener.onProgressChanged(screen.seekBar, 500, true);
        screen.playbackListener.onStopTrackingTouch(screen.seekBar);
        // half of the 30 s chapter (its code rate, from its WAV header, gives its length)
        idleUntil(() -> service.getPlayer().getOnlinePlayer().getPlaybackPosition() >= 15000);
        // The 1000 ms margin covers playing between the seek and the check.
        assertEquals(15000L, service.getPlayer().getOnlinePlayer().getPlaybackPosition(), 1000);

        screen.findViewById(R.id.next_image).performClick();
        awaitChapter("n3");
        screen.findViewById(R.id.prev_image).performClick();
        awaitChapter("n2");

        ((ListeningDiskFragment) screen.pagerAdapter.getItem(1)).bookmarkButton.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText("reader1");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // The bookmark reaches the server only after the login, and asynchronously, hence the
        // polling.
        idleUntil(() -> fixture.server.getActions().contains("addUserBookmark"));
        assertTrue(fixture.server.getActions().contains("addUserBookmark"));
    }
}
