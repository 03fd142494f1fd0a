package com.cmcc.api.fpp.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One reading of the serving cell. The radio type "g" or "c" selects which fields toString
 * reports. Neighbor strings are kept in two lists, and each list has its own count.
 */
public class ServingCellInfo
{
  private String radioType;
  private int lac;
  private int cellId;
  private int cellRss;
  private int sid;
  private String mcc;
  private String mnc;
  private boolean valid;
  private List neighbors;
  private List neighborList;
  private int cdmaCount;
  private int gsmCount;
  private String cellText;
  private String extraText;
  private String rawText;
  
  /**
   * The radio type starts null, so toString gives the placeholder text until it is set. The mcc
   * and mnc defaults are "460" and "00".
   */
  private List wifiBssidList = new ArrayList();
  private int wifiCount;
  private String wifiBssids = "";
  private String wifiLevels = "";
  private String neighborCells = "";
  private int neighborCount;

  public int getCid()
  {
    return this.cellId;
  }

  public void setCid(int paramInt)
  {
    this.cellId = paramInt;
  }

  public int getSystemId()
  {
    return this.sid;
  }

  public void setSystemId(int paramInt)
  {
    this.sid = paramInt;
  }

  public int getSignalLevel()
  {
    return this.cellRss;
  }

  public void setSignalLevel(int paramInt)
  {
    this.cellRss = paramInt;
  }

  public String getCellType()
  {
    return this.radioType;
  }

  public void setCellType(String paramString)
  {
    this.radioType = paramString;
  }

  public void setNeighborLacCids(List paramList)
  {
    this.neighborList = paramList;
  }

  /** BSSIDs seen in the last Wi-Fi scan, filled by the scan. */
  public List getWifiBssidList()
  {
    return this.wifiBssidList;
  }

  public void setWifiCount(int paramInt)
  {
    this.wifiCount = paramInt;
  }

  public int getWifiCount()
  {
    return this.wifiCount;
  }

  public void setWifiBssids(String paramString)
  {
    this.wifiBssids = paramString;
  }

  public String getWifiBssids()
  {
    return this.wifiBssids;
  }

  public void setWifiLevels(String paramString)
  {
    this.wifiLevels = paramString;
  }

  public String getWifiLevels()
  {
    return this.wifiLevels;
  }

  public void setNeighborCells(String paramString)
  {
    this.neighborCells = paramString;
  }

  public String getNeighborCells()
  {
    return this.neighborCells;
  }

  public void setNeighborCount(int paramInt)
  {
    this.neighborCount = paramInt;
  }

  public int getNeighborCount()
  {
    return this.neighborCount;
  }

  public ServingCellInfo()
  {
    this.radioType = null;
    this.lac = 0;
    this.cellId = 0;
    this.cellRss = 0;
    this.sid = 0;
    this.mcc = "460";
    this.mnc = "00";
    this.valid = true;
    this.neighbors = new ArrayList();
    this.neighborList = new ArrayList();
    this.cdmaCount = 0;
    this.gsmCount = 0;
    this.cellText = "";
    this.extraText = "";
    this.rawText = "";
  }
  
  /**
   * Appends one "name=value|" pair. For example, Lac 4100 becomes "Lac=4100|".
   */
  private void append(StringBuffer paramStringBuffer, String paramString, int paramInt)
  {
    paramStringBuffer.append(paramString);
    paramStringBuffer.append("=");
    paramStringBuffer.append(paramInt);
    paramStringBuffer.append("|");
  }
  
  public String getRadioType()
  {
    return this.radioType;
  }
  
  public void setLac(int paramInt)
  {
    this.lac = paramInt;
  }
  
  public void setRadioType(String paramString)
  {
    this.radioType = paramString;
  }
  
  public void setNeighbors(List paramList)
  {
    this.neighbors = paramList;
  }
  
  public void setValid(boolean paramBoolean)
  {
    this.valid = paramBoolean;
  }
  
  public int getLac()
  {
    return this.lac;
  }
  
  public void setCellId(int paramInt)
  {
    this.cellId = paramInt;
  }
  
  public void setMcc(String paramString)
  {
    this.mcc = paramString;
  }
  
  public void setNeighborList(List paramList)
  {
    this.neighborList = paramList;
  }
  
  public int getCellId()
  {
    return this.cellId;
  }
  
  public void setCellRss(int paramInt)
  {
    this.cellRss = paramInt;
  }
  
  public void setMnc(String paramString)
  {
    this.mnc = paramString;
  }
  
  public int getCellRss()
  {
    return this.cellRss;
  }
  
  public void setSid(int paramInt)
  {
    this.sid = paramInt;
  }
  
  public void setCellText(String paramString)
  {
    this.cellText = paramString;
  }
  
  public int getSid()
  {
    return this.sid;
  }
  
  public void setGsmCount(int paramInt)
  {
    this.gsmCount = paramInt;
  }
  
  public void setExtraText(String paramString)
  {
    this.extraText = paramString;
  }
  
  public String getMcc()
  {
    return this.mcc;
  }
  
  public void setCdmaCount(int paramInt)
  {
    this.cdmaCount = paramInt;
  }
  
  public void setRawText(String paramString)
  {
    this.rawText = paramString;
  }
  
  public String getMnc()
  {
    return this.mnc;
  }
  
  public boolean isValid()
  {
    return this.valid;
  }
  
  public int getGsmCount()
  {
    return this.gsmCount;
  }
  
  public List getNeighbors()
  {
    return this.neighbors;
  }
  
  public List getNeighborList()
  {
    return this.neighborList;
  }
  
  public String getCellText()
  {
    return this.cellText;
  }
  
  public int getCdmaCount()
  {
    return this.cdmaCount;
  }
  
  public String getExtraText()
  {
    return this.extraText;
  }
  
  public String getRawText()
  {
    return this.rawText;
  }
  
  /**
   * Builds pipe-delimited text. For "g": "Lac=4100|CellId=2|CellRss=-80|". For "c", SID comes
   * between CellId and CellRss. A null or any other radio type gives the fixed -1/-1/0 line.
   */
  @Override
  public String toString()
  {
    String localObject;
    if (this.radioType == null) {
      localObject = "Lac=-1|CellId=-1|CellRss=0|";
    } else if (this.radioType.equals("g")) {
      StringBuffer localStringBuffer = new StringBuffer();
      
      append(localStringBuffer, "Lac", this.lac);
      append(localStringBuffer, "CellId", this.cellId);
      append(localStringBuffer, "CellRss", this.cellRss);
      
      localObject = localStringBuffer.toString();
    } else if (this.radioType.equals("c")) {
      StringBuffer localStringBuffer = new StringBuffer();
      
      append(localStringBuffer, "Lac", this.lac);
      append(localStringBuffer, "CellId", this.cellId);
      append(localStringBuffer, "SID", this.sid);
      append(localStringBuffer, "CellRss", this.cellRss);
      
      localObject = localStringBuffer.toString();
    } else {
      localObject = "Lac=-1|CellId=-1|CellRss=0|";
    }
    
    return localObject;
  }
}
