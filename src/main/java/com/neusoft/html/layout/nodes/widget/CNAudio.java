package com.neusoft.html.layout.nodes.widget;

import android.graphics.Paint;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.ColorProgressObject;
import com.neusoft.html.elements.support.graphic.MediaBackgoundColorObject;
import com.neusoft.html.elements.support.graphic.TextObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.layout.nodes.widget.interactive.MediaQuality;

/**
 * An audio bar of the page: the line width, with its progress and play time; a tap plays it.
 */
public class CNAudio extends CNView {
	/**
	 * The fixed bar height; every part inside the bar is sized from it.
	 */
	private static final float BAR_HEIGHT = 60;
	private MediaData mData;
	private MediaQuality mQuality;
	private ColorProgressObject mProgress;
	private TextObject mTimeText;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CNAudio(LayoutInfo layoutInfo, EventCallback eventCallback) {
		super(layoutInfo, eventCallback);
		setClickable(true);
	}

	public void setData(MediaData data) {
		mData = data;
	}

	public MediaData getData() {
		return mData;
	}

	public void setAudioQuality(MediaQuality quality) {
		mQuality = quality;
	}

	public MediaQuality getAudioQuality() {
		return mQuality;
	}

	/**
	 * Shows "current/time" and the progress of duration; hidden when show is false.
	 */
	public void setAudioTime(String current, String time, int duration, boolean show) {
		if (mTimeText != null) {
			// With show false or no current time, the text is set to null.
			mTimeText.setText(show && current != null ? current + "/" + time : null);
		}
		if (mProgress != null) {
			mProgress.setMaxCount(duration);
			// Progress counts the current time in seconds against duration, so duration must be in
			// seconds too.
			mProgress.setCurrentCount(show ? parseSeconds(current) : 0);
		}
	}

	/**
	 * Reads "m:ss" or "h:mm:ss": "1:05" gives 65 and "1:02:03" gives 3723. Null gives 0, and so
	 * does any part that is not a number.
	 */
	private static int parseSeconds(String time) {
		int seconds = 0;
		if (time != null) {
			String[] parts = time.split(":");
			for (int i = 0; i < parts.length; i++) {
				try {
					seconds = seconds * 60 + Integer.parseInt(parts[i].trim());
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return seconds;
	}

	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo info, LayoutStage stage, LayoutContext ctx) {
		// Runs once, so mProgress and mTimeText stay the objects already held by the info.
		if (info == null || info.getLayoutStage() != LayoutStage.NONE) {
			return;
		}
		float width = info.getLayoutWidth();
		float height = BAR_HEIGHT;
		info.setContentWidth(width);
		info.setContentHeight(height);
		info.addGraphicsObject(new MediaBackgoundColorObject(0, 0, width, height));
		// For a width of 300, the arguments are 60, 24, 180 and 12.
		mProgress = new ColorProgressObject(height, height * 2 / 5, width - height * 2, height / 5);
		info.addGraphicsObject(mProgress);
		// A text size of 15, with the text at x = width - 60 and 45 as its last coordinate.
		mTextPaint.setTextSize(height / 4);
		mTimeText = new TextObject(null, width - height, 0, height * 3 / 4, mTextPaint);
		info.addGraphicsObject(mTimeText);
		info.setLayoutStage(LayoutStage.STAGE1);
	}

	@Override
	protected boolean performClick() {
		// Without a callback or data the tap is not handled, and false is returned.
		if (mEventCallback != null && mData != null) {
			mEventCallback.playAudio(this, mData.getUrl(), 0);
			return true;
		}
		return false;
	}
}
