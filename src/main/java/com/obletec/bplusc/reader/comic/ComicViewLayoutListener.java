/*
 * Invalidates the tool bar's flip animation layout on every global layout pass, so it redraws
 * after size changes; setupView registers it after the tool bar exists.
 */
package com.obletec.bplusc.reader.comic;

import android.view.ViewTreeObserver;

class ComicViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ComicReaderView view;

    ComicViewLayoutListener(ComicReaderView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.toolsBar.flipAnimationLayout.invalidate();
    }
}
