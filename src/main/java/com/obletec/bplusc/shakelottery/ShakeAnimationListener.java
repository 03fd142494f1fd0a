/*
 * Releases the shake feedback when the shake animation ends; the start and repeat callbacks only
 * log.
 */
package com.obletec.bplusc.shakelottery;

import android.view.animation.Animation;

import com.obletec.bplusc.util.Logger;

class ShakeAnimationListener implements Animation.AnimationListener {
    final ShakelotteryActivity activity;

    ShakeAnimationListener(ShakelotteryActivity parent) {
        activity = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.error("ShakelotteryActivity", "onAnimationEnd");
        // If a player exists, it is stopped, released and set to null, so a later end cannot touch
        // the released instance. Only when there is no player is the vibrator cancelled.
        if (activity.player != null) {
            activity.player.stop();
            activity.player.release();
            activity.player = null;
        } else {
            if (activity.vibrator != null) {
                activity.vibrator.cancel();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Logger.error("ShakelotteryActivity", "onAnimationRepeat");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.error("ShakelotteryActivity", "onAnimationStart");
    }

}
