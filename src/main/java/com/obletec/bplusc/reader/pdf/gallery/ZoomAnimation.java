/*
 * Runs one step of a linear zoom animation and reposts itself on the view's handler until the
 * duration has passed. Each step computes the target zoom from elapsed time; the final step
 * requests a new tile render and releases the latch, if one was given.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import java.util.concurrent.CountDownLatch;

class ZoomAnimation implements Runnable {
    final PdfZoomImageView view;
    final float            duration;
    final long             startTime;
    final float            startZoom;
    final float            zoomSpeed;
    final float            pivotX, pivotY;
    final CountDownLatch   latch;

    ZoomAnimation(final PdfZoomImageView view, final float duration, final long startTime,
            final float startZoom, final float zoomSpeed, final float pivotX, final float pivotY,
            final CountDownLatch latch) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startZoom = startZoom;
        this.zoomSpeed = zoomSpeed;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.latch = latch;
    }

    public void run() {
        final long now = System.currentTimeMillis();
        // Elapsed time is capped at duration so the last step lands exactly on the target.
        // Example: start 1.0, rate 0.005 per ms and 250 ms elapsed of 200 give 1.0 + 0.005 × 200 =
        // 2.0; zoomAt still clamps it to its limits.
        final float currentMs = Math.min(duration, now - startTime);
        final float target = startZoom + zoomSpeed * currentMs;
        
        view.zoomAt(target, pivotX, pivotY);

        if (currentMs < duration) {
            view.handler.post(this);
        }
        else {
            view.scheduleRender();
        }
        // Counts down only on the last step, once the zoom has reached its target.
        if (latch != null && currentMs >= duration) {
            latch.countDown();
        }
    }
}
