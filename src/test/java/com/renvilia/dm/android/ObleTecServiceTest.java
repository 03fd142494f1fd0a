package com.renvilia.dm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renvilia.dm.android.store.DownloadStore;
import com.renvilia.dm.android.ui.interaction.Call4JavaScript;
import com.renvilia.dm.android.view.JsWebView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The offer wall page asks for an app download through its "dom" bridge; ObleTecService keeps the
 * task store in step with the download and install events.
 */
@RunWith(RobolectricTestRunner.class)
public class ObleTecServiceTest
{
    /**
     * A local HTTP server serves the package, so the download runs without any outside network.
     */
    private HttpServer server;

    /**
     * The content is 20000 zero bytes; only its length is checked against the stored row.
     */
    private final byte[] apk = new byte[20000];

    private Activity activity;

    private Call4JavaScript dom;

    private ServiceController<ObleTecService> service;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 takes any free port; task() reads the real port back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The exact content length is sent, so the stored byte count can be compared with
            // apk.length.
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk);
            out.close();
        });
        server.start();
        service = Robolectric.buildService(ObleTecService.class).create();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsWebView page = new JsWebView(activity);
        page.loadPage("about:blank");
        dom = new Call4JavaScript(page);
    }

    @After
    public void tearDown()
    {
        service.destroy();
        server.stop(0);
    }

    private String task(String id, String path)
    {
        // The package name built here must match the one in the package-added broadcast, or the
        // row is never removed.
        return "{\"appId\":\"" + id + "\",\"appName\":\"Game " + id + "\",\"packageName\":\"com.example.game" + id
                + "\",\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + path + "\"}";
    }

    private Cursor row(String id)
    {
        // The store is read straight from SQLite: column 0 is completed, column 1 is downloaded.
        SQLiteDatabase db = new DownloadStore(activity).getReadableDatabase();
        return db.rawQuery("SELECT completed, downloaded FROM dm_tasks WHERE task_id = ?", new String[] { id });
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, running main-looper callbacks each round.
     * It returns quietly on timeout, and the assertions after it then fail.
     */
    private void waitFor(String id, boolean present) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            ShadowLooper.idleMainLooper();
            Cursor c = row(id);
            // When present, it waits for a completed row; otherwise it waits until the row is
            // gone.
            boolean done = present ? c.moveToFirst() && c.getInt(0) == 1 : !c.moveToFirst();
            c.close();
            if (done)
            {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void downloadAskedByThePageIsStoredCompletedAndRemovedOnceInstalled() throws Exception
    {
        dom.download(task("7", "/app.apk"));
        waitFor("7", true);
        Cursor c = row("7");
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(apk.length, c.getInt(1));
        c.close();

        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game7"));
        activity.sendBroadcast(installed);
        waitFor("7", false);
        c = row("7");
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void failedDownloadIsNeverMarkedCompleted() throws Exception
    {
        dom.download(task("8", "/missing.apk"));
        // There is no state to wait for, so this waits about 2 seconds (40 rounds of 50 ms).
        // HttpServer answers 404 for the unmapped path.
        for (int i = 0; i < 40; i++)
        {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Cursor c = row("8");
        // The task row must still exist, but with completed left at 0.
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
