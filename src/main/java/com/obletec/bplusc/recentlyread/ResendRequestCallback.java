/*
 * Resends a request after the error dialog's callback passes true. Only request 37 is acted on,
 * and any other id is ignored.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.GetNewBookmarkPresenter;

class ResendRequestCallback implements LoginCallback
{
	/**
	 * This holds the handler, not the activity; owner.owner reaches the activity.
	 */
	final RecentlyReadHandler owner;
	final int what;
	
	ResendRequestCallback(RecentlyReadHandler handler, int requestWhat)
	{
		super();
		this.owner = handler;
		what = requestWhat;
	}
	
	@Override
	public void resendRequest(boolean param)
	{
		if (param)
		{
		    switch (what)
		    {
		        case 37:
		            // The resend is skipped once a server list has arrived. Otherwise the previous
		            // presenter is released and replaced, so the activity holds one at a time.
		            if (!owner.owner.hasSystemBookmark)
		            {
		                if (owner.owner.bookmarkPresenter != null)
		                {
		                    owner.owner.bookmarkPresenter.release();
		                    owner.owner.bookmarkPresenter = null;
		                }
		                owner.owner.bookmarkPresenter = new GetNewBookmarkPresenter(owner.owner.mParent, owner.owner.resultHandler);
		                Bundle bundle = new Bundle();
		                owner.owner.bookmarkPresenter.requestWithParams(bundle);
		            }
		            break;
		        default:
		            break;
		    }
		}
	}
}
