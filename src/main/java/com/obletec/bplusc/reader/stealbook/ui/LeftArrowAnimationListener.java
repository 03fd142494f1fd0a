/*
 * Each time an animation it listens to ends, restarts the left arrow's leftArrowAnimation while
 * hasUsers is false. Once hasUsers is true, it hides the arrow and clears its animation instead.
 * The animation is read from the activity, so it must be built before this runs.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;
import android.view.animation.Animation;

class LeftArrowAnimationListener implements Animation.AnimationListener {
	final StealBookActivity activity;

	LeftArrowAnimationListener(StealBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!this.activity.hasUsers) {
			this.activity.arrowLeft
					.startAnimation(this.activity.leftArrowAnimation);
			return;
		}
		this.activity.arrowLeft.setVisibility(View.GONE);
		this.activity.arrowLeft.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
