package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * The turning page follows the finger sideways over the page below: going forward the current
 * page leaves to the left, going back the previous page comes in from the left. On release the
 * page finishes its way, or goes back when the finger turned back past the threshold.
 */
public class SlideFlipAnimation extends PageFlipAnimation {
	/** How far the turning page has moved: 0 at rest, -width fully turned forward. */
	protected float offset;
	/** The farthest point the finger reached in the flip direction. */
	protected float farthestX;

	public SlideFlipAnimation(Context context, PageFlipCallback callback) {
		super(context, callback);
		this.paint = new Paint();
		scroller = new Scroller(context, new DecelerateInterpolator(1.3f));
		// Duration in milliseconds of a scroll across the full width; shorter scrolls get a share
		// of it.
		this.dragLimit = 450;
	}

	@Override
	public AnimationType getAnimationType() {
		return AnimationType.ANIM_SLIDE;
	}

	public void setPages(Bitmap curPage, Bitmap nextPage) {
		this.curPageBitmap = curPage;
		this.nextPageBitmap = nextPage;
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			abortScroll();
			touchDownX = x;
			touchDownY = (int) event.getY();
			isFlipping = false;
			canFlip = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!canFlip) {
				return false;
			}
			if (!isFlipping) {
				// Small moves start no flip but still return true, so the gesture stays with this
				// view until the move passes the threshold.
				if (Math.abs(touchDownX - x) < flipThreshold) {
					return true;
				}
				// The finger moved left of where it came down: forward; otherwise back.
				PageFlipDirection dir = touchDownX > x ? PageFlipDirection.NEXT_PAGE
						: PageFlipDirection.PRE_PAGE;
				// A refused direction sets canFlip to false, so every later move returns false
				// until the next ACTION_DOWN.
				if (!canFlipTo(dir)) {
					canFlip = false;
					return false;
				}
				begin(dir);
				farthestX = x;
			}
			track(x);
			// Offset never goes above 0. Forward: down 500, x 300 gives -200. Back, width 720:
			// down 100, x 400 gives -420, so the previous page shows 300 pixels from the left
			// edge.
			offset = flipDirection == PageFlipDirection.NEXT_PAGE ? Math.min(0, x - touchDownX)
					: Math.min(0, x - touchDownX - width);
			notifyChanged();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A tap with no flip goes to the base class handling.
			if (!isFlipping) {
				return super.handleTouch(event);
			}
			// The release point counts too, so a last move back can still abort the flip.
			track(x);
			startAnimation();
			notifyChanged();
			isFlipping = false;
			canFlip = true;
		}
		return true;
	}

	/**
	 * The flip aborts once the finger has come back more than maxFlipThreshold from its farthest
	 * point. Forward, farthest 200, x 260, threshold 50: aborting.
	 */
	private void track(int x) {
		if (flipDirection == PageFlipDirection.NEXT_PAGE) {
			farthestX = Math.min(farthestX, x);
			isAborting = x - farthestX > maxFlipThreshold;
		} else {
			farthestX = Math.max(farthestX, x);
			isAborting = farthestX - x > maxFlipThreshold;
		}
	}

	private void begin(PageFlipDirection dir) {
		flipDirection = dir;
		isFlipping = true;
		if (dir == PageFlipDirection.NEXT_PAGE) {
			setPages(getPageBitmap(PageFlipDirection.CUR_PAGE), getPageBitmap(dir));
			offset = 0;
		} else {
			setPages(getPageBitmap(dir), getPageBitmap(PageFlipDirection.CUR_PAGE));
			offset = -width;
		}
	}

	/**
	 * Scrolls the turning page to its end: fully turned, or back where it started when aborting.
	 */
	private void startAnimation() {
		// Forward and not aborting, or back and aborting, ends at -width. Either of the other two
		// ends at 0.
		boolean turnedLeft = (flipDirection == PageFlipDirection.NEXT_PAGE) != isAborting;
		int target = turnedLeft ? -width : 0;
		int dx = target - (int) offset;
		// Width 720, dx -360, dragLimit 450: 225 ms. It is kept at 1 or more when dx is 0.
		int duration = (int) (dragLimit * Math.abs(dx) * 1.0f / width);
		scroller.startScroll((int) offset, 0, dx, 0, Math.max(duration, 1));
		isScrolling = true;
	}

	@Override
	public void onFrameDrawn() {
		if (isScrolling && scroller != null && scroller.computeScrollOffset()) {
			offset = scroller.getCurrX();
			notifyChanged();
		} else if (isScrolling) {
			// Runs once the scroller is done; isAborting says whether the flip went back.
			finishFlip(isAborting);
		}
	}

	@Override
	protected void startFlip(PageFlipDirection direction) {
		// CUR_PAGE is not a flip; a refused direction starts nothing.
		if (direction == PageFlipDirection.CUR_PAGE
				|| (callback != null && !callback.isFlipAllowed(direction))) {
			return;
		}
		isAborting = false;
		begin(direction);
		// No finger drives this flip, so a later move has to pass the threshold again before it
		// counts as a drag.
		isFlipping = false;
		startAnimation();
		notifyChanged();
	}

	/**
	 * The page below stays, the turning page (the current one going forward, the previous one
	 * going back) is drawn shifted by the offset.
	 */
	@Override
	protected void drawPage(Canvas canvas) {
		// Nothing is drawn until begin has set both bitmaps.
		if (curPageBitmap == null || nextPageBitmap == null) {
			return;
		}
		canvas.drawBitmap(nextPageBitmap, 0, 0, paint);
		canvas.drawBitmap(curPageBitmap, offset, 0, paint);
	}
}
