/*
 * Caches the views of one fascicle row; FascicleAdapter.createItemView fills it and stores it as
 * the row's tag, and bindView reuses it when the row is recycled.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FascicleViewHolder {
	TextView				titleView;
	TextView 				bookmarkView;
	ProgressBar 			progressBar;
	LinearLayout 			contentLayout;
	LinearLayout 			rightLayout;
	LinearLayout 			stateLayout;
	TextView 				stateButton;
	/**
	 * 下载大小区域
	 */
	TextView 				sizeView;
	ImageView 				dividerView;
}
