/*
 * Retry callback for SmsShareHandler's error dialog: on success with request code 115 it sends the
 * share request again through the activity, and on failure or any other code it does nothing.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.login.LoginCallback;

class SmsShareResendCallback implements LoginCallback {
	final SmsShareHandler parent ;
	final int requestCode ;
	SmsShareResendCallback(SmsShareHandler p, int rc)
	{
		parent = p ;
		requestCode = rc ;
	}
	@Override
	public void resendRequest(boolean success) {
		if (success) {
			switch (requestCode) 
			{
			case 115:
				parent.activity.sendShareRequest();
				break;
			default:
				break;
			}
        }
	}

}
