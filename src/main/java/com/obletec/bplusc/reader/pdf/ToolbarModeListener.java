/*
 * Progress callback that switches to scroll mode and resets materials to simple mode at progress
 * 0, and to gallery mode for any other value unless crop mode is active.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.pdf.toolbar.ProgressCallback;

class ToolbarModeListener implements ProgressCallback
{
	final PDFMainActivity activity;
	
	ToolbarModeListener(PDFMainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onProgress(int progress)
	{
		if(progress==0)
		{
			activity.setViewMode(ViewMode.SCROLL);
			activity.resetMaterialUsingSimpleMode();
		}
		else if (ViewMode.CROPING != activity.viewMode)
		{
			activity.setViewMode(ViewMode.GALLERY);
		}
	}
}
