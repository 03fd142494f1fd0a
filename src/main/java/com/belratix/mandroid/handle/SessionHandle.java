/*
 * Keeps a session timestamp in the private "apprtdata" preferences under the key "sess".
 * getSessionTime reads the stored value and creates it from the current time when it is missing.
 * renewSession overwrites it with the current time. Both methods return the value they stored or
 * read.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.SharedPreferences;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.DebugLog;

/**
 * 该类主要管理session-time,session-time并不表示session有效与否
 * ，识别session的方法是从本地数据中获得session-time，session-time只会变化，并不会失效
 * 
 */

public class SessionHandle extends TObject {
	public static long getSessionTime(Context ctx, ConfigHandle ah) {
		Long session = null;
		try {
			SharedPreferences preferences = ctx.getApplicationContext()
					.getSharedPreferences("apprtdata",
							ctx.MODE_PRIVATE);
			session = preferences.getLong("sess", 0);
			// A missing key reads as 0, so the first call stores the current millisecond time and
			// returns it.
			if (session < 1) {
				SharedPreferences.Editor editor = preferences.edit();
				session = System.currentTimeMillis();
				editor.putLong("sess", session);
				editor.commit();
			}
		} catch (Throwable e) {
			DebugLog.log("获得已有的session-time出现异常" + e);
		}
		return session;
	}

	public static long renewSession(Context ctx) {
		Long session = null;
		try {
			SharedPreferences preferences = ctx.getApplicationContext()
					.getSharedPreferences("apprtdata",
							ctx.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			session = System.currentTimeMillis();
			editor.putLong("sess", session);
			editor.commit();
			DebugLog.log("RENEW SESSION " + session);
		} catch (Throwable e) {
			DebugLog.log("新生成一个session-time出现异常" + e);
		}
		return session;
	}
}
