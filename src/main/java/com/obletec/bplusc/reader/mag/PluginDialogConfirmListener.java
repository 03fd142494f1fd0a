/*
 * Confirm button of the plugin-ready dialog. It closes the dialog and, when the player view's
 * context is a MagazineReader, opens the video whose URL the reader's magazine view holds.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.plugin.VideoDownloadDialog;

/**
 * 监听解压完成弹框确定按钮
 *
 */
class PluginDialogConfirmListener implements View.OnClickListener {

    final VideoDownloadDialog dialog;
    final PluginUnzipReceiver receiver;

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        // For any other kind of context the dialog still closes, but nothing is played.
        if (receiver.playerView.context instanceof MagazineReader)
        {
            String videoUrl = ((MagazineReader) receiver.playerView.context).magazineView.videoUrl;
            ((MagazineReader) receiver.playerView.context).magazineView.openVideo(videoUrl);
        }
    }

    PluginDialogConfirmListener(PluginUnzipReceiver pluginunzipreceiver, VideoDownloadDialog videodownloaddialog)
    {
        super();
        receiver = pluginunzipreceiver;
        dialog = videodownloaddialog;
    }
}
