package com.obletec.bplusc.bookshelf.folder;

import android.os.Handler;
import android.os.Message;

/**
 * The books were moved: the progress goes and the shelf is listed again.
 */
class FolderMoveHandler extends Handler
{
    final FolderSelectDialog dialog;

    FolderMoveHandler(FolderSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Any message ends the move, since its content is not read. It runs on the looper the handler
     * was made on.
     */
    @Override
    public void handleMessage(Message msg)
    {
        // loadingDialog may be null, and then only the shelf is refreshed.
        if (dialog.loadingDialog != null)
        {
            dialog.loadingDialog.dismiss();
        }
        dialog.notifyBookshelfRefresh();
    }
}
