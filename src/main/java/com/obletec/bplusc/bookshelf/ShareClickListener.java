/*
 * On click, logs an event, closes the long-press dialog, then opens the share dialog through it.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final LongPressDialog owner;
	
    ShareClickListener(LongPressDialog dialog) {
        this.owner = dialog;
    }
    
    @Override
    public void onClick(View v) {
        owner.trackEvent("bs_longPC_delete", ""); 
        owner.dismiss();
        owner.showShareDialog();
    }
}
