/*
 * Callback that ChapterParseHandler notifies with the codes 0, 1, 3 or 4, or with -1 on failure.
 */
package com.obletec.bplusc.reader.localbook;

public interface ReaderMessageCallback {
    public void onMessage(int message);
}
