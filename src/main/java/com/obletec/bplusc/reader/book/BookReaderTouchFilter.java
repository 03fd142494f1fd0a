/*
 * Decides which of the reader's two page views may take a touch. The primary view is refused while
 * the secondary view exists and is active, or while touch is locked. The secondary view is refused
 * while the overlay is visible, while the primary view is not idle, or while touch is locked. Any
 * other view is always allowed.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

import com.neusoft.reader.ui.pageflip.PageFlipListener;

/**
 * 阅读器TOUCH过滤器，负责处理触摸事件过滤
 */
class BookReaderTouchFilter  implements PageFlipListener {
	final BookReader reader;

	BookReaderTouchFilter(BookReader paramBookReader) {
		this.reader = paramBookReader;
	}

	@Override
	public boolean shouldHandleTouch(View view, MotionEvent event) {
		boolean result = true;
		if (view == this.reader.primaryPageView) {
			if (((this.reader.secondaryPageView == null) || (!this.reader.secondaryPageView.isActive()))
					&& (!this.reader.touchLocked)) {
			} else {
				result = false;
			}
		} else {
			if ((view == this.reader.secondaryPageView)
					&& (((this.reader.overlayView != null) && (this.reader.overlayView
							.getVisibility() == 0))
							|| ((this.reader.primaryPageView != null) && (!this.reader.primaryPageView.isIdle())) || (this.reader.touchLocked))) {
				result = false;
			}
		}
		return result;
	}
}
