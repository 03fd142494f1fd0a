/*
 * Runs when the popup's shadow enter animation ends. It shows the search bar and plays the bar's
 * own animation, schedules the soft keyboard 100 ms later, and loads the shelf items the search
 * filters.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.view.animation.Animation;

import java.util.Timer;

class SearchAnimationListener implements Animation.AnimationListener {
	final LocalSearchBarPopup popup;
	final Animation layoutAnimation;

	SearchAnimationListener(LocalSearchBarPopup localSearchBarPopup, Animation searchLayoutAnimation) {
		popup = localSearchBarPopup;
		layoutAnimation = searchLayoutAnimation;
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		popup.searchLayout.setVisibility(View.VISIBLE);
		if(layoutAnimation != null){
			popup.searchLayout.startAnimation(layoutAnimation);
		}

		// The keyboard task runs on the Timer's background thread, not the UI thread.
		final Timer t = new Timer();
		t.schedule(new ShowKeyboardTask(this), 100);
		popup.loadSearchSource();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
