/*
 * Redraws the tools bar's flip animation layout on every global layout pass of the tree it is
 * registered with, so reader.toolsBar must already be set by then.
 */
package com.obletec.bplusc.reader.comic;

import android.view.ViewTreeObserver;

/*
 * GlobalLayoutListener
 */
class ComicLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final ComicReader reader;
    
	ComicLayoutListener(ComicReader reader)
    {
    	this.reader = reader;
    }
	
	@Override
    public void onGlobalLayout()
	{
        this.reader.toolsBar.flipAnimationLayout.invalidate();
    }
}
