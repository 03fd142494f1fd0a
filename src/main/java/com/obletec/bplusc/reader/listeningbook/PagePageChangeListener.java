/*
 * Keeps ListeningBookActivity's page-dependent UI in step with its ViewPager. On each page change
 * it hides the volume bar, records the page, lights the matching indicator dot, recolours the time
 * labels and reschedules hiding the seek controls. Scroll-state changes set the activity's
 * scrolling flag, which ScrollGestureListener reads to ignore vertical volume gestures during a
 * drag.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class PagePageChangeListener implements ViewPager.OnPageChangeListener {
	final ListeningBookActivity activity;

	PagePageChangeListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int i, float v, int j) {

	}

	@Override
	public void onPageSelected(int page) {

		if (activity.voiceBar != null && activity.voiceBar.isShown()) {
			activity.voiceBar.setVisibility(View.GONE);
		}

		activity.currentPage = page;
		// Every child of directorLayout is cast to ImageView. The child whose index equals the
		// page gets the "on" indicator and all others get "off".
		int count = activity.directorLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView dote = (ImageView) activity.directorLayout.getChildAt(i);
			if (i == page) {
				dote.setBackgroundResource(R.drawable.pageindicator_on);
			} else {
				dote.setBackgroundResource(R.drawable.pageindicator_off);
			}
		}

		// Page 1 shows the times in white, and every other page uses listening_time_text_color.
		if (page == 1) {
			if (activity.currentTimeView != null && activity.totalTimeView != null) {
				activity.currentTimeView.setTextColor(ResourceManager
						.getColorResource(R.color.white));
				activity.totalTimeView.setTextColor(ResourceManager
						.getColorResource(R.color.white));
			}
		} else {
			if (activity.currentTimeView != null && activity.totalTimeView != null) {
				activity.currentTimeView.setTextColor(ResourceManager
						.getColorResource(R.color.listening_time_text_color));
				activity.totalTimeView.setTextColor(ResourceManager
						.getColorResource(R.color.listening_time_text_color));
			}
		}

		activity.scrolling = false;
		activity.scheduleHideSeek();

	}

	@Override
	public void onPageScrollStateChanged(int state) {

		// ViewPager reports 1 while dragging, 2 while settling and 0 when idle, so scrolling is
		// true only during a drag.
		if (state == 1) {
			activity.scrolling = true;
		} else if (state == 2) {
			activity.scrolling = false;
		} else if (state == 0) {
			activity.scrolling = false;
		}
		if (activity.voiceBar != null) {
			activity.voiceBar.setVisibility(View.GONE);
		}

	}
}
