package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * Runs after login: forces a full reload of the list.
 */
class RefreshTask extends LoginCallback2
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
