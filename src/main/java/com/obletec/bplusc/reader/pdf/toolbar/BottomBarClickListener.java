/*
 * Marks the clicked bottom-bar button as selected, then reports its tag to the bar's listener when
 * one is set; the selection happens even when there is no listener.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class BottomBarClickListener implements View.OnClickListener{

    final BottomBar bottomBar;

    BottomBarClickListener(BottomBar bar) {
        this.bottomBar = bar;
    }

    @Override
    public void onClick(View v) {
        bottomBar.selectButton((ReaderButton) v.getTag());
        if (bottomBar.buttonListener != null) {
            bottomBar.buttonListener.onButtonClick((ReaderButton) v.getTag());
        }
    }
}
