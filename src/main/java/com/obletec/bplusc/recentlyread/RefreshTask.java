/*
 * After a login completes, sets needRefresh and calls refresh(), the same as the menu's tag 0
 * item.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.login.AfterLoginCallback;

class RefreshTask extends AfterLoginCallback
{
	final RecentlyReadActivity owner;
	
	RefreshTask(RecentlyReadActivity activity)
	{
		super();
		owner = activity;
	}
	
	@Override
	public void execute()
	{
		owner.needRefresh = true;
		owner.refresh();
	}
}
