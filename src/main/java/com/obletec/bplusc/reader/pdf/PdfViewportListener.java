/*
 * Bar listener that ignores the reported totals and button clicks and only asks the activity to
 * refresh its zoom state whenever progress changes.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;

class PdfViewportListener implements BarListener
{
	final PDFMainActivity activity;

	PdfViewportListener(PDFMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(int total, int next)
	{
		activity.updateZoomState();
	}

	@Override
	public void onButtonClicked(ReaderButton button)
	{
	}
}
