package com.cmcc.api.fpp.data;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the previous cell reading and lookup maps built from neighbor lists. It also holds one
 * LocationResult for each slot that setCells chooses.
 */
public class CellCache
{
  private boolean ready;
  private int count;
  private String tag;
  private LocationResult currentCells;
  private LocationResult neighborCells;
  private LocationResult servingCells;
  private ServingCellInfo lastInfo;
  private HashMap firstMap;
  private HashMap neighborMap;
  private HashMap secondMap;
  private HashMap thirdMap;
  private int lastIndex;
  private ServingCellInfo scratchInfo;
  private String key;
  
  /**
   * The count and lastIndex fields start at -1 and the key starts null. Every LocationResult and
   * ServingCellInfo is created up front, so their getters never return null before a setter runs.
   */
  public CellCache()
  {
    this.ready = false;
    this.count = -1;
    this.tag = "";
    this.currentCells = new LocationResult();
    this.neighborCells = new LocationResult();
    this.servingCells = new LocationResult();
    this.lastInfo = new ServingCellInfo();
    this.firstMap = new HashMap();
    this.neighborMap = new HashMap();
    this.secondMap = new HashMap();
    this.thirdMap = new HashMap();
    this.lastIndex = -1;
    this.scratchInfo = new ServingCellInfo();
    this.key = null;
  }
  
  public LocationResult getCurrentCells()
  {
    return this.currentCells;
  }
  
  public void setLastIndex(int lastIndex)
  {
    this.lastIndex = lastIndex;
  }
  
  /**
   * Always clears the map first, so a reading with no GSM neighbors leaves it empty rather than
   * stale. Each entry maps a neighbor string to itself, which makes duplicate neighbors collapse
   * into one key.
   */
  public void updateFirstMap(ServingCellInfo cellInfo)
  {
    int i = 0;
      String str = null;
    if (!this.firstMap.isEmpty()) {
      this.firstMap.clear();
    }
    if (cellInfo.getGsmCount() <= 0) {
      return;
    }
    List neighbors = cellInfo.getNeighbors();
    if (neighbors == null) {
      return;
    }
    if (neighbors.size() <= 0) {
      return;
    }
    i = 0;
    
    while (i < neighbors.size())
    {
      str = (String)neighbors.get(i);
      
      this.firstMap.put(str, str);
      
      i++;
    }
  }
  
  public void setTag(String tag)
  {
    this.tag = tag;
  }
  
  /**
   * Slot "3" holds the serving cells and slot "2" the neighbor cells. Any other tag,
   * case-insensitive, replaces the current cells. A null tag throws.
   */
  public void setCells(String kind, LocationResult result)
  {
    if (kind.equalsIgnoreCase("3"))
    {
      this.servingCells = result;
    }
    else if (kind.equalsIgnoreCase("2"))
    {
      this.neighborCells = result;
    }
    else
    {
      this.currentCells = result;
    }
  }
  
  public void setReady(boolean ready)
  {
    this.ready = ready;
  }
  
  public LocationResult getNeighborCells()
  {
    return this.neighborCells;
  }
  
  public void setKey(String key)
  {
    this.key = key;
  }
  
  public LocationResult getServingCells()
  {
    return this.servingCells;
  }
  
  /**
   * Same rule as updateFirstMap: clear, require a GSM count above zero, then index the neighbors
   * list.
   */
  public void updateNeighborMap(ServingCellInfo cellInfo)
  {
    int i = 0;
    String str = null;
    if (!this.neighborMap.isEmpty()) {
      this.neighborMap.clear();
    }
    if (cellInfo.getGsmCount() <= 0) {
      return;
    }
    List neighbors = cellInfo.getNeighbors();
    if (neighbors == null) {
      return;
    }
    if (neighbors.size() <= 0) {
      return;
    }
    i = 0;
    
    while (i < neighbors.size())
    {
      
      str = (String)neighbors.get(i);
      
      this.neighborMap.put(str, str);
      
      i++;
    }
  }
  
  /**
   * CDMA counterpart. It clears the map, then needs a CDMA count above zero and reads neighborList
   * instead of neighbors.
   */
  public void updateSecondMap(ServingCellInfo cellInfo)
  {
    int i = 0;
    String str = null;
    if (!this.secondMap.isEmpty()) {
      this.secondMap.clear();
    }
    if (cellInfo.getCdmaCount() <= 0) {
      return;
    }
    List neighbors = cellInfo.getNeighborList();
    if (neighbors == null) {
      return;
    }
    if (neighbors.size() <= 0) {
      return;
    }
    i = 0;
    
    while (i < neighbors.size())
    {
      
      str = (String)neighbors.get(i);
      
      this.secondMap.put(str, str);
      
      i++;
    }
  }
  
  public ServingCellInfo getLastInfo()
  {
    return this.lastInfo;
  }
  
  /**
   * Same clear-then-fill rule as updateSecondMap, applied to the third map.
   */
  public void updateThirdMap(ServingCellInfo cellInfo)
  {
    int i = 0;
    
    String str = null;
    if (!this.thirdMap.isEmpty()) {
      this.thirdMap.clear();
    }
    if (cellInfo.getCdmaCount() <= 0) {
      return;
    }
    List neighbors = cellInfo.getNeighborList();
    if (neighbors == null) {
      return;
    }
    if (neighbors.size() <= 0) {
      return;
    }
    i = 0;
    
    while (i < neighbors.size())
    {
      
      str = (String)neighbors.get(i);
      
      this.thirdMap.put(str, str);
      
      i++;
    }
  }
  
  public HashMap getFirstMap()
  {
    return this.firstMap;
  }
  
  /**
   * A reading with a null radio type is ignored entirely. Lac and cellId are copied only for "g"
   * or "c", and sid only for "c". The neighbor lists are shared by reference, so later changes to
   * them show through lastInfo.
   */
  public void updateLastInfo(ServingCellInfo cellInfo)
  {
    if (cellInfo.getRadioType() == null) {
      return;
    }
    this.lastInfo.setRadioType(cellInfo.getRadioType());
    if (cellInfo.getRadioType().equals("g"))
    {
      this.lastInfo.setLac(cellInfo.getLac());
      this.lastInfo.setCellId(cellInfo.getCellId());
    }
    else if (cellInfo.getRadioType().equals("c"))
    {
      this.lastInfo.setLac(cellInfo.getLac());
      this.lastInfo.setCellId(cellInfo.getCellId());
      this.lastInfo.setSid(cellInfo.getSid());
    }
    this.lastInfo.setCellRss(cellInfo.getCellRss());
    this.lastInfo.setCdmaCount(cellInfo.getCdmaCount());
    this.lastInfo.setCellText(cellInfo.getCellText());
    this.lastInfo.setGsmCount(cellInfo.getGsmCount());
    this.lastInfo.setNeighbors(cellInfo.getNeighbors());
    this.lastInfo.setNeighborList(cellInfo.getNeighborList());
  }
  
  public HashMap getSecondMap()
  {
    return this.secondMap;
  }
  
  /**
   * Same as updateLastInfo except that neighbor lists are not copied. scratchInfo keeps whatever
   * lists it held before.
   */
  public void updateScratchInfo(ServingCellInfo cellInfo)
  {
    if (cellInfo.getRadioType() == null) {
      return;
    }
    this.scratchInfo.setRadioType(cellInfo.getRadioType());
    if (cellInfo.getRadioType().equals("g"))
    {
      this.scratchInfo.setLac(cellInfo.getLac());
      this.scratchInfo.setCellId(cellInfo.getCellId());
    }
    else if (cellInfo.getRadioType().equals("c"))
    {
      this.scratchInfo.setLac(cellInfo.getLac());
      this.scratchInfo.setCellId(cellInfo.getCellId());
      this.scratchInfo.setSid(cellInfo.getSid());
    }
    this.scratchInfo.setCellRss(cellInfo.getCellRss());
    this.scratchInfo.setCdmaCount(cellInfo.getCdmaCount());
    this.scratchInfo.setCellText(cellInfo.getCellText());
    this.scratchInfo.setGsmCount(cellInfo.getGsmCount());
  }
  
  public String getKey()
  {
    return this.key;
  }
}
