package com.cmcc.api.fpp.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Passes GPS callbacks into the helper's cached location.
 */
class LocationListenerImpl
  implements LocationListener
{
  final LocationHelper helper;
  
  LocationListenerImpl(LocationHelper helper)
  {
    this.helper = helper;
  }
  
  public void onLocationChanged(Location location)
  {
    this.helper.location = location;
  }
  
  public void onProviderDisabled(String provider)
  {
    // Dropping the fix makes getLocation fall back to the last known GPS location.
    this.helper.location = null;
  }
  
  public void onProviderEnabled(String provider)
  {
    // Stopping before registering clears the registered flag, so registerGps adds the updates and
    // the receiver again.
    this.helper.stop();
    this.helper.registerGps();
  }
  
  public void onStatusChanged(String provider, int status, Bundle extras) {}
}
