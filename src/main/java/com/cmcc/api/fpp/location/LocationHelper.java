package com.cmcc.api.fpp.location;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

/**
 * Process-wide singleton that owns GPS updates and the GPS fix receiver. start and stop lock on
 * the class.
 */
public class LocationHelper
{
  private static LocationHelper instance = null;
  Context context = null;
  Location location = null;
  private LocationManager locationManager = null;
  
  private LocationListenerImpl listener = null;
  
  private IntentFilter intentFilter = null;
  private GpsStatusReceiver gpsReceiver = null;
  private boolean registered = false;
  
  private LocationHelper(Context context)
  {
    this.context = context;
    
    if (this.gpsReceiver == null) {
      this.gpsReceiver = new GpsStatusReceiver(this);
    }
  }
  
  /**
   * The Context from the first call is kept for good, and later callers' contexts are ignored. The
   * null check is not synchronized.
   */
  public static LocationHelper getInstance(Context context)
  {
    if (instance == null) {
      instance = new LocationHelper(context);
    }
    return instance;
  }
  
  /**
   * The registered flag stops the receiver and the listener from being added twice. Updates come
   * at least one second and five meters apart. Any failure is swallowed and leaves registered
   * false.
   */
  final void registerGps()
  {
    try
    {
      if (!this.registered)
      {
        if (this.intentFilter == null)
        {
          this.intentFilter = new IntentFilter();
          this.intentFilter.addAction("android.location.GPS_FIX_CHANGE");
        }
        this.context.registerReceiver(this.gpsReceiver, this.intentFilter);
        
        if (this.listener == null) {
          this.listener = new LocationListenerImpl(this);
        }
        this.locationManager.requestLocationUpdates("gps", 1000L, 5.0F, this.listener);
        
        this.registered = true;
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * The location manager is fetched again on every start, so isGpsEnabled reports false until
   * start has run once.
   */
  public void start()
  {
    synchronized (LocationHelper.class)
    {
      this.locationManager = ((LocationManager)this.context.getSystemService("location"));
      if (this.locationManager != null) {
        registerGps();
      }
    }
    
  }
  
  public boolean isGpsEnabled()
  {
    return (this.locationManager != null) && (this.locationManager.isProviderEnabled("gps"));
  }
  
  public void clearLocation()
  {
    this.location = null;
  }
  
  /**
   * Falls back to the last known GPS fix only when no fix is cached. A null result means neither
   * source had one.
   */
  public Location getLocation()
  {
    if ((this.location == null) && (this.locationManager != null)) {
      this.location = this.locationManager.getLastKnownLocation("gps");
    }
    return this.location;
  }
  
  /**
   * The registered flag is reset even when removal fails, and the cached fix is always cleared.
   */
  public void stop()
  {
    synchronized (LocationHelper.class)
    {
      try
      {
        if (this.registered)
        {
          if ((this.locationManager != null) && (this.listener != null)) {
            this.locationManager.removeUpdates(this.listener);
          }
          if ((this.intentFilter != null) && (this.gpsReceiver != null)) {
            this.context.unregisterReceiver(this.gpsReceiver);
          }
        }
        this.registered = false;
      }
      catch (Exception e) {}
      
      this.location = null;
    }
  }
}
