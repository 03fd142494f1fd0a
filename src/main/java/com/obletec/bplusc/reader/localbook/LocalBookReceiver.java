/*
 * Broadcast receiver tied to one reader that dispatches on the intent action. A completed plugin
 * unpack either reloads fonts or offers a plugin install dialog. A connectivity change resumes
 * online text-to-speech, a preset-book deletion closes the matching open book, and a media-player
 * broadcast pauses reading. The install-dialog and connectivity branches use the static
 * LocalBookReader.currentInstance rather than the reader field, so that instance must be set.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.PluginInstallDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.book.LocalFontManager;
import com.obletec.bplusc.util.StringUtil;

class LocalBookReceiver extends BroadcastReceiver {

    final LocalBookReader reader;

    LocalBookReceiver(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("PLUGIN_UNZIP_COMPLETEDcom.zensario.client".equals(action)) {
            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            String result = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // Only a non-empty result other than "false" counts as success; a missing id or result
            // makes the broadcast do nothing.
            if (pluginId != null && result != null && !result.equals("") && !result.equals("false")) {
                // "03" plugins are font packs
                if (pluginId.startsWith("03")) {
                    // Fonts are reloaded from the fixed fonts directory, and the new list is
                    // pushed to the font panel if one exists.
                    LocalFontManager.getInstance()
                            .loadFonts("/sdcard/Reader_zensario/Fonts/");

                    if (reader.fontPanel != null) {
                        reader.fontPanel.setFonts(LocalFontManager.getInstance().getFontList());
                        return;
                    }
                } else if (pluginId.startsWith("04")
                        && CMActivity.getCurrentActivity() instanceof LocalBookReader) {
                    try {
                        PluginInfoData pluginInfo = PluginUtils.createPluginInfo(LocalBookReader.currentInstance, pluginId);
                        PluginInstallDialog dialog = new PluginInstallDialog(LocalBookReader.currentInstance);
                        dialog.setContent(pluginInfo.name);
                        // The OK listener gets the plugin id so it can install that plugin; the
                        // cancel listener only dismisses.
                        dialog.setOkListener(new PluginInstallOkListener(this, dialog, pluginId)).setCancelListener(new PluginInstallCancelListener(this, dialog));
                        dialog.show();
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // "connectivity" is the system service name that returns the ConnectivityManager.
            ConnectivityManager connectivityManager = ((ConnectivityManager) LocalBookReader.currentInstance
                    .getSystemService("connectivity"));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Online speech resumes only if it was started and not paused, so a deliberate pause
            // survives a reconnect.
            if ((networkInfo != null)
                    && (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    && (reader.isOnlineVoice) && (reader.ttsStarted)
                    && (!reader.ttsPaused)) {
                reader.resumeOnlineTts();
                return;
            }
        } else {
            if ("action_preset_book_delcom.zensario.client".equals(action)) {
                String contentID = intent.getStringExtra("CONTENT_ID_TAG");
                // The book closes only when it is a preset book whose contentId equals the
                // non-empty id in the broadcast.
                if (!StringUtil.isEmpty(contentID) && (reader.isPresetBook)
                        && (reader.contentId != null)
                        && (reader.contentId.equals(contentID))) {
                    reader.closePresetBook();
                }
            } else if (action.equals("PLAY_MEDIAPLAYERcom.zensario.client")) {
                reader.pauseReading();
            }
        }
    }
}
