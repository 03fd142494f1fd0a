/*
 * Button handler for an AlertDialogFragment prompt: tells the activity to replay the chapter, then
 * dismisses the fragment's questionDialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class ListeningBookThirdClickListener implements View.OnClickListener
{
	final AlertDialogFragment dialog;
	final ListeningBookActivity activity;
	
	ListeningBookThirdClickListener(AlertDialogFragment dialog, ListeningBookActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.onReplayChapterSelected();
		dialog.questionDialog.dismiss();
	}

}
