package com.cmcc.api.fpp.data;

/**
 * Result part of a location server reply: error code ("0" is success) and description.
 */
public class ResponseHeader
{
  /**
   * LocationClient returns a non-"0" code as an integer. A null or non-numeric code gives 707.
   */
  private String errCode;
  private String errDesc;

  public String getErrCode()
  {
    return this.errCode;
  }

  public void setErrCode(String errCode)
  {
    this.errCode = errCode;
  }

  public String getErrDesc()
  {
    return this.errDesc;
  }

  public void setErrDesc(String errDesc)
  {
    this.errDesc = errDesc;
  }
}
