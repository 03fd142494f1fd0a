package com.cmcc.api.fpp.location;

/**
 * Settings of the location client: the location server address, the deployment and, in debug
 * mode, the APN description ("apn=cmnet", "apn=cmwap" or "apn=wifi") used instead of the live
 * network.
 */
public class AppConfig
{
  public static String serverUrl = "http://location.example/fpp/location";

  static EnvType envType = EnvType.ENV_DEFAULT;

  static String apnType = null;
}
