/*
 * Runs once before the next draw to size the body scroll area by its laid-out line count, for when
 * showPage set the text before layout existed.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * called from NewsPlayerView.showPage
 */
class PageDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final NewsPlayerView owner;

	PageDrawListener(NewsPlayerView view) {
		owner=view;
	}

	@Override
	public boolean onPreDraw() {
		final int lines = owner.bodyView.getLineCount();
		if (lines <= 4) { // up to 4 lines
			owner.textScroll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			owner.textScroll.getLayoutParams().height = owner.scrollMaxHeight;
		}
		owner.textScroll.requestLayout();
		// now remove this listener and return
		owner.bodyView.getViewTreeObserver().removeOnPreDrawListener(this);
		// Returning false skips this draw so the new height is laid out first.
		return false;
	}
}
