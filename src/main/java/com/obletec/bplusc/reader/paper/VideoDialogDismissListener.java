/*
 * Cancel action of the video download dialog: it only closes the dialog, so nothing plays and the
 * reader is unchanged.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.VideoDownloadDialog;

class VideoDialogDismissListener
    implements android.view.View.OnClickListener
{

    final PaperEventReceiver receiver;
    final VideoDownloadDialog dialog;

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }

    VideoDialogDismissListener(final PaperEventReceiver receiver, final VideoDownloadDialog dialog)
    {
        this.receiver = receiver;
        this.dialog = dialog;
    }
}
