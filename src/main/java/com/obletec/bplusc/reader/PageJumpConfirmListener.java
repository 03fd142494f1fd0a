/*
 * Checks the typed page number on confirm: empty input rebuilds the dialog in empty mode, a bad
 * number rebuilds it in invalid mode, and a valid one calls the jump listener.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.Logger;

class PageJumpConfirmListener implements View.OnClickListener {
	final PageJumpDialog pageJumpDialog;
	final ConfirmDialog confirmDialog;
	PageJumpConfirmListener(PageJumpDialog mDialog, ConfirmDialog conDialog) {
		pageJumpDialog = mDialog;
		confirmDialog = conDialog;
	}

	@Override
	public void onClick(View v) {
		confirmDialog.dismiss();
        // The trimmed text is stored on the dialog, where getPageNumber later parses it; " 12 " is
        // saved as "12".
        pageJumpDialog.pageNumberText = pageJumpDialog.pageEditText.getText().toString().trim();
        Logger.info("PageJumpAlertDialog", "mEditText:" + pageJumpDialog.pageNumberText 
          		+ " len:" + (pageJumpDialog.pageNumberText == null ? 0 : pageJumpDialog.pageNumberText.length()));
        
        if (pageJumpDialog.pageNumberText == null || pageJumpDialog.pageNumberText.length() == 0 ) {
        	// rebuild the dialog in empty-input mode
        	pageJumpDialog.buildDialog(pageJumpDialog.MODE_EMPTY);
        	Logger.error("PageJumpAlertDialog", "build null");
        } else {
        	// For example with pageCount 300, "301" and "0" fail and "45" passes.
        	boolean valid = pageJumpDialog.isValidPageNumber(pageJumpDialog.pageNumberText, pageJumpDialog.pageCount);
        	Logger.error("PageJumpAlertDialog", "flag:" + valid);
        	if (!valid) {
        		// rebuild the dialog in invalid-input mode
        		pageJumpDialog.buildDialog(pageJumpDialog.MODE_INVALID);
        		Logger.error("PageJumpAlertDialog", "build wrong");
        	} else if (null != pageJumpDialog.jumpListener) {
      		    // With no jump listener set, a valid number just closes the dialog.
      		    pageJumpDialog.jumpListener.onPageJump();
      	    }
        }
	}

}
