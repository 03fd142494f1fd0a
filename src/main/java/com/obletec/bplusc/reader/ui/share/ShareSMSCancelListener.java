/*
 * Cancel hook that sets isSending on ShareSMSActivity, after which SmsShareHandler only dismisses
 * progress and drops every later reply.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.view.CancelListener;

class ShareSMSCancelListener implements CancelListener {
	final ShareSMSActivity activity ;
	ShareSMSCancelListener(ShareSMSActivity act)
	{
		activity = act ;
	}
	@Override
	public void cancel() {
		activity.isSending = true;	    
	}

}
