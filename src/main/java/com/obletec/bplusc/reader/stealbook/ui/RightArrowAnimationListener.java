/*
 * Mirrors the left arrow listener. Each time an animation it listens to ends, it restarts
 * rightArrowAnimation on the right arrow while hasUsers is false. Once hasUsers is true, it hides
 * the arrow and clears its animation. The animation is read from the activity, so it must be built
 * first.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;
import android.view.animation.Animation;

class RightArrowAnimationListener implements Animation.AnimationListener {
	final StealBookActivity activity;

	RightArrowAnimationListener(StealBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!this.activity.hasUsers) {
			this.activity.arrowRight
					.startAnimation(this.activity.rightArrowAnimation);
			return;
		}
		this.activity.arrowRight.setVisibility(View.GONE);
		this.activity.arrowRight.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
