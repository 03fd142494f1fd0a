/*
 * Static helpers for the paper reader: trimming session, token and font parameters out of URLs,
 * checking whether a network is present, reading display metrics, and building play and page
 * addresses. Every method is static and keeps no state, so calls can come in any order. The
 * address builders read ErrorMessages.buildMode on each call, switching to a test host whenever
 * the mode is not FORMAL. The two logging methods have empty bodies, so calling them only costs
 * building their arguments.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.obletec.bplusc.util.BuildMode;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

public class DisplayUtil {
    
    /**
     * 去除tokenID
     */
    public static String stripTokenId(String url){
        // Null, empty and the literal text "null" in any case skip all work and come back
        // unchanged.
        if (null != url && !"".equals(url) && !"null".equalsIgnoreCase(url)) {
            try {
                String tempStr = "";
                int tempPosition = url.indexOf("tokenid=");
                if (tempPosition != -1) {
                    // The parameter ends at the next "?" after it, otherwise at the next "&"; with
                    // neither it runs to the end of the URL.
                    int parameterEndPos = url.indexOf("?", tempPosition);
                    if (parameterEndPos == -1) {
                        parameterEndPos = url.indexOf("&", tempPosition);
                    }
                    if (parameterEndPos == -1) {
                        // The cut starts one character before "tokenid=" so the separator goes
                        // with it. Example: "a?x=1&tokenid=abc&y=2" yields "&tokenid=abc", and the
                        // result is "a?x=1&y=2".
                        tempStr = url.substring(tempPosition - 1, url.length());
                    } else {
                        tempStr = url.substring(tempPosition - 1, parameterEndPos);
                    }
                }
                if (null != tempStr && !"".equals(tempStr)) {
                    // replace reads tempStr as literal text and removes every occurrence of it.
                    url = url.replace(tempStr, "");
                }
            } catch (Exception e) {
                // A URL that starts with "tokenid=" gives a start index of -1; the exception is
                // printed here and the URL is returned as it stood.
                e.printStackTrace();
            }
        }
        return url;
    }
    
    /**
     * 去除jsessionId
     */
	public static String stripJsessionId(String url) {
		if (null != url && !"".equals(url) && !"null".equalsIgnoreCase(url)) {
			try {
				int tempPosition = url.indexOf("jsessionid=");
				if (tempPosition != -1) {
					int parameterEndPos = url.indexOf("?", tempPosition);
					if (parameterEndPos == -1) {
						parameterEndPos = url.indexOf("&", tempPosition);
					}
					// 参数位于末尾时截取到结尾
					if (parameterEndPos == -1) {
						parameterEndPos = url.length();
					}
					// Unlike stripTokenId, the cut starts at "jsessionid=" itself, so the
					// separator before it stays: "a;jsessionid=XYZ?b=1" becomes "a;?b=1".
					String tempStr = url.substring(tempPosition, parameterEndPos);
					if (null != tempStr && !"".equals(tempStr)) {
						// replaceAll reads tempStr as a regular expression and removes every match
						// of it in the URL.
						url = url.replaceAll(tempStr, "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}
    
    /**
     * Remove some parameter after request.
     */
    public static String stripFontLevel(String url) {
        String tempStr = "";
        // Null, blank or "null" input yields an empty string rather than the input.
        if (null == url || "".equals(url.trim()) || "null".equals(url.trim())) {
            return tempStr;
        }
        int tempPosition = url.indexOf("fontLevel=");
        if (tempPosition != -1) {
            // Everything from the character before "fontLevel=" onward is dropped, later
            // parameters included; at index 0 or 1 the URL is kept whole. Example:
            // "p.jsp?fontLevel=2" has it at 6 and becomes "p.jsp".
            if (tempPosition > 1) {
                url = url.substring(0, tempPosition-1);
            }
        }
        return url;
    }
    
    /**
     * 调试输出，当前为空实现
     */
    public static void logBytes(byte[] bytes){
    }
    
    /**
     * 调试输出，当前为空实现
     */
    public static void logText(String bytes){
    }
        
    
    /**
     * 判断当前是否有网络
     */
    public static boolean isNetworkAvailable(Context context){
		boolean netWorkAvailable = false;

		// With no context nothing can be queried, so the answer is false.
		if (context == null) {
			return netWorkAvailable;
		}
		WifiManager wifiManager;
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// Wi-Fi being switched on counts as available with no connection check; only when it is
		// off are all networks scanned for one in the CONNECTED state.
		if (wifiManager.isWifiEnabled()) {
			netWorkAvailable = true;
		} else {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return netWorkAvailable;
			}
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						netWorkAvailable = true;
						break;
					}
				}
			}
		}
		return netWorkAvailable;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // A null context yields a new, unfilled DisplayMetrics instead of device values.
        if (context == null) {
            return displayMetrics;
        }

        Resources gpas = context.getApplicationContext().getResources();

        return gpas.getDisplayMetrics();
    }
	
	/**
	 * 拼接播放地址
	 */
	public static String getPlayUrl(String appendId){
		String play_url = "http://wap.reader.example/bbc/p/fb_pl.jsp?vt=3";
		// Any build mode other than FORMAL swaps in the test host.
		if (ErrorMessages.buildMode != BuildMode.FORMAL){
			play_url = "http://203.0.113.7:8086/bbc/p/test_ply.jsp?vt=3";
		}
		// appendId is appended as is, so it has to bring its own "&" separator and encoding.
		if (null != appendId && !"".equals(appendId.trim())) {
			play_url = play_url + appendId;
		}
		return play_url;
		
	}

	public static String buildPageUrl(int type, String bid){
		String url = null;
		
        // Types 1 to 3 each pick a page whose address ends in "bid=", ready for the book id; any
        // other type leaves url null.
        switch (type) {
            case 1:
            	url = "http://wap.reader.example/rbc/p/book_lastpage.jsp?vt=3&bid=";
                break;
            case 2:
            	url = "http://wap.reader.example/rbc/p/plmore.jsp?&vt=3&f=8265&pg=972&bid=";
                break;
            case 3:
            	url = "http://wap.reader.example/rbc/p/ts_lastpage.jsp?vt=3&bid=";
                break;
            default:
                break;
        }
        
		// Outside FORMAL mode the test address replaces the chosen page for every type.
		if (ErrorMessages.buildMode != BuildMode.FORMAL){
	        url = "http://203.0.113.7:8086/bbc/p/test_ply.jsp?vt=3";
		}
		
		if (null != bid && !"".equals(bid.trim())) {
			Logger.debug("ZM", "url.....1 = " + url + bid);
			url = url + bid;
		}
		
		return url;
	}
	
   
}
