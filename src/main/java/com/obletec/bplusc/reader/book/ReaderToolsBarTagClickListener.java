/*
 * Turns a tool bar click into a button action: the clicked view's tag, which must be a
 * ReaderButton, goes to the bar's buttonListener with false as the second argument.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class ReaderToolsBarTagClickListener implements View.OnClickListener {
    final ReaderToolsBar toolsBar;

    ReaderToolsBarTagClickListener(ReaderToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public void onClick(View v) {
        // With no buttonListener set, the click is dropped before the tag is read.
        if (this.toolsBar.buttonListener != null) {
            ReaderButton button = (ReaderButton) v.getTag();
            this.toolsBar.buttonListener.onButtonAction(button, false);
        }
    }
}
