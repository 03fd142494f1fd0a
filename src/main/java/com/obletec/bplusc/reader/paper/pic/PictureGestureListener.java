/*
 * Turns fling gestures on the picture WebView into next or previous picture calls. Other gestures
 * are ignored, and every method returns false so nothing is consumed.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

/**
 * 彩信续篇浏览器图片显示控件内部 Gesture 手势监听器
 */
class PictureGestureListener implements GestureDetector.OnGestureListener {

    final MnPaperPictureWebView webView;
    
    PictureGestureListener(MnPaperPictureWebView v) {
        webView = v;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        
        float y1 = e1.getY();
        float x1 = e1.getX();
        float y2 = e2.getY();
        float x2 = e2.getX();
        float y_distance=Math.abs(y1-y2);
        float x_distance=Math.abs(x1-x2);

        // listener is non-null here, because the WebView feeds the detector only after a listener
        // is set.
        Logger.debug("MnPaperPictureWebView", "mListener.isZoom() = " + webView.listener.isZoomed());
        
        // A fling counts only if it is mostly horizontal, zoom is off, and it travels farther than
        // flipWidthDistance. With a 22 px threshold, x1 300 to x2 100 calls nextPicture, x1 100 to
        // x2 300 calls prevPicture, and a 10 px move does nothing.
        if (x_distance > y_distance && !webView.listener.isZoomed()) {
            if (x1 - x2 > webView.flipWidthDistance) {
                // 左滑
                webView.listener.nextPicture();
            } else if (x2 - x1 > webView.flipWidthDistance) {
                // 右滑
                webView.listener.prevPicture();
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

}
