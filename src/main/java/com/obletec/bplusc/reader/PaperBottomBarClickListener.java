/*
 * Marks the tapped bottom-bar button as selected, then forwards it to itemListener if one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class PaperBottomBarClickListener implements View.OnClickListener {
    final PaperBottomBar bottomBar;
    PaperBottomBarClickListener(PaperBottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View view) {
        // Each clickable view has to carry its ReaderButton as its tag for this cast to succeed.
        final ReaderButton item = (ReaderButton)view.getTag();
        bottomBar.selectButton(item);
        
        if (bottomBar.itemListener != null) {
            bottomBar.itemListener.onItemClicked(item);
        }
    }
}
