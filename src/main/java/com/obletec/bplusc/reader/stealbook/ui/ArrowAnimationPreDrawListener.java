/*
 * Builds the two arrow slide animations just before a frame draws, since the scan button's left
 * edge is only known after layout. The left animation moves from -offset to the button's left
 * minus the margin dimension, and the right one runs the reverse path, both over 1500 ms. Then
 * both are started and isReSearch is set.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.res.Resources;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class ArrowAnimationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final StealBookActivity activity;
	final float offset;

	ArrowAnimationPreDrawListener(StealBookActivity activity, float offset) {
		this.activity = activity;
		this.offset = offset;
	}

	@Override
	public boolean onPreDraw() {
		if (!this.activity.isReSearch) {
			Logger.debug("xr",
					"[StealBookActivity] initArrowAnimation hasMeasured = false");

			float fromX = -this.offset;
			int left = this.activity.scanButton.getLeft();
			Resources resources = this.activity.getResources();
			int marginId = R.dimen.stealbook_arrow_margin_left_right;
			// For example, a button left of 400 px and a margin of 20 px give a toX of 380.
			float toX = left - resources.getDimensionPixelSize(marginId);
			this.activity.leftArrowAnimation = new TranslateAnimation(fromX, toX,
					0.0F, 0.0F);
			this.activity.leftArrowAnimation.setDuration(1500L);
			this.activity.rightArrowAnimation = new TranslateAnimation(toX, fromX,
					0.0F, 0.0F);
			this.activity.rightArrowAnimation.setDuration(1500L);
			this.activity.startArrowAnimations();
			this.activity.isReSearch = true;
		}
		// Returning true lets the frame draw; the isReSearch guard keeps later calls from
		// rebuilding the animations.
		return true;
	}
}
