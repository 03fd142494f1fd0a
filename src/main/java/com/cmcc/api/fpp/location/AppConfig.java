package com.cmcc.api.fpp.location;

import android.content.Context;

/**
 * Settings of the location client: the location server address, the deployment and, in debug
 * mode, the APN description ("apn=cmnet", "apn=cmwap" or "apn=wifi") used instead of the live
 * network.
 */
public class AppConfig
{
  /**
   * These are static, so one setting is shared by every client in the process.
   */
  static EnvType envType = EnvType.ENV_DEFAULT;

  static String apnType = null;

  /**
   * The location server's address: its host is the "location_host" setting (host[:port]) of the
   * "account" preferences, else the content server's "server_host" kept there; null without either.
   */
  static String getServerUrl(Context context)
  {
    android.content.SharedPreferences account = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    // location_host wins when both are set. With neither, the null URL makes requestLocation
    // return 706.
    String host = account.getString("location_host", account.getString("server_host", null));
    return host == null ? null : "http://" + host + "/fpp/location";
  }
}
