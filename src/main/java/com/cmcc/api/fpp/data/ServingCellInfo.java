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
  /**
   * The Wi-Fi and neighbor texts start as "", so LocationClient can pass them to the request
   * builder before any scan fills them.
   */
  private String wifiBssids = "";
  private String wifiLevels = "";
  private String neighborCells = "";
  private int neighborCount;

  /**
   * Same field as getCellId/setCellId. The system id and sid, signal level and rss, and cell type
   * and radio type accessors below also share fields in pairs.
   */
  public int getCid()
  {
    return this.cellId;
  }

  public void setCid(int cellId)
  {
    this.cellId = cellId;
  }

  public int getSystemId()
  {
    return this.sid;
  }

  public void setSystemId(int sid)
  {
    this.sid = sid;
  }

  public int getSignalLevel()
  {
    return this.cellRss;
  }

  public void setSignalLevel(int cellRss)
  {
    this.cellRss = cellRss;
  }

  public String getCellType()
  {
    return this.radioType;
  }

  public void setCellType(String radioType)
  {
    this.radioType = radioType;
  }

  /**
   * Same field as setNeighborList. Whichever setter runs last wins.
   */
  public void setNeighborLacCids(List neighborList)
  {
    this.neighborList = neighborList;
  }

  /** BSSIDs seen in the last Wi-Fi scan, filled by the scan. */
  public List getWifiBssidList()
  {
    // Returns the list itself, so whatever a caller adds to it is kept in this object.
    return this.wifiBssidList;
  }

  /**
   * Set on its own and not kept in step with the size of the BSSID list.
   */
  public void setWifiCount(int wifiCount)
  {
    this.wifiCount = wifiCount;
  }

  public int getWifiCount()
  {
    return this.wifiCount;
  }

  public void setWifiBssids(String wifiBssids)
  {
    this.wifiBssids = wifiBssids;
  }

  public String getWifiBssids()
  {
    return this.wifiBssids;
  }

  public void setWifiLevels(String wifiLevels)
  {
    this.wifiLevels = wifiLevels;
  }

  public String getWifiLevels()
  {
    return this.wifiLevels;
  }

  public void setNeighborCells(String neighborCells)
  {
    this.neighborCells = neighborCells;
  }

  public String getNeighborCells()
  {
    return this.neighborCells;
  }

  public void setNeighborCount(int neighborCount)
  {
    this.neighborCount = neighborCount;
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
    // Starts valid, with both neighbor lists empty, so their getters return a list until a setter
    // passes null.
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
  private void append(StringBuffer buffer, String name, int value)
  {
    buffer.append(name);
    buffer.append("=");
    buffer.append(value);
    buffer.append("|");
  }
  
  public String getRadioType()
  {
    return this.radioType;
  }
  
  public void setLac(int lac)
  {
    this.lac = lac;
  }
  
  public void setRadioType(String radioType)
  {
    this.radioType = radioType;
  }
  
  public void setNeighbors(List neighbors)
  {
    this.neighbors = neighbors;
  }
  
  public void setValid(boolean valid)
  {
    this.valid = valid;
  }
  
  public int getLac()
  {
    return this.lac;
  }
  
  public void setCellId(int cellId)
  {
    this.cellId = cellId;
  }
  
  public void setMcc(String mcc)
  {
    this.mcc = mcc;
  }
  
  public void setNeighborList(List neighborList)
  {
    this.neighborList = neighborList;
  }
  
  public int getCellId()
  {
    return this.cellId;
  }
  
  public void setCellRss(int cellRss)
  {
    this.cellRss = cellRss;
  }
  
  public void setMnc(String mnc)
  {
    this.mnc = mnc;
  }
  
  public int getCellRss()
  {
    return this.cellRss;
  }
  
  public void setSid(int sid)
  {
    this.sid = sid;
  }
  
  public void setCellText(String cellText)
  {
    this.cellText = cellText;
  }
  
  public int getSid()
  {
    return this.sid;
  }
  
  public void setGsmCount(int gsmCount)
  {
    this.gsmCount = gsmCount;
  }
  
  public void setExtraText(String extraText)
  {
    this.extraText = extraText;
  }
  
  public String getMcc()
  {
    return this.mcc;
  }
  
  public void setCdmaCount(int cdmaCount)
  {
    this.cdmaCount = cdmaCount;
  }
  
  public void setRawText(String rawText)
  {
    this.rawText = rawText;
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
    // mcc, mnc, the neighbor lists and the Wi-Fi fields never appear in this text.
    String text;
    // Null is checked first because the equals calls below would throw on it. The match is
    // case-sensitive, so "G" gets the placeholder.
    if (this.radioType == null) {
      text = "Lac=-1|CellId=-1|CellRss=0|";
    } else if (this.radioType.equals("g")) {
      StringBuffer buffer = new StringBuffer();
      
      append(buffer, "Lac", this.lac);
      append(buffer, "CellId", this.cellId);
      append(buffer, "CellRss", this.cellRss);
      
      text = buffer.toString();
    } else if (this.radioType.equals("c")) {
      StringBuffer buffer = new StringBuffer();
      
      append(buffer, "Lac", this.lac);
      append(buffer, "CellId", this.cellId);
      append(buffer, "SID", this.sid);
      append(buffer, "CellRss", this.cellRss);
      
      text = buffer.toString();
    } else {
      text = "Lac=-1|CellId=-1|CellRss=0|";
    }
    
    return text;
  }
}
