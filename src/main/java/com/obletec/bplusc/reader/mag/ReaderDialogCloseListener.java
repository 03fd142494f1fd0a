/*
 * Click handler that dismisses the confirm dialog given at construction and does nothing else.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ReaderDialogCloseListener implements View.OnClickListener
{
	final MagazineReader reader;
	final ConfirmDialog dialog;
	
	ReaderDialogCloseListener(MagazineReader reader, ConfirmDialog dialog)
	{
		this.reader = reader;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v){
		dialog.dismiss();
	}
}
