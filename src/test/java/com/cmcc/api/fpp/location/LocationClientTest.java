package com.cmcc.api.fpp.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cmcc.api.fpp.data.LocationResult;
import com.cmcc.api.fpp.data.SessionInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The location client sends the serving cell to the location server and reads the position from
 * its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationClientTest
{
    private HttpServer server;

    private String requestBody;

    private String reply;

    private LocationClient client;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the system pick a free port; the real one is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Keeps the request body for the asserts and answers with whatever reply the test has set.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            // Reads until the stream ends so the whole body is captured.
            for (int n; (n = in.read(b)) > 0;)
            {
                buf.write(b, 0, n);
            }
            requestBody = buf.toString("UTF-8");
            byte[] out = reply.getBytes("UTF-8");
            // The exact length is given, so the reply is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // The client reads its server address from these account preferences, so it talks to the
        // local server.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
                .putString("location_host", "127.0.0.1:" + server.getAddress().getPort()).commit();

        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        // LAC 4189 and CID 12345 are the values the request has to carry.
        cell.setLacAndCid(4189, 12345);
        shadowOf(tm).setCellLocation(cell);
        // The network operator as MCC followed by MNC.
        shadowOf(tm).setNetworkOperator("46000");
        shadowOf(tm).setSubscriberId("460001234567890");

        client = new LocationClient(app);
        SessionInfo session = new SessionInfo();
        session.setHost("0");
        session.setToken("TOKEN");
        client.setParams(session);
    }

    @After
    public void tearDown()
    {
        client.stop();
        server.stop(0);
    }

    @Test
    public void servingCellIsSentAndThePositionIsRead() throws Exception
    {
        // Set before the call, since the handler reads reply when the request arrives.
        reply = "<Response><Result ErrCode=\"0\" ErrDesc=\"ok\"/><PosLevel val=\"Point\"/>"
                + "<Coord lat=\"39.9\" lon=\"116.4\"/><ErrRange val=\"150\"/></Response>";
        LocationResult result = client.getLocation();
        // A reply with ErrCode 0 maps to result code 200, not to 0.
        assertEquals(200, result.getResultCode());
        assertEquals(39.9, result.getLatitude(), 1e-9);
        assertEquals(116.4, result.getLongitude(), 1e-9);
        assertEquals(150.0, result.getAccuracy(), 1e-9);
        // The body is passed as the message, so a failure shows what was sent.
        assertTrue(requestBody, requestBody.contains("cid=\"12345\""));
        assertTrue(requestBody, requestBody.contains("lac=\"4189\""));
    }

    @Test
    public void serverErrorCodeIsTheResultCode() throws Exception
    {
        reply = "<Response><Result ErrCode=\"401\" ErrDesc=\"bad token\"/></Response>";
        // A nonzero ErrCode is passed on as the result code.
        assertEquals(401, client.getLocation().getResultCode());
    }
}
