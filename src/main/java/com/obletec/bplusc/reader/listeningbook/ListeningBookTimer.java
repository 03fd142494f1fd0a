/*
 * Sleep timer panel with six timer buttons and matching durations of 10 to 120 minutes held in
 * milliseconds. Every constructor inflates the layout into this view, tags each button with its
 * ReaderButton value and gives all six one shared click listener. Construction also registers a
 * TimerTickListener with the ListeningBookManager singleton. refreshLabels resets texts and
 * backgrounds, and release tears the views down and passes null to the manager in place of the
 * listener.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

public class ListeningBookTimer extends RelativeLayout {

	RelativeLayout timerContainer, timer10Button, timer20Button, timer30Button;
	RelativeLayout timer60Button, timer90Button, timer120Button;
	TextView timer10Text, timer20Text, timer30Text;
	TextView timer60Text, timer90Text, timer120Text;

	private TextView settingText;

	// 定时器定时时长ms
	long timeout10Min = 10 * 60 * 1000;
	/**
	 * Each duration is minutes times 60,000; e.g. 90 minutes is 5,400,000 ms and 120 minutes is
	 * 7,200,000 ms, both well within int before widening to long.
	 */
	long timeout20Min = 20 * 60 * 1000;
	long timeout30Min = 30 * 60 * 1000;
	long timeout60Min = 60 * 60 * 1000;
	long timeout90Min = 90 * 60 * 1000;
	long timeout120Min = 120 * 60 * 1000;

	/**
	 * Thirty seconds in milliseconds; public and not final, so other classes can read or change
	 * it.
	 */
	public long updateIntervalMs = 30 * 1000;

	/**
	 * Built once per panel and handed to ListeningBookManager at the end of initViews; release
	 * clears this field and passes null to the manager.
	 */
	PlayerCallback playerListener = new TimerTickListener(this);

	/**
	 * One instance serves all six buttons, each carrying its own ReaderButton tag.
	 */
	private View.OnClickListener clickListener = new TimerButtonClickListener(
			this);

	private Context context;

	public ListeningBookTimer(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ListeningBookTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ListeningBookTimer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Runs from every constructor, so each instance inflates the layout exactly once; the calls on
	 * the buttons and setting label have no null checks, so every id must exist in the layout.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 加载需要显示的布局
		timerContainer = (RelativeLayout) inflater.inflate(
				R.layout.listenbook_timer, null);

		if (timerContainer != null) {
			addView(timerContainer);
		}

		timer10Button = (RelativeLayout) timerContainer.findViewById(R.id.timer10);

		timer20Button = (RelativeLayout) timerContainer.findViewById(R.id.timer20);

		timer30Button = (RelativeLayout) timerContainer.findViewById(R.id.timer30);

		timer60Button = (RelativeLayout) timerContainer
				.findViewById(R.id.timer60);

		timer90Button = (RelativeLayout) timerContainer
				.findViewById(R.id.timer90);

		timer120Button = (RelativeLayout) timerContainer
				.findViewById(R.id.timer120);

		timer10Text = (TextView) timerContainer.findViewById(R.id.timer10_text);
		timer20Text = (TextView) timerContainer.findViewById(R.id.timer20_text);
		timer30Text = (TextView) timerContainer.findViewById(R.id.timer30_text);

		timer60Text = (TextView) timerContainer.findViewById(R.id.timer60_text);
		timer90Text = (TextView) timerContainer.findViewById(R.id.timer90_text);
		timer120Text = (TextView) timerContainer
				.findViewById(R.id.timer120_text);

		// Unlike the buttons, this lookup searches this view, which works only because
		// timerContainer was added just above.
		settingText = (TextView) findViewById(R.id.listenbook_timer_setting_txt);
		settingText.setTextColor(ResourceManager
				.getColorResource(R.color.listening_base_white));

		// The tags are the only per-button data; every button gets the same clickListener below.
		timer10Button.setTag(ReaderButton.TIMER10);
		timer20Button.setTag(ReaderButton.TIMER20);
		timer30Button.setTag(ReaderButton.TIMER30);
		timer60Button.setTag(ReaderButton.TIMER60);
		timer90Button.setTag(ReaderButton.TIMER90);
		timer120Button.setTag(ReaderButton.TIMER120);
		timer10Button.setOnClickListener(clickListener);
		timer20Button.setOnClickListener(clickListener);
		timer30Button.setOnClickListener(clickListener);
		timer60Button.setOnClickListener(clickListener);
		timer90Button.setOnClickListener(clickListener);
		timer120Button.setOnClickListener(clickListener);

		// Registration happens during construction, so the manager holds this panel's listener
		// from then until release.
		ListeningBookManager.getInstance().setTimerListener(playerListener);
	}

	/**
	 * Sets every label back to its string resource and every button to the same background colour,
	 * skipping fields release has already cleared.
	 */
	final void refreshLabels() {
		if (timer10Text != null) {
			timer10Text.setText(R.string.button10_text);
		}

		if (timer20Text != null) {
			timer20Text.setText(R.string.button20_text);
		}

		if (timer30Text != null) {
			timer30Text.setText(R.string.button30_text);
		}

		if (timer60Text != null) {
			timer60Text.setText(R.string.button60_text);
		}

		if (timer90Text != null) {
			timer90Text.setText(R.string.button90_text);
		}

		if (timer120Text != null) {
			timer120Text.setText(R.string.button120_text);
		}

		if (timer10Button != null) {
			timer10Button
					.setBackgroundColor(ResourceManager
							.getColorResource(R.color.booklist_title_text_color));
		}

		if (timer20Button != null) {
			timer20Button
					.setBackgroundColor(ResourceManager
							.getColorResource(R.color.booklist_title_text_color));
		}

		if (timer30Button != null) {
			timer30Button
					.setBackgroundColor(ResourceManager
							.getColorResource(R.color.booklist_title_text_color));
		}

		if (timer60Button != null) {
			timer60Button
					.setBackgroundColor(ResourceManager
							.getColorResource(R.color.booklist_title_text_color));
		}

		if (timer90Button != null) {
			timer90Button
					.setBackgroundColor(ResourceManager
							.getColorResource(R.color.booklist_title_text_color));
		}

		if (timer120Button != null) {
			timer120Button
					.setBackgroundColor(ResourceManager
							.getColorResource(R.color.booklist_title_text_color));
		}
	}

	/**
	 * The container is emptied first, then each button is emptied and loses its background, and
	 * every field is nulled; refreshLabels stays callable afterwards because it checks for null.
	 */
	protected void release() {
		context = null;
		if (timerContainer != null) {
			timerContainer.removeAllViews();
			timerContainer.setBackgroundDrawable(null);
			timerContainer = null;
		}

		if (timer10Button != null) {
			timer10Button.removeAllViews();
			timer10Button.setBackgroundDrawable(null);
			timer10Button = null;
		}

		// 释放timer20Button相关数据
		if (timer20Button != null) {
			timer20Button.removeAllViews();
			timer20Button.setBackgroundDrawable(null);
			timer20Button = null;
		}

		if (timer30Button != null) {
			timer30Button.removeAllViews();
			timer30Button.setBackgroundDrawable(null);
			timer30Button = null;
		}

		if (timer60Button != null) {
			timer60Button.removeAllViews();
			timer60Button.setBackgroundDrawable(null);
			timer60Button = null;
		}

		if (timer90Button != null) {
			timer90Button.removeAllViews();
			timer90Button.setBackgroundDrawable(null);
			timer90Button = null;
		}

		if (timer120Button != null) {
			timer120Button.removeAllViews();
			timer120Button.setBackgroundDrawable(null);
			timer120Button = null;
		}

		timer10Text = null;
		timer20Text = null;
		timer30Text = null;
		timer60Text = null;
		timer90Text = null;
		timer120Text = null;

		settingText = null;

		// 释放playerListener相关数据
		playerListener = null;

		// Passes null to the manager in place of the listener registered in initViews; the cast
		// gives that null the PlayerCallback type.
		ListeningBookManager.getInstance().setTimerListener(
				(PlayerCallback) null);
	}

}
