/*
 * Handles messages for a BookOpenAnimation: unless the animation's handler field is null, it marks
 * the animation launched. What 1 then finishes it and opens the reader intent, what 2 only
 * finishes it, and any other value only marks it launched.
 */
package com.obletec.bplusc.util;

import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {

    final BookOpenAnimation animation;

    AnimationHandler(final BookOpenAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (animation.handler == null) {
        } else {
            animation.launched = true;

            // what为1时关闭动画并打开阅读界面，为2时仅关闭动画
            if (msg.what == 1) {
                animation.finish();
                animation.startActivity(animation.buildReaderIntent(animation.intent));
            }
            if (msg.what == 2) {
                animation.finish();
            }
        }
    }
}
