/*
 * Receives crop events from the page view and keeps the activity's crop state in line. Every event
 * exits crop mode, a move copies the highlight's bounds into the page adapter, and start resets
 * the adapter's scale.
 */
package com.obletec.bplusc.reader.pdf;

import android.graphics.Rect;

import com.obletec.bplusc.reader.pdf.crop.CropCallback;
import com.obletec.bplusc.reader.pdf.crop.HighlightView;

class ReaderStateListener implements CropCallback {
	final PDFMainActivity activity;

	ReaderStateListener(PDFMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCropStart() {
		activity.exitCropMode();
		activity.pageAdapter.resetScale();
		activity.pageAdapter.notifyDataSetChanged();
		activity.cropping = false;
	}

	@Override
	public void onCropMove() {
		// The first annotation is read as the highlight. A move sets cropping to true, and a later
		// start sets it back to false.
		HighlightView hv = (HighlightView) activity.currentPageView.annotations
				.get(0);

		if (hv != null) {
			Rect r = hv.getCropBounds();
			activity.pageAdapter.setViewRect(r);
			activity.pageAdapter.notifyDataSetChanged();

			activity.exitCropMode();
			activity.cropping = true;
		}
	}

	@Override
	public void onCropEnd() {
		activity.exitCropMode();
	}
}
