/*
 * Routes reader setting-panel events to the reader. Theme, format and item choices are delegated,
 * reset opens the extra settings activity, and custom format opens the spacing panel. Opening that
 * panel also reapplies the four stored spacing levels, converted to concrete values, so the page
 * matches the panel's sliders.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Intent;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.book.ReaderSettingMoreActivity;
import com.obletec.bplusc.reader.book.ReaderSettingListener;
import com.obletec.bplusc.reader.book.ReaderSpacingPanel;
import com.obletec.bplusc.preferences.ReaderPreferences;

class LocalBookSettingListener implements ReaderSettingListener {

    final LocalBookReader reader;

    LocalBookSettingListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onThemeChanged(ReaderButton button) {
        reader.changeTheme(button);
    }

    @Override
    public void onFormatChanged(ReaderButton button) {
        reader.changeFormat(button);
        // With auto layout enabled, a format change also refreshes the layout; the false argument
        // is passed through unchanged.
        if (ReaderPreferences.isAutoLayout())
            reader.refreshLayout(false);
    }

    @Override
    public void onReset() {
        Intent intent = new Intent(reader.readerContext, ReaderSettingMoreActivity.class);
        reader.readerContext.startActivity(intent);
    }

    @Override
    public void onItemSelected(ReaderButton button) {
        reader.handleSettingItem(button);
    }

    @Override
    public void onCustomFormat() {
        // The spacing panel is created on first use and then reused, with its sliders reset to the
        // current levels each time.
        if (reader.spacingPanel == null)
            reader.spacingPanel = new ReaderSpacingPanel(reader.readerContext);
        reader.spacingPanel.setProgresses(reader.lineSpaceLevel, reader.paragraphSpaceLevel,
                reader.verticalSpaceLevel, reader.horizontalSpaceLevel);
        reader.spacingPanel.setSpacingListener(reader.spacingListener);
        reader.menuBar.showPanel(reader.spacingPanel, ReaderButton.FORMATUSERDEFINED);
        // The index 0 to 3 passed with each level selects which spacing it converts; the order
        // matches both setProgresses and applySpacing.
        float lineSpaceValue = ReaderSpacingPanel.toSpacingValue(reader.readerContext, 0, reader.lineSpaceLevel);
        float paragraphSpaceValue = ReaderSpacingPanel.toSpacingValue(reader.readerContext, 1, reader.paragraphSpaceLevel);
        float verticalSpaceValue = ReaderSpacingPanel.toSpacingValue(reader.readerContext, 2, reader.verticalSpaceLevel);
        float horizontalSpaceValue = ReaderSpacingPanel.toSpacingValue(reader.readerContext, 3, reader.horizontalSpaceLevel);
        reader.applySpacing(lineSpaceValue, paragraphSpaceValue, verticalSpaceValue, horizontalSpaceValue);
    }
}
