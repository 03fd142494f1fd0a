/*
 * Page turn without motion: a horizontal drag past the threshold picks the previous or next page,
 * and the target page bitmap is drawn at once with no intermediate frames. Touch state lives in
 * the fields of PageFlipAnimation, and both drag releases and programmatic flips end through
 * finishFlip(false).
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class NoneFlipAnimation extends PageFlipAnimation {

	@Override
	public AnimationType getAnimationType()	{
		return AnimationType.ANIM_NONE;
	}
	public NoneFlipAnimation(Context context, PageFlipCallback callback) {
		super(context, callback);
		touchPoint.x = 0.01f;
		touchPoint.y = 0.01f;
	}

	/**
	 * The gesture is consumed (true) except when flipping is blocked; a blocked direction sets
	 * canFlip to false, so later moves return false until the next ACTION_DOWN clears it.
	 */
	@Override
	public boolean handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			abortScroll();
			
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			touchDownX = x;
			touchDownY = y;
			isFlipping = false;
			canFlip = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!canFlip) {
				return false;
			}
			if (!isFlipping) {
				//开始滑动
				if (Math.abs(touchDownX - x) < flipThreshold) {
					return true;
				}
				// touchDownX - x is positive when the finger moves left. With a down point at 300
				// and a threshold of 20, a move to 270 gives 30 and selects the next page, while a
				// move to 330 gives -30 and selects the previous one.
				if (touchDownX - x >= flipThreshold) {
					if (!canFlipTo(PageFlipDirection.NEXT_PAGE)) {
						canFlip = false;
						return false;
					}
					flipDirection = PageFlipDirection.NEXT_PAGE;
					isFlipping = true;
					this.setPages(getPageBitmap(PageFlipDirection.CUR_PAGE), getPageBitmap(flipDirection));
				} else if (touchDownX - x <= -flipThreshold) {
					if (!canFlipTo(PageFlipDirection.PRE_PAGE)) {
						canFlip = false;
						return false;
					}
					isFlipping = true;
					flipDirection = PageFlipDirection.PRE_PAGE;
					// For the previous page, the previous bitmap goes into curPageBitmap, which is
					// the one drawPageBitmap shows for any direction other than NEXT_PAGE.
					this.setPages(getPageBitmap(flipDirection), getPageBitmap(PageFlipDirection.CUR_PAGE));
				}
			}
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			
			notifyChanged();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (isFlipping) {
				finishFlip(false);
				
				notifyChanged();
			} else {
				// A release with no flip is passed to the base class, which reports it to the
				// callback as a touch-up.
				return super.handleTouch(event);
			}
			isFlipping = false;
			canFlip = true;
		}

		return true;
	}
	
	public void setPages(Bitmap curPageBitmap, Bitmap nextPageBitmap) {
		this.curPageBitmap = curPageBitmap;
		this.nextPageBitmap = nextPageBitmap;
	}
	
	@Override
	public void drawPage(Canvas canvas) {
		drawPageBitmap(canvas);
	}
	
	private void drawPageBitmap(Canvas canvas) {
		if (flipDirection == PageFlipDirection.NEXT_PAGE) {
			canvas.drawBitmap(nextPageBitmap, 0, 0, paint);
		} else {
			canvas.drawBitmap(curPageBitmap, 0, 0, paint);
		}
	}

	@Override
	protected void startFlip(PageFlipDirection direction) {
		if ((direction == PageFlipDirection.CUR_PAGE) || ((callback != null) && !callback.isFlipAllowed(direction))) {
			return;
		}
		flipDirection = direction;
		switch (flipDirection) {
		case PRE_PAGE:
			touchDownX = 0;
			touchPoint.x = 0;
			this.setPages(getPageBitmap(flipDirection), getPageBitmap(PageFlipDirection.CUR_PAGE));
			finishFlip(false);
			notifyChanged();
			break;
		case NEXT_PAGE:
			// Programmatic flips place the touch point at the matching edge, 0 for the previous
			// page and the view width for the next, then finish immediately.
			touchDownX = width;
			touchPoint.x = width;
			setPages(getPageBitmap(PageFlipDirection.CUR_PAGE), getPageBitmap(flipDirection));
			finishFlip(false);
			notifyChanged();
			break;
		default:
			break;
		}
	}
}
