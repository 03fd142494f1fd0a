/*
 * Applies each slider change from the spacing panel to the reader and saves it. All four handlers
 * follow the same order. First they store the level and the value on the reader, then they apply
 * the value to the page, then they write the level to ReaderPreferences and save. The level, not
 * the derived value, is what gets saved.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.SpacingChangeListener;
import com.obletec.bplusc.preferences.ReaderPreferences;

class LocalBookSpacingListener implements SpacingChangeListener {

    final LocalBookReader reader;

    LocalBookSpacingListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onLineSpaceChanged(int lineSpace, float lineSpaceValue) {
        // The level is what setProgresses later uses to restore the slider; the value is what the
        // page layout uses.
        reader.lineSpaceLevel = lineSpace;
        reader.lineSpace = lineSpaceValue;
        reader.setLineSpace(reader.lineSpace);
        // save runs on every change, so dragging a slider writes preferences once for each step
        // the panel reports.
        ReaderPreferences.setLineSpaceLevel(lineSpace);
        ReaderPreferences.save();
    }

    @Override
    public void onParagraphSpaceChanged(int paragraphSpace, float paragraphSpaceValue) {
        reader.paragraphSpaceLevel = paragraphSpace;
        reader.paragraphSpace = paragraphSpaceValue;
        reader.setParagraphSpace(reader.paragraphSpace);
        ReaderPreferences.setParagraphSpaceLevel(paragraphSpace);
        ReaderPreferences.save();
    }

    @Override
    public void onVerticalSpaceChanged(int verticalSpace, float verticalSpaceValue) {
        reader.verticalSpaceLevel = verticalSpace;
        reader.verticalSpace = verticalSpaceValue;
        reader.setVerticalSpace(reader.verticalSpace);
        ReaderPreferences.setVerticalSpaceLevel(verticalSpace);
        ReaderPreferences.save();
    }

    @Override
    public void onHorizontalSpaceChanged(int horizontalSpace, float horizontalSpaceValue) {
        reader.horizontalSpaceLevel = horizontalSpace;
        reader.horizontalSpace = horizontalSpaceValue;
        reader.setHorizontalSpace(reader.horizontalSpace);
        ReaderPreferences.setHorizontalSpaceLevel(horizontalSpace);
        ReaderPreferences.save();
    }
}
