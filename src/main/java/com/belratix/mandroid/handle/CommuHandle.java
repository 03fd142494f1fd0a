/*
 * Sends blocking HTTP GET requests over one lazily built Apache HttpClient that all callers share,
 * and returns the response body as text. createClient builds the client once, under a class lock,
 * with a thread-safe connection manager so several threads can use it together. sendRequest reads
 * a 200 response line by line. It returns null for any other status and for any exception.
 */
package com.belratix.mandroid.handle;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Http请求处理来和服务端通讯
 */
public class CommuHandle extends TObject {

	// 静态成员变量
	private static HttpClient client = null;

	// Http请求池
	private static int poolTimeout = 1000;
	// http建立链接超时时间
	private static int connectTimeout = 15 * 1000;
	// so超时
	private static int socketTimeout = 30 * 1000;

	/**
	 * 创建http请求池
	 */
	private static synchronized HttpClient createClient() {

		// The method is synchronized, so concurrent first callers cannot build two clients; later
		// calls return the same instance.
		if (client == null) {
			// Create and initialize HTTP parameters
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			// Waits up to 1000 ms for a free pooled connection, up to 15 s to connect, and up to
			// 30 s of read silence before failing.
			ConnManagerParams.setTimeout(params, poolTimeout);
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			// Create and initialize scheme registry
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only http on port 80 and https on port 443 are registered.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// Create an HttpClient with the ThreadSafeClientConnManager.
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(cm, params);
		}
		return client;
	}

	/**
	 * 同步发送Get请求并返回String
	 * @param urlstr 请求地址
	 */
	public static String sendRequest(String urlstr) {
		HttpClient client = null;
		HttpGet get = null;
		HttpResponse response = null;
		// Stays 0 when no response arrives, which sends control to the error branch and shows as
		// status 0 in the final log.
		int status = 0;
		StringBuilder sb = null;
		BufferedReader is = null;
		try {
			client = createClient();
			sb = new StringBuilder();
			get = new HttpGet(urlstr);
			if (client != null && get != null) {
				response = client.execute(get);
			}
			if (response != null) {
				status = response.getStatusLine().getStatusCode();
			}
			if (status == HttpStatus.SC_OK) {
				is = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"), 16 * 1024);
				String str = is.readLine();
				while (str != null) {
					// Lines are joined without separators, so a body of "ab" followed by "cd" on
					// the next line returns "abcd". The whole result is then trimmed.
					sb.append(str);
					str = is.readLine();
				}
				// Aborting frees the request's connection for the pool. Each path that created the
				// request aborts it.
				get.abort();
				return sb.toString().trim();
			} else {
				DebugLog.log("sendRequest 发送http状态码错误:" + status);
				get.abort();
				return null;
			}
		} catch (Throwable e) {
			DebugLog.logWithError("sendRequest 发送http异常", e);
			// 地址非法时请求对象未创建
			if (get != null) {
				get.abort();
			}
			return null;
		} finally {
			// Runs on every return path and logs the status, URL and whatever body text was read.
			DebugLog.log("httpstatus:" + status + ",url:" + urlstr + ",content:" + sb.toString().trim());
		}
	}
}
