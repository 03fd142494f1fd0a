/*
 * Handles the error dialog's resend choice for the reader reached through the receiver. A retry
 * restarts the comic view's loading when that view exists; otherwise the reader is closed.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

/*
 * handleError.resend
 */
class LoginRetryCallback implements LoginCallback
{
	final ComicReaderReceiver reader;
	
    LoginRetryCallback(ComicReaderReceiver reader)
    {
    	this.reader = reader;
    }
    
    @Override
	public void resendRequest(boolean retry)
	{
		if (retry)
		{
			if (this.reader.reader.comicView != null)
			{
				this.reader.reader.comicView.restartLoading();
			}
		}
		else
		{
			this.reader.reader.closeReader();
		}
	}
}
