/*
 * Watches touches on the discovery scroll view to page in more hot content. A move that reaches
 * the bottom shows the loading-more row. A release after an upward swipe appends the next ten
 * items, at most once per second. It returns false, so scrolling still works.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.MotionEvent;
import android.view.View;

class ListScrollTouchListener implements View.OnTouchListener {
    final DiscoveryView owner;
    ListScrollTouchListener(DiscoveryView discoveryView) {
		super();
        owner = discoveryView;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
	
			case MotionEvent.ACTION_MOVE:
				if (!owner.hasLoadedHot) {
					if (!owner.unusedFlag) {
						// The first move records the touch Y in pageOffset, and unusedFlag stops
						// later moves from overwriting it.
						owner.pageOffset = (int) event.getY();
						owner.unusedFlag = true;
					}
					// 判断ScrollView是否滑动到底部
					if (owner.rootView.getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
						owner.hasLoadedHot = true;
					} else {
						owner.hasLoadedHot = false;
					}
	
					if (owner.hasLoadedHot) {
						if (owner.hotContentLayout.getVisibility() == View.VISIBLE && owner.loadingMoreLayout.getVisibility() == View.GONE
								&& owner.contentItems != null && owner.nextIndex < owner.contentItems.size()) {
	
							owner.showLoadingMore();
						}
					}
				}
				break;
	
			case MotionEvent.ACTION_UP:
				if (owner.hasLoadedHot) {
					// pageOffset minus the current Y is positive only when the finger ended higher
					// than at the first move.
					if (owner.hotContentLayout.getVisibility() == View.VISIBLE && (owner.pageOffset - event.getY()) > 0) {
						// 1秒内只能请求一次
						if (owner.contentItems != null && owner.nextIndex < owner.contentItems.size()) {
	
							long currentRequestTime = System.currentTimeMillis();
							if (currentRequestTime - owner.lastRequestTime < 1000) {
								owner.hideLoadingMore();
								// This break leaves the switch, so the flag resets below are
								// skipped for a throttled release.
								break;
							}
							owner.lastRequestTime = currentRequestTime;
							// With nextIndex at 20, this asks for items 20 to 30.
							owner.appendItems(owner.nextIndex, owner.nextIndex + 10);
						} else {
							owner.hideLoadingMore();
						}
	
					} else {
						owner.hideLoadingMore();
					}
				} else {
					owner.hideLoadingMore();
				}
	
				owner.unusedFlag = false;
				owner.hasLoadedHot = false;
				break;
		}

		return false;
	}
}
