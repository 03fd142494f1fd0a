package com.obletec.bplusc.reader;

public interface DownloadModelListener {
    public void onModelAdded(DownloadModel model);
    public void onModelRemoved(DownloadModel model);
    public void onCleared();
}
