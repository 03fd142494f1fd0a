/*
 * Update listener that PageFlipView attaches to its scale animations; each update callback returns
 * without doing anything.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

class PageFlipUpdateListener implements AnimationUpdateListener {
    final PageFlipView view;

    PageFlipUpdateListener(PageFlipView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(Animation animation, float transformations) {
    }
}
