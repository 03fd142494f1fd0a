/*
 * Resends the service's queued requests in two cases: when a connectivity change leaves a
 * connected active network while the user is logged in, or when an authentication-success
 * broadcast arrives. The MainService passed in owns that queue, and its resendRequests is called
 * for either event.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.ErrorMessages;

class ConnectivityReceiver extends BroadcastReceiver
{

    final MainService mainService;
    
    ConnectivityReceiver(MainService ms)
    {
        mainService = ms;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)){
            // The connectivity manager comes from the shared context held by ErrorMessages, not
            // the receiver's context. A null manager, no active network or a state other than
            // connected leaves the queue untouched.
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ErrorMessages.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); 
                if (activeNetwork != null
                    && activeNetwork.getState() == android.net.NetworkInfo.State.CONNECTED
                    && LoginModel.isLoggedIn())
                {
                    mainService.resendRequests();
                    return;
                }
            }                   
        }
        else if(intent.getAction().equals("AUTHENTICATE_SUCCESScom.zensario.client")){
            mainService.resendRequests();
        }        
    }

}
