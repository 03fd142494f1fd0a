package com.cmcc.api.fpp.data;

/**
 * One request log entry of the location client, written into the report.
 */
public class LocationLog
{
  /**
   * Every field starts as "", so unset fields are written as empty values, never null.
   */
  private String spid = "";
  private String servId = "";
  private String source = "";
  private String time = "";
  private String imei = "";
  private String imsi = "";
  private String userAgent = "";
  private String posCache = "";
  private String errCode = "";
  private String errMsg = "";
  private String version = "";

  /**
   * LocationClient.logRequest fills spid with the session token, servId with the tag and errCode
   * with the result code as text.
   */
  public String getSpid() { return this.spid; }
  public void setSpid(String v) { this.spid = v; }
  public String getServId() { return this.servId; }
  public void setServId(String v) { this.servId = v; }
  public String getSource() { return this.source; }
  public void setSource(String v) { this.source = v; }
  public String getTime() { return this.time; }
  public void setTime(String v) { this.time = v; }
  public String getImei() { return this.imei; }
  public void setImei(String v) { this.imei = v; }
  public String getImsi() { return this.imsi; }
  public void setImsi(String v) { this.imsi = v; }
  public String getUserAgent() { return this.userAgent; }
  public void setUserAgent(String v) { this.userAgent = v; }
  public String getPosCache() { return this.posCache; }
  public void setPosCache(String v) { this.posCache = v; }
  public String getErrCode() { return this.errCode; }
  public void setErrCode(String v) { this.errCode = v; }
  public String getErrMsg() { return this.errMsg; }
  public void setErrMsg(String v) { this.errMsg = v; }
  public String getVersion() { return this.version; }
  public void setVersion(String v) { this.version = v; }
}
