/*
 * Turns single-pointer taps into page actions. Every touch goes through onTouch, which records the
 * event and the enabled flag and feeds the GestureDetector. A single tap-up then calls handleTap,
 * which picks a screen zone and reports a code to the listener: 1 for the previous page, 2 for the
 * next page and 3 for the centre. setPageRects must run first, because the zones start as empty
 * rects and never contain a point.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

public class PageFlipControl {
	private final String TAG = "PDFPageFlipControl";
	private Rect firstRect = new Rect(0, 0, 0, 0);
	private Rect secondRect = new Rect(0, 0, 0, 0);
	private Rect thirdRect = new Rect(0, 0, 0, 0);
	private Rect fourthRect = new Rect(0, 0, 0, 0);

	private Rect prePageRectA = new Rect(0, 0, 0, 0);
	private Rect nextPageRectA = new Rect(0, 0, 0, 0);
	private Rect topRect = new Rect(0, 0, 0, 0);
	private Rect bottomRect = new Rect(0, 0, 0, 0);
	private Rect lowerRect = new Rect(0, 0, 0, 0);
	private Rect prePageRectB = new Rect(0, 0, 0, 0);
	private Rect nextPageRectB = new Rect(0, 0, 0, 0);
	private Rect centerRect = new Rect(0, 0, 0, 0);

	private GestureDetector gestureDetector = null;

	private TouchEventListener listener = null;

	/**
	 * This is the latest raw event passed to onTouch. It is what the listener receives, not the
	 * event the detector hands to handleTap.
	 */
	private MotionEvent lastEvent = null;
	
	/**
	 * This flag is overwritten on every onTouch call. onSingleTapUp reads it to decide whether a
	 * tap is handled.
	 */
	boolean enabled = true;

	public PageFlipControl(Context context) {
		this(context, null);
	}

	public PageFlipControl(Context context, TouchEventListener _listener) {
		// The gestureListener field initializer runs before this constructor body, so the detector
		// gets a non-null listener.
		gestureDetector = new GestureDetector(context, gestureListener);
		listener = _listener;
	}

	public void setListener(TouchEventListener _listener) {
		listener = _listener;
	}

	public boolean onTouch(MotionEvent event, boolean enabled) {
		lastEvent = event;
		this.enabled = enabled;
		
		// Multi-touch events return at once and never reach the detector, so a pinch cannot fire a
		// tap.
		if (event.getPointerCount() > 1) {
			return true;
		}

		gestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:

			break;
		case MotionEvent.ACTION_CANCEL:

			break;
		}
		return true;
	}

	private void handleTap(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// The centre zone is tested first, so a point inside it wins over any page zone that
		// overlaps it.
		if (centerRect.contains(x, y)) {
			onCenterTap();
		} else if (nextPageRectA.contains(x, y)
				|| nextPageRectB.contains(x, y)) {
			onNextPage();
		} else if (prePageRectA.contains(x, y)
				|| prePageRectB.contains(x, y)) {
			onPrePage();
		}
	}

	private void onCenterTap() {
		Logger.info(TAG, "handleOtherEvent()");

		if (null != listener) {
			listener.onTouchAction(3, lastEvent);
		}
	}

	/** 单击下一页 */
	private void onNextPage() {
		Logger.info(TAG, "nextPage()");

		if (null != listener) {
			listener.onTouchAction(2, lastEvent);
		}
	}

	/** 单击上一页的处理 */
	private void onPrePage() {
		Logger.info(TAG, "prePage()");

		if (null != listener) {
			listener.onTouchAction(1, lastEvent);
		}
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(enabled){
				handleTap(e);
			}
			// Returning false leaves the tap unconsumed as far as the detector is concerned.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * The field secondRect holds the third argument and thirdRect holds the second. centerRect,
	 * topRect, bottomRect and lowerRect read the fields, while the previous- and next-page zones
	 * read the arguments directly.
	 */
	public void setPageRects(Rect first, Rect second, Rect third, Rect fourth) {
		firstRect = first;
		thirdRect = second;
		secondRect = third;
		fourthRect = fourth;

		// For example, with first (0,0,100,100), third argument (500,0,600,100) and fourth
		// (500,700,600,800), the centre is (100,100,500,700).
		centerRect.set(firstRect.right, firstRect.bottom, secondRect.left,
				fourthRect.top);

		topRect.set(firstRect.left, firstRect.top, secondRect.right,
				secondRect.bottom);
		bottomRect.set(thirdRect.left, thirdRect.top, fourthRect.right,
				fourthRect.bottom);
		lowerRect.set(firstRect.left, firstRect.bottom, fourthRect.right,
				fourthRect.bottom);

		prePageRectA.set(first.left, first.top, second.right, second.bottom);
		nextPageRectA.set(third.left, third.top, fourth.right, fourth.bottom);
		prePageRectB.set(first.right, first.top, third.left, third.bottom);
		nextPageRectB.set(second.right, second.top, fourth.left, fourth.bottom);
	}

	/**
	 * After this call, handleTap dereferences the nulled page zones whenever a tap misses the
	 * centre rect.
	 */
	public void clearRects() {
		firstRect = null;
		secondRect = null;
		thirdRect = null;
		fourthRect = null;

		prePageRectA = null;
		nextPageRectA = null;
		topRect = null;
		bottomRect = null;
		lowerRect = null;
		prePageRectB = null;
		nextPageRectB = null;
	}
}
