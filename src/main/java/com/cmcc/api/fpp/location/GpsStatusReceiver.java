package com.cmcc.api.fpp.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Drops the last GPS position when the GPS fix is lost.
 */
class GpsStatusReceiver extends BroadcastReceiver
{
  final LocationHelper helper;

  GpsStatusReceiver(LocationHelper helper)
  {
    this.helper = helper;
  }

  public void onReceive(Context context, Intent intent)
  {
    // A broadcast without the "enabled" extra counts as disabled and also clears the position.
    if (!intent.getBooleanExtra("enabled", false)) {
      this.helper.clearLocation();
    }
  }
}
