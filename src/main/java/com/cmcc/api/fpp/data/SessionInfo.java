package com.cmcc.api.fpp.data;

/**
 * Holds the session state: token, host and region, plus connected, valid and secure flags. Only
 * the connected flag has a setter; valid and secure keep their constructor values.
 */
public class SessionInfo
{
  private String token;
  private String host;
  private String region;
  private boolean connected;
  private boolean valid;
  private boolean secure;
  
  /**
   * A new session starts disconnected, valid and not secure. Token, host and region stay null
   * until set.
   */
  public SessionInfo()
  {
    this.connected = false;
    this.valid = true;
    this.secure = false;
  }
  
  public String getToken()
  {
    return this.token;
  }
  
  public void setToken(String token)
  {
    this.token = token;
  }
  
  public void setConnected(boolean connected)
  {
    this.connected = connected;
  }
  
  public String getHost()
  {
    return this.host;
  }
  
  public void setHost(String host)
  {
    this.host = host;
  }
  
  public boolean isConnected()
  {
    return this.connected;
  }
  
  public boolean isValid()
  {
    return this.valid;
  }
  
  public boolean isSecure()
  {
    return this.secure;
  }
  
  public String getRegion()
  {
    return this.region;
  }
}
