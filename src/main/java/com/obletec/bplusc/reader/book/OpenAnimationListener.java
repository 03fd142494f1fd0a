/*
 * Links the end of PageFlipView's open animation to the view's message handler by posting an empty
 * message whose what is 1; start and repeat are ignored.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

class OpenAnimationListener implements Animation.AnimationListener {
    final PageFlipView view;

    OpenAnimationListener(PageFlipView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
