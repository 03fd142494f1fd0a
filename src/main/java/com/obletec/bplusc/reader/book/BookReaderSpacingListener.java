/*
 * Bridges spacing changes from the spacing panel into the reader. Each of the four callbacks does
 * the same steps in the same order. It copies the snapped percent and the converted value onto the
 * BookReader's fields, then asks the reader to apply the value. Last, it saves only the percent
 * through PreferenceStore and commits at once.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.prefs.PreferenceStore;

class BookReaderSpacingListener implements SpacingChangeListener {
    final BookReader reader;

    BookReaderSpacingListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onLineSpaceChanged(int progress, float lineSpace) {
        reader.lineSpace = lineSpace;
        reader.lineSpacePercent = progress;
        reader.applyLineSpace(lineSpace);
        PreferenceStore.setReaderUserDefinedLinePercent(progress);
        // Committing on every callback costs little, because the panel's seek listeners fire only
        // once per finished drag, not on each progress tick.
        PreferenceStore.commit();
    }

    @Override
    public void onParagraphSpaceChanged(int progress, float paragraphSpace) {
        reader.paragraphSpace = paragraphSpace;
        reader.paragraphSpacePercent = progress;
        reader.applyParagraphSpace(paragraphSpace);
        PreferenceStore.setReaderUserDefinedParagraphPercent(progress);
        PreferenceStore.commit();
    }

    @Override
    public void onVerticalSpaceChanged(int progress, float verticalSpace) {
        reader.verticalSpace = verticalSpace;
        reader.verticalSpacePercent = progress;
        reader.applyVerticalSpace(verticalSpace);
        PreferenceStore.setReaderUserDefinedVerticalPercent(progress);
        PreferenceStore.commit();
    }

    @Override
    public void onHorizontalSpaceChanged(int progress, float horizontalSpace) {
        reader.horizontalSpace = horizontalSpace;
        reader.horizontalSpacePercent = progress;
        reader.applyHorizontalSpace(horizontalSpace);
        PreferenceStore.setReaderUserDefinedHorizontalPercent(progress);
        PreferenceStore.commit();
    }
}
