/*
 * Listens for the plugin-unzip-completed broadcast and, for a plugin id starting with "0202" while
 * the player view still shows its saved catalog, offers a dialog whose buttons play the pending
 * video or just close. When the catalog has changed, it only toasts that the plugin download
 * finished. After the dialog step videoPluginMissing is set, and while it stays true later
 * broadcasts are ignored.
 */
package com.obletec.bplusc.reader.mag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.VideoDownloadDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.zensario.client.R;

/**
 * 监听下载插件数据包完成后的广播类
 *
 */
class PluginUnzipReceiver extends BroadcastReceiver {
    final MagazinePlayerView playerView;

    PluginUnzipReceiver(MagazinePlayerView magazineplayerview)
    {
        super();
        playerView = magazineplayerview;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("PLUGIN_UNZIP_COMPLETEDcom.zensario.client".equals(intent.getAction()))
        {
            String playVideo = intent.getStringExtra("PLUGIN_ID_TAG");
            String pluginUnzipedId = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // Success needs a PLUGIN_IS_SUCCESS value that is neither empty nor "false", so any
            // other value, "true" included, passes. The saved catalog fields and a live reader
            // instance are required too.
            if (playVideo != null && pluginUnzipedId != null && !pluginUnzipedId.equals("") && !pluginUnzipedId.equals("false") && !playerView.videoPluginMissing
                    && playerView.savedCatalogId != null && playerView.savedCatalogName != null && MagazineReader.getInstance() != null)
            {
                // Both the saved id and the saved name must match the reader's current catalog; a
                // mismatch on either gets only the toast.
                if (playerView.savedCatalogId.equals(MagazineReader.getInstance().catalogId) && playerView.savedCatalogName.equals(MagazineReader.getInstance().catalogName))
                {
                    // On a matching catalog, ids not starting with "0202" are ignored and leave
                    // videoPluginMissing unchanged.
                    if (playVideo.startsWith("0202"))
                    {
                        try
                        {
                            PluginInfoData pluginInfo = PluginUtils.createPluginInfo(playerView.context, playVideo);
                            VideoDownloadDialog dialog = new VideoDownloadDialog(playerView.context);
                            dialog.setMessage(pluginInfo.messageResId);
                            dialog.setOkListener(new PluginDialogConfirmListener(this, dialog)).setCancelListener(new PluginDialogDismissListener(this, dialog));
                            dialog.show();

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        playerView.videoPluginMissing = true;
                    }
                }
                else
                {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(playerView.context, playerView.context.getString(R.string.plug_in_name_0202_playvideo) + playerView.context.getString(R.string.plug_in_download_completed_text), 0).show();
                }
            }
        }
    }
}
