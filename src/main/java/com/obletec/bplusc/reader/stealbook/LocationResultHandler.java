/*
 * Reports a location outcome to the NetLocProvider's callback on the thread of the looper it was
 * built with. Only messages whose what is 4659 are acted on. For those, the provider's result code
 * is compared with successCode: a match passes longitude and latitude to onLocationReceived, and
 * anything else calls onLocationFailed.
 */
package com.obletec.bplusc.reader.stealbook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class LocationResultHandler extends Handler {
  final NetLocProvider provider;
  
  public LocationResultHandler(NetLocProvider provider, Looper looper)
  {
    super(looper);
    this.provider = provider;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    if (4659 == msg.what)
    {
      int resultCode = this.provider.result.getResultCode();
      Logger.debug("xr", "[NetLocProvider] resultCode = " + resultCode);
      if (this.provider.successCode == resultCode) {
        this.provider.listener.onLocationReceived(this.provider.result.getLongitude(), this.provider.result.getLatitude());
      } else {
        this.provider.listener.onLocationFailed();
      }
    }
    super.handleMessage(msg);
  }
}
