/*
 * Closes the page jump dialog on cancel and calls the cancel listener if one is set; the typed
 * page number is neither read nor checked.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.Logger;

class PageJumpCancelListener implements View.OnClickListener {
	final PageJumpDialog pageJumpDialog;
	final ConfirmDialog confirmDialog;
	PageJumpCancelListener(PageJumpDialog mDialog, ConfirmDialog conDialog) {
		pageJumpDialog = mDialog;
		confirmDialog = conDialog;
	}

	@Override
	public void onClick(View view) {
		confirmDialog.dismiss();
		Logger.error("PageJumpAlertDialog", "cancel");
		if ( null != pageJumpDialog.cancelListener ) {
			pageJumpDialog.cancelListener.onPageJump();
		}
	}

}
