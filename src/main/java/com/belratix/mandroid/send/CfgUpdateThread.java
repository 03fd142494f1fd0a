/*
 * Fetches the remote configuration once. run requests the track/cfg.php path under
 * BEH_SEND_TARGET_ROOT with the app key, page name and device uuid, then reads the reply as a flat
 * JSON object. Each value goes both into the shared ConfigHandle and into storage through
 * AndroidUtils.saveConfig. If nothing was loaded, or any step throws, the finally block switches
 * the config handle to private mode.
 */
package com.belratix.mandroid.send;

import android.content.Context;
import android.os.Looper;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CfgUpdateThread implements Runnable {

	private Context context = null;

	private String appKey;
	
	private ConfigHandle configHandle=null;


	public CfgUpdateThread(Context context,String appKey,ConfigHandle configHandle) {

		try {
			this.context = context;
			this.appKey=appKey;
			this.configHandle=configHandle;

		} catch (Throwable e) {

			DebugLog.log(e.toString());
		}
	}

	@Override
	public void run() {

		// Set only after at least one key has been stored; it decides the fallback in finally.
		boolean result4load = false;
		try {
			// 让子线程具备调用handler线程的权限
			Looper.prepare();

			// 构建请求url
			String reqStr = buildRequestUrl();

			String result = null;

			if (reqStr != null && !"".equals(reqStr)) {
				
				result = CommuHandle.sendRequest(reqStr);
			}

			if (result != null && !"".equals(result)) {

				JSONObject addRecord = new JSONObject(result);
				Iterator iterator = addRecord.keys();
				String key = null;
				String value = null;

				Map udpConfig = new ConcurrentHashMap();
				while (iterator.hasNext()) {

					key = iterator.next().toString();

					Object tmp = addRecord.get(key);

					// Each value is stored in trimmed string form; an org.json null value is a
					// non-null object, so it arrives as the text null.
					if (tmp != null) {
						// 存放到内存中
						value = tmp.toString().trim();
						configHandle.putConfig(key, value);
						udpConfig.put(key, value);

					}
				}

				if (udpConfig.size() > 0) {

					result4load = true;
					// BehSendThread reads SEND_MODE from the config handle for every record, so an
					// updated mode applies from the next record on.
					AndroidUtils.saveConfig(context, udpConfig);
					Object sendmode = udpConfig.get("SEND_MODE");

					Object maxMbObj = udpConfig.get("OFFLINE_MAX_MB");

					if (maxMbObj != null && maxMbObj.equals("0")) {
						udpConfig.remove(maxMbObj);
					}

					DebugLog.log("load online config success. sendmode is:"
							+ (sendmode == null ? "" : sendmode.toString()));

					// Every stored value came from toString, so the cast holds. If the key is
					// absent, parseConfig receives null.
					String interfaceSwitch = (String) udpConfig
							.get("INTERFACE_ONLINE_SWITCH");

					ConfigHandle.parseConfig(interfaceSwitch);

				}

			}

		} catch (Throwable e) {

			DebugLog.logWithError("CfgUpdateThread异常", e);

		} finally {

			// Also reached when the reply is empty or has no keys, not only when an exception is
			// thrown.
			if (!result4load) {
				configHandle.setMode("private");
				DebugLog.log("load online config not normally");
			}
		}

	}

	/**
	 * 返回请求地址
	 * 
	 * @return 拼接成的的请求地址字符串
	 * */
	protected String buildRequestUrl() {

		StringBuilder url = null;
		try {

			String urlPrefix = configHandle.getConfig("BEH_SEND_TARGET_ROOT");

			// A missing root becomes the text null in front of the path. The uid and uuid values
			// are appended without URL encoding.
			urlPrefix = urlPrefix + "track/cfg.php?";
			url = new StringBuilder(urlPrefix);

			url.append("at=");
			url.append(appKey);
			url.append("&uid=");
			url.append(Track.getPageName());
			url.append("&uuid=");
			url.append(Track.getUuid());


		} catch (Throwable e) {

			DebugLog.logWithError("_getRequestString异常", e);
		}

		return url.toString();
	}
}
