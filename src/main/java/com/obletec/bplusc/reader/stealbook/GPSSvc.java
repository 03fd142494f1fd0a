/*
 * Started service that gets one GPS fix and reports it by broadcast with action "GPSAction". On
 * start, if the GPS provider is absent or disabled, it broadcasts PROVIDER 1003 with no
 * coordinates and stops. Otherwise it registers for GPS updates; the first location is broadcast
 * with PROVIDER 1001 plus longitude and latitude, and then updates are removed and the service
 * stops.
 */
package com.obletec.bplusc.reader.stealbook;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GPSSvc extends Service implements LocationListener {

    private final String tag = "LocationSvc";

    private LocationManager locationMgr;

    @Override
    public void onCreate() {
        this.locationMgr = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);

    }

    @Override
    public void onStart(Intent intent, int startId) {

        // getProvider returns null on a device with no GPS provider; either failing check ends the
        // service at once.
        if (this.locationMgr.getProvider(LocationManager.GPS_PROVIDER) == null
                || !this.locationMgr
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            broadcastLocation(null);
            stopSelf();
        } else {
            // Zero minimum time and distance ask for updates as often as possible, but only the
            // first one is used.
            this.locationMgr.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public boolean stopService(Intent name) {
        locationMgr.removeUpdates(this);
        return super.stopService(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(tag, "Get the current position \n" + location);
        broadcastLocation(location);
        // Removing updates right after the first broadcast keeps later fixes from producing
        // further broadcasts.
        locationMgr.removeUpdates(this);
        stopSelf();
    }

    private void broadcastLocation(Location location) {
        Intent intent = new Intent();
        intent.setAction("GPSAction");
        if (location != null) {
            intent.putExtra("PROVIDER", 1001);
            intent.putExtra("longitude", location.getLongitude());
            intent.putExtra("latitude", location.getLatitude());
        } else {
            intent.putExtra("PROVIDER", 1003);
        }
        this.sendBroadcast(intent);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // No broadcast is sent here, so receivers get nothing when GPS is turned off while a fix
        // is pending.
        locationMgr.removeUpdates(this);

        stopSelf();

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        switch (status) {
        case LocationProvider.OUT_OF_SERVICE:
            Log.i(tag, "status_out_of_service");
            break;
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
            Log.i(tag, "status_temporarily_unavailable");
            break;
        case LocationProvider.AVAILABLE:
            Log.i(tag, "status_available");
            break;
        }
    }

    @Override
    public void onDestroy() {
        locationMgr.removeUpdates(this);
        stopSelf();

        super.onDestroy();
    }

}
