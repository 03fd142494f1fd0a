/*
 * Gesture handling for the reader page that acts only on single taps: a tap inside tapRegion
 * toggles the menu bar. Every other gesture is ignored and reports nothing consumed.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.LogUtil;

class LocalBookGestureListener implements GestureDetector.OnGestureListener {

    final LocalBookReader reader;

    LocalBookGestureListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true on down events is what lets the GestureDetector go on to report
        // onSingleTapUp.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1,
            MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        LogUtil.d("LocalBookReader", "onSingleTapUp()");

        // A tap counts only when the page view is idle, the menu bar is hidden, the chapter panel
        // is closed and a tapRegion exists. The coordinates are truncated to int before the hit
        // test.
        boolean isTouchContent = false;
        if ((reader.pageView.isIdle()) && (reader.menuBar.isHidden())) {
            if ((!reader.chapterPanel.isShowing()) && (reader.tapRegion != null)) {
                if (reader.tapRegion.contains((int) event.getX(), (int) event.getY())) {
                    reader.menuBar.toggle();
                    isTouchContent = true;
                }
            }
        }
        return isTouchContent;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        return false;
    }

}
