/*
 * Global-layout listener that judges whether the soft keyboard is up by comparing the window's
 * visible height with the decor view's full height. It reports the result to a BooleanCallback on
 * every layout pass.
 */
package com.obletec.bplusc.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * top decorView
     */
    final View decorView;

    /**
     * 监听器
     */
    final BooleanCallback listener;

    /**
     * softKeyboardUtil
     */
    final SoftKeyboardUtil softKeyboardUtil;

    /**
     * @param softKeyboardUtil1
     * @param view
     * @param listener1
     */
    KeyboardLayoutListener(SoftKeyboardUtil softKeyboardUtil1,
            View view, BooleanCallback listener1) {
        softKeyboardUtil = softKeyboardUtil1;
        decorView = view;
        listener = listener1;
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        // Example: a visible frame of 1,200 px in a 1,920 px decor view gives 0.625, so the
        // keyboard counts as shown; a ratio above 0.8 counts as hidden.
        double ratio = (double) (r.bottom - r.top) / decorView.getHeight();

        boolean isKeyboardHidden = false;
        if (ratio > 0.8) {
            // 键盘隐藏
            isKeyboardHidden = true;
        }
        // The callback gets true when the keyboard is judged visible.
        listener.onResult(!isKeyboardHidden);
    }
}
