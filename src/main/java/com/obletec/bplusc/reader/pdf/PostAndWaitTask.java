package com.obletec.bplusc.reader.pdf;

import java.util.concurrent.CountDownLatch;

/** Task to post a gallery zoom call, wait until it's done, then run the pending task */
class PostAndWaitTask implements Runnable {
	final PDFMainActivity activity;

	PostAndWaitTask(PDFMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The latch is counted down by the zoom call posted next. Until that happens, this thread
		// is blocked.
		final CountDownLatch doneLatch = new CountDownLatch(1);
		activity.faceDetectionHandler
				.post(new LatchReleaseTask(this, doneLatch));

		try {
			// This must not run on the handler's own thread, because the posted zoom call could
			// then never run and the wait would never end.
			doneLatch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		// pendingTask runs only after the zoom has completed.
		activity.setupTask.run();
	}
}
