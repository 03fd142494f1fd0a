/*
 * Button handler for an AlertDialogFragment prompt: dismisses the fragment's dialog field first,
 * then tells the activity that exit was chosen.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class ListeningBookSecondClickListener implements View.OnClickListener
{
	final AlertDialogFragment dialog;
	final ListeningBookActivity activity;
	
	ListeningBookSecondClickListener(AlertDialogFragment dialog, ListeningBookActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
    {
    	dialog.dialog.dismiss();
    	activity.onExitSelected();
    }

}
