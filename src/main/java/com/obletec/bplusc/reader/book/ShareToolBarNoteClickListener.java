/*
 * Passes a click to performShareAction with NOTE, but only while the tool bar's noteEnabled flag
 * is set; otherwise the click does nothing.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ShareToolBarNoteClickListener implements View.OnClickListener {
    final ShareToolBar toolBar;

    ShareToolBarNoteClickListener(ShareToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onClick(View v) {
        if (this.toolBar.noteEnabled) {
            this.toolBar.performShareAction(ShareAction.NOTE);
        }
    }
}
