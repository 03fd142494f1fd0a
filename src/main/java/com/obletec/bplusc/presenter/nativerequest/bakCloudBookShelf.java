package com.obletec.bplusc.presenter.nativerequest;

public class bakCloudBookShelf extends NativeRequest
{
    /** A batch is the request that sent it. */
    public long getBatch_id()
    {
        // The batch id equals the request id, so each request forms its own batch.
        return mReq_Id;
    }
}
