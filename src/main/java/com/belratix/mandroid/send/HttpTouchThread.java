/*
 * Sends a request to each collected URL in order and reports the counts through an optional
 * callback. URLs are filtered by isValidUrl when they are added. Subclasses can override canTouch
 * to skip sending, in which case the URL is still counted and listed as failed. The callback
 * receives a ResponseEntry with a result code, a summary message, the failed URLs and any entries
 * copied from params.
 */
package com.belratix.mandroid.send;

import android.content.Context;

import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.model.ResponseEntry;
import com.belratix.mandroid.tools.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


/**
 * http触发线程
 * @filename HttpTouchThread.java
 */
public class HttpTouchThread implements Runnable{
	// the urls to be touched
	protected List urls = new ArrayList(1);

	protected ThreadCallbackIterface callback = null;

	protected Context context = null;

	protected Map params = null;

	public HttpTouchThread(Context context, String[] urls,
			ThreadCallbackIterface callback) {
		try {
			this.context = context;
			addUrls(urls);
			this.callback = callback;
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}

	/**
	 * 追加将要进行http触发的url列表
	 * @param urls 要加入的url列表
	 * @return boolean 加入是否成功
	 */
	public boolean addUrls(String[] urls) {
		if (urls != null) {
			for (int i = 0, size = urls.length; i < size; i++) {
				// Each entry is trimmed before checking; a null entry throws, which the
				// constructor catches, keeping the URLs added before it.
				String url = urls[i].trim();
				if (isValidUrl(url)) {
					this.urls.add(url);
				}

			}
			return true;
		} else {
			return false;
		}
	}

	protected boolean isValidUrl(String url) {
		boolean in = false;
		if (url.length() >= 10) {
			//从最起码的格式上做一次限制
			if (url.startsWith("http://") || url.startsWith("https://")) {
				in = true;
			}
		}
		return in;
	}

	protected boolean canTouch() {
		return true;
	}

	@Override
	public void run() {
		try {
			int j = 0, k = 0;
			List errUrls = new ArrayList();
			for (Iterator iter = urls.iterator(); iter.hasNext();) {
				boolean sucess = false;
				String url = (String) iter.next();
				try {
					if (canTouch()) {
						if(CommuHandle.sendRequest(url)!=null){
							sucess = true;
						}
					}
					// j counts every URL whose attempt did not throw, whether or not a response
					// came back; k counts only those that threw.
					j++;

					if (urls.size() > 1) {
						try {
							Thread.sleep(200);// wait for 200ms
						} catch (Exception e) {
							DebugLog.logWithError("URL::::::" + url, e);
						}
					}
				} catch (Exception e) {
					DebugLog.logWithError("URL::::::" + url, e);
					k++;
				} finally {
					// A URL lands in errUrls when the request was skipped, returned null or threw.
					if (!sucess) {
						errUrls.add(url);
					}
				}
			}
			String message = "成功：" + j + "个请求，失败：" + k + "个请求.";
			if (callback != null) {
				// Result is 6 when no attempt finished without an exception, otherwise 1.
				int result = j == 0 ? 6 : 1;
				try {
					ResponseEntry r = new ResponseEntry(result, message, errUrls);
					if(params!=null){
						for (Iterator iter = params.keySet().iterator(); iter.hasNext();) {
							String key = (String) iter.next();
							r.put(key, params.get(key));
						}
					}
					callback.onFinished(r);
					DebugLog.log("CommonHttpTouchThread callback success.");
				} catch (Throwable e) {
					DebugLog.log(e.toString());
				}
			}
			DebugLog.log("CommonHttpTouchThread "+message);
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}
}
