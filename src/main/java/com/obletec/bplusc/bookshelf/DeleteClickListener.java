/*
 * On click, logs the delete event, closes the long-press dialog first, and only then opens the
 * delete confirmation through it.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final LongPressDialog owner;
	
    DeleteClickListener(LongPressDialog dialog) {
        this.owner = dialog;
    }
    
    @Override
    public void onClick(View v) {
        owner.trackEvent("bs_longPC_delete", ""); 
        owner.dismiss();
        owner.showDeleteDialog();
    }
}
