/*
 * Maps a checked page-mode radio id to the ReaderButton held as the tag of the matching bar button
 * and passes it to the bar's action listener.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RadioGroup;

import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

class PageModeCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Parent object instance
     */
    final AbsScrollableIndicatorBar bar;

    PageModeCheckListener(AbsScrollableIndicatorBar abs) {
        bar = abs;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ReaderButton readerButton = null;
        // An unknown id leaves readerButton null and the listener is still called with null; for
        // example checking reader_display_setting_pagemode_simulate sends the tag of
        // pageModeSimulateButton.
        switch (checkedId) {
        case R.id.reader_display_setting_pagemode_smooth:
            readerButton = (ReaderButton) bar.pageModeSmoothButton.getTag();
            break;
        case R.id.reader_display_setting_pagemode_simulate:
            readerButton = (ReaderButton) bar.pageModeSimulateButton.getTag();
            break;
        case R.id.reader_display_setting_pagemode_translate:
            readerButton = (ReaderButton) bar.pageModeTranslateButton.getTag();
            break;
        case R.id.reader_display_setting_pagemode_none:
            readerButton = (ReaderButton) bar.pageModeNoneButton.getTag();
            break;
        default:
            break;
        }
        if (null != bar.actionListener) {
            bar.actionListener.onPageModeChanged(readerButton);
        }

    }

}
