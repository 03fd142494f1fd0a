package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.MediaBackgoundColorObject;
import com.neusoft.html.elements.support.graphic.ImageObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;

/**
 * A video of the page: a 4:3 box of the line width with its preview image; a tap plays it.
 */
public class CNVideo extends CNView {
	/** The play flag that marks a video. */
	public static final int FLAG_VIDEO = 1;
	private MediaData mData;

	public CNVideo(LayoutInfo layoutInfo, EventCallback eventCallback) {
		super(layoutInfo, eventCallback);
		setClickable(true);
	}

	public void setData(MediaData data) {
		mData = data;
	}

	public MediaData getData() {
		return mData;
	}

	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo info, LayoutStage stage, LayoutContext ctx) {
		// Runs only once: a node already past NONE keeps its size, and its graphics are not added
		// a second time.
		if (info == null || info.getLayoutStage() != LayoutStage.NONE) {
			return;
		}
		float width = info.getLayoutWidth();
		// The box is 4:3 of the line width: width 400 gives height 300.
		float height = width * 3 / 4;
		float maxHeight = page != null ? page.mBottomY - page.mTopY : 0;
		// A box taller than the page space shrinks and stays 4:3: 800 by 600 on a page 450 high
		// becomes 600 by 450.
		if (maxHeight > 0 && height > maxHeight) {
			width = width * maxHeight / height;
			height = maxHeight;
		}
		info.setContentWidth(width);
		info.setContentHeight(height);
		info.addGraphicsObject(new MediaBackgoundColorObject(0, 0, width, height));
		if (mData != null && mData.imageAttr[0] != null) {
			info.addGraphicsObject(new ImageObject(mData.imageAttr[0], (int) width, (int) height, 0, 0));
		}
		info.setLayoutStage(LayoutStage.STAGE1);
	}

	@Override
	protected boolean performClick() {
		// A tap without a callback or media data is left unhandled and returns false.
		if (mEventCallback != null && mData != null) {
			mEventCallback.playVideo(this, mData.getUrl(), FLAG_VIDEO);
			return true;
		}
		return false;
	}
}
