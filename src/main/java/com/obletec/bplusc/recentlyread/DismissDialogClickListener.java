/*
 * Closes the given confirmation dialog when its view is clicked, without touching the owner
 * activity's state.
 */
package com.obletec.bplusc.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DismissDialogClickListener implements View.OnClickListener
{
	final RecentlyReadActivity owner;
	final ConfirmDialog dialog;
	
	DismissDialogClickListener(RecentlyReadActivity activity, ConfirmDialog confirmDialog)
	{
		owner = activity;
		dialog = confirmDialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
