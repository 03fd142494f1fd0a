/*
 * Callback through which PageFlipView's scale animations report each animation update.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

public interface AnimationUpdateListener {
    void onAnimationUpdate(Animation animation, float transformations);
}
