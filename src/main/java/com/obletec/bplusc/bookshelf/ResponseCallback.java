package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * Logged in: the volume is ordered and its download starts; the block's dialog closes.
 */
class ResponseCallback extends AfterLoginCallback
{
    final FascicleListBlock block;

    ResponseCallback(FascicleListBlock block)
    {
        this.block = block;
    }

    @Override
    public void execute()
    {
        // The download is requested first. The dialog may be null, and then there is nothing to
        // close.
        block.requestFascicleDownload();
        if (block.dialog != null)
        {
            block.dialog.dismiss();
        }
    }
}
