package com.obletec.bplusc.bookshelf;

/**
 * Told how a shelf request ended: the server's result code and a text for it.
 */
public interface BookOperationCallback
{
    /**
     * desc is the message looked up from result.
     */
    void bookOperationResult(int result, String desc);
}
