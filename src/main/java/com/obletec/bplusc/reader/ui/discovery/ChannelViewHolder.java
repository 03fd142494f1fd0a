/*
 * Caches one channel row's title, icon and divider views so recycled rows are rebound without
 * lookups.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 频道视图拥有者
 */
class ChannelViewHolder {
	final ChannelAdapter adapter;
	TextView titleView;
	ImageView iconView;
	View dividerView;

	ChannelViewHolder(ChannelAdapter adapter) {
		this.adapter = adapter;
	}
}
