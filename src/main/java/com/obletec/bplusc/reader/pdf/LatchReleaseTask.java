package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

/** Runnable that runs the gallery zoom call with the given latch */
class LatchReleaseTask implements Runnable {
	final PostAndWaitTask parent;
	final CountDownLatch latch;

	LatchReleaseTask(PostAndWaitTask parent, CountDownLatch latch) {
		this.parent = parent;
		this.latch = latch;
	}

	@Override
	public void run() {
		// The zoom is always reset here; the latch is passed on for the zoom call to release.
		parent.activity.gallery.zoomSelectedPage(false, latch);
	}
}
