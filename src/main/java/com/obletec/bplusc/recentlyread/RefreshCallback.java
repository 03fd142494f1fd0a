/*
 * Marks the owner canceled, so the handler drops the next reply, and stops the refreshing state.
 */
package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreenCallback;

class RefreshCallback implements MainScreenCallback
{
	final RecentlyReadActivity owner;
	
	RefreshCallback(RecentlyReadActivity activity)
	{
		super();
		owner = activity;
	}
	
	@Override
	public void onRefresh()
	{
		owner.canceled = true;
		owner.setRefreshing(false);
	}
}
