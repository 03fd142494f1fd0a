/*
 * Moves a MarqueeText's horizontal scroll on each message. It applies the pending offset only when
 * it has moved forward, and once scrolling is off it clamps the position at the text width.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

class MarqueeHandler extends Handler {

	final MarqueeText text;

	MarqueeHandler(MarqueeText text) {
		this.text = text;
	}

	@Override
	public void handleMessage(Message msg) {

		if (text.scrollOffset > text.offset) {
			text.scrollTo(text.scrollOffset, 0);
			text.offset = text.scrollOffset;
		}

		if (!text.scrolling) {
			// For example, with textWidth 300 and scrollOffset 320 the view is moved to 300 and
			// scrollOffset is reset to 300.
			if (text.scrollOffset > text.textWidth) {
				text.scrollTo(text.textWidth, 0);
				text.scrollOffset = text.textWidth;
				text.scrollHandler.removeMessages(1);
			}
		} else {
			this.removeMessages(1);
		}

	}

}
