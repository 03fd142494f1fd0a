package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.ComicReaderTest;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fascicle page lists the downloaded fascicles of a serial in chapter order; with none left
 * it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FascicleActivityTest
{
    /**
     * groupName carries the chapter id and path the name shown in the list. The task is already
     * finished, so the page lists it as downloaded.
     */
    private static DownloadTask fascicle(String chapterId, String name)
    {
        DownloadTask task = new DownloadTask();
        task.contentId = "500";
        task.bookId = "Serial";
        task.path = name;
        task.groupName = chapterId;
        task.name = "2048";
        task.chapterId = "2";
        task.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        task.downloadUrl = "/books/500_" + chapterId + ".meb";
        return task;
    }

    /**
     * The serial task carries only the ids the page looks fascicles up by.
     */
    private FascicleActivity open()
    {
        DownloadTask serial = new DownloadTask();
        serial.contentId = "500";
        serial.bookId = "Serial";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FascicleActivity.class);
        intent.putExtra("DownloadData", serial);
        return Robolectric.buildActivity(FascicleActivity.class, intent).setup().get();
    }

    @Test
    public void fasciclesOfTheSerialAreListedInOrder()
    {
        // The rows are inserted in reverse, so the assertions show the page sorts them instead of
        // keeping insert order.
        DownloadDAO.getInstance().insertDownload(fascicle("2", "Part two"));
        DownloadDAO.getInstance().insertDownload(fascicle("1", "Part one"));

        FascicleActivity activity = open();
        FascicleAdapter adapter = (FascicleAdapter) ((ListView) activity.findViewById(R.id.fascicle_list)).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Part one", adapter.getDownloadData(0).path);
        assertEquals("Part two", adapter.getDownloadData(1).path);
    }

    @Test
    public void serialWithoutFasciclesCloses()
    {
        // No fascicles are stored for content 500 in this test, so the page finishes itself.
        assertTrue(open().isFinishing());
    }

    /**
     * A paused fascicle's button downloads it from the server; once finished a tap plays it in the
     * listening book screen, and the player's "played complete" refreshes the list.
     */
    @Test
    public void fascicleIsDownloadedThenPlayed() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            Robolectric.buildService(DownloadContentService.class).create();
            // This is closed at the end of the test via pause, stop and destroy.
            ActivityController<LocalMainActivity> main = ServerFixture.launch(); // the app's start
            DownloadTask part = fascicle("c1", "Spring");
            part.contentId = "b1";
            part.chapterId = "5";
            part.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
            part.visible = true;
            // ownerId points at the fixture server, and the b1/c1 pair is the key getDownload uses
            // below.
            part.ownerId = "http://" + fixture.server.getHost() + "/download?contentId=b1&chapterId=c1";
            DownloadDAO.getInstance().insertDownload(part);
            DownloadTask serial = new DownloadTask();
            serial.contentId = "b1";
            serial.bookId = "River Tales";
            Intent intent = new Intent(fixture.app, FascicleActivity.class).putExtra("DownloadData", serial);
            FascicleActivity activity = Robolectric.buildActivity(FascicleActivity.class, intent).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.fascicle_list);
            FascicleAdapter adapter = (FascicleAdapter) list.getAdapter();
            ((FascicleViewHolder) adapter.getView(0, null, list).getTag()).stateButton.performClick();

            DownloadTask stored = part;
            // Stored starts as the paused task, so the loop runs at least once. It gives up after
            // 500 rounds of 20 ms, about 10 s, and idles the main looper each round so posted work
            // runs.
            for (int i = 0; i < 500 && stored.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal(); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                stored = DownloadDAO.getInstance().getDownload("b1", "c1");
            }
            assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), stored.downloadState);
            // The saved file must be exactly "spring text", which is 11 bytes.
            assertEquals("spring text".length(), new File(stored.downloadUrl).length());
            // Downloaded files are named contentId_chapterId.meb.
            assertEquals("b1_c1.meb", new File(stored.downloadUrl).getName());

            // reopened, the page lists the fascicle once, finished
            activity = Robolectric.buildActivity(FascicleActivity.class, intent).setup().get();
            list = (ListView) activity.findViewById(R.id.fascicle_list);
            // A count of 1 shows the download updated the existing row rather than adding a second
            // one.
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(ListeningBookActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("c1", play.getStringExtra("CHAPTER_ID_TAG"));

            // This is a one-element array so the anonymous observer can change the count.
            final int[] refreshed = new int[1];
            list.getAdapter().registerDataSetObserver(new DataSetObserver()
            {
                @Override
                public void onChanged()
                {
                    refreshed[0]++;
                }
            });
            // This is the player's "played complete" broadcast, which must cause exactly one
            // refresh of the list.
            fixture.app.sendBroadcast(new Intent("com.zensario.client.listeningbook.palyedcomplete"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, refreshed[0]);
            main.pause().stop().destroy();
        }
        finally
        {
            // The server is closed in finally so it also stops when an assertion fails.
            fixture.close();
        }
    }

    /**
     * A listening book's chapter asked as its chapter list asks it (DownloadContentController) is
     * listed on the fascicle page once downloaded, and a tap plays that chapter.
     */
    @Test
    public void chapterAskedByTheChapterListIsPlayedFromThePage() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            Robolectric.buildService(DownloadContentService.class).create();
            ActivityController<LocalMainActivity> main = ServerFixture.launch(); // the app's start
            // The keys are spelled as the chapter list passes them to buildDownloadInfo.
            HashMap map = new HashMap();
            map.put("contentID", "b1");
            map.put("contentType", "5");
            map.put("chapterID", "c1");
            ArrayList datas = new ArrayList();
            datas.add(DownloadContentController.buildDownloadInfo(map, 1));
            Bundle bundle = new Bundle();
            bundle.putSerializable("datas", datas);
            bundle.putInt("DownloadType", 3);
            DownloadContentController.getInstance(fixture.app).startDownload(bundle);
            DownloadTask stored = null;
            for (int i = 0; i < 500 && (stored == null || stored.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal()); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                stored = DownloadDAO.getInstance().getDownload("b1", "c1");
            }
            assertEquals("b1_c1.meb", new File(stored.downloadUrl).getName());

            // Only contentId is set; the page must find the chapter without a bookId.
            DownloadTask serial = new DownloadTask();
            serial.contentId = "b1";
            Intent intent = new Intent(fixture.app, FascicleActivity.class).putExtra("DownloadData", serial);
            FascicleActivity activity = Robolectric.buildActivity(FascicleActivity.class, intent).setup().get();
            ((ListView) activity.findViewById(R.id.fascicle_list)).performItemClick(null, 0, 0);
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(ListeningBookActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("c1", play.getStringExtra("CHAPTER_ID_TAG"));
            main.pause().stop().destroy();
        }
        finally
        {
            fixture.close();
        }
    }

    /**
     * A comic part downloaded from the bookstore page (its bridge's download, content type 2) is
     * opened as the shelf opens it (the book's fascicle page, then its row) and, without network,
     * read from its file.
     */
    @Test
    public void aDownloadedComicPartIsReadFromItsFileWithoutNetwork() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            Robolectric.buildService(DownloadContentService.class).create();
            fixture.server.addBook(new ContentServer.Book("k1", "Comic", "Lin", 0).chapter("c1", "One", ComicReaderTest.twoPictures()));
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("contentID", "k1");
            data.put("chapterID", "c1");
            data.put("contentType", "2");
            data.put("contentName", "Comic");
            // This is a bare activity to host the web bridge that starts the download.
            android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            new JSWebView(page).onCallBack(BPlusCWebView.Actions.download, data);
            DownloadTask stored = null;
            for (int i = 0; i < 500 && (stored == null || stored.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal()); i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                stored = DownloadDAO.getInstance().getDownload("k1", "c1");
            }

            LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
            main.getLocalBookshelf().refreshBooks();
            // Clicking the k1 shelf item starts the fascicle page, which is picked up at 462.
            for (Object item : main.getLocalBookshelf().getAdapter().getItems())
            {
                if (item instanceof ShelfItem && "k1".equals(((ShelfItem) item).downloadData.contentId))
                {
                    main.getLocalBookshelf().getAdapter().updateItem((ShelfItem) item, BookshelfAdapter.ACTION_CLICK);
                }
            }
            FascicleActivity parts = Robolectric.buildActivity(FascicleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            ((ListView) parts.findViewById(R.id.fascicle_list)).performItemClick(null, 0, 0);
            // The network is removed only after the download and just before the reader opens, so
            // the reader has to use the saved file.
            shadowOf((ConnectivityManager) fixture.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            ComicReader reader = Robolectric.buildActivity(ComicReader.class, shadowOf(parts).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // isOnline is static and reflects the connectivity state at reader start.
            assertFalse(ComicReader.isOnline);
            assertEquals(2, reader.comicView.getPageCount());
        }
        finally
        {
            fixture.close();
        }
    }
}
