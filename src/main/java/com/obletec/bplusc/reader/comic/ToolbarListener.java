/*
 * Reacts to page-switch states reported by the reader. State 1 only closes an open tool bar.
 * States 3 and 4 both close it, then stop the drawer layout's animation, bring back the reader
 * page, reset its page state and turn off scrolling. Other states, and onScrollRelease, do
 * nothing.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.PageScrollListener;

class ToolbarListener implements PageScrollListener {
    final ComicReader reader;

    ToolbarListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onPageSwitched(int state) {
        switch (state) {
            case 1:
                // toolsBar and drawerLayout are each null-checked, so a missing drawer still lets
                // the bar close.
                if (this.reader.toolsBar != null && this.reader.toolsBar.isShowing()) {
                    this.reader.toolsBar.dismissAll();
                    return;
                }
                return;
            // States 3 and 4 run the same steps.
            case 3:
                if (this.reader.toolsBar != null && this.reader.toolsBar.isShowing()) {
                    this.reader.toolsBar.dismissAll();
                }
                if (this.reader.drawerLayout != null) {
                    this.reader.drawerLayout.stopAnimation();
                    this.reader.drawerLayout.showReaderPage();
                    this.reader.drawerLayout.resetPageState();
                    this.reader.drawerLayout.setScrollEnabled(false);
                    return;
                }
                return;
            case 4:
                if (this.reader.toolsBar != null && this.reader.toolsBar.isShowing()) {
                    this.reader.toolsBar.dismissAll();
                }
                if (this.reader.drawerLayout != null) {
                    this.reader.drawerLayout.stopAnimation();
                    this.reader.drawerLayout.showReaderPage();
                    this.reader.drawerLayout.resetPageState();
                    this.reader.drawerLayout.setScrollEnabled(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onScrollRelease() {
    }
}
