/*
 * Runs the reader's bottom indicator bar, whose seek bar drives either eye-protection brightness
 * or a progress value with a percent tip. Both constructors read the screen width from the window
 * metrics, which requires the context to be a CMActivity. They also set the seek bar thumb offset
 * and then call initViews, which applies the night-mode look from the auto-brightness preference
 * and hooks a click listener to lightValueText. onModeChanged sets the seek range and installs a
 * seek listener built with the same flag. setProgressValue moves the seek bar, its tip and, unless
 * ads are hidden, the percent text.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.view.SeekbarPlus;
import com.zensario.client.R;

public class BookScrollableIndicatorBar extends AbsScrollableIndicatorBar {
	
    private boolean nightMode = false;
    private int screenWidth;
    int lastProgress = 0;
    boolean hideAds;
		
    public BookScrollableIndicatorBar (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((CMActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // This constructor always shows the next and previous buttons, while the hideAds
        // constructor shows them only when hideAds is false.
        showButton(ReaderButton.NEXTBUTTON);
        showButton(ReaderButton.PREBUTTON);
        // The thumb offset is applied only when the base class has set an active seek bar.
        if(this.activeSeekBar != null) {
        	this.activeSeekBar.setThumbOffset(context.getResources().getDimensionPixelSize(R.dimen.book_indicatorbar_seekbar_thumbOffset));
        }
        
        initViews();
    }

    public BookScrollableIndicatorBar (Context context, boolean hideAds) {
        super(context, hideAds);
        DisplayMetrics dm = new DisplayMetrics();
        ((CMActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        this.hideAds = hideAds;
        if(!this.hideAds){
        		showButton(ReaderButton.NEXTBUTTON);
        		showButton(ReaderButton.PREBUTTON);
        }
        
        if(this.activeSeekBar != null) {
        	this.activeSeekBar.setThumbOffset(this.context.getResources().getDimensionPixelSize(R.dimen.book_indicatorbar_seekbar_thumbOffset));
        }

        initViews();
        
    }

    private void initViews(){
    	// Auto brightness on turns night mode on, and off turns it off.
    	if(PreferenceStore.isAutoBrightness()){
            applyNightMode(true);
        } else {
            applyNightMode(false);
        }
    	
        lightValueText.setOnClickListener(new IndicatorBarClickListener(this));
        
    }
    /**
     * Marks lightValueText or lightLabelText as selected, depending on which seek bar is active,
     * and swaps the progress drawable. activeSeekBar must be non-null here because it is
     * dereferenced without a check. The flag is then passed to ScreenSettingsHelper.
     */
    final void applyNightMode(boolean enabled) {
        if(this.activeSeekBar.equals(this.lightControlSeekBar)){
            lightValueText.setSelected(enabled);
        }
        if(this.activeSeekBar.equals(this.lightSeekBar)){
            lightLabelText.setSelected(enabled);
        }
        if (enabled) {
            SeekbarPlus.applyProgressDrawable(lightControlSeekBar, R.drawable.paper_reader_toolbarsystem_seekbar);
        } else {
            SeekbarPlus.applyProgressDrawable(lightControlSeekBar, R.drawable.paper_reader_toolbar_seekbar);
        }
        // A stored night setting of 30 or less shows as 0; e.g. 20 gives progress 0, while 80
        // gives 80.
        if(PreferenceStore.getNightSetting()<=30){
        		activeSeekBar.setProgress(0);
        }else{
        		activeSeekBar.setProgress(PreferenceStore.getNightSetting());	
        }
        ScreenSettingsHelper.setEyeProtectionEnabled(enabled);
    }

	/**
	 * Applies the opposite of the auto-brightness preference: when it is on, eye protection and
	 * brightness mode are switched off, otherwise both are switched on.
	 */
	final void isPaperMode() {
		if(PreferenceStore.isAutoBrightness()){
			ScreenSettingsHelper.setEyeProtectionEnabled(false);
			applyNightMode(false);
			ScreenSettingsHelper.applyBrightnessMode((Activity)context,false);
		} else {
			ScreenSettingsHelper.setEyeProtectionEnabled(true);
			applyNightMode(true);
			ScreenSettingsHelper.applyBrightnessMode((Activity)context,true);
		} 	
	}
	
	@Override
	protected void onModeChanged(boolean isPaperMode){
		// Range is 0–100 outside paper mode and 0–255 in paper mode.
		if(!isPaperMode){
			activeSeekBar.setMax(100);
		} else {
			activeSeekBar.setMax(255);
		}
		activeSeekBar.setOnSeekBarChangeListener(new IndicatorBarSeekListener(this, isPaperMode));
	}
    
	void saveSetting(String key, String value){
        // Only reports the pair as an analytics event; nothing is stored in preferences here.
        AnalyticsTracker.getInstance().onEvent(context, key, value);
    }
	

	public void setTitleText(String titleText){
		this.titleText.setText(titleText);
	}


	public void setProgressValue(int i){
			activeSeekBar.setProgress(i);
			updateTipPosition(i,0);
			if(!hideAds){
				// The tip text is the raw value with a percent sign, e.g. 42 shows "42%".
				seekbarTipsText.setText(i+"%");
			}
	}

	/**
	 * Passes touches straight to the base class.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
			return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
}
