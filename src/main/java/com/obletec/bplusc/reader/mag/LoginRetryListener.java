/*
 * After login, resends the reader's pending request if one is held; if login did not succeed, it
 * calls the reader's onLoginCanceled instead.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

class LoginRetryListener implements LoginCallback
{
	final MagazineReader reader;
	
	LoginRetryListener(MagazineReader reader)
	{
		this.reader = reader;
	}
    @Override
    public void resendRequest(boolean isLogined) 
    {
        if(isLogined) {
            if(reader.pendingRequest != null){
                reader.resendPendingRequest();
            }
        } else {
            reader.onLoginCanceled();
        }
    }

}
