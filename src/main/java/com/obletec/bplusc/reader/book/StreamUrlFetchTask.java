/*
 * Looks up a stream address off the main thread. It signals the start to the helper's handler and
 * sends an HTTP GET with client identity headers and the cookie. It then reads the body with
 * readStream, extracts the address with parseRstpUrl, and posts it back, or posts a failure
 * message on any exception.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class StreamUrlFetchTask implements Runnable {
	final MediaHelper helper;
	final String url;
	final Context context;

	StreamUrlFetchTask(final MediaHelper helper, final String url, final Context context) {
		this.helper = helper;
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		String rptpURL = null;
		InputStream inputStream = null;
		Message string = new Message();
		// what 0 is posted before any network work begins.
		string.what = 0;
		helper.handler.sendMessage(string);
		
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Connecting and reading each time out after 12000 milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 12000);
		HttpConnectionParams.setSoTimeout(httpParameters, 12000);
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpGet request = new HttpGet(url);
		request.addHeader( "User-Agent" , ErrorMessages.getUserAgent());
		String clientVersion = ErrorMessages.getClientVersion();
		request.addHeader("client_version" , clientVersion);
		String tid = HttpServiceManager.getInstance().getTerminalId();
		request.addHeader("terminalUniqueId", tid);
		request.addHeader("cookie" , ErrorMessages.getCookie());
		
		HttpResponse response;
		try {
			response = httpclient.execute(request);
			inputStream = response.getEntity().getContent();

			String result = helper.readStream(inputStream);
			Logger.debug(helper.logTag, "res = " + result);
			rptpURL = helper.parseRstpUrl(result);

			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("value", rptpURL);
			message.setData(data);
			// The address travels in the Bundle under "value", with the context as obj. It is null
			// when the response splits into fewer than three quoted pieces.
			message.obj = context;
			message.what = 3;
			helper.handler.sendMessage(message);
		}catch(Exception e){
			Message msg = new Message();
			msg.what = 2;
			helper.handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

}
