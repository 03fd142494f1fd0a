/*
 * Builds a reader's bottom control bar as a RelativeLayout whose content depends on the hosting
 * context and a mode flag. When the context is a BookReader or LocalBookReader and readerMode is
 * true, initViews inflates a display-settings panel with format, page-mode and theme radio buttons
 * and an eye-protection toggle. Otherwise it inflates the paper or standard indicator bar and
 * shows either the chapter seek controls or the light and font controls. Clicks and checked
 * changes go to listener objects built from this bar, and the same context-and-mode test decides
 * what updateTipPosition, updateTextColors and release touch. release must be the last call, since
 * it clears the views and the context.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.zensario.client.R;

public abstract class AbsScrollableIndicatorBar extends RelativeLayout {

	protected final String tag = "ScrollableIndicatorBar";
	protected Context context;
	public BarListener barListener;
	public BarCallback actionListener;
	/**
	 * Screen density passed in through setBarSize; this class only stores it.
	 */
	protected float scale;
	/**
	 * Bar width from setBarSize, used by updateTipPosition as the right limit for the tip's left
	 * edge (maxOffset minus the tip width).
	 */
	protected int maxOffset;
	/**
	 * Read from the active seek bar only in the indicator layouts; in the settings panel it keeps
	 * 0.
	 */
	protected int maxProgress = 0;
	protected int currentValue;
	private RadioGroup formatGroup;
	RadioButton formatStandardButton;
	RadioButton formatCompactButton;
	RadioButton formatLooseButton;
	private RadioGroup pageModeGroup;
	RadioButton pageModeSmoothButton;
	RadioButton pageModeSimulateButton;
	RadioButton pageModeTranslateButton;
	RadioButton pageModeNoneButton;
	private RadioButton themeWhiteButton;
	private RadioButton themeGreenButton;
	private RadioButton themeSheepskinButton;
	private RadioButton themePinkButton;
	private RadioButton themeDarkButton;
	/**
	 * The seek bar the current layout drives: the light bar in the settings panel, the chapter
	 * seek bar when readerMode is false, and the light control bar otherwise. updateTipPosition
	 * measures against it.
	 */
	protected SeekBar activeSeekBar;
	protected LinearLayout localTitleLayout;
	protected Button prevChapterButton;
	protected Button nextChapterButton;
	public TextView titleText;
	protected ImageView bottomLineView;
	public TextView listeningTitleText;
	protected TextView listeningPageText;
	protected RelativeLayout listeningTitleLayout;
	protected SeekBar controlSeekBar;
	protected SeekBar lightSeekBar;
	public TextView seekbarTipsText;

	// Light & Font
	protected RelativeLayout lightSeekBarLayout;
	protected TextView lightLabelText;
	protected ImageView decreaseLightIcon;
	protected ImageView increaseLightIcon;
	protected SeekBar lightControlSeekBar;
	protected RelativeLayout fontLayout;
	protected TextView fontSizeText;
	protected TextView lightValueText;
	protected ImageButton decreaseFontButton;
	protected ImageButton increaseFontButton;

	// Seek panel layout in different status
	protected RelativeLayout floatMenuLayout;
	// Background
	protected RelativeLayout backgroundLayout;
	// Seek bar and text view layout
	protected RelativeLayout seekbarLayout;
	// Text view
	protected TextView currentTimeText;
	protected TextView totalTimeText;
	/**
	 * True selects the settings panel (with a book-reader host) or the light and font controls;
	 * false selects the chapter seek controls. The AttributeSet constructor never sets it, so
	 * inflated bars keep false.
	 */
	protected boolean readerMode = false;

	/**
	 * @param context
	 * @param readerMode
	 *            whether the bar shows the reader settings
	 */
	public AbsScrollableIndicatorBar(Context context, boolean readerMode) {
		super(context);
		this.context = context;
		this.readerMode = readerMode;
		// Fills the parent's width and centres horizontally, which assumes the bar is placed
		// inside a FrameLayout.
		setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL));

		// The listener fields declared further down are instance initializers, so they are already
		// assigned when super returns, before initViews attaches them to the buttons.
		initViews();

	}

	/**
	 * Inflate ScrollableIndicatorBar view from configure file
	 * 
	 * @param context
	 * @param attrs
	 */
	public AbsScrollableIndicatorBar(Context context, AttributeSet attrs) {
		// readerMode is left at false here, so a bar inflated from XML always takes the
		// indicator-bar path of initViews.
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Initiate the ScrollableIndicatorBar views
	 */
	private void initViews()
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The settings panel needs both conditions; a true readerMode with any other host still
		// gets the indicator bar, showing the light and font controls instead.
		if ((context instanceof BookReader || context instanceof LocalBookReader) && readerMode) {
			layoutInflater.inflate(R.layout.reader_display_setting_layout, this);
			// RadioGroup
			formatGroup = (RadioGroup) findViewById(R.id.reader_display_setting_format_group);

			formatStandardButton = (RadioButton) findViewById(R.id.reader_display_setting_format_standard);
			formatCompactButton = (RadioButton) findViewById(R.id.reader_display_setting_format_compact);
			formatLooseButton = (RadioButton) findViewById(R.id.reader_display_setting_format_loose);

			pageModeGroup = (RadioGroup) findViewById(R.id.reader_display_setting_pagemode_group);

			pageModeSmoothButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_smooth);
			pageModeSimulateButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_simulate);
			pageModeTranslateButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_translate);
			pageModeNoneButton = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_none);

			themeWhiteButton = (RadioButton) findViewById(R.id.reader_display_setting_theme_white);
			themeGreenButton = (RadioButton) findViewById(R.id.reader_display_setting_theme_green);
			themeSheepskinButton = (RadioButton) findViewById(R.id.reader_display_setting_theme_sheepskin);
			themePinkButton = (RadioButton) findViewById(R.id.reader_display_setting_theme_pink);
			themeDarkButton = (RadioButton) findViewById(R.id.reader_display_setting_theme_dark);

			lightSeekBarLayout = (RelativeLayout) findViewById(R.id.reader_light_seekbar_layout);
			lightLabelText = (TextView) findViewById(R.id.bookreader_light);
			decreaseLightIcon = (ImageView) findViewById(R.id.decrease_light);
			increaseLightIcon = (ImageView) findViewById(R.id.increase_light);
			lightSeekBar = (SeekBar) findViewById(R.id.light_control_seekbar);

			// In the settings panel the light bar is the active one, and maxProgress is not read
			// from it.
			activeSeekBar = lightSeekBar;

			// API level 7 is Android 2.1; only on that level does the seek bar get explicit left
			// and right padding from dimension resources.
			if (Build.VERSION.SDK_INT == 7)		// 2.1版本，此处进行特殊处理
			{
				activeSeekBar.setPadding((int)getResources().getDimension(R.dimen.seek_bar_padding_left),
						0, (int)getResources().getDimension(R.dimen.seek_bar_padding_right), 0);
			}
			// Set the tag of the button
			formatStandardButton.setTag(ReaderButton.FORMATSTANDARD);
			formatCompactButton.setTag(ReaderButton.FORMATCOMPACT);
			formatLooseButton.setTag(ReaderButton.FORMATLOOSE);
			pageModeSimulateButton.setTag(ReaderButton.FLIPSIMULATE);
			pageModeSmoothButton.setTag(ReaderButton.FLIPSMOOTH);
			pageModeTranslateButton.setTag(ReaderButton.FLIPTRANSLATE);
			pageModeNoneButton.setTag(ReaderButton.FLIPNONE);
			themeWhiteButton.setTag(ReaderButton.THEMEWHITE);
			themeGreenButton.setTag(ReaderButton.THEMEGREEN);
			themeSheepskinButton.setTag(ReaderButton.THEMESHEEPSKIN);
			themePinkButton.setTag(ReaderButton.THEMEPINK);
			themeDarkButton.setTag(ReaderButton.THEMEDARK);

			// Format and page mode rely on RadioGroup checked-change listeners, while the theme
			// buttons get click listeners and checkThemeButton keeps their selection exclusive.
			formatGroup.setOnCheckedChangeListener(formatCheckedListener);
			pageModeGroup.setOnCheckedChangeListener(pageModeCheckedListener);

			themeWhiteButton.setOnClickListener(themeClickListener);
			themeGreenButton.setOnClickListener(themeClickListener);
			themeSheepskinButton.setOnClickListener(themeClickListener);
			themePinkButton.setOnClickListener(themeClickListener);
			themeDarkButton.setOnClickListener(themeClickListener);

			LinearLayout eyeProtectionLayout = (LinearLayout) findViewById(R.id.reader_display_setting_eye_protection_layout);
			ImageView eyeProtectionImageView = (ImageView) findViewById(R.id.reader_display_setting_eye_protection);
			// The eye-protection icon starts from the stored preference; both eye-protection
			// listeners receive this bar, and the click listener also gets the icon view.
			if (PreferenceStore.isEyeProtectionTheme()) {
				eyeProtectionImageView.setBackgroundResource(R.drawable.eye_protection_open);
			} else {
				eyeProtectionImageView.setBackgroundResource(R.drawable.eye_protection_close);
			}
			eyeProtectionLayout.setOnClickListener(new EyeProtectionClickListener(this, eyeProtectionImageView));
			eyeProtectionLayout.setOnLongClickListener(new EyeProtectionLongClickListener(this));
		}
		else
		{
			// Paper readers get their own indicator layout; every other host uses the standard
			// one.
			if (isPaperMode())
			{
				layoutInflater.inflate(R.layout.paper_scrollable_indicatorbar, this);
			}
			else
			{
				layoutInflater.inflate(R.layout.scrollable_indicatorbar, this);
			}	
			floatMenuLayout = (RelativeLayout) findViewById(R.id.floatmenulayout);
			// background_layout is not looked up for the paper layout, so backgroundLayout stays
			// null there and is only resized below when not in paper mode.
			if (!isPaperMode())
			{
				backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
			}
			seekbarLayout = (RelativeLayout) findViewById(R.id.seekbar_layout);
			currentTimeText = (TextView) findViewById(R.id.currenttime);
			totalTimeText = (TextView) findViewById(R.id.totaltime);
			controlSeekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);

			// Light & Font
			lightSeekBarLayout = (RelativeLayout) findViewById(R.id.reader_light_seekbar_layout);
			lightLabelText = (TextView) findViewById(R.id.bookreader_light);
			decreaseLightIcon = (ImageView) findViewById(R.id.decrease_light);
			increaseLightIcon = (ImageView) findViewById(R.id.increase_light);
			lightControlSeekBar = (SeekBar) findViewById(R.id.light_control_seekbar);
			localTitleLayout = (LinearLayout) findViewById(R.id.localbook_indicatorbar_title);
			prevChapterButton = (Button) findViewById(R.id.prechapter_button);
			nextChapterButton = (Button) findViewById(R.id.nextchapter_button);
			titleText = (TextView) findViewById(R.id.title_text);
			bottomLineView = (ImageView) findViewById(R.id.bottombar_line_h);

			listeningTitleLayout = (RelativeLayout) findViewById(R.id.listening_indicatorbar_title);
			listeningTitleText = (TextView) findViewById(R.id.title_text_listening);
			listeningPageText = (TextView) findViewById(R.id.page_text_listening);

			fontLayout = (RelativeLayout) findViewById(R.id.reader_display_font_layout);
			fontSizeText = (TextView) findViewById(R.id.bookreader_font_size);
			// lightValueText and lightLabelText are looked up with the same id, so both refer to
			// one view.
			lightValueText = (TextView) findViewById(R.id.bookreader_light);
			decreaseFontButton = (ImageButton) findViewById(R.id.reader_decrease_font);
			increaseFontButton = (ImageButton) findViewById(R.id.reader_increase_font);

			seekbarTipsText = (TextView) findViewById(R.id.seekbar_tips_text);

			// Without readerMode the bar shows the chapter seek bar, title and chapter buttons and
			// hides the light, font and listening controls.
			if (!this.readerMode)
			{
				if (!isPaperMode())
				{
					// The background height is the scrollbar height minus half a button height;
					// for example 60 and 40 pixels give 60 - 40/2 = 40 pixels.
					ViewGroup.LayoutParams backgroundParams = backgroundLayout.getLayoutParams();
					backgroundParams.height = (int)(getResources().getDimension(R.dimen.comic_reader_scrollbar_height)
							- getResources().getDimension(R.dimen.reader_scrollbar_button_height)/2);
					backgroundLayout.setLayoutParams(backgroundParams);
				}
				seekbarLayout.setVisibility(VISIBLE);
				localTitleLayout.setVisibility(VISIBLE);
				bottomLineView.setVisibility(VISIBLE);
				lightSeekBarLayout.setVisibility(GONE);
				fontLayout.setVisibility(GONE);
				listeningTitleLayout.setVisibility(GONE);
				activeSeekBar = controlSeekBar;
				// Read after the active bar is chosen, so maxProgress matches the chapter seek
				// bar's maximum.
				maxProgress = activeSeekBar.getMax();

				if (Build.VERSION.SDK_INT == 7)		// 2.1版本，此处进行特殊处理
				{
					activeSeekBar.setPadding((int)getResources().getDimension(R.dimen.seek_bar_padding_left),
							0, (int)getResources().getDimension(R.dimen.seek_bar_padding_right), 0);
				}
				prevChapterButton.setTag(ReaderButton.PREBUTTON);
				nextChapterButton.setTag(ReaderButton.NEXTBUTTON);
				nextChapterButton.setOnClickListener(buttonClickListener);
				prevChapterButton.setOnClickListener(buttonClickListener);
			}
			else
			{
				// floatMenuLayout is null-checked because findViewById returns null when the
				// inflated layout has no such id; its height is set to the lighting variant.
				if (floatMenuLayout != null && !isPaperMode())
				{
					ViewGroup.LayoutParams backgroundParams = floatMenuLayout.getLayoutParams();
					backgroundParams.height = (int)(getResources().getDimension(R.dimen.comic_reader_scrollbar_height_lighting));
					floatMenuLayout.setLayoutParams(backgroundParams);
				}
				// In readerMode the seek and title rows are hidden and the light and font rows
				// shown, with the light control bar becoming the active seek bar.
				seekbarLayout.setVisibility(GONE);
				localTitleLayout.setVisibility(GONE);
				bottomLineView.setVisibility(GONE);
				lightSeekBarLayout.setVisibility(VISIBLE);
				fontLayout.setVisibility(VISIBLE);
				listeningTitleLayout.setVisibility(GONE);
				activeSeekBar = lightControlSeekBar;
				maxProgress = activeSeekBar.getMax();

				if (Build.VERSION.SDK_INT == 7)		// 2.1版本，此处进行特殊处理
				{
					activeSeekBar.setPadding((int)getResources().getDimension(R.dimen.seek_bar_padding_left),
							0, (int)getResources().getDimension(R.dimen.seek_bar_padding_right), 0);
				}
				// Font buttons share buttonClickListener with the chapter buttons; their tags keep
				// them apart.
				decreaseFontButton.setTag(ReaderButton.DECREASEBUTTON);
				increaseFontButton.setTag(ReaderButton.INCREASEBUTTON);
				decreaseFontButton.setOnClickListener(buttonClickListener);
				increaseFontButton.setOnClickListener(buttonClickListener);
			}
		}
		// Runs from the constructor, before any subclass field initializers, so implementations
		// may rely only on the state set up above.
		this.onModeChanged(readerMode);

		// Update the color of some text views
		updateTextColors();
	}

	/**
	 * Called once, at the end of initViews, with the mode the bar was built with.
	 */
	protected abstract void onModeChanged(boolean readerMode);

	/**
	 * Drops the view references and backgrounds of whichever layout initViews built, choosing the
	 * branch by the same context-and-mode test. Afterwards most methods here would dereference
	 * cleared fields, so the bar must not be used again.
	 */
	public void release() {
		if ((context instanceof BookReader || context instanceof LocalBookReader) && readerMode) {
			if (formatGroup != null) {
				// removeAllViews detaches the radio buttons from the group before their own
				// references are cleared below.
				formatGroup.removeAllViews();
				formatGroup = null;
			}
			if (formatStandardButton != null) {
				formatStandardButton.setBackgroundDrawable(null);
				formatStandardButton = null;
			}
			if (formatCompactButton != null) {
				formatCompactButton.setBackgroundDrawable(null);
				formatCompactButton = null;
			}
			if (formatLooseButton != null) {
				formatLooseButton.setBackgroundDrawable(null);
				formatLooseButton = null;
			}
			if (pageModeGroup != null) {
				pageModeGroup.removeAllViews();
				pageModeGroup = null;
			}
			if (pageModeSmoothButton != null) {
				pageModeSmoothButton.setBackgroundDrawable(null);
				pageModeSmoothButton = null;
			}
			if (pageModeSimulateButton != null) {
				pageModeSimulateButton.setBackgroundDrawable(null);
				pageModeSimulateButton = null;
			}
			if (pageModeTranslateButton != null) {
				pageModeTranslateButton.setBackgroundDrawable(null);
				pageModeTranslateButton = null;
			}
			if (pageModeNoneButton != null) {
				pageModeNoneButton.setBackgroundDrawable(null);
				pageModeNoneButton = null;
			}
			if (themeWhiteButton != null) {
				themeWhiteButton.setBackgroundDrawable(null);
				themeWhiteButton = null;
			}
			if (themeGreenButton != null) {
				themeGreenButton.setBackgroundDrawable(null);
				themeGreenButton = null;
			}
			if (themeSheepskinButton != null) {
				themeSheepskinButton.setBackgroundDrawable(null);
				themeSheepskinButton = null;
			}
			if (themePinkButton != null) {
				themePinkButton.setBackgroundDrawable(null);
				themePinkButton = null;
			}
			if (themeDarkButton != null) {
				themeDarkButton.setBackgroundDrawable(null);
				themeDarkButton = null;
			}
			// Light
			if (lightSeekBarLayout != null) {
				// Light controls are cleared in both branches because both layouts contain them.
				lightSeekBarLayout.removeAllViews();
				lightSeekBarLayout.setBackgroundDrawable(null);
				lightSeekBarLayout = null;
			}
			lightLabelText = null;
			if (decreaseLightIcon != null) {
				decreaseLightIcon.setBackgroundDrawable(null);
				decreaseLightIcon = null;
			}
			if (increaseLightIcon != null) {
				increaseLightIcon.setBackgroundDrawable(null);
				increaseLightIcon = null;
			}
			if (lightSeekBar != null) {
				lightSeekBar.setBackgroundDrawable(null);
				lightSeekBar = null;
			}
			// activeSeekBar aliases one of the seek bars already cleared, so only the reference
			// needs dropping.
			if (activeSeekBar != null) {
				activeSeekBar = null;
			}
		} else {
			// The indicator branch clears every view initViews may have looked up; views absent
			// from the inflated layout are already null and skipped.
			if (backgroundLayout != null) {
				backgroundLayout.removeAllViews();
				backgroundLayout.setBackgroundDrawable(null);
				backgroundLayout = null;
			}
			if (seekbarLayout != null) {
				seekbarLayout.removeAllViews();
				seekbarLayout.setBackgroundDrawable(null);
				seekbarLayout = null;
			}
			currentTimeText = null;
			totalTimeText = null;
			if (controlSeekBar != null) {
				controlSeekBar.setBackgroundDrawable(null);
				controlSeekBar = null;
			}

			// Light & Font
			if (lightSeekBarLayout != null) {
				lightSeekBarLayout.removeAllViews();
				lightSeekBarLayout.setBackgroundDrawable(null);
				lightSeekBarLayout = null;
			}
			lightLabelText = null;
			if (decreaseLightIcon != null) {
				decreaseLightIcon.setBackgroundDrawable(null);
				decreaseLightIcon = null;
			}
			if (increaseLightIcon != null) {
				increaseLightIcon.setBackgroundDrawable(null);
				increaseLightIcon = null;
			}
			if (lightControlSeekBar != null) {
				lightControlSeekBar.setBackgroundDrawable(null);
				lightControlSeekBar = null;
			}
			if (localTitleLayout != null) {
				localTitleLayout.removeAllViews();
				localTitleLayout.setBackgroundDrawable(null);
				localTitleLayout = null;
			}
			prevChapterButton = null;
			nextChapterButton = null;
			titleText = null;
			if (bottomLineView != null) {
				bottomLineView.setBackgroundDrawable(null);
				bottomLineView = null;
			}
			if (listeningTitleLayout != null) {
				listeningTitleLayout.removeAllViews();
				listeningTitleLayout.setBackgroundDrawable(null);
				listeningTitleLayout = null;
			}
			listeningTitleText = null;
			listeningPageText = null;
			if (fontLayout != null) {
				fontLayout.removeAllViews();
				fontLayout.setBackgroundDrawable(null);
				fontLayout = null;
			}
			fontSizeText = null;
			lightValueText = null;
			if (decreaseFontButton != null) {
				decreaseFontButton.setBackgroundDrawable(null);
				decreaseFontButton = null;
			}
			if (increaseFontButton != null) {
				increaseFontButton.setBackgroundDrawable(null);
				increaseFontButton = null;
			}
			if (seekbarTipsText != null) {
				seekbarTipsText.setBackgroundDrawable(null);
				seekbarTipsText = null;
			}
			if (activeSeekBar != null) {
				activeSeekBar = null;
			}
			if (floatMenuLayout != null) {
				floatMenuLayout.removeAllViews();
				floatMenuLayout.setBackgroundDrawable(null);
				floatMenuLayout = null;
			}
		}
		// Cleared last because both branch tests above read it; afterwards isPaperMode sees null
		// and returns false.
		context = null;
	}

	/**
	 * Set current position
	 * 
	 * @param current_position
	 */
	public void setCurrentValue(int current_position)
	{
		currentValue = current_position;
	}

	/**
	 * Set bar listener
	 * 
	 * @param barListener 
	 *            see BarListener for details
	 */
	public void setBarListener(BarListener barListener)
	{
		this.barListener = barListener;
	}

	/**
	 * Set size for the ScrollbleIndicatorBar
	 * 
	 * @param width
	 *            width of indicatorbar
	 * @param scale
	 *            density of the screen
	 */
	public void setBarSize(int width, float scale)
	{
		// Both values are only stored here; maxOffset is later read by updateTipPosition.
		this.maxOffset = width;
		this.scale = scale;
	}

	/**
	 * Listener for chapter and font buttons
	 */
	private OnClickListener buttonClickListener = new ChapterButtonClickListener(this);

	// setListeningTitle
	public void setListeningTitle(String title) {
		// The listening title view is only looked up in the indicator layouts, so it is null in
		// the settings panel and after release.
		if (listeningTitleText != null) {
			listeningTitleText.setText(title);
		}
	}

	/**
	 * Update position of tip according to seekbar's progress.
	 * 
	 * @param progress
	 *            current progress
	 * @param readerLeftMargin
	 *            left margin of the reader
	 */
	public final void updateTipPosition(int progress, int readerLeftMargin)
	{
		// The settings panel has no tip view, so nothing is positioned there.
		if ((context instanceof BookReader || context instanceof LocalBookReader) && readerMode) {
			return;
		}
		int leftPadding = Math.round(activeSeekBar.getPaddingLeft());
		// Track width subtracts the left padding twice, taking the right padding to be equal.
		int seekbarDrawableWidth = activeSeekBar.getWidth() - leftPadding * 2;
		int width = seekbarTipsText.getWidth();

		// Integer math multiplies before dividing to keep precision. Example: padding 10, bar
		// width 320 (track 300), tip width 40, progress 50 of max 100, margin 0 gives 10 + (150 -
		// 20) = 140.
		int left_pos = leftPadding + ((seekbarDrawableWidth * progress / activeSeekBar.getMax()) - width / 2) + readerLeftMargin;
		// The tip's left edge may go no further than the bar width minus the tip width, e.g. 480 -
		// 40 = 440, so it stays fully inside the bar.
		int left_pos_max = maxOffset - width;

		// Clamping order means a bar narrower than the tip ends with a negative left_pos_max
		// winning over the 0 floor.
		if(left_pos < 0)
		{
			left_pos = 0;
		}

		if(left_pos > left_pos_max)
		{
			left_pos = left_pos_max;
		}

		LayoutParams params = (LayoutParams) seekbarTipsText.getLayoutParams();
		params.setMargins(left_pos, params.topMargin, params.rightMargin, params.bottomMargin);
		seekbarTipsText.setLayoutParams(params);

		// Posts a runnable holding the same params to this view's message queue, so it runs after
		// the current layout request.
		post(new TipMarginRunnable(this, params));
	}

	/**
	 * Show the prebutton or nextbutton (not in reader mode)
	 * 
	 * @param button
	 *            pre or next button
	 */
	public void showButton(ReaderButton button)
	{
		// In readerMode the chapter buttons are hidden with their title layout, so the call
		// changes nothing.
		if (!readerMode) {
			switch (button)
			{
				case PREBUTTON:
					prevChapterButton.setVisibility(View.VISIBLE);
					break;
				case NEXTBUTTON:
					nextChapterButton.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Update the color of text views at the bottom.Specifically, the textview
	 * "seekbarTipsText" uses drawable background.
	 */
	public void updateTextColors()
	{
		// Paper mode only recolours the font size text; the settings panel with a book-reader host
		// takes neither branch and keeps its layout colours.
		if (isPaperMode())
		{
			fontSizeText.setTextColor(context.getResources().getColor(R.color.paper_bottom_bar_speed_textview_color));
		}
		else if (!(context instanceof BookReader || context instanceof LocalBookReader) || !readerMode) {
			titleText.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
			seekbarTipsText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tip));
			prevChapterButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
			nextChapterButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
			fontSizeText.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
		}
	}

	/**
	 * Set enabled to reset button
	 * 
	 * @param enabled is or not enabled
	 */
	public void setResetEnabled(boolean enabled) {
		// RESETBUTTON has no case in setButtonEnabled, so this call leaves every view in this
		// class unchanged.
		setButtonEnabled(ReaderButton.RESETBUTTON, enabled);
	}

	/**
	 * Set enabled to buttons
	 * 
	 * @param enabled is or not enabled
	 */
	public void setButtonEnabled(ReaderButton button, boolean enabled)
	{
		// Callers must pass buttons that exist in the current layout: chapter buttons when
		// readerMode is false, font buttons when it is true.
		switch (button) 
		{
			case PREBUTTON:
				prevChapterButton.setEnabled(enabled);
				if(enabled)
				{
					prevChapterButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
				}
				else
				{
					// Disabled chapter text is white at alpha 50 of 255, about 20 percent opacity;
					// enabling restores the resource colour.
					prevChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
				}
				break;
			case NEXTBUTTON:
				nextChapterButton.setEnabled(enabled);
				if(enabled)
				{
					nextChapterButton.setTextColor(context.getResources().getColor(R.color.bookreader_title_color));
				}
				else
				{
					nextChapterButton.setTextColor(Color.argb(50, 255, 255, 255));
				}
				break;
			case INCREASEBUTTON:
				increaseFontButton.setEnabled(enabled);
				if(enabled)
				{
					increaseFontButton.getDrawable().setAlpha(255);
				}
				else
				{
					// Alpha 62 of 255 is about a quarter opacity; enabling restores the drawable
					// to fully opaque 255.
					increaseFontButton.getDrawable().setAlpha(62);
				}
				break;
			case DECREASEBUTTON:
				decreaseFontButton.setEnabled(enabled);
				if(enabled)
				{
					decreaseFontButton.getDrawable().setAlpha(255);
				}
				else
				{
					decreaseFontButton.getDrawable().setAlpha(62);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Checks whether or not the current mode is a paper reader mode.
	 * @return
	 */
	private boolean isPaperMode()
	{
		// The context must be an Activity (or null) here, otherwise the cast throws a
		// ClassCastException.
		return ((Activity)context) instanceof MnPaperReader;
	}

	// Lets the theme click listener update the theme buttons
	static void selectTheme(AbsScrollableIndicatorBar bar, ReaderButton theme)
	{
		// Static and package-private so listener classes in this package can reach the private
		// checkThemeButton.
		bar.checkThemeButton(theme);
	}

	/**
	 * Checks only the radio button of the given theme
	 */
	private void checkThemeButton(ReaderButton theme)
	{
		// Each case sets all five buttons explicitly, since no RadioGroup handles the theme
		// buttons here; any other ReaderButton value leaves them untouched.
		switch (theme)
		{
			case THEMEWHITE:
				themeWhiteButton.setChecked(true);
				themeGreenButton.setChecked(false);
				themeSheepskinButton.setChecked(false);
				themePinkButton.setChecked(false);
				themeDarkButton.setChecked(false);
				break;
			case THEMEGREEN:
				themeWhiteButton.setChecked(false);
				themeGreenButton.setChecked(true);
				themeSheepskinButton.setChecked(false);
				themePinkButton.setChecked(false);
				themeDarkButton.setChecked(false);
				break;
			case THEMESHEEPSKIN:
				themeWhiteButton.setChecked(false);
				themeGreenButton.setChecked(false);
				themeSheepskinButton.setChecked(true);
				themePinkButton.setChecked(false);
				themeDarkButton.setChecked(false);
				break;
			case THEMEPINK:
				themeWhiteButton.setChecked(false);
				themeGreenButton.setChecked(false);
				themeSheepskinButton.setChecked(false);
				themePinkButton.setChecked(true);
				themeDarkButton.setChecked(false);
				break;
			case THEMEDARK:
				themeWhiteButton.setChecked(false);
				themeGreenButton.setChecked(false);
				themeSheepskinButton.setChecked(false);
				themePinkButton.setChecked(false);
				themeDarkButton.setChecked(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Listener for checking each of the setting button
	 */
	private RadioGroup.OnCheckedChangeListener formatCheckedListener = new ReaderFormatCheckListener(this);


	/**
	 * One instance serves all five theme buttons, which are told apart by their tags.
	 */
	private OnClickListener themeClickListener = new IndicatorTagClickListener(this);

	/**
	 * Attached to the page-mode group in initViews alongside the format listener.
	 */
	private RadioGroup.OnCheckedChangeListener pageModeCheckedListener = new PageModeCheckListener(this);

	/** Redraws the buttons after their enabled states changed. */
	public void refreshButtons()
	{
		// requestLayout re-measures after visibility or enabled changes, and invalidate redraws
		// the new colours and alphas.
		requestLayout();
		invalidate();
	}
}
