/*
 * Handles the progress panel for a BookReader. Slider moves either seek by percentage or jump to a
 * page, depending on isAutoPageTurn. Tag buttons step chapters, undo a seek or change the font
 * size. The class shares cachedPosition, displayModeBackup and mPendingAction with the reader, and
 * reset relies on the position a seek cached.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.page.ChapterPageContent;

class ReaderNavigationListener implements ReaderToolsListener {

    final BookReader reader;

    ReaderNavigationListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onPageChanged(int progress, int maxProgress) {
        if (!reader.isAutoPageTurn) {
            // On chapter-type content, only the progress view is refreshed; the tools bar is not.
            if (reader.contentPage != null && reader.contentPage instanceof ChapterPageContent) {
                reader.progressView.update(reader.contentPage, true, false);
                return;
            } else {
                // The position is cached only while the saved display mode is not SEEKBAR, so the
                // place before the first seek survives later seeks and is what reset restores.
                if (ReaderButton.SEEKBAR != reader.displayModeBackup
                        && reader.contentPage != null) {
                    reader.cachedPosition = reader.contentPage.getPosition();
                }
                reader.mPendingAction = ReaderButton.SEEKBAR;
                // The second argument, maxProgress, is used as the target percentage.
                reader.seekToPercent(maxProgress);
            }
        } else {
            reader.gotoPage(maxProgress);
        }

        if (reader.toolsBar != null) {
            reader.toolsBar.refresh();
        }
    }

    @Override
    public void onTagSelected(ReaderButton button) {
        // Each button is stored as the pending action before it is handled.
        reader.mPendingAction = button;
        switch (button) {
            case PREBUTTON: // 上一章
                reader.startTrackOnEvent("book_pro_preChapter", "");
                // Going to the previous chapter starts at its head: start index and character
                // offset 0, page count 1.
                reader.chapterStartIndex = 0;
                reader.characterOffset = 0;
                reader.chapterPageCount = 1;
                reader.handleChapterHead();
                if (reader.toolsBar != null) {
                    reader.toolsBar.refresh();
                }
                break;
            case NEXTBUTTON: // 下一章
                reader.startTrackOnEvent("book_pro_nexChapter", "");
                if ((reader.contentPage != null && reader.contentPage instanceof ChapterPageContent)) {
                    reader.loadPrevChapter();
                } else {
                    reader.handleChapterEnd();
                }
                if (reader.toolsBar != null) {
                    reader.toolsBar.refresh();
                }
                break;
            case RESETBUTTON:
                // 还原
                reader.startTrackOnEvent("book_pro_reset", "");
                // Reset acts only while displayModeBackup is SEEKBAR, returning to the percentage
                // of the cached position.
                if (ReaderButton.SEEKBAR == reader.displayModeBackup) {
                    reader.seekToPageByPercentInChapter(reader.cachedPosition.getPercent(), false, true);
                }
                break;
            case DECREASEBUTTON:
            case INCREASEBUTTON:
                reader.handleFontSizeAction(button);
                break;
            default:
                break;
        }
    }

}
