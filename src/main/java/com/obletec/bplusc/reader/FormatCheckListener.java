/*
 * Turns a format radio selection in a DisplayView into an onFormatChanged call carrying the
 * ReaderButton stored as the matching button's tag.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.zensario.client.R;

class FormatCheckListener implements RadioGroup.OnCheckedChangeListener {

    final DisplayView view;

    FormatCheckListener(final DisplayView view) {
        super();
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each known radio id maps to the ReaderButton in its button's tag, and any other id,
        // including -1 when the group's check is cleared, reports null. No call is made while
        // modeListener is null.
        switch (checkedId) {
        case R.id.reader_display_setting_format_standard:
            if (view.modeListener != null) {
                view.modeListener
                        .onFormatChanged((ReaderButton) view.formatStandardButton
                                .getTag());
            }
            break;
        case R.id.reader_display_setting_format_compact:
            if (view.modeListener != null) {
                view.modeListener
                        .onFormatChanged((ReaderButton) view.formatCompactButton
                                .getTag());
            }
            break;
        case R.id.reader_display_setting_format_loose:
            if (view.modeListener != null) {
                view.modeListener.onFormatChanged((ReaderButton) view.formatLooseButton.getTag());
            }
            break;
        default:
            if (view.modeListener != null) {
                view.modeListener.onFormatChanged(null);
            }
            break;
        }

    }

}
