/*
 * Reacts to one global layout pass of the reader's content: it closes the floating menu, copies
 * the display size into the reader, reapplies the margin ratio, relays out from the current
 * location, then unregisters itself so later passes skip this work.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.ViewTreeObserver;

/**
 * 横竖屏切换重排监听器
 */
class LocalBookLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final LocalBookReader reader;
	
	LocalBookLayoutListener(LocalBookReader reader)
	{
		this.reader = reader;
	}

    @Override
    public void onGlobalLayout()
    {
        if (reader.floatMenu != null)
        {
        	reader.floatMenu.dismissMenu();
        }
        
        reader.screenWidth = reader.displayMetrics.widthPixels;
	    reader.screenHeight = reader.displayMetrics.heightPixels;
	    
	    reader.onScreenSizeChanged();
	    LocalBookReader.applyMarginRatio(reader, 0.167f);
	    LocalBookReader.relayout(reader, reader.currentLocation);
        
	    reader.contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    
}
