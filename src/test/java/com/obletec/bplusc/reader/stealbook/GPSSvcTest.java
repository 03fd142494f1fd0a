package com.obletec.bplusc.reader.stealbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * GPSSvc reports the GPS position once in a "GPSAction" broadcast, or that there is none when GPS
 * is off.
 */
@RunWith(RobolectricTestRunner.class)
public class GPSSvcTest
{
    /**
     * The most recent broadcast the app sent. If nothing was sent, get(-1) throws and the test
     * fails.
     */
    private Intent lastBroadcast(Application app)
    {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void gpsFixIsBroadcast()
    {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the service starts, and the fix is simulated only afterwards, once
        // the service has started.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(GPSSvc.class).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(lm).simulateLocation(fix);
        // Location delivery goes through the main looper. Idling it runs the service's listener
        // before the broadcast is read.
        ShadowLooper.idleMainLooper();

        Intent report = lastBroadcast(app);
        assertEquals("GPSAction", report.getAction());
        // The two cases differ in PROVIDER: 1001 with a fix and 1003 with GPS off.
        assertEquals(1001, report.getIntExtra("PROVIDER", 0));
        assertEquals(39.9, report.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.4, report.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void gpsOffIsReportedAsNoPosition()
    {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildService(GPSSvc.class).create().startCommand(0, 1);

        // With GPS off, the report is broadcast during startCommand itself, with no simulated
        // location and no looper idling.
        Intent report = lastBroadcast(app);
        assertEquals("GPSAction", report.getAction());
        assertEquals(1003, report.getIntExtra("PROVIDER", 0));
    }
}
