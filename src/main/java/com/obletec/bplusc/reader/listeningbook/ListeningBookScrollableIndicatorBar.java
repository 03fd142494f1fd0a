/*
 * Playback progress bar with current and total time labels and a tips label that can track the
 * seek position. initViews looks the views up by id and is called from the one-argument
 * constructor or from onFinishInflate after XML inflation. The context must be an Activity, since
 * initViews casts it to read the display metrics. The seek bar range is fixed at 0-1000, and
 * updateTipsPosition maps that range onto the bar's pixel width.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zensario.client.R;

public class ListeningBookScrollableIndicatorBar extends RelativeLayout {
	private TextView currentTimeView, totalTimeView, tipsView, loadingView;
	public SeekBar progressBar;

	private Context context;

	private int screenWidth;

	private float density;

	public ListeningBookScrollableIndicatorBar(Context context) {
		super(context);
		this.context = context;

		initViews(this.context);
	}

	public ListeningBookScrollableIndicatorBar(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	@Override
	public void onFinishInflate() {

		initViews(context);
	}

	private void initViews(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		density = displayMetrics.density;
		screenWidth = displayMetrics.widthPixels;

		progressBar = (SeekBar) findViewById(R.id.bookprogress);
		currentTimeView = (TextView) findViewById(R.id.currenttime);
		totalTimeView = (TextView) findViewById(R.id.totaltime);
		tipsView = (TextView) findViewById(R.id.localbook_indicatorbar_tips_text);
		loadingView = (TextView) findViewById(R.id.loading);
		if (progressBar != null) {
			// Progress is measured in thousandths of the bar, matching the 0.001 factor in
			// updateTipsPosition.
			progressBar.setMax(1000);
		}
	}

	public void setCurrentTime(String time) {
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	public void setTotalTime(String time) {
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	public void setProgress(int progress) {
		// No null check here: calling it before the seek bar is found, or after release, throws.
		progressBar.setProgress(progress);
	}

	// Places the tips view over the progress position, kept within the screen
	private void updateTipsPosition(int progress, int tipsWidth) {
		// Left padding is scaled by density and rounded, and the usable width subtracts 1.45 times
		// that scaled padding.
		float left = (Math.round(progressBar.getPaddingLeft() * density));
		float width = (float) (progressBar.getWidth() - left * 1.45);

		// E.g. padding 10 at density 2 gives left 20; a 600 px bar gives width 571; progress 500
		// adds 285.5, so left becomes 305.5, then minus a tips width of 80 and plus a tipsWidth of
		// 60 ends at 285.5.
		left += progress * width * 0.001;
		int namewidth = tipsView.getWidth();
		left -= namewidth;
		left += tipsWidth;
		int leftmax = screenWidth - namewidth;
		// The margin is clamped to 0..screenWidth minus the tips width, so the label never starts
		// off screen or runs past the right edge.
		if (left < 0) {
			left = 0;
		}
		if (left > leftmax) {
			left = leftmax;
		}

		// Only the left margin changes; the cast requires tipsView to sit in a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipsView
				.getLayoutParams();
		lp.setMargins((int) left, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		tipsView.setLayoutParams(lp);
		tipsView.requestLayout();
	}

	public SeekBar getProgressBar() {
		return this.progressBar;
	}

	public TextView getCurrentTimeView() {
		return currentTimeView;
	}

	public TextView getTotalTimeView() {
		return totalTimeView;
	}

	public void showTipsAt(int progress, String tipsString) {
		// The position is computed from the tips width before the new text is set, and the current
		// time label's width is the offset passed in.
		if (this.tipsView.getVisibility() == View.INVISIBLE) {
			this.tipsView.setVisibility(View.VISIBLE);
		}

		updateTipsPosition(progress, currentTimeView.getWidth());
		this.tipsView.setText(tipsString);

	}

	/**
	 * Unlike showTipsAt, this leaves the margin alone, so the label reappears where it was last
	 * placed.
	 */
	public void showTipsText(String tipsString) {

		this.tipsView.setText(tipsString);
		this.tipsView.setVisibility(View.VISIBLE);
	}

	public void hideTips() {
		this.tipsView.setVisibility(View.INVISIBLE);
	}

	public void release() {
		// All view fields become null here, so setProgress, showTipsAt, showTipsText and hideTips
		// would throw if called later.
		context = null;

		if (progressBar != null) {
			progressBar.setBackgroundDrawable(null);
			progressBar.setProgressDrawable(null);
			progressBar = null;
		}

		currentTimeView = null;
		totalTimeView = null;
		tipsView = null;
		loadingView = null;
	}

}
