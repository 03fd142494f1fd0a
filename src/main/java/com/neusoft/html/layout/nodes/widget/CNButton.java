package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.DrawableStatesObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;

/**
 * A button of the page drawn with a released and a pressed image; it fills the size set on its
 * layout info.
 */
public class CNButton extends CNView {
	/**
	 * The same Integer objects serve as keys both when the images are added and when the state is
	 * switched.
	 */
	public static final Integer STATE_RELEASED = Integer.valueOf(0);
	public static final Integer STATE_PRESSED = Integer.valueOf(1);
	private int mReleasedResId;
	private int mPressedResId;

	public CNButton(LayoutInfo layoutInfo, EventCallback eventCallback) {
		super(layoutInfo, eventCallback);
		setClickable(true);
	}

	/**
	 * Both ids are read in stage 1, so they must be set before it runs.
	 */
	public void setCheckSateResId(int releasedResId, int pressedResId) {
		mReleasedResId = releasedResId;
		mPressedResId = pressedResId;
	}

	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo info, LayoutStage stage, LayoutContext ctx) {
		// Sized once; later calls leave the existing background object in place.
		if (info == null || info.getLayoutStage() != LayoutStage.NONE) {
			return;
		}
		info.setContentWidth(info.getLayoutWidth());
		info.setContentHeight(info.getLayoutHeight());
		// The image size is truncated to ints (40.7 becomes 40), while the content size keeps the
		// fraction.
		mBackgroundObject = new DrawableStatesObject(0, 0, (int) info.getLayoutWidth(),
				(int) info.getLayoutHeight(), STATE_RELEASED);
		mBackgroundObject.addDrawableStatesResId(STATE_RELEASED, Integer.valueOf(mReleasedResId));
		mBackgroundObject.addDrawableStatesResId(STATE_PRESSED, Integer.valueOf(mPressedResId));
		info.addGraphicsObject(mBackgroundObject);
		info.setLayoutStage(LayoutStage.STAGE1);
	}

	@Override
	void onFingerPress(int x, int y) {
		// Before stage 1 there is no background object, and a press changes nothing.
		if (mBackgroundObject != null) {
			mBackgroundObject.setCurrentState(STATE_PRESSED);
		}
	}

	@Override
	void onFingerRelease(int x, int y) {
		if (mBackgroundObject != null) {
			mBackgroundObject.setCurrentState(STATE_RELEASED);
		}
	}
}
