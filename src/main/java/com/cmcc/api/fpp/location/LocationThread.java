package com.cmcc.api.fpp.location;

import android.location.Location;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.cmcc.api.fpp.data.ServingCellInfo;

/**
 * Runs one location request for the client. Results go into client.locationResult as a code with
 * status 2.
 */
public class LocationThread
  extends Thread
{
  final LocationClient client;
  private String requestTag = "";
  
  public LocationThread(LocationClient paramLocationClient, String paramString)
  {
    this.client = paramLocationClient;
    this.requestTag = paramString;
  }
  
  /**
   * Network type maps to i as follows. Debug mode takes it from the configured APN. Mobile uses
   * the carrier's network type and Wi-Fi uses 3. Any other type leaves -1, which ends with code
   * 710. The value -2 ends with code 713.
   */
  public void performLocation() throws ParserConfigurationException {
	  int i = -1;
      
      Location location = null;
      int j = 0;
      if (!this.client.isParamsValid())
      {
          this.client.locationResult.setCode(713);
          
          return;
        }
        // The request data is read before any network check, so it reflects the cell state at the
        // start of the request.
        ServingCellInfo localCellInfo = this.client.getRequestData();
        // Host "1" asks for a GPS fix as well, but only while the GPS provider is enabled.
        if ((LocationHelper.getInstance(this.client.context).isGpsEnabled()) && (this.client.locationParams.getHost().equals("1"))) {
          this.client.getGpsLocation();
        }
        if (LocationClient.debugMode)
        {
          i = LocationUtil.getApnType(AppConfig.apnType);
        }
        else
        {
        	String networkType = NetworkUtils.getNetworkType(this.client.context);
          // With no active network, the request stops with code 704 before any request is sent.
          if (networkType == null)
          {
            this.client.locationResult.setCode(704);
            this.client.locationResult.setStatus(2);
            
            
            LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(this.client.locationResult.getCode()));
            
            return;
          }
          if (networkType.equals("MOBILE"))
          {
              i = NetworkUtils.getMobileNetworkType();
          }
          else if (networkType.equals("WIFI"))
          {
            i = 3;
          }
        }
        if (i == -2)
        {
          this.client.locationResult.setCode(713);
          this.client.locationResult.setStatus(2);
          
          
          LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(this.client.locationResult.getCode()));
        }
        else if (i == -1)
        {
          this.client.locationResult.setCode(710);
          this.client.locationResult.setStatus(2);
          
          LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(this.client.locationResult.getCode()));
        }
        
        
        else if ((LocationUtil.isEmpty(LocationUtil.getSubscriberId2(this.client.context))) && (localCellInfo.getCdmaCount() == 0) && (!localCellInfo.isValid()))
        {
          this.client.locationResult.setCode(702);
          this.client.locationResult.setStatus(2);
          
          LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(this.client.locationResult.getCode()));
        }
        else
        {
          // The request id is stored as the cache key before the body is built, so saveResult and
          // updateCache see the same key.
          String str2 = LocationUtil.buildRequestId(this.client.context, "S", this.client.locationParams.getToken(), 0);
          
          this.client.cacheHolder.setKey(str2);
          try
          {
            LocationClient.buildRequestBody(this.client, localCellInfo);
          }
          catch (NullPointerException localNullPointerException)
          {
            this.client.locationResult.setCode(702);
            
            return;
          }
          
          j = LocationClient.requestLocation(this.client, i);
          // Codes 200 and 106 count as success. The listener is notified before the coordinates
          // are converted and the result is saved.
          if ((j == 200) || (j == 106))
          {
            if (location != null)
            {
              this.client.locationResult.setLongitude(location.getLongitude());
              this.client.locationResult.setLatitude(location.getLatitude());
              this.client.locationResult.setAccuracy(10.0D);
            }
            
            this.client.locationResult.setCode(j);
            this.client.locationResult.setStatus(2);
            
            LocationClient.notifyListener(this.client, this.client.locationResult);
            
            this.client.convertCoordinates();

            
            LocationClient.saveResult(this.client, "1", localCellInfo, j);
          }
          else
          {
            this.client.locationResult.setCode(j);
            this.client.locationResult.setStatus(2);
            
            LocationClient.updateCache(this.client, localCellInfo, j);
            
            LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(j));
          }
        }
  }
  
  /**
   * Does nothing unless the client is started, and also does nothing while the client is active.
   */
  public void run()
  {
    if (this.client.started)
    {
      if (this.client.active) {
    	  return;
      }
      try
      {
        if (false) {
          throw (SAXException) null;
        }
        performLocation();
      }
      catch (SAXException localSAXException1)
      {
        localSAXException1.printStackTrace();
      }
      catch (ParserConfigurationException localParserConfigurationException)
      {
        localParserConfigurationException.printStackTrace();
      }
    }
  }
}
