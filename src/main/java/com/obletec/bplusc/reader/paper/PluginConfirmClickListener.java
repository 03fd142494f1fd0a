/*
 * OK action of the voice plugin dialog: it closes the dialog, then hands the plugin id to the
 * reader as the chosen voice.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.ReaderDownloadDialog;

class PluginConfirmClickListener
    implements android.view.View.OnClickListener
{

    final PaperEventReceiver receiver;
    final ReaderDownloadDialog dialog;
    final String pluginId;

    @Override
    public void onClick(View view)
    {
    	dialog.dismiss();
        // The check reads the static currentReader, so selection is skipped while it is null, even
        // though the call goes through the receiver's reader.
        if((MnPaperReader.currentReader instanceof MnPaperReader))
        	receiver.reader.onVoiceSelected(pluginId);
    }

    PluginConfirmClickListener(final PaperEventReceiver receiver, final ReaderDownloadDialog dialog, final String pluginId)
    {
        this.receiver = receiver;
        this.dialog = dialog;
        this.pluginId = pluginId;
    }
}
