package com.neusoft.reader.ui.pageflip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PageFlipWidgetTest {
	private PageFlipWidget widget;
	private final List<String> events = new ArrayList<String>();
	/**
	 * Returned by onPageFlipStart; false refuses the flip.
	 */
	private boolean allowed = true;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new PageSource(100, 160);
		widget = new PageFlipWidget(activity);
		widget.setSize(100, 160);
		widget.setTouchInterceptor(new TouchInterceptor() {
			public boolean onPageFlipStart(PageFlipDirection side, AnimationType type) {
				events.add("start " + side + " " + type);
				return allowed;
			}

			public void onPageFlipEnd(PageFlipDirection side, boolean isApplied, AnimationType type) {
				events.add("end " + side + " " + type);
			}
		});
	}

	private void drawUntilIdle() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888));
		// Each frame advances the clock 40ms so the animation sees time pass; the 100-frame cap (4
		// s) keeps a stuck animation from looping forever.
		for (int i = 0; i < 100 && !widget.isFinished(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(40));
			widget.draw(canvas);
		}
	}

	@Test
	public void pageFlipsWithoutAnimation() {
		widget.setAnimationType(AnimationType.ANIM_NONE);
		widget.flipTo(PageFlipDirection.NEXT_PAGE);
		// Without animation the flip both starts and ends inside flipTo.
		assertTrue(widget.isFinished());
		assertEquals("[start NEXT_PAGE ANIM_NONE, end NEXT_PAGE ANIM_NONE]", events.toString());
	}

	@Test
	public void pageCurlsToTheNextPage() {
		widget.setAnimationType(AnimationType.ANIM_SIMULATE);
		widget.flipTo(PageFlipDirection.NEXT_PAGE);
		// The end event waits until the curl has run its course over drawn frames.
		assertFalse("the curl animates", widget.isFinished());
		assertEquals("[start NEXT_PAGE ANIM_SIMULATE]", events.toString());
		drawUntilIdle();
		assertTrue(widget.isFinished());
		assertEquals("[start NEXT_PAGE ANIM_SIMULATE, end NEXT_PAGE ANIM_SIMULATE]", events.toString());
	}

	@Test
	public void dragFlipsTheSimulatedPageBack() {
		widget.setAnimationType(AnimationType.ANIM_SIMULATE);
		long t = SystemClock.uptimeMillis();
		// A rightward drag from x 10 to 70 across the 100px width flips to the previous page.
		widget.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 60, 0));
		widget.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
		widget.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 70, 60, 0));
		drawUntilIdle();
		assertEquals("[start PRE_PAGE ANIM_SIMULATE, end PRE_PAGE ANIM_SIMULATE]", events.toString());
	}

	@Test
	public void refusedFlipDoesNotStart() {
		allowed = false;
		widget.setAnimationType(AnimationType.ANIM_SIMULATE);
		widget.flipTo(PageFlipDirection.NEXT_PAGE);
		// A refused flip still reports its start but never its end, and leaves the widget idle.
		assertTrue(widget.isFinished());
		assertEquals("[start NEXT_PAGE ANIM_SIMULATE]", events.toString());
	}
}
