package com.neusoft.reader.ui.pageflip;

class DefaultFlipCallback implements PageFlipCallback {

	final PageFlipWidget widget;

	DefaultFlipCallback(PageFlipWidget flipWidget) {
		widget = flipWidget;
	}

	/**
	 * Called when the flip animation is about to be done.
	 * 
	 * @param side
	 * 
	 * @param isTurnedPage
	 *            true if this side has been turned to complete front, false if
	 *            this side has been dragged back to the start position
	 */
	@Override
	public void onFlipCompleted(PageFlipDirection side, boolean isTurnedPage) {
		if (widget.touchInterceptor != null) {
			widget.touchInterceptor.onPageFlipEnd(side, isTurnedPage,
					widget.animationType);
		}
	}

	/**
	 * Called when the flip is started.
	 * 
	 * @param side
	 * 
	 * @return true if flipping to this side is allowed, false otherwise
	 */
	@Override
	public boolean isFlipAllowed(PageFlipDirection side) {
		// With no interceptor set, no flip is ever allowed.
		boolean isFlipAllowed = widget.touchInterceptor != null
				&& widget.touchInterceptor.onPageFlipStart(side, widget.animationType);
		if (isFlipAllowed
				&& widget.animationType == AnimationType.ANIM_SIMULATE) {
			// The simulated curl clips with Op.XOR paths, so the view is switched to a software
			// layer before drawing starts.
			PageFlipWidget.enableSoftwareLayer(widget);
		}
		return isFlipAllowed;
	}

	@Override
	public void onFlipChanged() {
		// postInvalidate allows this to be called off the UI thread.
		widget.postInvalidate();
	}

	/**
	 * @param x
	 *            touch point x
	 * @param y
	 *            touch point y
	 */
	@Override
	public void onTouchUp(int x, int y) {
		// The centre rect is tested first, so a tap there never flips even when it overlaps an
		// edge rect. Taps outside all rects do nothing.
		if (widget.centerRect.contains(x, y)) {
			// Do nothing
		} else if (widget.rightRect.contains(x, y)
				|| widget.bottomRect.contains(x, y)) {
			widget.flipTo(PageFlipDirection.NEXT_PAGE);
		} else if (widget.leftRect.contains(x, y)
				|| widget.topRect.contains(x, y)) {
			widget.flipTo(PageFlipDirection.PRE_PAGE);
		}

	}

}
