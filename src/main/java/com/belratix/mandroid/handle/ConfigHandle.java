/*
 * Holds the SDK configuration from three sources: manifest meta-data ("local"), stored private
 * config ("private") and values put at runtime ("online"). It also keeps static switches and a log
 * level parsed from a comma-separated remote string. The singleton's load reads local, then
 * private, then starts a CfgUpdateThread with the local MANA_APPKEY and this handle. getConfig
 * looks up ordinary keys in online, then private, then local. SEND_MODE is instead taken from the
 * source named by mode, falling back to local.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belratix.mandroid.LogLevel;
import com.belratix.mandroid.TObject;
import com.belratix.mandroid.Track;
import com.belratix.mandroid.send.CfgUpdateThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description
 * 配置管理。
 * 处理顺序:本地meta-data配置->private配置->启动线程更新配置
 */
public class ConfigHandle extends TObject {

	//远端配置下发的功能开关，缓存在内存中
	private static String flag0 = "1";
	/**
	 * Every switch starts as "1". Only parseConfig changes one, and it writes nothing but "0" or
	 * "1".
	 */
	private static String flag1 = "1";
	private static String flag2 = "1";
	private static String flag3 = "1";
	private static String flag4 = "1";
	private static String flag5 = "1";
	private static String flag6 = "1";
	private static String flag7 = "1";
	private static String flag8 = "1";
	private static String flag9 = "1";
	private static String flag10 = "1";
	private static String flag11 = "1";
	private static String flag12 = "1";
	private static String flag13 = "1";

	public static String getFlag0() {
		return flag0;
	}

	private static void setFlag0(String _flag0) {
		flag0 = _flag0;
	}

	private static void setFlag1(String _flag1) {
		flag1 = _flag1;
	}

	private static void setFlag2(String _flag2) {
		flag2 = _flag2;
	}

	public static String getFlag2() {
		return flag2;
	}

	private static void setFlag3(String _flag3) {
		flag3 = _flag3;
	}

	public static String getFlag3() {
		return flag3;
	}

	private static void setFlag4(String _flag4) {
		flag4 = _flag4;
	}

	private static void setFlag5(String _flag5) {
		flag5 = _flag5;
	}

	public static String getFlag6() {
		return flag6;
	}

	private static void setFlag6(String _flag6) {
		flag6 = _flag6;
	}

	public static String getFlag7() {
		return flag7;
	}

	private static void setFlag7(String _flag7) {
		flag7 = _flag7;
	}

	private static void setFlag8(String _flag8) {
		flag8 = _flag8;
	}

	private static void setFlag9(String _flag9) {
		flag9 = _flag9;
	}

	private static void setFlag10(String _flag10) {
		flag10 = _flag10;
	}

	private static void setFlag11(String _flag11) {
		flag11 = _flag11;
	}

	public static String getFlag12() {
		return flag12;
	}

	private static void setFlag12(String _flag12) {
		flag12 = _flag12;
	}

	private static void setFlag13(String _flag13) {
		flag13 = _flag13;
	}

	//日志打印等级
	private static int logLevel = LogLevel.CLOSE.getLevel();

	//设置log等级。
	private static void setLogLevel(LogLevel newLevel) {
		// Stores the numeric level, which starts at LogLevel.CLOSE until parseConfig sets one.
		logLevel = newLevel.getLevel();
	}

	public static int getLogLevel() {
		return logLevel;
	}

	//4个日志等级的处理
	private static void enableErrorLog(String f) {
		// Any argument other than "1" leaves the level unchanged, so a "0" field does nothing by
		// itself.
		if (f.equals("1")) {
			setLogLevel(LogLevel.ERROR);
		}
	}

	private static void enableWarnLog(String f) {
		if (f.equals("1")) {
			setLogLevel(LogLevel.WARN);
		}
	}

	private static void enableInfoLog(String f) {
		if (f.equals("1")) {
			setLogLevel(LogLevel.INFO);
		}
	}

	private static void enableDebugLog(String f) {
		if (f.equals("1")) {
			setLogLevel(LogLevel.DEBUG);
		}
	}

	/**
	 * sources:
	 * key=online，从远端获得的，ConcurrentMap
	 * key=local，本地读取的,ConcurrentMap
	 * key=private，private配置,ConcurrentMap
	 * 一般在getConfig中查找配置，顺序为:online->private->local
	 * putConfig中，值放到online中，如果是SEND_MODE，同时设置mode
	 */
	private Map sources = new ConcurrentHashMap();

	//SEND_MODE取值的来源：local、online、private
	private String mode = null;
	//环境变量。
	private Context context;

	/**
	 * 单例
	 */
	private static ConfigHandle instance;

	private ConfigHandle(Context context) {
		// Loading happens in the constructor, so getInstance returns an instance whose sources are
		// already read and whose update thread has been started.
		load(context);
	}

	/**
	 * 获取单例
	 */
	public static ConfigHandle getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigHandle(context);
		}
		return instance;
	}

	/*
	 * 重新获取一下单例
	 */
	public static ConfigHandle refreshInstance(Context context) {
		if (instance == null) {
			instance = getInstance(context);
		} else {
			// A refresh re-reads local and private, resets mode to "private" and starts another
			// update thread on each call.
			instance.load(context);
		}
		return instance;
	}

	//加载配置
	protected void load(Context context) {
		// Stored before the loaders run, because they read it.
		this.context = context;
		try {

			// Reset on every load, so a mode set earlier through putConfig or setMode is replaced
			// until it is set again.
			mode = "private";

			//读取配置项(本地配置)
			loadLocalConfig();

			//读取配置项(private配置)
			loadPrivateConfig();

			// 开启子线程更新配置
			startUpload();

		} catch (Throwable e) {
			// A failure in a step skips the steps after it. For example, a NameNotFoundException
			// from loadLocalConfig means no private config is read and no update thread starts.
			DebugLog.logWithError("ConfigHandle load config failed...", e);
		}
	}

    /*************************实现远端配置解析的辅助方法**********************************/

	//解析逗号分隔的远端配置：第0-13位为功能开关，第14-17位为日志等级
	public static void parseConfig(String configinfo){
		// When Track.shouldSend() is false, switches and log level keep their current values.
		if(!Track.shouldSend()){
			return;
		}
		// Eighteen one-character fields joined by 17 commas make exactly 35 characters. Fields 0
		// to 13 are switches and fields 14 to 17 are log levels.
		if (configinfo.length() >= (35)){
			 String[] k = configinfo.split(",");
            // A switch changes only for "0" or "1"; any other text in its field leaves the current
            // value.
            if(k[0].equals("0")){
                setFlag0("0");
            }else if(k[0].equals("1")){
                setFlag0("1");
            }
            if(k[1].equals("0")){
                setFlag1("0");
            }else if(k[1].equals("1")){
                setFlag1("1");
            }
            if(k[2].equals("0")){
                setFlag2("0");
            }else if(k[2].equals("1")){
                setFlag2("1");
            }
            if(k[3].equals("0")){
                setFlag3("0");
            }else if(k[3].equals("1")){
                setFlag3("1");
            }
            if(k[4].equals("0")){
                setFlag4("0");
            }else if(k[4].equals("1")){
                setFlag4("1");
            }
            if(k[5].equals("0")){
                setFlag5("0");
            }else if(k[5].equals("1")){
                setFlag5("1");
            }
            if(k[6].equals("0")){
                setFlag6("0");
            }else if(k[6].equals("1")){
                setFlag6("1");
            }
            if(k[7].equals("0")){
                setFlag7("0");
            }else if(k[7].equals("1")){
                setFlag7("1");
            }
            if(k[8].equals("0")){
                setFlag8("0");
            }else if(k[8].equals("1")){
                setFlag8("1");
            }
            if(k[9].equals("0")){
                setFlag9("0");
            }else if(k[9].equals("1")){
                setFlag9("1");
            }
            if(k[10].equals("0")){
                setFlag10("0");
            }else if(k[10].equals("1")){
                setFlag10("1");
            }
            if(k[11].equals("0")){
                setFlag11("0");
            }else if(k[11].equals("1")){
                setFlag11("1");
            }
            if(k[12].equals("0")){
                setFlag12("0");
            }else if(k[12].equals("1")){
                setFlag12("1");
            }
            if(k[13].equals("0")){
                setFlag13("0");
            }else if(k[13].equals("1")){
                setFlag13("1");
            }
            //设置日志打印的级别
            if(k[14].equals("1")){
                // The level fields are applied in the order ERROR, WARN, INFO, DEBUG, so the last
                // "1" wins. For example, "1,0,1,0" in fields 14 to 17 gives INFO.
                enableErrorLog("1");
            }else if(k[14].equals("0")){
                enableErrorLog("0");
            }
            if(k[15].equals("1")){
                enableWarnLog("1");
            }else if(k[15].equals("0")){
                enableWarnLog("0");
            }
            if(k[16].equals("1")){
                enableInfoLog("1");
            }else if(k[16].equals("0")){
                enableInfoLog("0");
            }
            if(k[17].equals("1")){
                enableDebugLog("1");
            }else if(k[17].equals("0")){
                enableDebugLog("0");
            }
            // Logging is closed only when all four fields are "0". Otherwise the level set above
            // stays, or the previous level if none was "1".
            if(k[14].equals("0") && k[15].equals("0")&& k[16].equals("0") && k[17].equals("0")){
                logLevel = LogLevel.CLOSE.getLevel();
            }
		}

	}

	//设置配置来源，只接受local、private、online
	public void setMode(String _mode) {
		// Any other value, including null, is ignored and the current mode is kept.
		if ((_mode == null) || !(_mode.equals("local") || _mode.equals("private") || _mode.equals("online"))) {
			return;
		}
		mode = _mode;
	}

	/**
	 * 获取配置项。
	 */
	public synchronized String getConfig(String key) {
		String r = null;
		if (key != null && key.equals("SEND_MODE")) {
			// The local value is read first as the fallback for the online and private modes. A
			// missing value or the text "null" in the chosen source falls back to it.
			r = getFromSource("local", key);
			String onlineValue = getFromSource("online", key);
			String privateValue = getFromSource("private", key);
			if (mode.equals("local")) {
				DebugLog.log("get sendmode cfg val from local, value is:" + r);
			} else if (mode.equals("online")) {
				DebugLog.log("get sendmode cfg val from online.");
				if (onlineValue != null && !onlineValue.equals("null")) {
					r = onlineValue;
					DebugLog.log("get sendmode cfg val from online. value is:" + onlineValue);
				} else {
					DebugLog.log("get sendmode cfg val from online, but says should use local val.");
					//使用r
				}
			} else if (mode.equals("private")) {
				DebugLog.log("get sendmode cfg val from private.");
				if (privateValue != null && !privateValue.equals("null")) {
					r = privateValue;
					DebugLog.log("get sendmode cfg val from private. value is:" + privateValue);
				} else {
					DebugLog.log("get sendmode cfg val from private, but says should use local val.");
					//使用r
				}
			} else {
				r = null;
			}
		} else {
			// For other keys the first non-null value wins, searching online, then private, then
			// local. A key found in none of them returns null.
			r = getFromSource("online", key);
			DebugLog.log("get cfg val from online by key:" + key);
			//依次尝试private、local
			if (r == null) {
				DebugLog.log("get cfg val from online by key:" + key
						+ " failed, try to get from private.");
				r = getFromSource("private", key);
			}
			if (r == null) {
				DebugLog.log("get cfg val from online by key:" + key
						+ " failed, and try to get from private failed, try to get from local.");
				r = getFromSource("local", key);
			}
		}
		return r;
	}

	/**
	 * 从各个来源获取配置项。
	 */
	private String getFromSource(String source, String key) {
		String result = null;
		// A source that was never stored has no map here and counts as not holding the key.
		Map m = (Map) sources.get(source);
		if (m == null) {
			result = null;
		} else {
			result = (String) m.get(key);
			result = result == null ? null : result;
		}
		return result;
	}

	/**
	 * @Description: 放进配置项。
	 */
	public void putConfig(String key, String value) {
		// Storing SEND_MODE also switches mode. A real value selects online; null or "null" in any
		// case selects local, so getConfig returns the manifest value.
		if (key.equals("SEND_MODE")) {
			if (value != null && !value.equalsIgnoreCase("null")) {
				mode = "online";
			} else {
				mode = "local";
			}
		}
		// Null or "null" values are never stored, so they cannot overwrite an online value already
		// held.
		if (value == null || value.equalsIgnoreCase("null")) {
			return;
		} else {
			Map m = (Map) sources.get("online");
			// The online map is created on the first real put.
			if (m == null) {
				m = new ConcurrentHashMap();
			}
			m.put(key, value);
			sources.put("online", m);
		}
	}

	/**
	 *
	 * 读取本地配置(从manifest的meta-data读取配置)
	 */
	public void loadLocalConfig() throws PackageManager.NameNotFoundException {
		String packageName = context.getPackageName();
		// Throws NameNotFoundException if the package cannot be found; load catches it.
		ApplicationInfo infos = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		// Without meta-data no local map is stored. startUpload then finds no MANA_APPKEY and
		// starts no update thread.
		if (infos.metaData == null) {
			DebugLog.log("infos.metaData == null，未读取到任何配置项");
			return;
		} else {
			//从meta-data读取本地配置
			Map m = new ConcurrentHashMap();
			//应用版本
			String appv = readMetaValue(infos, "MANA_APPV", 4);
			// A blank or missing value becomes "unknown", so the key is present whenever the local
			// map is stored.
			appv = appv == null || appv.trim().length() < 1 ? "unknown" : appv;
			m.put("MANA_APPV", appv.trim());
			//app维护的key
			String appkey = readMetaValue(infos, "MANA_APPKEY", 4);
			appkey = appkey == null || appkey.trim().length() < 1 ? "unknown" : appkey;
			m.put("MANA_APPKEY", appkey.trim());

			//SEND_MODE优先，其次SEND_MOD
			String sendmod = null;
			if ("SEND_MODE" != null) {
				sendmod = readMetaValue(infos, "SEND_MODE", 1);
			}
			String sendmod2 = null;
			if ("SEND_MOD" != null) {
				sendmod2 = readMetaValue(infos, "SEND_MOD", 1);
				// SEND_MODE must parse as an int; otherwise SEND_MOD is tried. If both are missing
				// or invalid, the default "3" is stored.
				sendmod = sendmod == null || sendmod.trim().length() < 1 ? sendmod2 : sendmod;
			}
			sendmod = sendmod == null || sendmod.trim().length() < 1 ? String.valueOf(3) : sendmod;
			m.put("SEND_MODE", sendmod.trim());
			DebugLog.log("LOCAL_SEND_MOD IS  " + sendmod);

			//本地默认过期时间
			String offlinetm = readMetaValue(infos, "EXP_TM", 3);
			// EXP_TM must parse as a long; otherwise "3200000" is stored.
			offlinetm = offlinetm == null || offlinetm.trim().length() < 1 ? String.valueOf(3200000L) : offlinetm;
			m.put("EXP_TM", offlinetm.trim());
			//渠道
			String appc = readMetaValue(infos, "MANA_CHANNEL", 4);
			appc = appc == null || appc.trim().length() < 1 ? "unknown" : appc;
			m.put("MANA_CHANNEL", appc.trim());
			//手动发送参数
			String manual = readMetaValue(infos, "MANA_MANUAL", 1);
			manual = manual == null || manual.trim().length() < 1 ? String.valueOf(2) : manual;
			m.put("MANA_MANUAL", manual.trim());

			//离线缓存上限，默认5
			String maxmb = readMetaValue(infos, "OFFLINE_MAX_MB", 2);
			// Type 2 normalises numbers through float. Meta-data "5" and the default both become
			// "5.0", and a SEND_MAX_TIME of 86400 in meta-data is stored as "86400.0", while the
			// default stays "86400".
			maxmb = maxmb == null || maxmb.length() < 1 ? String.valueOf(5f) : maxmb;
			m.put("OFFLINE_MAX_MB", maxmb.trim());
			//最大发送间隔，默认86400
			String maxtime = readMetaValue(infos, "SEND_MAX_TIME", 2);
			maxtime = maxtime == null || maxtime.length() < 1 ? String.valueOf("86400") : maxtime;
			m.put("SEND_MAX_TIME", maxtime.trim());
			//每次发送条数，默认30
			String percount = readMetaValue(infos, "SEND_PER_COUNT", 2);
			percount = percount == null || percount.length() < 1 ? String.valueOf("30") : percount;
			m.put("SEND_PER_COUNT", percount.trim());
			//离线缓存目录
			String us = readMetaValue(infos, "OFFLINE_SDCARD_DIR", 4);
			us = us == null || us.trim().length() < 1 ? "MaCache" : us;
			m.put("OFFLINE_SDCARD_DIR", us.trim());
			//默认上报路径
			String __urlmetaValue = readMetaValue(infos, "BEH_SEND_TARGET_ROOT", 4);
			// Without a manifest report root, the value from Track.getTargetUrl() is used.
			__urlmetaValue = __urlmetaValue == null || __urlmetaValue.trim().length() < 1 ? Track.getTargetUrl() : __urlmetaValue;
			m.put("BEH_SEND_TARGET_ROOT", __urlmetaValue.trim());
			// Replaces any earlier local map, so a reload drops keys that are no longer in the
			// manifest.
			sources.put("local", m);
		}
	}

	/**
	 * 读取private配置项，从AndroidUtils取出值，存入内存变量
	 */
	public void loadPrivateConfig() {
		Map m = AndroidUtils.readPrivateConfig(context);
		//没有配置则直接返回
		if (m == null || m.equals("") || m.equals("{}") || m.equals("null")) {
			DebugLog.log("private log load empty...");
			return;
		}
		Map config = new ConcurrentHashMap();
		Set keys = m.keySet();
		for (Object k : keys) {
			Object vObj = m.get(k);
			// Null values are skipped and the rest are trimmed before being stored.
			String v = vObj != null ? (String) vObj : null;
			if (v != null) {
				config.put(k, v.trim());
			}
		}
		// Replaces any earlier private map as a whole. An empty or null result above leaves the
		// previous map in place.
		sources.put("private", config);
	}

	/**
	 * @Description: 根据本地的MANA_APPKEY启动后台线程更新配置。
	 */
	private void startUpload() {
		Map localcfg = (Map) sources.get("local");
		// loadLocalConfig stores "unknown" for a blank app key, so this check fails only when no
		// local map was stored.
		if (localcfg == null || localcfg.get("MANA_APPKEY") == null) {
			DebugLog.log("LOCAL CONFIG ERR, Miss APPKEY.");
			return;
		}
		String key = (String) localcfg.get("MANA_APPKEY");
		// Each call starts a new thread and passes it the app key and this handle.
		Thread t = new Thread(new CfgUpdateThread(context, key, this));
		t.start();
	}

	//读取metadata值，按type校验：1为int，2为float，3为long，4为原样字符串；校验失败返回null
	private String readMetaValue(ApplicationInfo infos, String key, int type) {
		// Values are trimmed and then checked by type. For type 1, "007" becomes "7" and "1.5"
		// gives null. An unknown type always gives null.
		Object obj = infos.metaData.get(key);
		String value = obj != null ? obj.toString().trim() : null;
		String dv = null;
		if (value != null) {
			switch (type) {
				case 1:
					try {
						int a = Integer.parseInt(value);
						dv = String.valueOf(a);
					} catch (Throwable e) {
						dv = null;
					}
					break;
				case 2:
					try {
						float a = Float.parseFloat(value);
						dv = String.valueOf(a);
					} catch (Throwable e) {
						dv = null;
					}
					break;
				case 3:
					try {
						long a = Long.parseLong(value);
						dv = String.valueOf(a);
					} catch (Throwable e) {
						dv = null;
					}
					break;
				case 4:
					dv = value;
					break;
				default:
					return null;
			}
		}
		return dv;
	}

}
