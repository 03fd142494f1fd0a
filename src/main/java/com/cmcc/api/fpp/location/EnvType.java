package com.cmcc.api.fpp.location;

/**
 * Deployment of the location service; it sets the separator of Wi-Fi and cell lists.
 */
enum EnvType
{
  /**
   * ENV_DEFAULT is the value AppConfig uses until it is changed.
   */
  ENV_DEFAULT, ENV_LANXUN
}
