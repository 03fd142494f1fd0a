/*
 * On every global layout pass, logs the event and hides the pagination view in the reader's bottom
 * bar, so it is hidden again after any relayout.
 */
package com.obletec.bplusc.reader.mag;

import android.view.ViewTreeObserver;

import com.obletec.bplusc.util.Logger;

/**
 * 布局完成监听
 * 
 *
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MagazineReader reader;

    @Override
    public void onGlobalLayout()
    {
        Logger.debug(reader.logTag, "onGlobalLayout");
        reader.bottomBar.paginationView.hide();
    }

    LayoutListener(MagazineReader magazinereader)
    {
        reader = magazinereader;
    }
}
