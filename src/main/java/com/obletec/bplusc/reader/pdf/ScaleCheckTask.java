package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

/** Tells the gallery whether the reader is zoomed in, handing over the latch */
class ScaleCheckTask implements Runnable {
	final UiThreadWaitRunnable reader;
	final CountDownLatch doneLatch;

	ScaleCheckTask(UiThreadWaitRunnable reader, final CountDownLatch doneLatch) {
		this.reader = reader;
		this.doneLatch = doneLatch;
	}

	@Override
	public void run() {
		// The gallery is told to zoom the current page only when the zoom factor is above 1;
		// otherwise it is reset. Both paths pass the latch on.
		if (reader.owner.activity.getZoom() > 1) {
			reader.owner.activity.gallery.zoomSelectedPage(true, doneLatch);
		} else {
			reader.owner.activity.gallery.zoomSelectedPage(false, doneLatch);
		}
	}
}
