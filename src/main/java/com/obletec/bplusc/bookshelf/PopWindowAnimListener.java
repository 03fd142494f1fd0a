/*
 * Listens to the adapter's shake animation, and when the animation ends, calls showPopWindow
 * unless the adapter's animCancelled flag is set; start and repeat events are ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.view.animation.Animation;

import com.obletec.bplusc.util.Logger;

class PopWindowAnimListener implements Animation.AnimationListener {
	final BookShelfListViewAdapter owner;
	PopWindowAnimListener(BookShelfListViewAdapter adapter) {
		owner = adapter;
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
          Logger.debug("xr", "[BookShelfListViewAdapter] onAnimationEnd isCancel = " + owner.animCancelled);
    	if (!owner.animCancelled) {
	    	owner.showPopWindow();
	     }
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
