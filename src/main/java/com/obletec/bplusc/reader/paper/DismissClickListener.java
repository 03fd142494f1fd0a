/*
 * Click handler that closes the plugin download dialog it was built with and does nothing else;
 * PaperEventReceiver attaches it as that dialog's cancel action.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.ReaderDownloadDialog;

class DismissClickListener
    implements android.view.View.OnClickListener
{

    final PaperEventReceiver receiver;
    final ReaderDownloadDialog dialog;

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }

    DismissClickListener(final PaperEventReceiver receiver, final ReaderDownloadDialog dialog)
    {
        this.receiver = receiver;
        this.dialog = dialog;
    }
}
