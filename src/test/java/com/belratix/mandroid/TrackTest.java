package com.belratix.mandroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tracking events go to the tracking URL that the tracker's private config names.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest
{
    private HttpServer server;

    @After
    public void tearDown()
    {
        if (server != null)
        {
            server.stop(0);
        }
    }

    @Test
    public void eventIsSentToTheConfiguredTrackingUrl() throws Exception
    {
        final BlockingQueue<String> hits = new LinkedBlockingQueue<String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mandroid_private_config", 0).edit()
                .putString("BEH_SEND_TARGET_ROOT", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .putString("SEND_MODE", "2").putString("MANA_MANUAL", "2").commit();

        Track.init(app);
        assertTrue(Track.shouldSend());
        Track.trackEvent(app, "open_book", "click", "", "", "book1", "BookOne", "", "shelf");

        String hit = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end)
        {
            String h = hits.poll(500, TimeUnit.MILLISECONDS);
            if (h != null && h.startsWith("/track/mapp.php?"))
            {
                hit = h;
                break;
            }
        }
        assertNotNull("no tracking request reached the tracking URL", hit);
        assertTrue(hit, hit.contains("uuid=" + Track.getUuid()));
    }
}
