/*
 * Turns touch gestures on the comic reader into page navigation and tool toggling. Horizontal
 * flings move the reader's flipper forward or back, and after each flip the reader's
 * currentPosition is set to the displayed child. A single tap in the middle of the screen shows or
 * hides the tools. The listener reads and writes fields of the owning ComicReaderView directly, so
 * flipper, picUrls, the screen size and handler must be set before gestures arrive.
 */
package com.obletec.bplusc.reader.comic;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zensario.client.R;

class ComicGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ComicReaderView reader;

	ComicGestureListener(ComicReaderView readerView) {
		this.reader = readerView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return super.onDoubleTap(event);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return super.onDoubleTapEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;

		// Flings are ignored while the tools are shown, or when there is no flipper, the flipper
		// is GONE (visibility 8), or it has no current child; in those cases false is returned.
		if (!this.reader.toolsShown && this.reader.flipper != null
				&& this.reader.flipper.getVisibility() != 8
				&& this.reader.flipper.getCurrentView() != null) {
			// Only the horizontal difference decides the direction; a fling with equal start and
			// end X flips nothing but still reaches super.onFling.
			if (e1.getX() - e2.getX() > 0.0F) {
				// Swipe to the left: next picture
				if (this.reader.flipper.getCurrentView().equals(
						this.reader.flipper.getChildAt(-1 + this.reader.picUrls.size()))) {
					this.reader.handler.sendEmptyMessage(2);
					return handled;
				}

				// The next picture has not been loaded yet
				if (this.reader.currentIndex < this.reader.flipper.getDisplayedChild()) {
					this.reader.showLoadingHint();
					return handled;
				}

				// Animations are set again before every flip because the two directions use
				// opposite animation pairs.
				this.reader.flipper
						.setInAnimation(this.reader.context,
								R.anim.in_anim_left_to_right);
				this.reader.flipper
						.setOutAnimation(this.reader.context,
								R.anim.out_anim_right_to_left);
				this.reader.flipper.showNext();
				this.reader.currentPosition = this.reader.flipper.getDisplayedChild();
			} else if (e1.getX() - e2.getX() < 0.0F) {
				// Swipe to the right: previous picture
				if (this.reader.flipper.getCurrentView().equals(
						this.reader.flipper.getChildAt(0))) {
					return handled;
				}

				this.reader.flipper
						.setInAnimation(this.reader.context,
								R.anim.in_anim_right_to_left);
				this.reader.flipper
						.setOutAnimation(this.reader.context,
								R.anim.out_anim_left_to_right);
				this.reader.flipper.showPrevious();
				this.reader.currentPosition = this.reader.flipper
						.getDisplayedChild();
			}
			// SimpleOnGestureListener.onFling returns false, so handled stays false even after a
			// successful flip.
			handled = super.onFling(e1, e2, velocityX,
					velocityY);
		}
		return handled;
	}

	@Override
	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2,
				distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The margins are a quarter of each dimension, so only the middle half toggles the tools;
		// on a 1080x1920 screen x must lie between 270 and 810 and y between 480 and 1440.
		float marginY = this.reader.screenHeight / 4;
		float marginX = this.reader.screenWidth / 4;
		// A tap in the central area of the screen toggles the tools
		if ((marginY < y) && (y < this.reader.screenHeight - marginY)
				&& (marginX < x)
				&& (x < this.reader.screenWidth - marginX)) {
			this.reader.toggleTools();
		}
		return super.onSingleTapUp(event);
	}
}
