/*
 * Receives the outcome of a location request made for the login model. A fix is uploaded together
 * with the login day, and a failure marks the location upload as unsuccessful. Either way, the
 * model's network location provider is stopped and cleared.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.prefs.PreferenceStore;

class LoginLocationCallback implements com.obletec.bplusc.reader.stealbook.LocationCallback
{
    final LoginModel loginModel;

    LoginLocationCallback(LoginModel loginModel)
    {
        this.loginModel = loginModel;
    }

    public void onLocationFailed()
    {
        Logger.debug("xr", "[LoginModel] startLocation 3 errorLocation");
        // The failed state is committed at once. Nothing in this class ever sets the flag to true.
        PreferenceStore.setUploadLocationSuccess(false);
        PreferenceStore.commit();
        Logger.debug("xr", "[LoginModel] startLocation 3 errorLocation netLocProvider = " + String.valueOf(this.loginModel.netLocProvider));
        // Once an outcome arrives the provider is stopped and dropped. The null check covers a
        // provider that an earlier outcome already cleared.
        if (this.loginModel.netLocProvider != null)
        {
            this.loginModel.netLocProvider.stop();
            this.loginModel.netLocProvider = null;
        }
    }

    public void onLocationReceived(double longitude, double latitude)
    {
        Logger.debug("xr", "[LoginModel] startLocation 2 netLocation latitude = " + latitude + " , longitude" + longitude);
        // The callback receives longitude first, but uploadLocation takes latitude first, so the
        // order is swapped in this call.
        this.loginModel.uploadLocation(latitude, longitude, loginModel.getLoginDay());
        Logger.debug("xr", "[LoginModel] startLocation 2 netLocation netLocProvider = " + String.valueOf(this.loginModel.netLocProvider));
        if (this.loginModel.netLocProvider != null)
        {
            this.loginModel.netLocProvider.stop();
            this.loginModel.netLocProvider = null;
        }
    }
}
