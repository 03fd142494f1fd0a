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

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;
import com.obletec.bplusc.util.ErrorMessages;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest
{
    /** A downloaded chapter, started the way the listening screen replays a local chapter. */
    private PlayerService playDownloadedChapter() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        File audio = new File(app.getCacheDir(), "chapter1.mp3");
        FileOutputStream out = new FileOutputStream(audio);
        out.write(new byte[1024]);
        out.close();
        ListeningBookInfo chapter = new ListeningBookInfo();
        chapter.setContentId("book1");
        chapter.setChapterId("chapter1");
        chapter.setChapterName("Chapter One");
        chapter.setContentName("The Long Road");
        chapter.setOnline(false);
        chapter.setFilePath(audio.getPath());
        ListeningBookManager.getInstance().getControllerImpl().setChapterInfo(chapter);
        ListeningBookManager2.getInstance().init(app);

        ListeningBookManager2.getInstance().startLocalPlaying();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void unpluggingTheHeadsetPausesPlayback() throws Exception
    {
        PlayerService service = playDownloadedChapter();
        assertTrue(service.getPlayer().isPlaying());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.getPlayer().isPlaying());
    }

    @Test
    public void theNotificationPlayButtonPausesAndResumes() throws Exception
    {
        PlayerService service = playDownloadedChapter();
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
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.getPlayer().isPlaying());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void theMiniPlayerFollowsThePlayingChapter() throws Exception
    {
        PlayerService service = playDownloadedChapter();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MiniPlayerView mini = new MiniPlayerView(screen);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_update_playinfo_b+ccom.zensario.client"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mini.rootLayout.getVisibility());
        assertEquals("Chapter One - The Long Road", mini.titleView.getText().toString());
    }

    @Test
    public void draggingTheProgressBarSeeksTheChapter() throws Exception
    {
        PlayerService service = playDownloadedChapter();
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "book1");
        intent.putExtra("CHAPTER_ID_TAG", "chapter1");
        intent.putExtra("COME_FROM_OFFLINE", true);
        intent.putExtra("isonline", false);
        ListeningBookActivity screen = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.playbackListener.onStartTrackingTouch(screen.seekBar);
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
            byte[] audio = new byte[100000];
            audio[99999] = 7;
            fixture.server.addBook(new ContentServer.Book("a1", "Night Songs", "Wu", 0).listen().chapter("s1", "One", audio));
            Application app = RuntimeEnvironment.getApplication();
            ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            Robolectric.buildService(PlayerService.class).create().get();
            ListeningBookManager2.getInstance().init(app);
            ListeningBookInfo chapter = new ListeningBookInfo();
            chapter.setContentId("a1");
            ListeningBookManager2.getInstance().queryChapterFromDb(chapter, "s1");
            awaitChapter("s1");

            // the address the chapter streams from serves the chapter's audio
            ChapterInfoRsp_Stream stream = (ChapterInfoRsp_Stream) ListeningBookManager.getInstance().getControllerImpl()
                    .getChapterInfo().getStreamList().get(0);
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
            Robolectric.buildService(PlayerService.class).create().get();
            ListeningBookManager2.getInstance().init(app);
            ListeningBookInfo chapter = new ListeningBookInfo();
            chapter.setContentId("b1");
            ListeningBookManager2.getInstance().queryChapterFromDb(chapter, "c1");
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
}
