/*
 * Builds the crop highlight for the current page view. run inverts zoomScale and posts a
 * GalleryRefreshTask, which calls setupPageView on that handler's thread. setupPageView needs
 * activity.currentPageView to be non-null.
 */
package com.obletec.bplusc.reader.pdf;

import android.graphics.Rect;
import android.graphics.RectF;

import com.obletec.bplusc.reader.pdf.crop.HighlightView;

/** Runnable that posts the crop view setup for the selected page */
class PageViewSetupTask implements Runnable {
	final PDFMainActivity activity;
	float zoomScale;

	PageViewSetupTask(PDFMainActivity activity) {
		this.activity = activity;
		this.zoomScale = 1f;
	}

	final void setupPageView() {
		// The old highlight is removed before a new one is added, so repeated setups do not pile
		// up crop annotations.
		if (activity.highlightView != null) {
			activity.currentPageView.removeAnnotation(activity.highlightView);
		}

		activity.highlightView = new HighlightView(activity.currentPageView);
		int width = activity.currentPageView.getPageWidth();
		int height = activity.currentPageView.getPageHeight();
		Rect imageRect = new Rect(0, 0, width, height);

		// Make the default size about 4/5 of the width or height
		int maybeCropWidth = Math.min(width, height) * 4 / 5;
		int maybeCropHeight = height * 4 / 5;

		// The crop rect is centred on the page. For a 1000x1500 page, the crop is 800x1200 at
		// x=100 and y=150, giving (100,150,900,1350).
		int x = (width - maybeCropWidth) / 2;
		int y = (height - maybeCropHeight) / 2;

		RectF cropRect = new RectF(x, y, x + maybeCropWidth, y
				+ maybeCropHeight);

		activity.highlightView.setup(activity.getCropMatrix(), imageRect, cropRect,
				false);
		activity.currentPageView.addAnnotation(activity.highlightView);
	}

	@Override
	public void run() {
		// The value flips on every run, so two runs restore it; it starts at 1.
		zoomScale = 1 / zoomScale;
		activity.faceDetectionHandler.post(new GalleryRefreshTask(this));
	}
}
