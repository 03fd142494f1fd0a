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
  
  public LocationThread(LocationClient client, String requestTag)
  {
    this.client = client;
    this.requestTag = requestTag;
  }
  
  /**
   * Network type maps to apnType as follows. Debug mode takes it from the configured APN. Mobile uses
   * the carrier's network type and Wi-Fi uses 3. Any other type leaves -1, which ends with code
   * 710. The value -2 ends with code 713.
   */
  public void performLocation() throws ParserConfigurationException {
	  int apnType = -1;
      
      Location location = null;
      int responseCode = 0;
      if (!this.client.isParamsValid())
      {
          this.client.locationResult.setCode(713);
          
          return;
        }
        // The request data is read before any network check, so it reflects the cell state at the
        // start of the request.
        ServingCellInfo cellInfo = this.client.getRequestData();
        // Host "1" asks for a GPS fix as well, but only while the GPS provider is enabled.
        if ((LocationHelper.getInstance(this.client.context).isGpsEnabled()) && (this.client.locationParams.getHost().equals("1"))) {
          this.client.getGpsLocation();
        }
        if (LocationClient.debugMode)
        {
          apnType = LocationUtil.getApnType(AppConfig.apnType);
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
              apnType = NetworkUtils.getMobileNetworkType();
          }
          else if (networkType.equals("WIFI"))
          {
            apnType = 3;
          }
        }
        if (apnType == -2)
        {
          this.client.locationResult.setCode(713);
          this.client.locationResult.setStatus(2);
          
          
          LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(this.client.locationResult.getCode()));
        }
        else if (apnType == -1)
        {
          this.client.locationResult.setCode(710);
          this.client.locationResult.setStatus(2);
          
          LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(this.client.locationResult.getCode()));
        }
        
        
        else if ((LocationUtil.isEmpty(LocationUtil.getSubscriberId(this.client.context))) && (cellInfo.getCdmaCount() == 0) && (!cellInfo.isValid()))
        {
          this.client.locationResult.setCode(702);
          this.client.locationResult.setStatus(2);
          
          LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(this.client.locationResult.getCode()));
        }
        else
        {
          // The request id is stored as the cache key before the body is built, so saveResult and
          // updateCache see the same key.
          String requestId = LocationUtil.buildRequestId(this.client.context, "S", this.client.locationParams.getToken(), 0);
          
          this.client.cacheHolder.setKey(requestId);
          try
          {
            LocationClient.buildRequestBody(this.client, cellInfo);
          }
          catch (NullPointerException e)
          {
            this.client.locationResult.setCode(702);
            
            return;
          }
          
          responseCode = LocationClient.requestLocation(this.client, apnType);
          // Codes 200 and 106 count as success. The listener is notified before the coordinates
          // are converted and the result is saved.
          if ((responseCode == 200) || (responseCode == 106))
          {
            if (location != null)
            {
              this.client.locationResult.setLongitude(location.getLongitude());
              this.client.locationResult.setLatitude(location.getLatitude());
              this.client.locationResult.setAccuracy(10.0D);
            }
            
            this.client.locationResult.setCode(responseCode);
            this.client.locationResult.setStatus(2);
            
            LocationClient.notifyListener(this.client, this.client.locationResult);
            
            this.client.convertCoordinates();

            
            LocationClient.saveResult(this.client, "1", cellInfo, responseCode);
          }
          else
          {
            this.client.locationResult.setCode(responseCode);
            this.client.locationResult.setStatus(2);
            
            LocationClient.updateCache(this.client, cellInfo, responseCode);
            
            LocationClient.logRequest(this.client, this.requestTag, "network", Integer.toString(responseCode));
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
      catch (SAXException e)
      {
        e.printStackTrace();
      }
      catch (ParserConfigurationException e)
      {
        e.printStackTrace();
      }
    }
  }
}
