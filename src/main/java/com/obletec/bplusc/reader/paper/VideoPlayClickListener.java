/*
 * OK action of the video download dialog: it closes the dialog, then plays the video described by
 * the static JSWebView.playViedoparams.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.VideoDownloadDialog;
import com.obletec.bplusc.web.JSWebView;

class VideoPlayClickListener
    implements android.view.View.OnClickListener
{

    final PaperEventReceiver receiver;
    final VideoDownloadDialog dialog;

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        // If no params were stored, the dialog just closes and nothing plays.
        if(JSWebView.playViedoparams != null)
        {
            receiver.reader.playMedia(JSWebView.playViedoparams);
        }
    }

    VideoPlayClickListener(final PaperEventReceiver receiver, final VideoDownloadDialog dialog)
    {
        this.receiver = receiver;
        this.dialog = dialog;
    }
}
