/*
 * Closes the owning long-press dialog on click, with no tracking or other action.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final LongPressDialog owner;
	
    CancelClickListener(LongPressDialog dialog) {
        this.owner = dialog;
    }
    
    @Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
