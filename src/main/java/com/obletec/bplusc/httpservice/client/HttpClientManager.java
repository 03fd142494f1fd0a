/*
 * Sends one GET or POST at a time through a shared Apache DefaultHttpClient and keeps the last
 * response for callers to read. A caller sets headers, body and timeouts, then calls send, which
 * reads the network type, picks the target host, builds a fresh request and runs executeGet or
 * executePost. Those methods apply timeouts, add default and caller headers, route through the
 * target host as a proxy on WAP, and make up to three attempts. After send returns, getContent,
 * getHeader and getStatusCode read the stored response, while reset has already cleared headers,
 * body, host and port. Static fields shared by every instance keep the last action, request URI
 * and status line for error reports.
 */
package com.obletec.bplusc.httpservice.client;

import android.net.Uri;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.download.request.HttpMethod;
import com.obletec.bplusc.httpservice.download.request.RequestCallback;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ReportInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/*1.first,get targetHost infomation;
 2.Second,add the default headers and then the headers from the headers map.
 */
public class HttpClientManager {
    /**
     * These are static, so every instance and thread shares them. logRequest and logResponse
     * overwrite them, and the failure paths in executeGet and executePost send them as a
     * ReportInfo.
     */
    private static String lastAction = "unknown", lastRequestUri = "unknown", lastStatusLine = "unknown";
	private DefaultHttpClient httpClient;
	private HttpHost targetHost;
	private HttpParams params;
	private HttpGet getRequest;
	private HttpPost postRequest;
	/**
	 * Holds the result of the last execute that returned. send nulls it first, so after a send
	 * where every attempt failed, the getters return null or 0.
	 */
	private HttpResponse response;
	//data need to set in order to sending request.
	private Uri uri;
	private RequestCallback listener;
	private HttpMethod method;
	/**
	 * Keys and values are cast to String in addHeadersFromMap, so any other type throws
	 * ClassCastException there. The map is used by reference and may gain an x-obletec-msisdn
	 * entry.
	 */
	private Map headers;
	private Object body;
	/**
	 * When host is null and port is 0, prepareHost falls back to the server host on port 80. reset
	 * clears both after each send.
	 */
	private String host;
	private int port;
	private NetworkType networkType;
	private boolean withHeaders;
	/**
	 * A value of 0 means applyParams uses 12000 ms. reset does not clear these, so a timeout set
	 * once applies to every later send on this instance.
	 */
	private int connectTimeout = 0;
	private int soTimeout = 0;
	
	
	/**
	 * If creation throws an Exception, it is printed and httpClient stays null. An Error is not
	 * caught here and propagates.
	 */
	public HttpClientManager() {
		try {
			httpClient = createHttpClient();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The timeout fields are still 0 when the constructor runs this, so the client always starts
	 * with 12000 ms for both timeouts, and the setters only take effect through applyParams on
	 * each send. http is registered on port 80 and https on 443. Any throwable is rethrown
	 * unchanged through sneakyThrow.
	 */
	private DefaultHttpClient createHttpClient() {
		try {
			params = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			if (connectTimeout !=0){
				HttpConnectionParams.setConnectionTimeout(params,connectTimeout);
			}else{
				HttpConnectionParams.setConnectionTimeout(params,12000);
			}
			if (soTimeout !=0){
				HttpConnectionParams.setSoTimeout(params, soTimeout);
			}else{
				HttpConnectionParams.setSoTimeout(params, 12000);
			}
			
			// A null trust store makes the SSLSocketFactory trust the device's CA certificates.
			SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	  }
	
	/**
	 * The map is kept as is and dropped by reset once the next send finishes, so it must be set
	 * again before each send.
	 */
	public void setHeaders(Map h) {
		this.headers = h;
	}

	private void addGetHeaders(){
		if (withHeaders){
			// On MOBILE_WAP, executeGet routes the request with targetHost as the proxy, so the
			// Host header names the server host explicitly.
			switch (networkType) {
			case MOBILE_NET:
				getRequest.addHeader("x-up-bear-type", "CMNET");
				break;
			case MOBILE_WAP:
				getRequest.addHeader("Host", AccountManager.getServerHost());
				break;
			case WIFI:
				getRequest.addHeader("x-up-bear-type", "WLAN");
				break;
			default:
				break;
			}
			getRequest.addHeader("ClientHash", AccountManager.getClientHash(false));
			getRequest.addHeader("Client-Agent", ErrorMessages.getClientAgentName()
					+ "/" + AccountManager.getClientVersion() + "/" + "xxxxxxxx");
			getRequest.addHeader("X-Channel-Code", AccountManager.getChannelCode());
			getRequest.addHeader("APIVersion", "1.0.0");
			getRequest.addHeader("Content-Type", "application/xml");
			getRequest.addHeader("encoding-type", "gzip");
			getRequest.addHeader("terminalUniqueId", HttpServiceManager.getInstance().getTerminalUniqueId());
			// A default user-id is added only when the caller's map has no "user-id" key. It is
			// the stored user id when logged in, otherwise LoginModel's id.
			if(headers == null || !headers.containsKey("user-id")){
				// add the header
				if (LoginModel.isLoggedIn()) {
					getRequest.addHeader("user-id", PreferenceStore
							.getUserId());
				}else {
					getRequest.addHeader("user-id", LoginModel.getUserId());
				}
			}			
		}

		// This writes into the caller's map, so that map gains "x-obletec-msisdn". On GET this
		// happens even when withHeaders is false.
		if(headers != null && "4".equals(headers.get("x-obletec-login-type"))){			
			headers.put("x-obletec-msisdn", PreferenceStore.getGuestId());
		}
		
		if (headers != null) {
			// addHeader appends rather than replaces, so a map key that matches a default header
			// name, such as Content-Type, sends both values.
			addHeadersFromMap(headers);
		}
	}
	// add headers to request:
	private void addPostHeaders() {
		if(withHeaders){
			// 取得client信息
			String cookie = AccountManager.getCookie();
			switch (networkType) {
			case MOBILE_NET:
				postRequest.addHeader("x-up-bear-type", "CMNET");
				if (cookie != null && !"".equals(cookie))
					postRequest.addHeader("Cookie", cookie);
				break;
			case WIFI:
				postRequest.addHeader("x-up-bear-type", "WLAN");
				if (cookie != null && !"".equals(cookie)) {
					postRequest.addHeader("Cookie", cookie);
				}		
				break;
			default:
				break;
			}
			postRequest.addHeader("ClientHash", AccountManager.getClientHash(false));
			postRequest.addHeader("Client-Agent", ErrorMessages.getClientAgentName()
					+ "/" + AccountManager.getClientVersion() + "/" + "xxxxxxxx");
			postRequest.addHeader("X-Channel-Code", AccountManager.getChannelCode());
			postRequest.addHeader("APIVersion", "1.0.0");
			postRequest.addHeader("Content-Type", "application/xml");
			postRequest.addHeader("encoding-type", "gzip");
			if (headers == null || !headers.containsKey("user-id")) {
				// add the header
				if (LoginModel.isLoggedIn()) {
					postRequest.addHeader("user-id", PreferenceStore
							.getUserId());
				}else {
					postRequest.addHeader("user-id", LoginModel.getUserId());
				}
			}						
			postRequest.addHeader("terminalUniqueId", HttpServiceManager.getInstance().getTerminalUniqueId());
		    // String.valueOf turns a missing Action into "null", so login type 4 requests with no
		    // Action still get the msisdn. Only Actions ending in getSMSVerifyCode skip it.
		    if(headers != null && "4".equals(headers.get("x-obletec-login-type")) && !String.valueOf(headers.get("Action")).endsWith("getSMSVerifyCode")){//accounttype
				headers.put("x-obletec-msisdn", PreferenceStore.getGuestId());
			}
		}

        // add the header
		if (headers != null) {
			addHeadersFromMap(headers);
		}
	}

	/**
	 * The body's toString is encoded with the platform default charset. With no body, the POST has
	 * no entity. executePost calls this again before each retry.
	 */
	private void attachBody() {
		if (body != null) {
			Logger.error("CM_ClientManager", body.toString());
			byte[] out = body.toString().getBytes();
			ByteArrayEntity bae = new ByteArrayEntity(out);
			postRequest.setEntity(bae);
		}
	}

	/**
	 * For example, with host null and port 0 this yields the server host on port 80. With host set
	 * and port 8080 it yields that host on 8080. targetHost is only used as the WAP proxy.
	 */
	private void prepareHost() {
		if (host == null && port == 0) {	
			targetHost = 
			new HttpHost(AccountManager.getServerHost(),80);
		} else {	
			targetHost = new HttpHost(host, port);
		}

	}

	private void addHeadersByMethod() {
		switch (method) {
		case HTTP_GET:
			addGetHeaders();
			break;
		case HTTP_POST:
			addPostHeaders();
			break;
		default:
			break;
		}
	}

	/**
	 * A fresh BasicHttpParams replaces the client's params on every call. For example,
	 * setConnectTimeout(5000) with soTimeout left at 0 gives a 5000 ms connect timeout and a 12000
	 * ms socket timeout.
	 */
	private void applyParams(){
		params = new BasicHttpParams();
		if(connectTimeout != 0){
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		}
		else{
			HttpConnectionParams.setConnectionTimeout(params, 12000);
		}
		
		if(0 != soTimeout){
			HttpConnectionParams.setSoTimeout(params, soTimeout);
		}
		else
		{
			HttpConnectionParams.setSoTimeout(params, 12000);
		}

		httpClient.setParams(params);
	}
	
	
	/**
	 * Logs the method, URI, every header, the protocol version and any proxy and local address set
	 * in the request params, and records the URI in lastRequestUri.
	 */
	public static void logRequest(String TAG, HttpRequest request) {
		Logger.info(TAG, "Print Reques ###");
		Logger.info(TAG, "Print Reques RequestLine_Method : " + String.valueOf(request.getRequestLine().getMethod()));
		Logger.info(TAG, "Print Reques RequestLine_Uri : " + String.valueOf(request.getRequestLine().getUri()));
		if(request != null) {
			lastRequestUri = request.getRequestLine().getUri();
		}
		for (Header header : request.getAllHeaders()) {
			Logger.info(
				TAG,
				"Print Reques header Name : " + String.valueOf(header.getName()) + " : " + String.valueOf(header.getValue()));
		}
		Logger.info(TAG, "Print Reques ProtocolVersion : " + String.valueOf(request.getProtocolVersion()));
		
		HttpParams params_initial = request.getParams();
		
		if(params_initial != null) {
			HttpHost proxy = (HttpHost) params_initial.getParameter(ConnRoutePNames.DEFAULT_PROXY);
			InetAddress local = ConnRouteParams.getLocalAddress(params_initial);
			Logger.info(TAG, "Print Reques http.route.default-proxy : " + String.valueOf(proxy == null ? "none" : proxy.toHostString()));
			Logger.info(TAG, "Print Reques http.route.local-address : " + String.valueOf(local == null ? "none" : local.toString()));
		}
		Logger.info(TAG, "###");
	}
	
	public static void logResponse(String TAG, HttpResponse response) {
		Logger.warn(TAG, "Print response ###");
		try {
			for (Header header : response.getAllHeaders()) {
				Logger.warn(
					TAG,
					"Print response header Name : " + String.valueOf(header.getName()) + " : " + String.valueOf(header.getValue()));
				// Each header overwrites lastAction, so after the loop it holds the last header's
				// value if that name starts with Action, otherwise "unknown".
				if(header.getName().startsWith("Action")) {
					lastAction = header.getValue();
				}
				else {
					lastAction = "unknown";
				}
			}
			Logger.warn(TAG, "Print response ProtocolVersion : " + String.valueOf(response.getProtocolVersion()));
			HttpParams params_initial = response.getParams();
			
			if(params_initial != null) {
				HttpHost proxy = (HttpHost) params_initial.getParameter(ConnRoutePNames.DEFAULT_PROXY);
				InetAddress local = ConnRouteParams.getLocalAddress(params_initial);
				Logger.warn(TAG, "Print response http.route.default-proxy : " + String.valueOf(proxy == null ? "none" : proxy.toHostString()));
				Logger.warn(TAG, "Print response http.route.local-address : " + String.valueOf(local == null ? "none" : local.toString()));
			}
			
			if(response != null) {
				// The status line is kept for later error reports. If anything in the try block
				// throws, the catch sets it back to "unknown".
				lastStatusLine = response.getStatusLine().toString();
			}
			
			Logger.warn(TAG, "Print response StatusLine : " + String.valueOf(response.getStatusLine().toString()));
		}
		catch(Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "Print response error.");
			lastStatusLine = "unknown";
		}
		Logger.warn(TAG, "###");
	}
	
	/**
	 * Depends on send having created getRequest and set method, networkType and targetHost, in
	 * that order. Returns true once any attempt gets a response, whatever its status code.
	 */
	public boolean executeGet() {
		int retryFlag = 0;
		applyParams();
		addHeadersByMethod();
		
		// add proxy if network is WAP
		if (networkType == NetworkType.MOBILE_WAP) {
			getRequest.getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, targetHost);
		}
		
		boolean hasResponse = false;
		
		// up to three attempts; the error is reported on the last one
		int requestCount = 0;
		// requestCount is 0, 1 and 2 on the three passes. The post-increment check 2 < 2 fails
		// after the third pass, so there are at most three attempts, and requestCount == 2 marks
		// the last one.
		do {
			try {
				if (getRequest == null) {	
					Logger.debug("CM_ClientManager", "mHttpGet is NULL " + Thread.currentThread().getName());
				}
				Logger.debug("CM_ClientManager", "Send Request of the thread is " + Thread.currentThread().getName());
				
				logRequest("newnet", getRequest);
				
				response = httpClient.execute(getRequest);
				
				hasResponse = true;
				
				logResponse("newnet", response);

				retryFlag = 0;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				retryFlag = 0;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				retryFlag = 1;
				// Only the third failed attempt reports: code base plus 7017 for protocol errors,
				// and base plus 7005 for other I/O errors below.
				if(2 == requestCount) {
					Logger.error("CM_ClientManager",
						"sendGetRequest method exception message is "
							+ e.toString());
					String errCode = ErrorCodes.code03 + (ErrorCodes.codeBase3
						+ 7017);
					if(lastAction != null && lastRequestUri != null && lastStatusLine != null) {
						LogTracker.getInstance().logError(AccountManager.getContext(), new ErrorInfo("Service", errCode, null), new ReportInfo(lastAction, lastRequestUri, lastStatusLine), e);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				retryFlag = 1;
				if(2 == requestCount) {
					Logger.error("CM_ClientManager",
						"sendGetRequest method exception message is "
							+ e.toString());
					String errCode = ErrorCodes.code03 + (ErrorCodes.codeBase3
						+ 7005);
					if(lastAction != null && lastRequestUri != null && lastStatusLine != null) {
						LogTracker.getInstance().logError(AccountManager.getContext(), new ErrorInfo("Service", errCode, null), new ReportInfo(lastAction, lastRequestUri, lastStatusLine), e);
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				retryFlag = 1;
			}
			// After each failed attempt the thread sleeps 6000 ms, including after the third. A
			// GET that fails every time can therefore block for about 18 seconds plus its
			// timeouts.
			if (retryFlag == 0) {
				break;
			} else {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while (requestCount ++ < 2);

		return hasResponse;
	}

	/**
	 * Follows the same order as executeGet, but the body is attached before the loop.
	 * needToAttachBody doubles as the retry flag.
	 */
	public boolean executePost() {
		applyParams();
		addHeadersByMethod();
		attachBody();
		boolean needToAttachBody = false;
		
		// add proxy if network is WAP
		if (networkType == NetworkType.MOBILE_WAP) {
			this.postRequest.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, targetHost);
		}
		
		boolean hasResponse = false;

		// up to three attempts; the error is reported on the last one
		int requestCount = 0;
		do {
			try {
				// On a retry the entity is rebuilt from the body, which reset has not yet cleared
				// because it runs only after this method returns.
				if (needToAttachBody) {
					this.attachBody();
					needToAttachBody = false;
				}
				
				logRequest("newnet", this.postRequest);
				
				response = httpClient.execute(postRequest);
				hasResponse = true;
				
				logResponse("newnet", response);
				
				Logger.error("CM_ClientManager", "send request success");
				needToAttachBody = false;
			} catch (UnknownHostException e) {
				needToAttachBody = true;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				needToAttachBody = true;
				e.printStackTrace();
				if(2 == requestCount) {
					Logger.error("CM_ClientManager",
						"sendPostRequest method exception message is "
							+ e.toString());
					String errCode = ErrorCodes.code03 + (ErrorCodes.codeBase3
						+ 7017);
					if(lastAction != null && lastRequestUri != null && lastStatusLine != null) {
						LogTracker.getInstance().logError(AccountManager.getContext(), new ErrorInfo("Service", errCode, null), new ReportInfo(lastAction, lastRequestUri, lastStatusLine), e);
					}
				}
			} catch (IOException e) {
				needToAttachBody = true;
				e.printStackTrace();
				if(2 == requestCount) {
					Logger.error("CM_ClientManager",
						"sendPostRequest method exception message is "
							+ e.toString());
					String errCode = ErrorCodes.code03 + (ErrorCodes.codeBase3
						+ 7005);
					if(lastAction != null && lastRequestUri != null && lastStatusLine != null) {
						LogTracker.getInstance().logError(AccountManager.getContext(), new ErrorInfo("Service", errCode, null), new ReportInfo(lastAction, lastRequestUri, lastStatusLine), e);
					}
				}
			} catch (NullPointerException e) {
				needToAttachBody = true;
				e.printStackTrace();
			}
			if (!needToAttachBody) {
				break;
			} else {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} while (requestCount ++ < 2);
		
		return hasResponse;
	}

	/**
	 * Runs synchronously on the calling thread, including every retry wait. The url goes both into
	 * Uri.parse and into the new request.
	 */
	public boolean send(HttpMethod method, String url, boolean withHeaders) {
		boolean responseReceived = false;

		Logger.error("CM_ClientManager", "request url = " + url);
		uri = Uri.parse(url);
		networkType = NetworkManager.getInstance().getNetworkType();
		this.withHeaders = withHeaders;
		this.method = method;
		prepareHost();

		if (response != null) {
			response = null;
		}
		switch (method) {
		case HTTP_GET:
			// A previous request that was not aborted is aborted before a new one replaces the
			// field.
			if(getRequest != null) {
				if(!getRequest.isAborted()) {
					getRequest.abort();
					getRequest.setURI(URI.create(url));
				}
			}
			getRequest = new HttpGet(url);
			
			responseReceived = this.executeGet();
			break;
		case HTTP_POST:
			if(postRequest != null) {
				if(!postRequest.isAborted()) {
					postRequest.abort();
					postRequest.setURI(URI.create(url));
				}
			}
			postRequest = new HttpPost(url);
			responseReceived = this.executePost();
			break;
		default:
			break;
		}
		// Runs after either path, so headers, body, host and port never carry over to the next
		// send. The stored response stays readable.
		this.reset();
		return responseReceived;
	}

	/**
	 * Each entry is added to whichever request matches method. Any other method adds nothing.
	 */
	private void addHeadersFromMap(Map headers) {
		for (Iterator p = headers.keySet().iterator(); p.hasNext();) {
			String key = (String) p.next();
			String value = (String) headers.get(key);
			switch (method) {
			case HTTP_GET:
				getRequest.addHeader(key, value);
				break;
			case HTTP_POST:
				postRequest.addHeader(key, value);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * The body is cleared by reset after the next send. The callback is kept but is not used by
	 * any method here.
	 */
	public void setCallbackAndBody(RequestCallback callbackFromUI, Object body) {
		listener = callbackFromUI;
		this.body = body;
	}
	
	public void setConnectTimeout(int connectTimeout){
		this.connectTimeout = connectTimeout;
	}
	
	public void setSoTimeout(int soTimeout){
		this.soTimeout= soTimeout;
	}
	
	/**
	 * Returns null when there is no response or when the entity reports IllegalStateException. An
	 * IOException is logged with code base plus 7005 and no ReportInfo.
	 */
	public InputStream getContent() {
		InputStream inputStream = null;
		if (response != null) {
			try {
				inputStream = response.getEntity().getContent();
			} catch (IllegalStateException e) {

			} catch (IOException e) {
				String errCodeTmp = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7005);
				LogTracker.getInstance().logError(AccountManager.getContext(), new ErrorInfo("Service", errCodeTmp, null), null, e);
			}
		}
		return inputStream;
	}
	
	public String getHeader(String headerName) {

		// Only the first header with that name is returned. It is null when there is no response
		// or no such header.
		if (response != null && response.getFirstHeader(headerName) != null) {
			return response.getFirstHeader(headerName).getValue();
		}
		return null;

	}

	/**
	 * 0 means no response was stored by the last send.
	 */
	public int getStatusCode()
	{
		if (response != null)
			return response.getStatusLine().getStatusCode();
		else return 0;
		
	}

	/**
	 * Timeouts, the callback, the stored response and the request objects are left untouched, so
	 * they outlive a send.
	 */
	private void reset() {
		if (headers != null){
			headers = null;
		}
		if (body != null){
			body = null;
		}
		if (host != null){
			host = null;
		}
		if (port != 0){
			port = 0;  			
		}
	}

	// rethrows any throwable without declaring or wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type erasure makes this cast unchecked, so the original throwable is thrown as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
