/*
 * Sends each reader-tools button click to the bar's tools listener as the button's tag, always
 * with false as the second argument; nothing happens when no listener is set.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class ReaderToolsClickListener implements View.OnClickListener{

    final ReaderToolsBar readerToolsBar;

    ReaderToolsClickListener(ReaderToolsBar bar) {
        this.readerToolsBar = bar;
    }

    @Override
    public void onClick(View v) {
        if (readerToolsBar.toolsListener != null) {
            readerToolsBar.toolsListener.onButtonAction((ReaderButton) v.getTag(), false);
        }
    }
}
