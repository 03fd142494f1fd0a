package com.obletec.bplusc.ebook.callback;

/**
 * Told of the progress of a step, such as fetching a key.
 */
public interface ProgressCallback
{
    /**
     * The scale of progress is set by whoever calls this.
     */
    void onProgress(int progress);
}
