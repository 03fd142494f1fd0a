/*
 * Runs a blocking location query off the caller's thread, stores the outcome in the provider's
 * shared result field, then posts one message to the provider's handler, which reads that field.
 */
package com.obletec.bplusc.reader.stealbook;

import android.os.Message;

import com.cmcc.api.fpp.data.LocationResult;
import com.obletec.bplusc.util.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class LocationFetchRunnable implements Runnable {
  final NetLocProvider provider;
  
  LocationFetchRunnable(NetLocProvider provider)
  {
    this.provider = provider;
  }
  
  @Override
  public void run()
  {
    // The message carries no payload; the handler gets the outcome through provider.result.
    Message message = Message.obtain();
    message.what = 4659;
    try
    {
    
      // Without a client, nothing is stored and no message is sent.
      if (this.provider.client == null) {
        Logger.error("xr", "[NetLocProvider] start() run null == mClient !!!");
        return;
      }
      // The result is written before sending, so it is in place when the handler runs.
      this.provider.result = this.provider.client.getLocation();
      this.provider.handler.sendMessage(message);
      return;
    }
    catch (SAXException e)
    {
      e.printStackTrace();
      // An empty result (code 0) makes the handler report the failure.
      this.provider.result = new LocationResult();
      this.provider.handler.sendMessage(message);
      return;
    }
    catch (ParserConfigurationException e)
    {
      e.printStackTrace();
      // Same as the SAXException path.
      this.provider.result = new LocationResult();
      this.provider.handler.sendMessage(message);
    }
  }
}
