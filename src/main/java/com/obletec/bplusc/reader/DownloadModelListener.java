/*
 * Callback told when a ChapterBean download model is added, removed, or all are cleared.
 */
package com.obletec.bplusc.reader;

public interface DownloadModelListener {
    public void onModelAdded(ChapterBean model);
    public void onModelRemoved(ChapterBean model);
    public void onCleared();
}
