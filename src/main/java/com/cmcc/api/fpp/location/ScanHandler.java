package com.cmcc.api.fpp.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the given looper. Message 11 starts GPS updates and signal monitoring, and message 12
 * stops both. Other codes reach only the base handler.
 */
class ScanHandler
  extends Handler
{
  final LocationClient client;
  
  public ScanHandler(LocationClient paramLocationClient, Looper paramLooper)
  {
    super(paramLooper);
    this.client = paramLocationClient;
  }
  
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 12: 
      LocationHelper.getInstance(this.client.context).stop();
      
      SignalStrengthMonitor.getInstance().unregister();
      
      break;
    case 11: 
      LocationHelper.getInstance(this.client.context).start();
      
      SignalStrengthMonitor.getInstance().register(this.client.context);
    }
    
    super.handleMessage(paramMessage);
  }
}
