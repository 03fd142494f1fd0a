/*
 * Passes every click to the tool bar's performShareAction with SHARE, with no enable check, unlike
 * the note button.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ShareToolBarShareClickListener implements View.OnClickListener {
    final ShareToolBar toolBar;

    ShareToolBarShareClickListener(ShareToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onClick(View v) {
        this.toolBar.performShareAction(ShareAction.SHARE);
    }
}
