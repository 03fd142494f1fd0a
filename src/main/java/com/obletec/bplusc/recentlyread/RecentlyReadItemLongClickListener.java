/*
 * Records the position of a long-pressed row for later delete handling. It returns true, which
 * consumes the long press so that no item click follows.
 */
package com.obletec.bplusc.recentlyread;

import android.view.View;
import android.widget.AdapterView;

class RecentlyReadItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final RecentlyReadActivity owner;
	
	RecentlyReadItemLongClickListener(RecentlyReadActivity activity)
	{
		super();
		owner = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		owner.dismissPopup();
		owner.selectedPosition = position;
		return true;
	}
}
