/*
 * Maps a checked format radio id, standard, compact or loose, to the ReaderButton tag of the
 * matching bar button and reports it through onFormatChanged.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RadioGroup;

import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

class ReaderFormatCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Parent object instance
     */
    final AbsScrollableIndicatorBar bar;

    ReaderFormatCheckListener(AbsScrollableIndicatorBar abs) {
        bar = abs;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ReaderButton readerButton = null;
        switch (checkedId) {
        case R.id.reader_display_setting_format_standard:
            readerButton = (ReaderButton) bar.formatStandardButton.getTag();
            break;
        case R.id.reader_display_setting_format_compact:
            readerButton = (ReaderButton) bar.formatCompactButton.getTag();
            break;
        case R.id.reader_display_setting_format_loose:
            readerButton = (ReaderButton) bar.formatLooseButton.getTag();
            break;

        default:
            break;
        }
        // Called on every check change; any id outside the three cases sends null.
        if (null != bar.actionListener) {
            bar.actionListener.onFormatChanged(readerButton);
        }

    }

}
