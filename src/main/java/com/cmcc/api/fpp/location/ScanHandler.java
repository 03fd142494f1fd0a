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
  
  public ScanHandler(LocationClient client, Looper looper)
  {
    super(looper);
    this.client = client;
  }
  
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 12: 
      LocationHelper.getInstance(this.client.context).stop();
      
      SignalStrengthMonitor.getInstance().unregister();
      
      break;
    case 11: 
      LocationHelper.getInstance(this.client.context).start();
      
      SignalStrengthMonitor.getInstance().register(this.client.context);
    }
    
    super.handleMessage(msg);
  }
}
