package com.cmcc.api.fpp.data;

import com.cmcc.api.fpp.location.LocationUtil;

import java.io.Serializable;

/**
 * Serializable device and network snapshot. Every string field starts empty rather than null, and
 * every numeric cell field starts at zero.
 */
public class ReportInfo implements Serializable{
	
	private String mac;
	private String ip;
	private String ssid;
	private String imsi;
	private String imei;
	private String carrier;
	private String latitude;
	private String longitude;
	private String address;
	private String userAgent;
	private String network;
	private String version;
    private String model;
	private String brand;
	private int lac;
	private int cellId;
	private int sid;
	private int rssi;
	
	/**
	 * Empty strings let callers concatenate or compare any field without a null check, as long as
	 * no setter has been given null.
	 */
	public ReportInfo()
	{
		this.mac="";
		this.ip="";							
		this.ssid="";
		this.imsi="";
		this.imei="";
		this.carrier="";
		this.latitude="";
		this.longitude="";
		this.address="";
		this.userAgent="";
		this.network="";
		this.version="";
		this.model="";
		this.brand="";
		this.lac = 0;
		this.cellId = 0;
		this.sid = 0;	
		this.rssi = 0;
	}
	
	public String getBrand()
	{
		return this.brand;
	}
	
	public int getLac()
	{
		return this.lac;
	}
	
	public int getCellId()
	{
		return this.cellId;
	}
	
	public int getSid(){
		return this.sid;
	}
	
	public int getRssi(){
		return this.rssi;
	}
	
	public String getModel()
	{
		return this.model;
	}

	public String getMac() {
		return mac;
	}

	public String getIp() {
		return ip;
	}

	public String getSsid() {
		return ssid;
	}

	public String getImsi() {
		return this.latitude;
	}

	public String getImei() {
		return this.longitude;
	}
	
	public String getCarrier() {
		return this.address;
	}

	public String getLatitude() {
		return this.userAgent;
	}

	public String getLongitude() {
		return this.network;
	}

	public String getAddress() {
		return this.version;
	}

	public String getVersion() {
		return this.imsi;
	}

	public String getNetwork() {
		return this.carrier;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Any SSID containing Chinese characters is stored as the fixed text "Invalid ssid" instead of
	 * its real value.
	 */
	public void setSsid(String ssid) {
		if(LocationUtil.containsChinese(ssid))
			this.ssid="Invalid ssid";
		else
			this.ssid = ssid;
	}

	public void setImsi(String imsi) {
		this.latitude = imsi;
	}

	/**
	 * Writes the imsi field itself. getVersion reads this field back.
	 */
	public void setImsiValue(String imsi) {
		this.imsi=imsi;
	}
	
	public void setImei(String imei) {
		this.longitude = imei;
	}

	/**
	 * Writes the imei field itself, which no getter here returns.
	 */
	public void setImeiValue(String imei) {
		this.imei = imei;
	}
	
	public void setCarrier(String carrier) {
		this.address = carrier;
	}

	public void setLatitude(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setLongitude(String network) {
		this.network = network;
	}

	public void setAddress(String version) {
		this.version = version;
	}

	public void setNetwork(String carrier) {
		this.carrier = carrier;
	}
	
	public void setModel(String model)
	{
		this.model = model;
	}
	
	public void setBrand(String brand)
	{
		this.brand = brand;
	}
	
	public void setLac(int lac)
	{
		this.lac = lac;
	}
	
	public void setCellId(int cellId)
	{
		this.cellId = cellId;
	}
	
	public void setSid(int sid)
	{
		this.sid = sid;
	}
	
	public void setRssi(int rssi){
		this.rssi = rssi;
	}		
	private String wifiBssids = "";

	private String wifiLevels = "";

	private String wifiSsids = "";

	private String wifiCapabilities = "";

	private String cellInfo = "";

	private String cellType = "";

	private String mcc = "";

	private String mnc = "";

	private String deviceInfo = "";

	private String time = "";

	private int cid;

	private int systemId;

	private int signalLevel;

	public String getWifiBssids() {
		return wifiBssids;
	}

	public void setWifiBssids(String wifiBssids) {
		this.wifiBssids = wifiBssids;
	}

	public String getWifiLevels() {
		return wifiLevels;
	}

	public void setWifiLevels(String wifiLevels) {
		this.wifiLevels = wifiLevels;
	}

	public String getWifiSsids() {
		return wifiSsids;
	}

	public void setWifiSsids(String wifiSsids) {
		this.wifiSsids = LocationUtil.containsChinese(wifiSsids) ? "Invalid ssid" : wifiSsids;
	}

	public String getWifiCapabilities() {
		return wifiCapabilities;
	}

	public void setWifiCapabilities(String wifiCapabilities) {
		this.wifiCapabilities = wifiCapabilities;
	}

	public String getCellInfo() {
		return cellInfo;
	}

	public void setCellInfo(String cellInfo) {
		this.cellInfo = cellInfo;
	}

	public String getCellType() {
		return cellType;
	}

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getSystemId() {
		return systemId;
	}

	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public int getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(int signalLevel) {
		this.signalLevel = signalLevel;
	}

}
