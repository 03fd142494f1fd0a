/*
 * Runs after the login dialog opened by PasswordResultHandler: a failed login closes the screen,
 * and a successful one retries savePassword only on a WIFI or MOBILE_NET connection.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.login.LoginCallback;

class ReloginCallback
    implements LoginCallback
{
    final PasswordResultHandler owner;

    ReloginCallback(PasswordResultHandler handler)
    {
        owner = handler;
    }

    @Override
    public void resendRequest(boolean success)
    {
        if (!success)
        {
            owner.owner.finish();
        }
        else if ((NetworkManager.getInstance().getNetworkType() != NetworkType.WIFI) && (NetworkManager.getInstance().getNetworkType() != NetworkType.MOBILE_NET))
        {
            owner.owner.finish();
        }
        else
        {
            owner.owner.savePassword();
        }
    }
}
