package com.obletec.bplusc.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the folder dialog.
 */
class PinyinDataWriter implements DialogInterface.OnKeyListener
{
    final FolderSelectDialog dialog;

    PinyinDataWriter(FolderSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event)
    {
        // Only the key's release closes the dialog. Returning true consumes it, so no other back
        // handling runs on it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            dialog.dismiss();
            return true;
        }
        // Other keys, and the back key's press, go on to the dialog's normal handling.
        return false;
    }
}
