package com.obletec.bplusc.reader.listeningbook;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * One frame of the rotation. It reposts itself to the owner's handler with no delay, so it keeps
 * running until stopRotation or release removes it.
 */
class DiskRedrawTask implements Runnable {

    final DiskCoverView owner;

    DiskRedrawTask(DiskCoverView view) {     
        owner = view;
    }

    @Override
    public void run() {     
        Canvas canvas = owner.getHolder().lockCanvas();
        try { 
            if (canvas == null) {
                // When the surface cannot be locked, a single retry is posted here after one frame
                // delay. This also throws if handler was set to null.
                owner.handler.postDelayed(this, owner.frameDelay);
                return;
            }
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                owner.drawDisk(canvas);
                owner.getHolder().unlockCanvasAndPost(canvas);
            }
            // Blocks the handler thread for 10 ms after every frame.
            Thread.sleep(owner.frameDelay);
            
        } catch (InterruptedException e) {
                e.printStackTrace();
        }
        owner.handler.postDelayed(this, 0);
    }
}
