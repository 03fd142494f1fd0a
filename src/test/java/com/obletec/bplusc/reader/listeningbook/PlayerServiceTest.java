package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.obletec.bplusc.util.ErrorMessages;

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
        ErrorMessages.init(app); // as the start screen does before any player runs
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        File audio = new File(app.getCacheDir(), "chapter1.mp3");
        FileOutputStream out = new FileOutputStream(audio);
        out.write(new byte[1024]);
        out.close();
        ListeningBookInfo chapter = new ListeningBookInfo();
        chapter.setContentId("book1");
        chapter.setChapterId("chapter1");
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
}
