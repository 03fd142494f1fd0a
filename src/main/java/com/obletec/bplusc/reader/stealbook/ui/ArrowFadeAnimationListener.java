/*
 * When an animation it listens to ends, restarts the three circle animations or hides all three
 * circles, depending on the activity's hasUsers flag. The three animation sets are fixed at
 * construction and go in order to circle1, circle2 and circle3. The activity's flag, changed
 * elsewhere, decides which branch runs each time.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class ArrowFadeAnimationListener implements Animation.AnimationListener {
	final StealBookActivity activity;
	final AnimationSet firstAnimation;
	final AnimationSet secondAnimation;
	final AnimationSet thirdAnimation;

	ArrowFadeAnimationListener(StealBookActivity activity,
			AnimationSet firstAnimation, AnimationSet secondAnimation,
			AnimationSet thirdAnimation) {
		this.activity = activity;
		this.firstAnimation = firstAnimation;
		this.secondAnimation = secondAnimation;
		this.thirdAnimation = thirdAnimation;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// While no users are present, each circle is started again with its own set.
		if (!this.activity.hasUsers) {
			// View.VISIBLE shows each circle before it is animated.
			this.activity.circle1.setVisibility(View.VISIBLE);
			this.activity.circle1.startAnimation(this.firstAnimation);
			this.activity.circle2.setVisibility(View.VISIBLE);
			this.activity.circle2.startAnimation(this.secondAnimation);
			this.activity.circle3.setVisibility(View.VISIBLE);
			this.activity.circle3.startAnimation(this.thirdAnimation);
		} else {
			// Once users exist, GONE takes each circle out of the layout and clearAnimation drops
			// its running animation, which is how the pulsing stops.
			this.activity.circle1.setVisibility(View.GONE);
			this.activity.circle1.clearAnimation();
			this.activity.circle2.setVisibility(View.GONE);
			this.activity.circle2.clearAnimation();
			this.activity.circle3.setVisibility(View.GONE);
			this.activity.circle3.clearAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
