/*
 * Callbacks from the reader display settings view for reset, theme, custom format, format and item
 * choices.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderButton;

public interface ReaderSettingListener {
    void onReset();
    void onThemeChanged(ReaderButton button);
    void onCustomFormat();
    void onFormatChanged(ReaderButton button);
    void onItemSelected(ReaderButton button);
}
