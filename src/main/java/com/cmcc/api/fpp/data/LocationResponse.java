package com.cmcc.api.fpp.data;

/**
 * A location server reply: position level and type, coordinates with error range, area and
 * address.
 */
public class LocationResponse extends ResponseHeader
{
  /**
   * All fields start null. LocationClient parses latitude, longitude and errRange as decimals. A
   * missing or non-numeric latitude or longitude fails the request with 707, and an empty errRange
   * leaves the accuracy unchanged.
   */
  private String posLevel;
  private String posType;
  private String latitude;
  private String longitude;
  private String height;
  private String errRange;
  private String areaCode;
  private String areaAddress;
  private String address;

  public String getPosLevel() { return this.posLevel; }
  public void setPosLevel(String v) { this.posLevel = v; }
  public String getPosType() { return this.posType; }
  public void setPosType(String v) { this.posType = v; }
  public String getLatitude() { return this.latitude; }
  public void setLatitude(String v) { this.latitude = v; }
  public String getLongitude() { return this.longitude; }
  public void setLongitude(String v) { this.longitude = v; }
  public String getHeight() { return this.height; }
  public void setHeight(String v) { this.height = v; }
  public String getErrRange() { return this.errRange; }
  public void setErrRange(String v) { this.errRange = v; }
  public String getAreaCode() { return this.areaCode; }
  public void setAreaCode(String v) { this.areaCode = v; }
  public String getAreaAddress() { return this.areaAddress; }
  public void setAreaAddress(String v) { this.areaAddress = v; }
  public String getAddress() { return this.address; }
  public void setAddress(String v) { this.address = v; }
}
