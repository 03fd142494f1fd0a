/*
 * Refreshes the gallery's selected page. It stores that view as the activity's current page and
 * enables touch on it. It then rebuilds the highlight crop through the setup task and wires the
 * toolbar and crop callback to the page.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.pdf.crop.HighlightView;
import com.obletec.bplusc.reader.pdf.gallery.PdfZoomImageView;

class GalleryRefreshTask implements Runnable {
	final PageViewSetupTask setup;

	GalleryRefreshTask(PageViewSetupTask ppvs) {
		setup = ppvs;
	}

	@Override
	public void run() {
		// If the gallery has no selected view, the run stops here.
		setup.activity.currentPageView = (PdfZoomImageView) setup.activity.gallery
				.getSelectedView();
		if (setup.activity.currentPageView == null) {
			return;
		}
		setup.activity.currentPageView.setTouchEnabled(true);
		// From here on, currentPageView is known to be non-null, since a missing selected view
		// ends the run above.
		setup.setupPageView();
		setup.activity.currentPageView.attachToolbar(setup.activity.rootLayout);
		setup.activity.currentPageView
				.setCropActionListener(setup.activity.cropCallback);
		setup.activity.currentPageView.invalidate();
		
		// When there is exactly one annotation, it is marked as selected. The cast assumes that
		// annotation is a HighlightView.
		if(setup.activity.currentPageView.annotations.size() == 1){
			HighlightView hv = (HighlightView) setup.activity.currentPageView.annotations.get(0);
			hv.setSelected(true);
		}
	}
}
