/*
 * On click, logs the classify event, opens the folder picker through the long-press dialog, then
 * dismisses that dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

class ClassifyClickListener implements View.OnClickListener {
	final LongPressDialog owner;
	
    ClassifyClickListener(LongPressDialog dialog) {
        this.owner = dialog;
    }
    
    @Override
    public void onClick(View v) {
        owner.trackEvent("bs_longPC_classTo", "");
        owner.showFolderDialog();
        owner.dismiss();
    }
}
