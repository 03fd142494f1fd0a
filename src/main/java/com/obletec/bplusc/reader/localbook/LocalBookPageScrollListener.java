/*
 * Keeps the menu bar out of the way while pages move: state 1 dismisses an open menu panel, and
 * state 4 hides the toolbar when the menu bar is showing.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ScrollStateListener;

class LocalBookPageScrollListener implements ScrollStateListener {

    final LocalBookReader reader;

    LocalBookPageScrollListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onPageSwitched(int state) {
        if (state == 1)
            if ((reader.menuBar != null) && (reader.menuBar.isPanelShowing())) {
                reader.menuBar.dismissPanel();
            }
        // The loop body returns on its first pass, so it works as a guard: only state 4 with a
        // non-null, visible menu bar reaches hideToolbar.
        while (state != 4 || (reader.menuBar == null) || (reader.menuBar.isHidden())) {
            return;
        }
        reader.menuBar.hideToolbar();
    }

    @Override
    public void onScrollRelease() {
    }
}
