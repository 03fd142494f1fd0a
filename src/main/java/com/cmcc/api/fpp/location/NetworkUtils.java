package com.cmcc.api.fpp.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network: "WIFI", "MOBILE" or null when there is none.
 */
class NetworkUtils
{
  private static String apn;

  static String getNetworkType(Context context)
  {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return null;
    }
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      return "WIFI";
    }
    // Kept only from the last mobile check. A Wi-Fi check leaves the old value in place.
    apn = info.getExtraInfo();
    return "MOBILE";
  }

  /**
   * APN of the mobile network as LocationUtil.getApnType codes: 1 cmnet, 2 cmwap, -1 other.
   */
  static int getMobileNetworkType()
  {
    // The match ignores case, so "CMWAP" gives 2. Before any mobile check this returns 1.
    if (apn != null && apn.toLowerCase().contains("wap")) {
      return 2;
    }
    return 1;
  }
}
