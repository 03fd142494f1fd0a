package com.cmcc.api.fpp.location;

import android.content.Context;

/**
 * Settings of the location client: the location server address, the deployment and, in debug
 * mode, the APN description ("apn=cmnet", "apn=cmwap" or "apn=wifi") used instead of the live
 * network.
 */
public class AppConfig
{
  static EnvType envType = EnvType.ENV_DEFAULT;

  static String apnType = null;

  /**
   * The location server's address: its host is the "location_host" setting (host[:port]) of the
   * "account" preferences, where the content server's "server_host" is kept.
   */
  static String getServerUrl(Context context)
  {
    String host = context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("location_host", "location.example");
    return "http://" + host + "/fpp/location";
  }
}
