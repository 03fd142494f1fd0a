/*
 * Button handler for an AlertDialogFragment prompt: tells the activity that close was chosen, then
 * dismisses the fragment's questionDialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class ListeningBookFourthClickListener implements View.OnClickListener
{
	final AlertDialogFragment dialog;
	final ListeningBookActivity activity;
	
	ListeningBookFourthClickListener(AlertDialogFragment dialog, ListeningBookActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.onCloseSelected();
		dialog.questionDialog.dismiss();
	}

}
