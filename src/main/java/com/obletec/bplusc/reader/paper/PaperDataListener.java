/*
 * Forwards chapters loaded from local storage to a PaperImageHandler, and ignores them when
 * reader.fromLocal is false. The handler is created on first use from the reader's pageCallback
 * and paperLoader, and stored on the reader so later chapters reuse it. Status and error callbacks
 * are ignored.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.ebook.download.ChapterDownloader;
import com.obletec.bplusc.ebook.model.Chapter;

class PaperDataListener implements ChapterDownloader {

    final MnPaperReader reader;

    PaperDataListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public void onChapterLoaded(Chapter obejct, int type) {
        if (reader.fromLocal) {
            if (reader.mebLoader == null) {
                reader.mebLoader = new PaperImageHandler(reader.pageCallback, reader.paperLoader);
            }
            // While the reader is busy the chapter goes through handleResult, which downloads only
            // its single named image. Otherwise dispatchResult rewrites every image link in the
            // content.
            if (reader.busy) {
                reader.mebLoader.handleResult((Chapter)obejct, type, reader.busy);
            } else {
                reader.mebLoader.dispatchResult((Chapter)obejct, type);
            }
        }

    }

    @Override
    public void onChapterStatus(int status, int prog, String uri) {

    }

    @Override
    public void onError(int code, int chapterIndex, String chapterPath) {
    }
}
