/*
 * Links the end of PageFlipView's close animation to the view's message handler by posting an
 * empty message whose what is 2; start and repeat are ignored.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

class CloseAnimationListener implements Animation.AnimationListener {
    final PageFlipView view;

    CloseAnimationListener(PageFlipView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
