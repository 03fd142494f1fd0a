/*
 * Static helpers for an Android positioning client. They read the registered cell, the
 * neighbouring cells and the Wi-Fi scan results from the platform telephony and Wi-Fi services.
 * That data is packed into ServingCellInfo or ReportInfo objects and into separator-joined
 * strings, and the server's XML reply is turned into a LocationResponse. getLocationInfo is the
 * central collector: it reads the legacy CellLocation, falls back to the first getAllCellInfo
 * entry through getServingCell, then optionally scans Wi-Fi and adds neighbour cells. The XML path
 * runs parseXml, then parseLocationResponse, which reads the first element per tag through
 * findAttributes and raises undeclared checked exceptions through sneakyThrow.
 */
package com.cmcc.api.fpp.location;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.cmcc.api.fpp.data.CellCache;
import com.cmcc.api.fpp.data.ServingCellInfo;
import com.cmcc.api.fpp.data.LocationResponse;
import com.cmcc.api.fpp.data.ReportInfo;
import com.cmcc.api.fpp.data.ResponseHeader;

public class LocationUtil {

	private static String TAG = LocationUtil.class.getSimpleName();

	/**
	 * Encodes each byte as two lowercase hex digits, so the output is twice the input length.
	 * Masking with 0xff turns a negative byte such as -1 into 255, giving "ff", and values under
	 * 16 get a leading zero, so 10 becomes "0a" rather than "a".
	 */
	private static String bytesToHex(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Long.toString(v, 16));
		}
		return sb.toString();
	}

	/**
	 * AES encryption
	 */
	public static String aesEncrypt(byte[] content, String password) {
		try {
			// The password is a hex string, so 32 hex characters give a 16-byte key. Any failure,
			// including a bad hex digit, an unsupported key length or an empty password
			// (hexToBytes returns null and SecretKeySpec rejects a null key), is swallowed and
			// null is returned. A successful result is the ciphertext as hex, twice its byte
			// length.
			byte[] raw = hexToBytes(password);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(content);

			return bytesToHex(encrypted);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * AES decryption, the result holds "errorCode" and on success the GBK decoded "body"
	 */
	public static Hashtable aesDecrypt(String content, String password) {
		Hashtable result = new Hashtable();
		try {
			// Both the ciphertext and the key arrive as hex and are decoded with hexToBytes before
			// the cipher runs. Every exception, from bad hex to a wrong key or corrupt padding,
			// ends in errorCode "1" with no body entry, so callers must test errorCode before
			// reading body.
			byte[] encrypted = hexToBytes(content);
			byte[] raw = hexToBytes(password);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decrypted = cipher.doFinal(encrypted);
			result.put("errorCode", "0");
			result.put("body", new String(decrypted, "GBK"));
		} catch (Exception e) {
			result.put("errorCode", "1");
		}
		return result;
	}

	/**
	 * Check if Wi-Fi is unavailable
	 */
	private static boolean isWifiUnavailable(WifiManager wm) {
		// From API 18 a scan can still run with Wi-Fi switched off when scan-always mode is on, so
		// Wi-Fi counts as unavailable only if it is off and, on newer versions, scan-always is off
		// too. A null manager is treated as unavailable.
		return (wm == null) || (!wm.isWifiEnabled() && Build.VERSION.SDK_INT < 18) || (!wm.isWifiEnabled() && !wm.isScanAlwaysAvailable() && Build.VERSION.SDK_INT >= 18);
	}

	/**
	 * Scan Wi-Fi networks (BSSID and Level)
	 */
	public static ArrayList scanWifiBssids(Context context, List hmBssidCache) {
		// startScan only requests a new scan, and getScanResults returns whatever results the
		// system last holds. The caller's list is cleared and refilled with the BSSIDs taken, so
		// it doubles as an output. The returned list holds the joined BSSIDs, the joined levels
		// and the kept count as a string, or null when Wi-Fi is unavailable or no results exist.
		ArrayList resultWifi = null;
		String separator = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (isWifiUnavailable(wifiManager)) {
			return null;
		}
		wifiManager.startScan();

		// Buffer strings for BSSID and Level
		StringBuffer sbBssid = new StringBuffer();
		StringBuffer sbLevel = new StringBuffer();

		// Clear the BSSID cache
		if (!hmBssidCache.isEmpty()) {
			hmBssidCache.clear();
		}

		// Scan the list of BSSID
		List<ScanResult> lstScanResults = wifiManager.getScanResults();
		if (lstScanResults != null && lstScanResults.size() > 0) {
			int count = lstScanResults.size();
			// Only the first 15 results are examined. Filtered entries are not replaced by later
			// ones, so fewer than 15 may be kept.
			count = count <= 15 ? count : 15;

			// The separator depends on the configured environment type, and the BSSID and level
			// strings share it so that their entries line up by position.
			if (AppConfig.envType == EnvType.ENV_LANXUN) {
				separator = "|";
			} else {
				separator = "+";
			}

			for (int i = 0; i < count; i++) {
				// A network whose SSID contains a device-brand keyword is skipped entirely, so it
				// adds nothing to the BSSIDs, the levels or the cache.
				if (isPhoneSsid(lstScanResults.get(i).SSID)) {
					continue;
				}
				sbBssid.append(lstScanResults.get(i).BSSID);

				// Add BSSID to the cache
				hmBssidCache.add(lstScanResults.get(i).BSSID);
				sbBssid.append(separator);

				sbLevel.append(lstScanResults.get(i).level);
				sbLevel.append(separator);
			}

			// Each entry is written with a trailing separator, and only the last one is removed
			// here, so two networks give "a|b" rather than "a|b|".
			removeTrailingSeparator(sbBssid, separator);
			removeTrailingSeparator(sbLevel, separator);

			resultWifi = new ArrayList();
			resultWifi.add(sbBssid.toString());
			resultWifi.add(sbLevel.toString());
			// When every examined network was skipped, the list still comes back non-null, with
			// two empty strings and a count of "0".
			resultWifi.add(String.valueOf(hmBssidCache.size()));
			return resultWifi;
		} else {
			return null;
		}
	}

	/**
	 * Parse the location response (XML document)
	 */
	public static LocationResponse parseLocationResponse(Document doc) {
		// The Result element is parsed first and throws if it is absent or lacks ErrCode, so a
		// document without a valid header never reaches the position fields. PosType is optional.
		if (doc == null) {
			throw new IllegalArgumentException();
		}

		LocationResponse locationResponse = new LocationResponse();

		parseResult(doc, locationResponse);
		parsePosType(doc, locationResponse);

		// When there is no PosLevel element, posLevel stays "Point" and setPosLevel is never
		// called. When the element exists without val, "Point" is also stored in the response.
		String posLevel = "Point";

		// <PosLevel val="Point" />
		NamedNodeMap namedNodeMap = findAttributes(doc, "PosLevel", false);
		if (namedNodeMap != null) {
			Node node = namedNodeMap.getNamedItem("val");
			posLevel = node == null ? "Point" : node.getNodeValue();
			locationResponse.setPosLevel(posLevel);
		}

		// Matching is case-insensitive. "hybrid" passes both this block and the Area block, and
		// "detail" passes this block and the address block, so one response can carry coordinates
		// together with an area or an address.
		if ("point".equals(posLevel.toLowerCase()) || "hybrid".equals(posLevel.toLowerCase()) || "detail".equals(posLevel.toLowerCase())) {

			// parse latitude, longitude and height from <Coord lat="" lon="" h=""/>
			namedNodeMap = findAttributes(doc, "Coord", false);
			if (namedNodeMap != null) {
				Node node = namedNodeMap.getNamedItem("lat");

				if (node == null) {
					// sneakyThrow lets a checked Exception leave this method without a throws
					// clause, so callers receive it as an undeclared checked exception rather than
					// as an IllegalArgumentException.
					throw sneakyThrow(new Exception("The lat Attribute Must Be Contain!"));
				}

				locationResponse.setLatitude(node.getNodeValue());

				node = namedNodeMap.getNamedItem("lon");

				if (node == null) {
					throw sneakyThrow(new Exception("The lon Attribute Must Be Contain!"));
				}

				locationResponse.setLongitude(node.getNodeValue());

				node = namedNodeMap.getNamedItem("h");
				if (node != null) {
					locationResponse.setHeight(node.getNodeValue());
				}
			}

			namedNodeMap = findAttributes(doc, "ErrRange", false);
			if (namedNodeMap != null) {
				Node node = namedNodeMap.getNamedItem("val");

				if (node == null) {
					throw sneakyThrow(new Exception("The val Of ErrRange Attribute Must Be Contain!"));
				}

				locationResponse.setErrRange(node.getNodeValue());
			}
		}

		// parse posLevel area or hybrid, <PosLevel val="Area">
		if ("area".equals(posLevel.toLowerCase()) || "hybrid".equals(posLevel.toLowerCase())) {
			// An Area element is optional, but once it is present both code and addr are required,
			// and either one missing throws.
			namedNodeMap = findAttributes(doc, "Area", false);
			if (namedNodeMap != null) {
				Node node = namedNodeMap.getNamedItem("code");

				if (node == null) {
					throw sneakyThrow(new Exception("The code Attribute Must Be Contain!"));
				}

				locationResponse.setAreaCode(node.getNodeValue());

				node = namedNodeMap.getNamedItem("addr");
				if (node == null) {
					throw sneakyThrow(new Exception("The addr Attribute Must Be Contain!"));
				}

				locationResponse.setAreaAddress(node.getNodeValue());
			}
		}

		// to parse posLevel detail
		if ("detail".equals(posLevel.toLowerCase())) {
			// concatenate the address parts
			namedNodeMap = findAttributes(doc, "Addr", false);
			if (namedNodeMap != null) {
				// The parts are joined with no separator, in fixed order from country down to poi,
				// and missing parts are simply left out. City is skipped when its val equals the
				// province's val, so province "A" and city "A" add "A" only once.
				StringBuffer sbAddr = new StringBuffer();
				appendNodeValue(doc, "country", sbAddr);
				appendNodeValue(doc, "province", sbAddr);

				// The city is not equal to the province
				if (!nodeValuesEqual(doc, "province", "city")) {
					appendNodeValue(doc, "city", sbAddr);
				}

				appendNodeValue(doc, "district", sbAddr);
				appendNodeValue(doc, "crossroad", sbAddr);
				appendNodeValue(doc, "street", sbAddr);
				appendNodeValue(doc, "streetnumber", sbAddr);
				appendNodeValue(doc, "poi", sbAddr);
				locationResponse.setAddress(sbAddr.toString());
			}
		}

		return locationResponse;
	}

	/**
	 * Check neighboring cells
	 */
	public static boolean hasNeighboringCells(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Get a list of NeighboringCellInfo objects for the serving cell
		List<NeighboringCellInfo> lstNeighboringCellInfo = telephonyManager.getNeighboringCellInfo();
		// Reports only whether the legacy neighbour list is non-empty. Entries with an invalid cid
		// still count, unlike in fillNeighboringCells and getNeighborCells.
		if (lstNeighboringCellInfo == null || lstNeighboringCellInfo.size() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Fill neighboring cell information
	 */
	public static void fillNeighboringCells(Context context, ServingCellInfo cellInfo) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Get a list of NeighboringCellInfo objects for the serving cell
		List<NeighboringCellInfo> lstNeighboringCellInfo = telephonyManager.getNeighboringCellInfo();
		// When the neighbour list is null or empty the method returns before calling
		// setNeighborLacCids, so whatever list cellInfo already held is kept.
		List<String> lstLacCid = new ArrayList<String>();
		if (lstNeighboringCellInfo == null || lstNeighboringCellInfo.size() == 0) {
			return;
		}

		if (!lstLacCid.isEmpty()) {
			lstLacCid.clear();
		}

		// At most the first 10 neighbours are examined, and entries with cid -1 or
		// Integer.MAX_VALUE are dropped, so the stored list can hold fewer than 10 keys.
		int loopCount = lstNeighboringCellInfo.size() <= 10 ? lstNeighboringCellInfo.size() : 10;

		for (int i = 0; i < loopCount; i++) {
			// skip invalid cells
			if (lstNeighboringCellInfo.get(i).getCid() == -1 || lstNeighboringCellInfo.get(i).getCid() == Integer.MAX_VALUE) {
				continue;
			}
			// Keys use the same "lac,cid%65536" form that hasEnoughMatches looks up in its map.
			lstLacCid.add(formatCellKey(lstNeighboringCellInfo.get(i).getLac(), lstNeighboringCellInfo.get(i).getCid()));
		}

		cellInfo.setNeighborLacCids(lstLacCid);
	}

	/**
	 * Get app version
	 */
	public static String getAppVersion(Context context) {
		String appVersion = "";
		try {
			// Returns "" both when the package lookup throws and when versionName is null or
			// empty, so callers never receive null.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (appVersion != null && appVersion.length() > 0) {
				return appVersion;
			}
		} catch (Exception e) {
			return "";
		}

		return "";
	}

	/**
	 * Build request ID
	 */
	public static String buildRequestId(Context context, String strSource, String posLevel, int reqCnt) {
		// The device ID comes from getDeviceId and may be "" when telephony reports none, which
		// leaves an empty field between two dashes.
		String strDeviceId = getDeviceId(context);

		String timeStamp = getFormattedTimestamp();
		// Math.random() scaled by 100000 gives an integer from 0 to 99999, which is left-padded
		// with zeros to five digits, so 42 becomes "00042".
		String randomStr = String.valueOf((int) (Math.random() * 100000));
		if (randomStr.length() < 5) {
			StringBuffer sb = new StringBuffer(5);
			for (int i = 0; i < 5 - randomStr.length(); i++) {
				sb.append("0");
			}

			sb.append(randomStr);
			randomStr = sb.toString();
		}

		// The result has the form source-deviceId-posLevel-reqCnt-timestamp-random, and the
		// timestamp is the 17-digit form from getFormattedTimestamp.
		return strSource + "-" + strDeviceId + "-" + posLevel + "-" + reqCnt + "-" + timeStamp + "-" + randomStr;
	}

	/**
	 * Get MD5 signature (File)
	 */
	public static String md5File(File file) {
		// Returns null for a directory and for any exception while hashing, such as a missing or
		// unreadable file. Otherwise it returns the 16-byte digest as 32 hex characters.
		if (file.isDirectory()) {
			return null;
		}

		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");

			in = new FileInputStream(file);

			// The file is streamed in 1 KB chunks, and only the len bytes actually read go into
			// the digest, so a short final read is handled correctly.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}

			in.close();
		} catch (Exception e) {
			return null;
		}

		return bytesToHex(digest.digest());
	}

	/**
	 * Get formatted date
	 */
	public static String getFormattedDate() {
		// Produces a string such as "20240102-030405", with a dash between the date and the time
		// of day.
		Calendar tm = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		return sdf.format(tm.getTime());
	}

	/**
	 * Check if the cached cell has the same lac, cid, system id, mcc and mnc as the new cell
	 */
	public static boolean matchesLocation(CellCache oldCell, ServingCellInfo newCell) {
		// Compares the cached cell's last info with the new cell on area code, cell ID, system ID,
		// MCC and MNC using ==. Signal level is not compared here.
		if (oldCell.getLastInfo().getLac() == newCell.getLac() && oldCell.getLastInfo().getCid() == newCell.getCid() && oldCell.getLastInfo().getSystemId() == newCell.getSystemId() && oldCell.getLastInfo().getMcc() == newCell.getMcc() && oldCell.getLastInfo().getMnc() == newCell.getMnc()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if the cached cell has the same lac, cid, system id and signal level as the new cell
	 */
	public static boolean matchesLocationNoFlag(CellCache oldCell, ServingCellInfo newCell) {
		// Same comparison as matchesLocation, except that signal level replaces MCC and MNC, so a
		// change in signal counts as a different location.
		if (oldCell.getLastInfo().getLac() == newCell.getLac() && oldCell.getLastInfo().getCid() == newCell.getCid() && oldCell.getLastInfo().getSystemId() == newCell.getSystemId() && oldCell.getLastInfo().getSignalLevel() == newCell.getSignalLevel())
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if strings match (more than 2 matches or more than half of the data)
	 */
	public static boolean hasEnoughMatches(List lstLacCid, HashMap hmData) {
		// Null or empty input on either side returns false before anything is counted.
		if (lstLacCid == null || lstLacCid.size() == 0) {
			return false;
		}

		if (hmData.size() == 0) {
			return false;
		}

		int sourceSize = lstLacCid.size();
		int dataSize = hmData.size();

		int count = 0;
		for (int i = 0; i < sourceSize; i++) {
			// Each list entry that is a key in the map adds one. Duplicate list entries are
			// counted each time they appear.
			count = hmData.get((String) lstLacCid.get(i)) != null ? count + 1 : count;
		}

		// For example, with 2 of 4 keys found in a 3-entry map, 2 > 2 fails but 2*2 > 3 holds, so
		// the result is true. With 3 keys found in a 10-entry map, 3 > 2 alone makes it true.
		return count > 2 || count * 2 > dataSize;
	}

	/**
	 * Check if strings match (more than 3 matches or more than half of the data)
	 */
	public static boolean hasEnoughMatchesStrict(List lstLacCid, HashMap hmData) {
		// Works like hasEnoughMatches, but the absolute threshold is more than 3 matches instead
		// of more than 2.
		if (lstLacCid == null || lstLacCid.size() == 0) {
			return false;
		}

		if (hmData.size() == 0) {
			return false;
		}

		int sourceSize = lstLacCid.size();
		int dataSize = hmData.size();

		int count = 0;
		for (int i = 0; i < sourceSize; i++) {
			count = hmData.get((String) lstLacCid.get(i)) != null ? count + 1 : count;
		}

		// With 3 matches in a 10-entry map this returns false (3 > 3 and 6 > 10 both fail),
		// whereas hasEnoughMatches would return true.
		return count > 3 || count * 2 > dataSize;
	}

	/**
	 * Check if Wi-Fi is available
	 */
	public static boolean isWifiAvailable(Context context) {

		// NetworkInfo.isAvailable tells whether Wi-Fi connectivity is possible, not whether a
		// connection is up, so this can be true while Wi-Fi is disconnected.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isAvailable()) {
			return true;
		}

		return false;
	}

	/**
	 * Check if a string contains Chinese characters
	 */
	public static boolean containsChinese(String str) {
		// A single character in the range U+4E00 to U+9FA5 anywhere in the string is enough to
		// return true.
		Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]");
		Matcher m = p.matcher(str);

		if (m.find()) {
			return true;
		}

		return false;
	}

	/**
	 * Get formatted time with milliseconds
	 */
	public static String getFormattedTimestamp() {
		Calendar tm = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return sdf.format(tm.getTime());
	}

	/**
	 * type is an MNC string. For "01" and "03" only cid 0 and -1 are rejected. Every other MNC
	 * also rejects 65535, so cid 65535 is valid with "01" but invalid with "00".
	 */
	public static boolean isValidCell(int cid,String type) {
		// for MNC 01 and 03 the cid 65535 is accepted
		if(type.equals("01") || type.equals("03")) {
			if (cid==0 || cid==-1) {  
				return false;
			}else {  
				return true;
			}
		}
		if (cid==0 || cid==0xffff || cid==-1) {  
			return false;
		}else {  
			return true;
		}
	}

	/**
	 * Integer.MAX_VALUE is the value the platform CellIdentity classes report for an unavailable
	 * ID, and it is the only value rejected here.
	 */
	private static boolean isValidCid(int cid) {		
		
		if (cid == Integer.MAX_VALUE) {  
			return false;
		}else {  
			return true;
		}
	}

	/**
	 * Accepts 0 to 999 inclusive, which also excludes the platform's Integer.MAX_VALUE value for
	 * an unavailable MNC.
	 */
	private static boolean isValidMnc(int mnc) {		
		
		if (0 <= mnc && mnc <=999 ) {  
			return true;
		}else {  
			return false;
		}
	}
	
	/**
	 * Check if the keyguard is locked
	 */
	@SuppressLint("NewApi") 
	public static boolean isKeyguardLocked(Context context) {

		// Reports whether the keyguard currently restricts input, which the platform treats as the
		// screen being locked.
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Get signal level
	 */
	public static int getSignalLevel(Context context, String type) {

		// The reading comes from the shared SignalStrengthMonitor instance for the given cell type
		// letter.
		int signalLevel = SignalStrengthMonitor.getInstance().getSignalStrength(type);
		// Any value below -120 dBm or at or above 0 is replaced by -119, so -125 and 0 both become
		// -119 while -80 is kept.
		return ((signalLevel < -120 || signalLevel >= 0)) ? -119 : signalLevel;
	}

	/**
	 * Get current time with milliseconds
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Get device info
	 */
	public static String getDeviceInfo() {
		// Produces "brand/product/sdk/release", for example "X/Y/19/4.4".
		StringBuffer sb = new StringBuffer();
		sb.append(Build.BRAND);
		sb.append("/");
		sb.append(Build.PRODUCT);
		sb.append("/");
		sb.append(Build.VERSION.SDK_INT);
		sb.append("/");
		sb.append(Build.VERSION.RELEASE);

		return sb.toString();
	}

	/**
	 * Convert ASU to dBm
	 */
	public static int asuToDbm(int asuValue) {
		// Linear conversion: ASU 20 gives 2*20-113 = -73 dBm. ASU 99 gives 85, which the callers'
		// -120..0 check then replaces with -119.
		return 2 * asuValue - 113;
	}

	/**
	 * Check APN type: -2 no APN, -1 unknown, 1 cmnet, 2 cmwap, 3 wifi
	 */
	public static int getApnType(String strApn) {
		// A null string returns -2. A string with no recognised apn entry returns -1.
		if (strApn == null) {
			return -2;
		}

		int apnNet = -1;

		// The input is a "|"-separated list of key=value pairs. For example,
		// "type=default|apn=cmwap" yields 2.
		String[] strSegment = strApn.split("\\|");
		String[] strDetailedSegment = null;
		for (String segment : strSegment) {
			strDetailedSegment = segment.split("=");
			strDetailedSegment[0] = strDetailedSegment[0].trim();

			// The key is trimmed and compared case-insensitively. A pair without exactly one "=",
			// such as "apn" or "apn=a=b", is skipped. When several apn pairs match, the last
			// recognised one wins, and an unknown value leaves the earlier result in place.
			if (strDetailedSegment[0].toLowerCase().equals("apn")) {
				if (strDetailedSegment.length != 2) {
					continue;
				}
				strDetailedSegment[1] = strDetailedSegment[1].trim();
				if (strDetailedSegment[1].equalsIgnoreCase("cmnet")) {
					apnNet = 1;
				} else if (strDetailedSegment[1].equalsIgnoreCase("cmwap")) {
					apnNet = 2;
				} else if (strDetailedSegment[1].equalsIgnoreCase("wifi")) {
					apnNet = 3;
				}
			}
		}

		return apnNet;
	}

	/**
	 * Remove the trailing separator from StringBuffer
	 */
	public static boolean removeTrailingSeparator(StringBuffer sb, String sep) {
		// Removes at most one character, and only when that last character is the separator. In
		// practice only a one-character separator can match, so "a|b|" becomes "a|b" while "a|b"
		// is left unchanged.
		boolean bRemoved = false;
		if (sb == null) {
			return bRemoved;
		}

		if (sb.lastIndexOf(sep) != -1 && sb.lastIndexOf(sep) == sb.length() - 1) {
			sb.deleteCharAt(sb.length() - 1);
			bRemoved = true;
		}

		return bRemoved;
	}

	/**
	 * Check if an SSID contains a phone brand keyword
	 */
	public static boolean isPhoneSsid(String ssid) {
		// The keyword search is case-insensitive and matches anywhere in the SSID, so
		// "MyAndroidAP" counts as a phone hotspot.
		Pattern p = Pattern.compile("android|apple|iphone|ipad|samsung|moto|htc|sony|lenovo|huawei|coolpad|zte", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(ssid);
		if (m.find()) {
			return true;
		}

		return false;
	}

	/**
	 * Convert hexadecimal to byte array
	 */
	private static byte[] hexToBytes(String hex) {
		// Returns null for an empty string, and a null string throws. Each pair of hex digits
		// becomes one byte, so "0aff" becomes {10, -1}. With an odd length the last digit is
		// ignored, and a non-hex digit throws NumberFormatException.
		if (hex.length() < 1) {
			return null;
		} else {
			byte[] result = new byte[hex.length() / 2];
			for (int i = 0; i < hex.length() / 2; i++) {
				int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
				int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
				result[i] = (byte) (high * 16 + low);
			}
			return result;
		}
	}

	/**
	 * Get IMSI
	 */
	public static String getSubscriberId(Context context) {
		// A null or empty subscriber ID is returned as "", never as null.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String strSubscriberId = tm.getSubscriberId();
		return isEmpty(strSubscriberId) ? "" : strSubscriberId;
	}

	/**
	 * Get IMEI
	 */
	public static String getDeviceId(Context context) {
		// A null or empty device ID is returned as "", never as null.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String strDeviceId = tm.getDeviceId();
		return isEmpty(strDeviceId) ? "" : strDeviceId;
	}

	/**
	 * Get GSM cell location
	 */
	public static GsmCellLocation getGsmCellLocation(Context context) {
		// Returns null when the current location is a CDMA location or when none is reported.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation location = tm.getCellLocation();
		if (location instanceof GsmCellLocation) {
			return (GsmCellLocation) location;
		}

		return null;
	}

	/**
	 * Get LAC
	 */
	public static int getLac(Context context) {
		// Falls back to 0 whenever no GSM location is available, including on CDMA networks.
		int lac = 0;
		GsmCellLocation gsmCellLocation = getGsmCellLocation(context);
		if (gsmCellLocation != null) {
			lac = gsmCellLocation.getLac();
		}

		return lac;
	}

	/**
	 * Get MCC (network operator without the last two digits)
	 */
	public static String getMccMnc(Context context) {
		// Despite the name, this returns the network operator string minus its last two
		// characters, so "46000" becomes "460".
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String strMccMnc = telephonyManager.getNetworkOperator();
		if (!isEmpty(strMccMnc)) {
			if (strMccMnc.length() >= 2) {
				strMccMnc = strMccMnc.substring(0, strMccMnc.length() - 2);
			}
		} else {
			int networkType = telephonyManager.getNetworkType();
			// With no operator string on a CDMA, EVDO or 1xRTT network, the fixed code "460" is
			// used. On any other network type the empty or null value is returned unchanged.
			if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A || networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager.NETWORK_TYPE_1xRTT) {
				strMccMnc = "460";
			}
		}

		return strMccMnc;
	}

	/**
	 * Get MNC
	 */
	public static String getMnc(Context context) {
		// Takes the last two characters of the operator string, so "46000" gives "00". With no
		// operator string on CDMA-family networks it returns "03", and otherwise it returns the
		// empty or null value.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String strMnc = telephonyManager.getNetworkOperator();
		if (!isEmpty(strMnc)) {
			int mccMncLength = strMnc.length();
			if (mccMncLength >= 2) {
				strMnc = strMnc.substring(mccMncLength - 2, mccMncLength);
			}
		} else {
			int networkType = telephonyManager.getNetworkType();
			if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A || networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager.NETWORK_TYPE_1xRTT) {
				strMnc = "03";
			}
		}

		return strMnc;
	}

	/**
	 * Start Wi-Fi scanning (enable Wi-Fi first)
	 */
	public static void enableWifiScan(Context context) {
		// Turns Wi-Fi on when it is off and then requests a scan. The scan request is made whether
		// or not Wi-Fi was switched on by this call.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm != null && !wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}

		if (wm != null) {
			wm.startScan();
		}
	}

	/**
	 * Disable Wi-Fi
	 */
	public static void disableWifi(Context context) {
		// Turns Wi-Fi off only when it is currently enabled. A null manager is ignored.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.isWifiEnabled()) {
			wm.setWifiEnabled(false);
		}
	}

	/**
	 * Check if Wi-Fi is enabled
	 */
	public static boolean isWifiEnabled(Context context) {
		// A null WifiManager counts as disabled.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.isWifiEnabled()) {
			return true;
		}

		return false;
	}

	/**
	 * Check if all nearby cell information is available
	 */
	@SuppressLint("NewApi")
	public static boolean hasAllCellInfo(Context context) {
		// Returns false when no valid LTE, CDMA or GSM cell is counted, or when getAllCellInfo
		// returns null.
		if (countCellInfos(context) < 1) {
			return false;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager.getAllCellInfo() == null) {
			return false;
		}

		// A single valid cell whose ID equals the cid from getLocationInfo is just the registered
		// cell, so there are no other cells to add and the method returns false.
		if (countCellInfos(context) == 1 && getServingCell(context) != null && (getServingCell(context).getCid() == getLocationInfo(context, false).getCid())) {
			return false;
		}

		return true;
	}

	/**
	 * Count nearby cells
	 */
	@SuppressLint("NewApi")
	public static int countCellInfos(Context context) {
		int count = 0;
		// getAllCellInfo is used only from API 17, and below that the count is 0. Only LTE, CDMA
		// and GSM entries with a non-null identity and an ID other than Integer.MAX_VALUE are
		// counted; other cell types are ignored.
		if (LocationUtil.getSdkVersion() < 17) {
			return count;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		List<CellInfo> lstCellInfo = telephonyManager.getAllCellInfo();
		if (lstCellInfo == null || lstCellInfo.size() == 0) {
			return count;
		}

		for (int i = 0; i < lstCellInfo.size(); i++) {
			CellInfo item = lstCellInfo.get(i);

			if (item instanceof CellInfoLte) {
				CellIdentityLte cellIdentityLte = ((CellInfoLte) item).getCellIdentity();

				if (cellIdentityLte == null || cellIdentityLte.getCi() == Integer.MAX_VALUE) {
					continue;
				}
				count++;
			} else if (item instanceof CellInfoCdma) {
				CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) item).getCellIdentity();
				if (cellIdentityCdma == null || cellIdentityCdma.getBasestationId() == Integer.MAX_VALUE) {
					continue;
				}
				count++;

			} else if (item instanceof CellInfoGsm) {
				CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) item).getCellIdentity();
				if (cellIdentityGsm == null || cellIdentityGsm.getCid() == Integer.MAX_VALUE) {
					continue;
				}

				count++;
			}
		}

		return count;
	}

	/**
	 * Get information of serving cell
	 */
	@SuppressLint("NewApi")
	private static ServingCellInfo getServingCell(Context context) {
		ServingCellInfo output = null;

		// The count check guarantees that the list read next was non-empty when it was counted, so
		// get(0) can be taken as the serving cell.
		if (countCellInfos(context) < 1) {
			return output;
		}

		boolean validLocation = false;

		ServingCellInfo cellInfo = new ServingCellInfo();

		// Get a list of CellInfo for all cells
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		List<android.telephony.CellInfo> lstCellInfo = tm.getAllCellInfo();

		// Only the first entry is examined. If it is another cell type or has an invalid ID, the
		// method returns null even when later entries are valid.
		android.telephony.CellInfo servingCell = lstCellInfo.get(0);

		if (servingCell instanceof CellInfoLte) {
			CellIdentityLte cellIdentityLte = ((CellInfoLte) servingCell).getCellIdentity();
			CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) servingCell).getCellSignalStrength();
			// LTE also requires an MNC from 0 to 999, which isValidMnc checks, before the cell is
			// accepted.
			if (cellIdentityLte != null && isValidCid(cellIdentityLte.getCi()) && isValidMnc(cellIdentityLte.getMnc())) {
				validLocation = true;
				cellInfo.setCellType("l");
				cellInfo.setMcc(Integer.toString(cellIdentityLte.getMcc()));
				// The MNC is stored as 999 minus the reported value, so MNC 0 becomes "999" and 2
				// becomes "997". getLocationInfo applies the same transform in its GSM branch when
				// the serving cell matches.
				cellInfo.setMnc(Integer.toString(999 - cellIdentityLte.getMnc()));
				cellInfo.setCid(cellIdentityLte.getCi());
				cellInfo.setLac(cellIdentityLte.getTac());
				if (cellSignalStrengthLte != null) {
					int iLevel = cellSignalStrengthLte.getDbm();
					iLevel = ((iLevel < -120 || iLevel >= 0)) ? -119 : iLevel;
					cellInfo.setSignalLevel(iLevel);
				}
			}
		} else if (servingCell instanceof CellInfoCdma) {
			CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) servingCell).getCellIdentity();
			CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) servingCell).getCellSignalStrength();

			if (cellIdentityCdma != null && isValidCid(cellIdentityCdma.getBasestationId())) {
				validLocation = true;
				cellInfo.setCellType("c");
				cellInfo.setMcc("460");
				cellInfo.setCid(cellIdentityCdma.getBasestationId());
				cellInfo.setSystemId(cellIdentityCdma.getSystemId());
				cellInfo.setLac(cellIdentityCdma.getNetworkId());
				if (cellSignalStrengthCdma != null) {
					// CDMA and GSM report strength in ASU, so it is converted with asuToDbm and
					// clamped. LTE takes getDbm directly. In both cases a value outside -120..0
					// becomes -119.
					int iLevel = asuToDbm(cellSignalStrengthCdma.getAsuLevel());
					iLevel = ((iLevel < -120 || iLevel >= 0)) ? -119 : iLevel;
					cellInfo.setSignalLevel(iLevel);
				}
			}

		} else if (servingCell instanceof CellInfoGsm) {
			CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) servingCell).getCellIdentity();
			CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) servingCell).getCellSignalStrength();
			if (cellIdentityGsm != null && isValidCid(cellIdentityGsm.getCid())) {
				validLocation = true;
				cellInfo.setCellType("g");
				cellInfo.setMcc(Integer.toString(cellIdentityGsm.getMcc()));
				cellInfo.setMnc(Integer.toString(cellIdentityGsm.getMnc()));
				cellInfo.setCid(cellIdentityGsm.getCid());
				cellInfo.setLac(cellIdentityGsm.getLac());
				if (cellSignalStrengthGsm != null) {
					int iLevel = asuToDbm(cellSignalStrengthGsm.getAsuLevel());
					iLevel = ((iLevel < -120 || iLevel >= 0)) ? -119 : iLevel;
					cellInfo.setSignalLevel(iLevel);
				}
			}
		}

		// validLocation stays false when the first entry fails its checks, and then null is
		// returned instead of the partly filled object.
		if (!validLocation) {
			return null;
		}

		return cellInfo;
	}

	/**
	 * Check if the cell is in the neighbor list or is the registered cell
	 */
	@SuppressLint("NewApi")
	public static boolean isCellInNeighbors(Context context ,int cellId) {
		// Returns true when the ID appears in the legacy neighbour list or equals the cid that
		// getLocationInfo reports. The later check builds a full cell snapshot, including
		// neighbour data, on every call.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Get a list of NeighboringCellInfo objects for the serving cell
		List<NeighboringCellInfo> lstNeighboringCellInfo = telephonyManager.getNeighboringCellInfo();
		if (lstNeighboringCellInfo != null) {
			for (NeighboringCellInfo item : lstNeighboringCellInfo) {
				if (item.getCid() == cellId) {
					return true;
				}
			}
		}

		ServingCellInfo output = null;
		output = getLocationInfo(context,false);

		if (output.getCid() == cellId) {
			return true;
		}

		return false;
	}

	/**
	 * Check if neither cell nor Wi-Fi is available
	 */
	public static boolean isNoNetwork(Context context) {
		// These four methods split the state into the combinations of "neighbour list non-empty"
		// and "Wi-Fi available". Each one queries both again on every call.
		if (!hasNeighboringCells(context) && !isWifiAvailable(context)) {
			return true;
		}

		return false;
	}

	/**
	 * Check if only cell information is available
	 */
	public static boolean isCellOnly(Context context) {
		if (hasNeighboringCells(context) && !isWifiAvailable(context)) {
			return true;
		}

		return false;
	}

	/**
	 * Check if only Wi-Fi is available
	 */
	public static boolean isWifiOnly(Context context) {
		if (!hasNeighboringCells(context) && isWifiAvailable(context)) {
			return true;
		}

		return false;
	}

	/**
	 * Check if both cell and Wi-Fi are available
	 */
	public static boolean isCellAndWifi(Context context) {
		if (hasNeighboringCells(context) && isWifiAvailable(context)) {
			return true;
		}

		return false;
	}

	/**
	 * Get neighboring cells
	 */
	public static ArrayList getNeighborCells(Context context) {
		String separator = null;
		ArrayList resultNeibor = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Get a list of NeighboringCellInfo objects for the serving cell
		List<NeighboringCellInfo> lstNeighboringCellInfo = telephonyManager.getNeighboringCellInfo();
		StringBuffer sbLacCid = new StringBuffer();
		int count = 0;
		if (lstNeighboringCellInfo == null || lstNeighboringCellInfo.size() == 0) {
			return null;
		}

		// Like fillNeighboringCells, only the first 10 entries are examined and invalid IDs are
		// skipped. Here the keys are joined with the environment-dependent separator instead of
		// being stored as a list.
		int loopCount = lstNeighboringCellInfo.size() <= 10 ? lstNeighboringCellInfo.size() : 10;

		if (AppConfig.envType == EnvType.ENV_LANXUN) {
			separator = "|";
		} else {
			separator = "+";
		}

		for (int i = 0; i < loopCount; i++) {
			// skip invalid cells
			if (lstNeighboringCellInfo.get(i).getCid() == -1 || lstNeighboringCellInfo.get(i).getCid() == Integer.MAX_VALUE) {
				continue;
			}
			sbLacCid.append(formatCellKey(lstNeighboringCellInfo.get(i).getLac(), lstNeighboringCellInfo.get(i).getCid()));
			sbLacCid.append(separator);

			count++;
		}

		removeTrailingSeparator(sbLacCid, separator);

		// Returns null when every examined entry was skipped. Otherwise it returns the joined
		// string and the count as a string, for example ["4100,1+4101,2", "2"].
		if (count == 0) {

			return null;
		}

		resultNeibor = new ArrayList();
		resultNeibor.add(sbLacCid.toString());
		resultNeibor.add(String.valueOf(count));
		return resultNeibor;
	}

	/**
	 * Get cell information string with separator
	 */
	@SuppressLint("NewApi")
	public static String getCellInfoStringWithSep(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Get a list of NeighboringCellInfo objects for the serving cell
		List<NeighboringCellInfo> lstNeighboringCellInfo = telephonyManager.getNeighboringCellInfo();
		StringBuffer sbLacCid = new StringBuffer();

		int count = 0;

		// The early null return happens only when there are no legacy neighbours and
		// hasAllCellInfo also fails. If either source has data, the method goes on and may still
		// return null later when nothing valid is appended.
		if (lstNeighboringCellInfo == null || lstNeighboringCellInfo.size() == 0) {
			if (!hasAllCellInfo(context)) {
				return null;
			}
		}

		String separator;
		if (AppConfig.envType == EnvType.ENV_LANXUN) {
			separator = "|";
		} else {
			separator = "+";
		}

		// Unlike getNeighborCells, every legacy neighbour is examined, with no cap of 10. Each
		// entry is written as "lac,cid%65536,dBm", with RSSI treated as ASU and converted without
		// clamping.
		if (lstNeighboringCellInfo != null) {
			for (NeighboringCellInfo item : lstNeighboringCellInfo) {

				int cellId = item.getCid();

				// skip invalid cells
				if (cellId == -1 || cellId == Integer.MAX_VALUE) {
					continue;
				}

				sbLacCid.append(item.getLac());

				sbLacCid.append(",");
				sbLacCid.append(item.getCid() % 65536);
				sbLacCid.append(",");
				sbLacCid.append(asuToDbm(item.getRssi()));
				sbLacCid.append(separator);
				count++;
			}
		}

		// Cells from getAllCellInfo are appended after the neighbours. Any cell whose ID is
		// already in the neighbour list or equals the registered cid is skipped through
		// isCellInNeighbors.
		if (hasAllCellInfo(context)) {

			// Get a list of CellInfo for all cells
			List<CellInfo> lstCellInfo = telephonyManager.getAllCellInfo();
			for (CellInfo item : lstCellInfo) {

				int dBm = 0;
				int cid = 0;
				if (item instanceof CellInfoLte) {
					CellIdentityLte cellIdentityLte = ((CellInfoLte) item).getCellIdentity();
					CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) item).getCellSignalStrength();
					dBm = cellSignalStrengthLte.getDbm();
					dBm = ((dBm < -120 || dBm >= 0)) ? -119 : dBm;

					// The signal object is read before these checks, so the null test on the
					// signal comes after it has already been used.
					if (cellIdentityLte == null || !isValidCid(cellIdentityLte.getCi()) || !isValidMnc(cellIdentityLte.getMnc())) {
						continue;
					}

					if (cellSignalStrengthLte == null) {
						continue;
					}

					cid = cellIdentityLte.getCi();
					if (isCellInNeighbors(context, cid)) {
						continue;
					}
					// LTE entries have four fields, "999-mnc,tac,ci,dBm", while CDMA and GSM
					// entries have three. A reader of the string must tell them apart by field
					// count.
					sbLacCid.append(999 - cellIdentityLte.getMnc());
					sbLacCid.append(",");
					sbLacCid.append(cellIdentityLte.getTac());
					sbLacCid.append(",");
					sbLacCid.append(cid);
					sbLacCid.append(",");
					sbLacCid.append(dBm);
					sbLacCid.append(separator);
					count++;
				} else if (item instanceof CellInfoCdma) {
					CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) item).getCellIdentity();
					CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) item).getCellSignalStrength();
					dBm = asuToDbm(cellSignalStrengthCdma.getAsuLevel());
					dBm = ((dBm < -120 || dBm >= 0)) ? -119 : dBm;

					if (cellIdentityCdma == null || !isValidCid(cellIdentityCdma.getBasestationId())) {
						continue;
					}

					if (cellSignalStrengthCdma == null) {
						continue;
					}

					cid = cellIdentityCdma.getBasestationId();
					if (isCellInNeighbors(context, cid)) {
						continue;
					}

					// CDMA entries use the network ID where GSM uses the LAC, and the base station
					// ID where GSM uses the cell ID. The base station ID is not reduced modulo
					// 65536 here.
					sbLacCid.append(cellIdentityCdma.getNetworkId());
					sbLacCid.append(",");
					sbLacCid.append(cellIdentityCdma.getBasestationId());
					sbLacCid.append(",");
					sbLacCid.append(dBm);
					sbLacCid.append(separator);
					count++;
				} else if (item instanceof CellInfoGsm) {
					CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) item).getCellIdentity();
					CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) item).getCellSignalStrength();
					dBm = asuToDbm(cellSignalStrengthGsm.getAsuLevel());
					dBm = ((dBm < -120 || dBm >= 0)) ? -119 : dBm;

					if (cellIdentityGsm == null || !isValidCid(cellIdentityGsm.getCid())) {
						continue;
					}

					if (cellSignalStrengthGsm == null) {
						continue;
					}
					cid = cellIdentityGsm.getCid();
					if (isCellInNeighbors(context, cid)) {
						continue;
					}

					sbLacCid.append(cellIdentityGsm.getLac());
					sbLacCid.append(",");
					sbLacCid.append(cellIdentityGsm.getCid());
					sbLacCid.append(",");
					sbLacCid.append(dBm);
					sbLacCid.append(separator);
					count++;
				}
			}
		}

		removeTrailingSeparator(sbLacCid, separator);

		// count covers both sources, so null is returned only when neither one produced an entry.
		if (count == 0) {
			return null;
		}

		return sbLacCid.toString();
	}

	/**
	 * Get cell information string
	 */
	@SuppressLint("NewApi")
	public static String getCellInfoString(Context context) {
		// Builds the same content as getCellInfoStringWithSep, but the separator is always "|"
		// whatever the environment type.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Get a list of NeighboringCellInfo objects for the serving cell
		List<NeighboringCellInfo> lstNeighboringCellInfo = telephonyManager.getNeighboringCellInfo();
		StringBuffer sbLacCid = new StringBuffer();

		int count = 0;

		if (lstNeighboringCellInfo == null || lstNeighboringCellInfo.size() == 0) {
			if (!hasAllCellInfo(context)) {
				return null;
			}
		}

		if (lstNeighboringCellInfo != null) {
			for (NeighboringCellInfo item : lstNeighboringCellInfo) {

				int cellId = item.getCid();

				// skip invalid cells
				if (cellId == -1 || cellId == Integer.MAX_VALUE) {
					continue;
				}

				sbLacCid.append(item.getLac());

				sbLacCid.append(",");
				sbLacCid.append(item.getCid() % 65536);
				sbLacCid.append(",");
				sbLacCid.append(asuToDbm(item.getRssi()));
				sbLacCid.append("|");
				count++;
			}
		}

		if (hasAllCellInfo(context)) {

			// Get a list of CellInfo for all cells
			List<CellInfo> lstCellInfo = telephonyManager.getAllCellInfo();
			for (CellInfo item : lstCellInfo) {

				int dBm = 0;
				int cid = 0;
				if (item instanceof CellInfoLte) {
					CellIdentityLte cellIdentityLte = ((CellInfoLte) item).getCellIdentity();
					CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) item).getCellSignalStrength();
					dBm = cellSignalStrengthLte.getDbm();
					dBm = ((dBm < -120 || dBm >= 0)) ? -119 : dBm;
					if (cellIdentityLte == null || !isValidCid(cellIdentityLte.getCi()) || !isValidMnc(cellIdentityLte.getMnc())) {
						continue;
					}

					if (cellSignalStrengthLte == null) {
						continue;
					}

					cid = cellIdentityLte.getCi();

					if (isCellInNeighbors(context, cid)) {
						continue;
					}
					sbLacCid.append(999 - cellIdentityLte.getMnc());
					sbLacCid.append(",");
					sbLacCid.append(cellIdentityLte.getTac());
					sbLacCid.append(",");
					sbLacCid.append(cid);
					sbLacCid.append(",");
					sbLacCid.append(dBm);
					sbLacCid.append("|");
					count++;
				} else if (item instanceof CellInfoCdma) {
					CellIdentityCdma cellIdentityCdma = ((CellInfoCdma) item).getCellIdentity();
					CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) item).getCellSignalStrength();
					dBm = asuToDbm(cellSignalStrengthCdma.getAsuLevel());
					dBm = ((dBm < -120 || dBm >= 0)) ? -119 : dBm;
					if (cellIdentityCdma == null || !isValidCid(cellIdentityCdma.getBasestationId())) {
						continue;
					}

					if (cellSignalStrengthCdma == null) {
						continue;
					}

					cid = cellIdentityCdma.getBasestationId();
					if (isCellInNeighbors(context, cid)) {
						continue;
					}

					sbLacCid.append(cellIdentityCdma.getNetworkId());
					sbLacCid.append(",");
					sbLacCid.append(cellIdentityCdma.getBasestationId());
					sbLacCid.append(",");
					sbLacCid.append(dBm);
					sbLacCid.append("|");
					count++;
				} else if (item instanceof CellInfoGsm) {
					CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) item).getCellIdentity();
					CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) item).getCellSignalStrength();
					dBm = asuToDbm(cellSignalStrengthGsm.getAsuLevel());
					dBm = ((dBm < -120 || dBm >= 0)) ? -119 : dBm;
					if (cellIdentityGsm == null || !isValidCid(cellIdentityGsm.getCid())) {
						continue;
					}

					if (cellSignalStrengthGsm == null) {
						continue;
					}
					cid = cellIdentityGsm.getCid();
					if (isCellInNeighbors(context, cid)) {
						continue;
					}

					sbLacCid.append(cellIdentityGsm.getLac());
					sbLacCid.append(",");
					sbLacCid.append(cellIdentityGsm.getCid());

					sbLacCid.append(",");
					sbLacCid.append(dBm);
					sbLacCid.append("|");
					count++;
				}
			}
		}

		removeTrailingSeparator(sbLacCid, "|");

		if (count == 0) {
			return null;
		}

		return sbLacCid.toString();
	}

	/* Get cell location information */
	@SuppressLint("NewApi")
	public static ServingCellInfo getLocationInfo(Context context, boolean bQueryWifi) {
		// The MCC comes from getMccMnc first, and the cell type branches below never overwrite it,
		// so it is set even when the fallback to getServingCell is used.
		ServingCellInfo cellInfo = new ServingCellInfo();
		boolean validLocation = false;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation location = tm.getCellLocation();
		cellInfo.setMcc(getMccMnc(context));

		if (location instanceof GsmCellLocation) {

			// the registered GSM cell is also the first cell of getAllCellInfo
			ServingCellInfo servingCell = getServingCell(context);
			// When the legacy GSM location and the first getAllCellInfo entry share a cid, the MNC
			// gets the same 999-minus transform as LTE in getServingCell and the full cid is kept.
			// An empty MNC is stored as it is, because parsing it would throw.
			if (servingCell != null && ((GsmCellLocation) location).getCid() == servingCell.getCid()) {

				if (isEmpty(getMnc(context))) {
					cellInfo.setMnc(getMnc(context));
				} else {
					cellInfo.setMnc(Integer.toString(999 - Integer.parseInt(getMnc(context))));
				}
				
				cellInfo.setCid(((GsmCellLocation) location).getCid());
			} else {
				// Without a matching serving cell the raw MNC is stored and the cid is cut to 16
				// bits, so 131073 becomes 1.
				cellInfo.setMnc(getMnc(context));

				// keep the cid within 16 bits
				cellInfo.setCid(((GsmCellLocation) location).getCid() % 65536);
			}
			
			cellInfo.setCellType("g");
			cellInfo.setLac(((GsmCellLocation) location).getLac());
			int iLevel = getSignalLevel(context, "g");
			cellInfo.setSignalLevel(iLevel);
			validLocation = true;
		} else if (location instanceof CdmaCellLocation) {
			cellInfo.setMnc(getMnc(context));
			cellInfo.setCellType("c");
			// The CDMA base station ID is reduced modulo 65536, the network ID is stored as the
			// LAC and the system ID is kept. Signal level comes from the shared monitor rather
			// than from CellInfo.
			cellInfo.setCid(((CdmaCellLocation) location).getBaseStationId() % 65536);
			cellInfo.setLac(((CdmaCellLocation) location).getNetworkId());
			cellInfo.setSystemId(((CdmaCellLocation) location).getSystemId());
			int iLevel = getSignalLevel(context, "c");
			cellInfo.setSignalLevel(iLevel);
			validLocation = true;

		}

		// When the legacy location is neither GSM nor CDMA, all cell fields are copied from the
		// first getAllCellInfo entry. The system ID is copied only for CDMA. getServingCell
		// queries the platform again on each of these calls.
		if (!validLocation && getServingCell(context) != null) {

			cellInfo.setCellType(getServingCell(context).getCellType());
			cellInfo.setMnc(getServingCell(context).getMnc());
			cellInfo.setCid(getServingCell(context).getCid());
			cellInfo.setLac(getServingCell(context).getLac());
			cellInfo.setSignalLevel(getServingCell(context).getSignalLevel());
			if (getServingCell(context).getCellType().equals("c")) {
				cellInfo.setSystemId(getServingCell(context).getSystemId());
			}
		}

		// This check can only clear the valid flag and never sets it to true, so the default value
		// of ServingCellInfo decides validity for a cell that passes.
		if (!isValidCell(cellInfo.getCid(),cellInfo.getMnc())) {
			cellInfo.setValid(false);
		}
		if (bQueryWifi) {

			String strWifiBssids = "";
			String strWifiLevels = "";
			int iWifiCount = 0;
			// scanWifiBssids fills the cellInfo's own BSSID list in place and returns the joined
			// strings. When it returns null, Wi-Fi fields are set to "" and 0.
			ArrayList result = scanWifiBssids(context ,cellInfo.getWifiBssidList());
			if (result != null) {
				strWifiBssids = (String) result.get(0);
				strWifiLevels = (String) result.get(1);

				iWifiCount = Integer.valueOf(((String) result.get(2)).toString());
			}

			cellInfo.setWifiCount(iWifiCount);
			cellInfo.setWifiBssids(strWifiBssids);
			cellInfo.setWifiLevels(strWifiLevels);
		}
		String strNeighborCellInfo = "";
		int iNeighborCount = 0;

		// The neighbour string and count come from getNeighborCells, while fillNeighboringCells
		// stores the same entries as a list. Both read the neighbour list separately.
		ArrayList resultNeibor = getNeighborCells(context);
		fillNeighboringCells(context,cellInfo);
		if (resultNeibor != null) {
			strNeighborCellInfo = (String) resultNeibor.get(0);
			iNeighborCount = Integer.valueOf(((String) resultNeibor.get(1)).toString());
		}

		cellInfo.setNeighborCells(strNeighborCellInfo);
		cellInfo.setNeighborCount(iNeighborCount);
		return cellInfo;
	}

	/**
	 * Format cell key
	 */
	private static String formatCellKey(int lac, int cid) {
		// The cid is reduced modulo 65536, so (4100, 70000) becomes "4100,4464".
		StringBuffer buffer = new StringBuffer();
		buffer.append(lac);
		buffer.append(",");
		buffer.append(cid % 65536);

		return buffer.toString();
	}

	/**
	 * Parse XML document
	 */
	public static Document parseXml(String xmlStr) throws IOException, ParserConfigurationException, SAXException {
		// A null or empty string throws IllegalArgumentException before the parser is built.
		// Malformed XML surfaces as SAXException from parse.
		if (isEmpty(xmlStr)) {
			throw new IllegalArgumentException();
		}

		StringReader reader = new StringReader(xmlStr);

		InputSource inputSource = new InputSource(reader);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Disallowing DOCTYPE declarations makes a document that contains one fail to parse. If
		// the parser does not know this feature, the exception is swallowed and parsing goes ahead
		// without it.
		try {
			// reject DOCTYPE declarations to keep external entities out
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
		DocumentBuilder db = factory.newDocumentBuilder();

		return db.parse(inputSource);
	}

	/**
	 * Append the val attribute of a node
	 */
	private static void appendNodeValue(Document doc, String nodeName, StringBuffer sb) {
		if (doc == null) {
			throw new IllegalArgumentException();
		}

		// Reads the val attribute of the first element with this tag and appends it. A missing
		// element or attribute appends nothing and does not throw.
		NamedNodeMap namedNodeMap = findAttributes(doc, nodeName, false);

		Node node = null;

		if (namedNodeMap != null) {
			node = namedNodeMap.getNamedItem("val");
			if (node != null) {
				sb.append(node.getNodeValue());
			}
		}
	}

	/**
	 * Returns true only when both tags exist with a val attribute and the two values are equal. A
	 * missing element or attribute on either side gives false.
	 */
	private static boolean nodeValuesEqual(Document doc, String oneNodeName, String otherNodeName) {
		if (doc == null) {
			throw new IllegalArgumentException();
		}

		NamedNodeMap namedNodeMap = findAttributes(doc, oneNodeName, false);
		Node node = null;

		String oneValue = null;
		String otherValue = null;

		if (namedNodeMap != null) {
			node = namedNodeMap.getNamedItem("val");
			if (node != null) {
				oneValue = node.getNodeValue();
			}
		}

		namedNodeMap = findAttributes(doc, otherNodeName, false);
		if (namedNodeMap != null) {
			node = namedNodeMap.getNamedItem("val");
			if (node != null) {
				otherValue = node.getNodeValue();
			}
		}

		if (oneValue != null && otherValue != null && oneValue.equals(otherValue)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parse POS type
	 */
	private static void parsePosType(Document doc, LocationResponse locationResponse) {
		if (doc == null || locationResponse == null) {
			throw new IllegalArgumentException();
		}

		// PosType is optional, but once the element is present its val attribute is required, and
		// a missing val throws.
		NamedNodeMap namedNodeMap = findAttributes(doc, "PosType", false);
		if (namedNodeMap != null) {
			Node node = namedNodeMap.getNamedItem("val");
			if (node == null) {
				throw sneakyThrow(new Exception("The val Of PosType Attribute Must Be Contain!"));
			}

			locationResponse.setPosType(node.getNodeValue());
		}
	}

	/**
	 * Parse result
	 */
	private static void parseResult(Document doc, ResponseHeader locationResponse) {

		if (doc == null || locationResponse == null) {
			throw new IllegalArgumentException();
		}

		// Passing true makes findAttributes throw when no Result element exists. An element with
		// no attributes, or with no ErrCode, also throws. ErrDesc is optional.
		NamedNodeMap namedNodeMap = findAttributes(doc, "Result", true);

		if (namedNodeMap != null && namedNodeMap.getLength() > 0) {
			// <Result ErrCode="0" ErrDesc="ok" />
			Node node = namedNodeMap.getNamedItem("ErrCode");
			if (node == null) {
				throw sneakyThrow(new Exception("The ErrCode Attribute Must Be Contain!"));
			}

			locationResponse.setErrCode(node.getNodeValue());

			node = namedNodeMap.getNamedItem("ErrDesc");
			if (node != null) {
				locationResponse.setErrDesc(node.getNodeValue());
			}

			return;
		}

		throw sneakyThrow(new Exception("Result Node Must Has Attribute"));
	}

	/**
	 * Parse result map
	 */
	public static Hashtable parseResultMap(Document doc) {
		if (doc == null) {
			throw new IllegalArgumentException();
		}

		// Reads the same Result element as parseResult but returns a table with the keys "errCode"
		// and "errDesc". The key casing differs from the "errorCode" key used by aesDecrypt.
		Hashtable result = new Hashtable();

		NamedNodeMap namedNodeMap = findAttributes(doc, "Result", true);

		if (namedNodeMap != null && namedNodeMap.getLength() > 0) {
			// <Result ErrCode="0" ErrDesc="ok" />
			Node node = namedNodeMap.getNamedItem("ErrCode");
			if (node == null) {
				throw sneakyThrow(new Exception("The ErrCode Attribute Must Be Contain!"));
			}

			result.put("errCode", node.getNodeValue());

			node = namedNodeMap.getNamedItem("ErrDesc");
			if (node != null) {
				result.put("errDesc", node.getNodeValue());
			}

			return result;
		}

		throw sneakyThrow(new Exception("Result Node Must Has Attribute"));
	}

	/**
	 * Find attributes
	 */
	private static NamedNodeMap findAttributes(Document doc, String tag, boolean mustContain) {
		Element rootElement = null;

		if (tag == null || tag.isEmpty()) {
			throw new IllegalArgumentException();
		}

		Node node = null;

		NodeList elementsByNodeTag = null;

		// A document with no root element returns null even when mustContain is true.
		rootElement = doc.getDocumentElement();
		if (rootElement != null) {
			// getElementsByTagName on the root searches only its descendants in document order, so
			// the root element itself is never matched, and only the first match is used.
			elementsByNodeTag = rootElement.getElementsByTagName(tag);
			// With mustContain a missing tag throws an undeclared checked exception. Without it,
			// item(0) on an empty list gives null, and the method returns null.
			if (mustContain) {
				if (elementsByNodeTag == null || elementsByNodeTag.getLength() <= 0) {
					throw sneakyThrow(new Exception(tag + " Node Must Be Contained!"));
				}

				node = elementsByNodeTag.item(0);
				if (node == null) {
					throw sneakyThrow(new Exception(tag + " Node is Null!"));
				}
			} else {
				node = elementsByNodeTag.item(0);
				if (node == null) {
					return null;
				}

			}

			return node.getAttributes();
		}

		return null;
	}

	/**
	 * Null and "" are skipped, but a string of spaces is appended.
	 */
	public static void appendIfNotEmpty(StringBuffer sb, String value) {
		if (!isEmpty(value)) {
			sb.append(value);
		}
	}

	/**
	 * Only null and the empty string count as empty. Whitespace does not.
	 */
	public static boolean isEmpty(String str) {
		return str == null ||"".equals(str);
	}

	/**
	 * Build a report record from the GPS location and the current cell and Wi-Fi data
	 */
	public static ReportInfo buildLocationRecord(Context context){
		
		// When GPS is disabled, location stays null and the method returns null at the end. When
		// GPS is enabled but gives no fix, it returns null at once, so a record is only built from
		// a GPS position.
		boolean isGpsAvailable = LocationHelper.getInstance(context).isGpsEnabled();
		Location location = null;
		if (isGpsAvailable) {
			location = LocationHelper.getInstance(context).getLocation();
			if (location==null) {
		
				return null;
				
			}
		}

		if (location != null) {
			String latitude = String.valueOf(location.getLatitude());
			String longitude = String.valueOf(location.getLongitude());

			// Wi-Fi is not scanned through getLocationInfo here. getWifiDetails is called
			// separately to get SSIDs and capabilities as well.
			ServingCellInfo cellInfo = LocationUtil.getLocationInfo(context, false);
			ArrayList wifiResult = LocationUtil.getWifiDetails(context);
			// A record needs at least one of Wi-Fi results or a valid cell. When both are missing
			// the method returns null.
			if (wifiResult == null && cellInfo.isValid()== false) {

				return null;
			
			}
			ReportInfo reportInfo = new ReportInfo();

			if (wifiResult != null) {
				reportInfo.setWifiBssids((String) wifiResult.get(0));
				reportInfo.setWifiLevels((String) wifiResult.get(1));
				reportInfo.setWifiSsids((String) wifiResult.get(2));
				reportInfo.setWifiCapabilities((String) wifiResult.get(3));
			}

			// The full cell string is added only when it is non-null, so a record may lack cell
			// info while still carrying the single-cell fields set below.
			String celllocationString = LocationUtil.getCellInfoString(context);
			if (celllocationString != null) {
				reportInfo.setCellInfo(celllocationString);
			}

			reportInfo.setLatitude(latitude);
			reportInfo.setLongitude(longitude);
			reportInfo.setCellType(cellInfo.getCellType());
			reportInfo.setCid(cellInfo.getCid());
			reportInfo.setSignalLevel(cellInfo.getSignalLevel());
			reportInfo.setSystemId(cellInfo.getSystemId());
			reportInfo.setImei(LocationUtil.getDeviceId(context));
			reportInfo.setImsi(LocationUtil.getSubscriberId(context));
			reportInfo.setLac(cellInfo.getLac());
			// The MCC is read from getMccMnc again rather than from cellInfo. The MNC is taken
			// from cellInfo and may carry the 999-minus transform.
			reportInfo.setMcc(LocationUtil.getMccMnc(context));
			reportInfo.setMnc(cellInfo.getMnc());

			reportInfo.setDeviceInfo(LocationUtil.getDeviceInfo());
			reportInfo.setTime(LocationUtil.getFormattedDate());
			
			return reportInfo;
		}

		return null;
	}

	/**
	 * Wi-Fi scan and get details
	 */
	public static ArrayList getWifiDetails(Context context) {
		// Like scanWifiBssids, but it examines up to 20 results, always joins with "|", collects
		// SSIDs and capabilities as well, and touches no cache. It returns null when Wi-Fi is
		// unavailable or there are no results.
		ArrayList resultWifi = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (isWifiUnavailable(wifiManager)) {
			return null;
		}
		wifiManager.startScan();

		// Buffer strings for BSSID, Level, SSID and capabilities
		StringBuffer sbBssid = new StringBuffer();
		StringBuffer sbLevel = new StringBuffer();
		StringBuffer sbSsid = new StringBuffer();
		StringBuffer sbCapabilities = new StringBuffer();

		// Scan the list of BSSID
		List<ScanResult> lstScanResults = wifiManager.getScanResults();
		if (lstScanResults != null && lstScanResults.size() > 0) {
			int count = lstScanResults.size();
			count = count <= 20 ? count : 20;

			final String separator = "|";

			for (int i = 0; i < count; i++) {
				if (isPhoneSsid(lstScanResults.get(i).SSID)) {
					continue;
				}
				sbBssid.append(lstScanResults.get(i).BSSID);
				sbBssid.append(separator);

				sbLevel.append(lstScanResults.get(i).level);
				sbLevel.append(separator);

				sbSsid.append(lstScanResults.get(i).SSID);
				sbSsid.append(separator);

				// Capabilities are reduced to one flag per network: "0" when the string is empty
				// and "1" otherwise. For example, "[WPA2-PSK-CCMP][ESS]" gives "1".
				sbCapabilities.append(lstScanResults.get(i).capabilities.equals("") ? "0" : "1");
				sbCapabilities.append(separator);
			}

			removeTrailingSeparator(sbBssid, separator);
			removeTrailingSeparator(sbLevel, separator);
			removeTrailingSeparator(sbSsid, separator);
			removeTrailingSeparator(sbCapabilities, separator);

			resultWifi = new ArrayList();
			resultWifi.add(sbBssid.toString());
			resultWifi.add(sbLevel.toString());
			resultWifi.add(sbSsid.toString());
			resultWifi.add(sbCapabilities.toString());

			return resultWifi;
		} else {
			return null;
		}
	}

	/**
	 * Get SDK version
	 */
	@SuppressLint("NewApi")
	public static int getSdkVersion() {
		// Returns the platform API level, which countCellInfos uses to keep getAllCellInfo calls
		// at API 17 and above.
		int SDK_INT = 0;
		SDK_INT = Build.VERSION.SDK_INT;
		return SDK_INT;
	}

	/**
	 * Check if one of the OPL properties files exists
	 */
	public static boolean hasPropertiesFile() {
		// True when either of the two fixed paths exists. Only existence is checked, not whether
		// the path is a readable file.
		File f_text = new File("/opl/etc/properties.xml");
		File f_internal = new File("/opl/etc/product_properties.xml");

		if (f_text.exists() || f_internal.exists()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Throws a checked exception without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable T is unchecked and erased at runtime, and call sites infer
		// T as RuntimeException, so a checked exception passes without a throws clause. The method
		// always throws, and its RuntimeException return type lets callers write "throw
		// sneakyThrow(...)" so the compiler sees the branch end.
		throw (T) thrown;
	}
}
