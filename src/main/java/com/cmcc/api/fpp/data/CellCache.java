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
  
  public void setLastIndex(int paramInt)
  {
    this.lastIndex = paramInt;
  }
  
  /**
   * Always clears the map first, so a reading with no GSM neighbors leaves it empty rather than
   * stale. Each entry maps a neighbor string to itself, which makes duplicate neighbors collapse
   * into one key.
   */
  public void updateFirstMap(ServingCellInfo paramCellInfo)
  {
    int i = 0;
      String str = null;
    if (!this.firstMap.isEmpty()) {
      this.firstMap.clear();
    }
    if (paramCellInfo.getGsmCount() <= 0) {
      return;
    }
    List localList = paramCellInfo.getNeighbors();
    if (localList == null) {
      return;
    }
    if (localList.size() <= 0) {
      return;
    }
    i = 0;
    
    while (i < localList.size())
    {
      str = (String)localList.get(i);
      
      this.firstMap.put(str, str);
      
      i++;
    }
  }
  
  public void setTag(String paramString)
  {
    this.tag = paramString;
  }
  
  /**
   * Slot "3" holds the serving cells and slot "2" the neighbor cells. Any other tag,
   * case-insensitive, replaces the current cells. A null tag throws.
   */
  public void setCells(String paramString, LocationResult paramLocationResult)
  {
    if (paramString.equalsIgnoreCase("3"))
    {
      this.servingCells = paramLocationResult;
    }
    else if (paramString.equalsIgnoreCase("2"))
    {
      this.neighborCells = paramLocationResult;
    }
    else
    {
      this.currentCells = paramLocationResult;
    }
  }
  
  public void setReady(boolean paramBoolean)
  {
    this.ready = paramBoolean;
  }
  
  public LocationResult getNeighborCells()
  {
    return this.neighborCells;
  }
  
  public void setKey(String paramString)
  {
    this.key = paramString;
  }
  
  public LocationResult getServingCells()
  {
    return this.servingCells;
  }
  
  /**
   * Same rule as updateFirstMap: clear, require a GSM count above zero, then index the neighbors
   * list.
   */
  public void updateNeighborMap(ServingCellInfo paramCellInfo)
  {
    int i = 0;
    String str = null;
    if (!this.neighborMap.isEmpty()) {
      this.neighborMap.clear();
    }
    if (paramCellInfo.getGsmCount() <= 0) {
      return;
    }
    List localList = paramCellInfo.getNeighbors();
    if (localList == null) {
      return;
    }
    if (localList.size() <= 0) {
      return;
    }
    i = 0;
    
    while (i < localList.size())
    {
      
      str = (String)localList.get(i);
      
      this.neighborMap.put(str, str);
      
      i++;
    }
  }
  
  /**
   * CDMA counterpart. It clears the map, then needs a CDMA count above zero and reads neighborList
   * instead of neighbors.
   */
  public void updateSecondMap(ServingCellInfo paramCellInfo)
  {
    int i = 0;
    String str = null;
    if (!this.secondMap.isEmpty()) {
      this.secondMap.clear();
    }
    if (paramCellInfo.getCdmaCount() <= 0) {
      return;
    }
    List localList = paramCellInfo.getNeighborList();
    if (localList == null) {
      return;
    }
    if (localList.size() <= 0) {
      return;
    }
    i = 0;
    
    while (i < localList.size())
    {
      
      str = (String)localList.get(i);
      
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
  public void updateThirdMap(ServingCellInfo paramCellInfo)
  {
    int i = 0;
    
    String str = null;
    if (!this.thirdMap.isEmpty()) {
      this.thirdMap.clear();
    }
    if (paramCellInfo.getCdmaCount() <= 0) {
      return;
    }
    List localList = paramCellInfo.getNeighborList();
    if (localList == null) {
      return;
    }
    if (localList.size() <= 0) {
      return;
    }
    i = 0;
    
    while (i < localList.size())
    {
      
      str = (String)localList.get(i);
      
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
  public void updateLastInfo(ServingCellInfo paramCellInfo)
  {
    if (paramCellInfo.getRadioType() == null) {
      return;
    }
    this.lastInfo.setRadioType(paramCellInfo.getRadioType());
    if (paramCellInfo.getRadioType().equals("g"))
    {
      this.lastInfo.setLac(paramCellInfo.getLac());
      this.lastInfo.setCellId(paramCellInfo.getCellId());
    }
    else if (paramCellInfo.getRadioType().equals("c"))
    {
      this.lastInfo.setLac(paramCellInfo.getLac());
      this.lastInfo.setCellId(paramCellInfo.getCellId());
      this.lastInfo.setSid(paramCellInfo.getSid());
    }
    this.lastInfo.setCellRss(paramCellInfo.getCellRss());
    this.lastInfo.setCdmaCount(paramCellInfo.getCdmaCount());
    this.lastInfo.setCellText(paramCellInfo.getCellText());
    this.lastInfo.setGsmCount(paramCellInfo.getGsmCount());
    this.lastInfo.setNeighbors(paramCellInfo.getNeighbors());
    this.lastInfo.setNeighborList(paramCellInfo.getNeighborList());
  }
  
  public HashMap getSecondMap()
  {
    return this.secondMap;
  }
  
  /**
   * Same as updateLastInfo except that neighbor lists are not copied. scratchInfo keeps whatever
   * lists it held before.
   */
  public void updateScratchInfo(ServingCellInfo paramCellInfo)
  {
    if (paramCellInfo.getRadioType() == null) {
      return;
    }
    this.scratchInfo.setRadioType(paramCellInfo.getRadioType());
    if (paramCellInfo.getRadioType().equals("g"))
    {
      this.scratchInfo.setLac(paramCellInfo.getLac());
      this.scratchInfo.setCellId(paramCellInfo.getCellId());
    }
    else if (paramCellInfo.getRadioType().equals("c"))
    {
      this.scratchInfo.setLac(paramCellInfo.getLac());
      this.scratchInfo.setCellId(paramCellInfo.getCellId());
      this.scratchInfo.setSid(paramCellInfo.getSid());
    }
    this.scratchInfo.setCellRss(paramCellInfo.getCellRss());
    this.scratchInfo.setCdmaCount(paramCellInfo.getCdmaCount());
    this.scratchInfo.setCellText(paramCellInfo.getCellText());
    this.scratchInfo.setGsmCount(paramCellInfo.getGsmCount());
  }
  
  public String getKey()
  {
    return this.key;
  }
}
