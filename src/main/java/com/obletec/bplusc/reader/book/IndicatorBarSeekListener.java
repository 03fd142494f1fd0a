/*
 * Drives a BookScrollableIndicatorBar from its SeekBar. While the user drags, the bar's tip
 * follows the thumb and, unless the label flag is set, shows the percentage. On release, the final
 * value goes to the bar's listener. The bar's lastProgress is the shared state written by both the
 * move and release callbacks.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.settings.ScreenSettingsHelper;

class IndicatorBarSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BookScrollableIndicatorBar bar;
    final boolean showLabel;

    /**
     * The showAudition argument becomes showLabel; when it is true, the tip and title percentage
     * texts are never touched.
     */
    IndicatorBarSeekListener(BookScrollableIndicatorBar bar, boolean showAudition) {
        this.bar = bar;
        this.showLabel = showAudition;
    }

    @Override
    public void onProgressChanged(SeekBar progressWidget, int position, boolean triggeredByUser) {
        // Changes not triggered by the user are ignored here, so setting the SeekBar from code
        // neither moves the tip nor rewrites the texts.
        if (triggeredByUser) {
            bar.lastProgress = position;
            bar.updateTipPosition(position, 0);
            if (!showLabel) {
                // For example, position 37 shows "37%" in both the tip and the title.
                bar.seekbarTipsText.setText(String.valueOf(position) + "%");
                bar.setTitleText(String.valueOf(position) + "%");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar progressWidget) {
        bar.saveSetting("book_pro_flipProBar", "");
        if (!showLabel) {
            bar.seekbarTipsText.setVisibility(View.VISIBLE);
        }
        bar.setSelected(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar progressWidget) {
        // Re-reads the progress from the widget, so the reported value matches the final thumb
        // position.
        bar.lastProgress = progressWidget.getProgress();
        if (!showLabel) {
            bar.seekbarTipsText.setText(String.valueOf(bar.lastProgress) + "%");
            bar.seekbarTipsText.setVisibility(View.GONE);
            bar.setTitleText(String.valueOf(bar.lastProgress) + "%");
        }
        if (bar.barListener != null) {
            // The bar's listener is told once per drag, on release, with 0 as the first argument
            // and the final percentage as the second.
            bar.barListener.onProgressChanged(0, bar.lastProgress);
        }
        if (bar.hideAds) {
            bar.applyNightMode(false);
            ScreenSettingsHelper.setEyeProtectionEnabled(false);
        }
    }

}
