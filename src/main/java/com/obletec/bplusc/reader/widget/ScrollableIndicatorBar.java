/*
 * Reader bottom bar built on AbsScrollableIndicatorBar: setScrollFraction turns a page number into
 * a seek bar position, then updates the listening page label, tells ComicReader the page and
 * notifies barListener. With autosetup it also wires the brightness label and applies the
 * auto-brightness look from PreferenceStore. readerType is compared as a string code: "2", "6" and
 * "3" switch on the listening layout and label, and "2" and "6" also drive the ComicReader update.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.SeekbarPlus;

/**
 * Scrollable indicator bar showing the reading progress and page number.
 */
public class ScrollableIndicatorBar extends AbsScrollableIndicatorBar {
    /**
     * Created during field initialisation, before any constructor body; attached to the brightness
     * label only when autosetup is true.
     */
    private View.OnClickListener toolbarClickListener = new ProgressToggleListener(this);
    Context hostContext;
    /**
     * Last page number passed to setScrollFraction.
     */
    int currentPage = 0;
    String readerType;
    boolean autoSetup;
    
    public ScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }
    
    public ScrollableIndicatorBar(Context context, String readerType) {
        // Passes false for autosetup, so the brightness label is left unwired.
        super(context, false);
        hostContext = context;
        this.readerType = readerType;
        
    }
    
    public ScrollableIndicatorBar(Context context, String readerType, boolean autosetup) {
        super(context, autosetup);
        hostContext = context;
        this.readerType = readerType;
        this.autoSetup = autosetup;
        if (autoSetup) {
            setupBrightnessLabel();
        }
    }
    
    private void setupBrightnessLabel() {
        this.lightLabelText.setOnClickListener(toolbarClickListener);
        applyThemeFromSettings();
    }
    private void applyThemeFromSettings() {
        if (PreferenceStore.isAutoBrightness()) {
            applyTheme(true);
        } else {
            applyTheme(false);
        }
    }
    
    /**
     * The label's selected state mirrors the auto mode and the seek bar drawable is swapped to
     * match; either way the progress is then restored from the stored night setting.
     */
    final void applyTheme(boolean enableAuto) {
        lightLabelText.setSelected(enableAuto);
        if (enableAuto) {
            SeekbarPlus.setSeekbarDrawable(activeSeekBar, com.zensario.client.R.drawable.paper_reader_toolbarsystem_seekbar);
        } else {
            SeekbarPlus.setSeekbarDrawable(activeSeekBar, com.zensario.client.R.drawable.paper_reader_toolbar_seekbar);
        }
        activeSeekBar.setProgress(PreferenceStore.getNightSetting());
    }
    
    @Override
    protected void onModeChanged(boolean isPaperReader) {
        if (isPaperReader) {
            // A paper reader gets a 0 to 255 range; other modes keep the range set elsewhere. The
            // seek listener is replaced on each mode change.
            activeSeekBar.setMax(255);
        }
        activeSeekBar.setOnSeekBarChangeListener(new IndicatorSeekListener(this, isPaperReader));
    }

    void trackEvent(final String strcategory, final String strLabel) {
        // Forwards an analytics event with the host context.
        AnalyticsTracker.getInstance().onEvent(hostContext, strcategory, strLabel);
    }

    
    /**
     * set scroll fraction
     * 
     * @param totalPage  current page
     */
    public void setScrollFraction(int totalPage, boolean needHoriMove) {

        Logger.error("ComicReader", "into ScrollableIndicatorBar setScrollfrac() pageNum=" + totalPage);
        // Stores the page passed in, which setProgressFraction treats as the current page.
        currentPage = totalPage;
        if(currentPage==1) {
            Logger.error("ComicReader", "into ScrollableIndicatorBar setScrollfrac() mTipLeft=0");
        }
           
        // post queues the task for later on this view's thread, so it runs after the synchronous
        // update below.
        post(new NoopRunnable(this));
        setProgressFraction(totalPage, needHoriMove);
    }
    
    final void setProgressFraction(int page, boolean needHoriMove) {
        int curPage = page;
        
        Logger.error("ComicReader", "into ScrollableIndicatorBar setProgress_frac() curPage=" + curPage);
        Logger.error("ComicReader", "into ScrollableIndicatorBar setProgress_frac() mTotalPage=" + currentValue);

        // Set the progress of seekControlBar according to the current page
        if (curPage <= 1) {
            if (currentValue == 1) {
                // in the only one page, so the pos should be the middle
                // position
                controlSeekBar.setProgress(maxProgress / 2);
                Logger.error("SeekControlPanel", "totalpage is 1,pos is 50%");
                curPage = 1;
            } else {
                controlSeekBar.setProgress(0);
                Logger.error("SeekControlPanel", "current page is 1,pos is 0");
                curPage = 1;
            }
        } else if (curPage >= currentValue) {
            curPage = currentValue;
            controlSeekBar.setProgress(maxProgress);
            Logger.error("SeekControlPanel", "current page is last page,pos is 100%");
        } else {
            // Inside the range the thumb sits midway in the page's slice: with maxProgress 100, a
            // total of 10 and page 4, the slice runs from 30 to 40 and (int)(40.0 + 30.0) / 2
            // gives 35.
            double midPageProgress = ((double) curPage / (double) currentValue) * maxProgress;
            double preProgress = ((double) (curPage - 1) / (double) currentValue) * maxProgress;
            controlSeekBar.setProgress((int) (midPageProgress + preProgress) / 2);
        }

        // The label shows the clamped page, for example "4 / 10".
        if (readerType != null && (readerType.equalsIgnoreCase("2") || readerType.equalsIgnoreCase("6") || readerType.equalsIgnoreCase("3"))) {
            if (listeningTitleLayout != null) {
                if (listeningPageText != null) {
                    listeningPageText.setText(curPage + " / " + currentValue);
                }
            }
        }
        
        // Page index is passed 0-based. The cast needs hostContext to be a ComicReader whenever the
        // instance exists and the type is "2" or "6".
        if ((hostContext != null) && ComicReader.getInstance() != null && readerType != null &&
        	(readerType.equalsIgnoreCase("2") || readerType.equalsIgnoreCase("6"))) {
            ((ComicReader)hostContext).setPageInfo(curPage - 1, currentValue);
        }
        
        
        if (barListener != null) {
            // A horizontal move skips the callback; otherwise the listener gets the clamped page
            // and 0.
            if (!needHoriMove) {
                Logger.debug("ScrollableIndicatorBar", "notifyScrollChange");
                barListener.onProgressChanged(curPage, 0);
            }
        }
    }

    public void initViews() {
        // Only for types "2", "6" and "3": shows the seek bar and listening title and hides the
        // local title, bottom line, brightness bar and font rows; other types keep their layout.
        if ((readerType != null) && (readerType.equalsIgnoreCase("2") || readerType.equalsIgnoreCase("6") || readerType.equalsIgnoreCase("3"))) {
            seekbarLayout.setVisibility(View.VISIBLE);
            localTitleLayout.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.GONE);
            lightSeekBarLayout.setVisibility(View.GONE);
            fontLayout.setVisibility(View.GONE);
            listeningTitleLayout.setVisibility(View.VISIBLE);
        }
    }

	public void setProgressPage(int page) {
		// Moves the active seek bar and its tip straight to page, without the clamping and
		// notifications of setProgressFraction.
		activeSeekBar.setProgress(page);
		updateTipPosition(page, 0);
	}
}
