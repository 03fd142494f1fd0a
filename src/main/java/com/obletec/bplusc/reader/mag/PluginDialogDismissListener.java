/*
 * Cancel button of the plugin-ready dialog; it only dismisses the dialog it was built with.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.plugin.VideoDownloadDialog;

/**
 * 监听插件解压完成弹框取消按钮
 *
 */
class PluginDialogDismissListener implements View.OnClickListener {
    final VideoDownloadDialog dialog;
    /**
     * The receiver is stored next to the dialog, matching the constructor of the confirm listener.
     */
    final PluginUnzipReceiver receiver;

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }

    PluginDialogDismissListener(PluginUnzipReceiver pluginunzipreceiver, VideoDownloadDialog videodownloaddialog)
    {
        super();
        receiver = pluginunzipreceiver;
        dialog = videodownloaddialog;
    }
}
