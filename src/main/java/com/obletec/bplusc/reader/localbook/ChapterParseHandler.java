/*
 * Turns numbered messages from chapter loading into loader state changes, toasts and callback
 * notifications on the handler's thread. It shares parseFinished with the loader. Code 3 clears
 * that flag and code 4 sets it, and ChapterContentObserver reads it to decide how far to read.
 * Codes 0 and 1 are passed on to the callback, with code 1 refreshing the page first. Every other
 * code is handled as a load failure.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zensario.client.R;

class ChapterParseHandler extends Handler {

    final ChapterLoader chapterLoader;

    ChapterParseHandler(ChapterLoader chapterLoader) {
        this.chapterLoader = chapterLoader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the loader's host has been cleared are dropped, so no branch
        // below runs against a torn-down reader.
        if (chapterLoader.host == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                if (chapterLoader.callback != null) {
                    chapterLoader.callback.onMessage(0);
                }
                break;
            case 1:
                // Without a content reader, both the page refresh and the callback are skipped.
                if (chapterLoader.contentReader != null) {
                    chapterLoader.refreshPage();
                    if (chapterLoader.callback != null) {
                        chapterLoader.callback.onMessage(1);
                    }
                }
                break;
            case 3:
                chapterLoader.parseFinished = false;
                Toast.makeText(chapterLoader.context,
                        chapterLoader.context.getString(R.string.parsing_chapter), Toast.LENGTH_SHORT)
                        .show();
                if (chapterLoader.callback != null) {
                    chapterLoader.callback.onMessage(3);
                }
                break;
            case 4:
                chapterLoader.parseFinished = true;
                // parseFinished is set before onParseFinished runs, so that method already sees
                // the finished state.
                chapterLoader.onParseFinished();
                // The completion toast appears only when a catalog exists.
                if (chapterLoader.catalog != null) {
                    Toast.makeText(chapterLoader.context,
                            chapterLoader.context.getString(R.string.parsing_chapter_complete),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                if (chapterLoader.callback != null) {
                    chapterLoader.callback.onMessage(4);
                }
                break;
            // Every unlisted code, 2 included, lands here. The format toasts and the -1 callback
            // need a callback to be set, but onLoadError runs either way. equalsIgnoreCase lets
            // "EPUB" and "epub" match alike.
            default:
                if (chapterLoader.callback != null) {
                    chapterLoader.callback.onMessage(-1);
                    if (chapterLoader.fileType != null && chapterLoader.fileType.equalsIgnoreCase("epub")) {
                        Toast.makeText(chapterLoader.context,
                                chapterLoader.context.getString(R.string.not_support_encrypt),
                                Toast.LENGTH_LONG)
                                .show();
                    } else if (chapterLoader.fileType != null && chapterLoader.fileType.equalsIgnoreCase("umd")) {
                        Toast.makeText(chapterLoader.context,
                                chapterLoader.context.getString(R.string.not_support_format),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
                chapterLoader.onLoadError();
                break;
        }
    }
}
