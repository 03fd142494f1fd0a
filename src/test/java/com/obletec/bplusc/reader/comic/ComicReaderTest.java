package com.obletec.bplusc.reader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.DataOutputStream;
import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.Base64;

/** A downloaded comic opened from the shelf (the intent LocalBookController builds for content type 2). */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest
{
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void openDatabase()
    {
        BaseDatabase.open(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase()
    {
        BaseDatabase.closeAll();
    }

    /** The shelf's intent for a downloaded two-picture comic c1, chapter ch1. */
    private Intent downloadedComic() throws Exception
    {
        File comic = folder.newFile("c1.dmh");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(comic));
        out.writeInt(2);
        out.writeInt(PICTURE.length);
        out.writeInt(PICTURE.length);
        out.write(PICTURE);
        out.write(PICTURE);
        out.close();

        DownloadTask task = new DownloadTask();
        task.contentId = "c1";
        task.groupName = "ch1";
        task.chapterId = "2";
        task.localPath = comic.getPath();
        task.downloadUrl = comic.getPath();
        task.downloadState = 3;
        DownloadDAO.getInstance().insertDownload(task);

        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "c1");
        intent.putExtra("CHAPTER_ID_TAG", "ch1");
        intent.putExtra("BOOKNAME_TAG", "Comic");
        intent.putExtra("DOWNLOAD_FLAG", true);
        intent.putExtra("PATH", comic.getPath());
        intent.putExtra("from_bookshelf", true);
        return intent;
    }

    @Test
    public void downloadedComicShowsItsFirstPictureAndPages() throws Exception
    {
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, downloadedComic()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ComicReader.isOnline);
        assertEquals(2, reader.comicView.getPageCount());
        assertEquals(0, reader.comicView.getCurrentPage());

        reader.comicView.toPageIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.comicView.getCurrentPage());
    }

    @Test
    public void reopenedComicOpensAtThePageLeft() throws Exception
    {
        Intent intent = downloadedComic();
        ActivityController<ComicReader> first = Robolectric.buildActivity(ComicReader.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.get().comicView.toPageIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();

        assertEquals(1, DownloadDAO.getInstance().getDownload("c1", "ch1").page);
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.comicView.getCurrentPage());
    }
}
