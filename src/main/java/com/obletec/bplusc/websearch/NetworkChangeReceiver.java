/*
 * Broadcast receiver that requests the hot-word list again when the network is available, posting
 * the reply to the activity's resultHandler under request id 205.
 */
package com.obletec.bplusc.websearch;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.renvilia.net.http.HttpGetRequest;
import com.renvilia.net.http.HttpRequestManager;

class NetworkChangeReceiver extends BroadcastReceiver {

	final WebSearchActivity activity;
	
	NetworkChangeReceiver( WebSearchActivity activity ) {

		this.activity = activity;
	}
	
	public void onReceive(Context context,Intent intent) 
	{
		Handler resultHandler;

		resultHandler = activity.resultHandler;
		
		// While isOnCreated is true, one broadcast is skipped; the flag is then cleared, so every
		// later broadcast with network available sends a request.
		if (NetworkManager.getInstance().isNetworkAvailable() && !activity.isOnCreated) 
    	{
			activity.hotSearchRequest = new HttpGetRequest(205, activity.hotWordsUrl, resultHandler);
			HttpRequestManager.getInstance().addRequest(activity.hotSearchRequest);
		}
		
		activity.isOnCreated = false;
	}
}
