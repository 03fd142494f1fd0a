package com.cmcc.api.fpp.data;

/**
 * Outcome of a location request: result code (200 or 106 on success), status (2 when done) and
 * the position with its accuracy in metres.
 */
public class LocationResult
{
  /**
   * A new instance has code and status 0 and position 0.0. getLocation returns these as they are
   * when nothing sets them.
   */
  private int code;
  private int status;
  private double latitude;
  private double longitude;
  private double accuracy;

  public int getCode() { return this.code; }
  public void setCode(int v) { this.code = v; }
  /**
   * Same value as getCode.
   */
  public int getResultCode() { return this.code; }
  public int getStatus() { return this.status; }
  public void setStatus(int v) { this.status = v; }
  public double getLatitude() { return this.latitude; }
  public void setLatitude(double v) { this.latitude = v; }
  public double getLongitude() { return this.longitude; }
  public void setLongitude(double v) { this.longitude = v; }
  public double getAccuracy() { return this.accuracy; }
  public void setAccuracy(double v) { this.accuracy = v; }
}
