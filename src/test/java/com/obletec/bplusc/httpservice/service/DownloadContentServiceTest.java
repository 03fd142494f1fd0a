package com.obletec.bplusc.httpservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A chapter asked through DownloadContentController is fetched by DownloadContentService from the
 * stand-in server into storage, its record and broadcasts following its state.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadContentServiceTest
{
    private ServerFixture fixture;

    private ServiceController<DownloadContentService> controller;

    /**
     * Every task broadcast, in arrival order, so awaitBroadcast returns a chapter's first
     * broadcast. It is only filled while the main looper is idled.
     */
    private final List<DownloadTask> broadcastTasks = new ArrayList<DownloadTask>();

    @Before
    public void setUp() throws Exception
    {
        fixture = new ServerFixture();
        // The service is created before any download is asked for, and tearDown destroys it before
        // the server closes.
        controller = Robolectric.buildService(DownloadContentService.class).create();
        fixture.app.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                DownloadTask task = (DownloadTask) intent.getSerializableExtra("downloadData");
                // Broadcasts that carry no serialized task are skipped, so the list holds only
                // tasks.
                if (task != null)
                {
                    broadcastTasks.add(task);
                }
            }
        }, new IntentFilter(DownloadContentService.DOWNLOAD_BROADCAST));
    }

    @After
    public void tearDown()
    {
        controller.destroy();
        fixture.close();
    }

    private void startDownload(String chapterId)
    {
        startDownload(chapterId, null);
    }

    private void startDownload(String chapterId, String contentType)
    {
        startDownload("b1", chapterId, contentType);
    }

    /**
     * The map keys and the "datas" list are what the controller reads. A null content type or
     * chapter id is put as it is, and a null chapter id stands for a whole book.
     */
    private void startDownload(String contentId, String chapterId, String contentType)
    {
        HashMap map = new HashMap();
        map.put("contentType", contentType);
        map.put("contentID", contentId);
        map.put("chapterID", chapterId);
        map.put("contentName", "River Tales");
        ArrayList datas = new ArrayList();
        datas.add(map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", datas);
        bundle.putInt("DownloadType", 1);
        DownloadContentController.getInstance(fixture.app).startDownload(bundle);
    }

    /** The stored task once its state is no longer starting or waiting. */
    private DownloadTask awaitEnd(String chapterId) throws InterruptedException
    {
        return awaitEnd("b1", chapterId);
    }

    private DownloadTask awaitEnd(String contentId, String chapterId) throws InterruptedException
    {
        // Polls for up to 10 s, every 20 ms. Each pass idles the main looper so the service's
        // main-thread posts run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadTask task = DownloadDAO.getInstance().getDownload(contentId, chapterId);
            // The record may not exist yet while the request is still queued, hence the null
            // check.
            if (task != null && task.downloadState != DownloadState.DOWNLOAD_STARTING.ordinal()
                    && task.downloadState != DownloadState.DOWNLOAD_WAIT.ordinal())
            {
                return task;
            }
            Thread.sleep(20);
        }
        fail("download of " + chapterId + " did not end");
        // Never reached, since fail throws. Callers may therefore use the result without a null
        // check.
        return null;
    }

    /** The first task the service broadcast for this chapter. */
    private DownloadTask awaitBroadcast(String chapterId) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            for (DownloadTask task : broadcastTasks)
            {
                // Broadcasts carry the chapter id in groupName. chapterId must not be null, and a
                // whole-book task (null groupName) never matches.
                if (chapterId.equals(task.groupName))
                {
                    return task;
                }
            }
            Thread.sleep(20);
        }
        fail("no broadcast for " + chapterId);
        return null;
    }

    /**
     * The whole book b4 (content type 1, no chapter; its file on the server) downloaded as the
     * bookstore page's bridge downloads it.
     */
    private void downloadFromTheBookstore()
    {
        fixture.server.addBook(new contentserver.ContentServer.Book("b4", "Lake Stories", "Lin", 0)
                .chapter("c1", "Lake", "lake text".getBytes()).file("the whole lake book".getBytes()));
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("contentID", "b4");
        // Content type "1" with no chapterID asks for the whole book.
        data.put("contentType", "1");
        data.put("contentName", "Lake Stories");
        // JSWebView needs an activity, so a plain one is set up for it.
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new JSWebView(page).onCallBack(BPlusCWebView.Actions.download, data);
    }

    @Test
    public void aBookFromTheBookstoreIsDownloaded() throws Exception
    {
        downloadFromTheBookstore();
        DownloadTask task = awaitEnd("b4", null);
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), task.downloadState);
        assertEquals("the whole lake book", new String(java.nio.file.Files.readAllBytes(new File(task.downloadUrl).toPath())));
        // The record keeps the content name in bookId.
        assertEquals("Lake Stories", task.bookId);
    }

    @Test
    public void aListeningChaptersInfoIsKeptInItsRecord() throws Exception
    {
        startDownload("c2", "5");
        awaitEnd("c2");
        String cover = "http://" + fixture.server.getHost() + "/cover/b1.png|||";
        // The info is written after the download ends, so this polls up to 500 × 20 ms.
        // String.valueOf turns a null resource into "null", so startsWith never throws.
        for (int i = 0; i < 500 && !String.valueOf(DownloadDAO.getInstance().getDownload("b1", "c2").resource).startsWith(cover); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the chapter's key, then its catalog (the previous chapter, as the parser maps it), product, author, catalog name
        assertEquals(cover + "null||c1,null,null,null", DownloadDAO.getInstance().getDownload("b1", "c2").resource);
    }

    @Test
    public void chapterWaitsThenDownloadsToStorage() throws Exception
    {
        // Holding the downloads keeps c1 in flight, so c2 is sure to be broadcast as waiting
        // before anything finishes.
        fixture.server.holdDownloads();
        startDownload("c1");
        startDownload("c2");

        // c1 is being fetched, so c2 waits in the queue.
        DownloadTask waiting = awaitBroadcast("c2");
        assertEquals(DownloadState.DOWNLOAD_WAIT.ordinal(), waiting.downloadState);

        // Released only after the waiting broadcast is seen; both chapters then finish.
        fixture.server.releaseDownloads();
        DownloadTask task = awaitEnd("c2");
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), task.downloadState);
        File file = new File(task.downloadUrl);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(bytes);
        in.close();
        assertEquals("summer text, longer", new String(bytes));
        // the download manager's row: all of the file's bytes (progress) of its size (name)
        assertEquals(bytes.length, task.progress);
        assertEquals(String.valueOf(bytes.length), task.name);
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), awaitEnd("c1").downloadState);
    }

    @Test
    public void aWholeBookIsDownloadedUnlessAChargedChapterIsUnpaid() throws Exception
    {
        fixture.server.addBook(new contentserver.ContentServer.Book("b2", "Mill Stories", "Lin", 300)
                .chapter("c1", "Mill", "mill text".getBytes()).file("the whole mill book".getBytes()));
        fixture.server.addBook(new contentserver.ContentServer.Book("b3", "Paid Stories", "Lin", 300)
                .chapter("c1", "Fee", "fee text".getBytes()).charge("c1").file("the whole paid book".getBytes()));
        startDownload("b2", null, "1");
        startDownload("b3", null, "1");
        DownloadTask task = awaitEnd("b2", null);
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), task.downloadState);
        assertEquals("the whole mill book", new String(java.nio.file.Files.readAllBytes(new File(task.downloadUrl).toPath())));
        assertEquals(DownloadState.DOWNLOAD_FAIL.ordinal(), awaitEnd("b3", null).downloadState);
    }

    @Test
    public void aBookThatDoesNotFitFailsAndTheUserIsTold() throws Exception
    {
        Robolectric.buildActivity(com.obletec.bplusc.bookshelf.LocalMainActivity.class).setup();
        // Registers 1000 blocks with 0 free and 0 available at the storage path, so no book fits.
        org.robolectric.shadows.ShadowStatFs.registerStats(
                new File(com.obletec.bplusc.util.StorageUtil.getExternalStoragePath()).getPath(), 1000, 0, 0);
        downloadFromTheBookstore();
        assertEquals(DownloadState.DOWNLOAD_FAIL.ordinal(), awaitEnd("b4", null).downloadState);
        // Idled again so the toast posted after the failure is recorded shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fixture.app.getString(com.zensario.client.R.string.download_notenough_space),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadRefusedForAnExpiredSessionIsSentAgainAfterLoggingInAgain() throws Exception
    {
        // the stored account a new login uses, as the app keeps it from its start
        fixture.server.addUser("reader1", "secret");
        LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
        fixture.await(1);
        try
        {
            // Expired after the login, so the first download request is refused.
            fixture.server.expireSession();
            downloadFromTheBookstore();
            // A refused download can end in a non-finished state before the resent one finishes,
            // so the end is awaited again, up to 500 times.
            for (int i = 0; i < 500 && awaitEnd("b4", null).downloadState != DownloadState.DOWNLOAD_FINISH.ordinal(); i++)
            {
                Thread.sleep(20);
            }
            assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), awaitEnd("b4", null).downloadState);
            // Two authentications: the first login, and the new one after the refusal.
            assertEquals(2, java.util.Collections.frequency(fixture.server.getActions(), "authenticate4"));
        }
        finally
        {
            // The session is static app state, so it is cleared even when the test fails.
            LoginModel.getLoginManager(fixture.app).clearSession();
        }
    }

    @Test
    public void failedAndOfflineDownloadsDoNotFinish() throws Exception
    {
        // "missing" is not on the server, so its download fails while the network is still up.
        startDownload("missing");
        assertEquals(DownloadState.DOWNLOAD_FAIL.ordinal(), awaitEnd("missing").downloadState);

        ConnectivityManager cm = (ConnectivityManager) fixture.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, c3 ends paused, not failed.
        shadowOf(cm).setActiveNetworkInfo(null);
        startDownload("c3");
        assertEquals(DownloadState.DOWNLOAD_PAUSE.ordinal(), awaitEnd("c3").downloadState);
    }
}
