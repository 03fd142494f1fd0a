/*
 * Handles the broadcasts that reach the reader, choosing a branch by action string. When a plugin
 * unzip finishes, a font plugin reloads the local fonts, and a voice plugin shows a dialog whose
 * buttons are ConfirmPluginClickListener and DismissDialogListener. A connectivity change cancels
 * the TTS loading dialog and resumes cloud speech once connected. A media-player action pauses
 * speech, and a finished download marks the open book as downloaded and adds it to the bookshelf
 * list. Every branch reads and writes fields of the one BookReader given to the constructor.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.ReaderDownloadDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.Logger;

class BookReaderEventReceiver extends BroadcastReceiver {
    final BookReader reader;

    BookReaderEventReceiver(BookReader r) {
        reader = r;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is the receiver of equals, so a null action does not throw on this
        // comparison.
        if ("PLUGIN_UNZIP_COMPLETEDcom.zensario.client".equals(action)) {
            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // Success needs a non-null, non-empty extra that is not the literal "false". Any other
            // text, such as "true", counts as success.
            if (pluginId != null
                    && isSuccess != null
                    && !isSuccess.equals("")
                    && !isSuccess.equals("false")) {
                // "03" marks a font plugin
                if (pluginId.startsWith("03")) {
                    // The font directory is rescanned before the settings view gets the
                    // name-to-file map, so the view lists the newly unzipped fonts.
                    LocalFontManager.getInstance().loadFontDirectory(
                            "/sdcard/Reader_zensario/Fonts/");
                    if (reader.displaySettingView != null) {
                        reader.displaySettingView.setFonts(LocalFontManager
                                .getInstance().getNameToFileMap());
                    }
                }
                // "04" marks a TTS voice plugin
                if (pluginId.startsWith("04")
                        && CMActivity.getCurrentActivity() instanceof BookReader) {
                    try {
                        // The voice dialog is shown only after first info has loaded, and only
                        // while the reader is the current activity.
                        if (reader.firstInfoLoaded) {
                            PluginInfoData pluginInfo = PluginUtils
                                    .createPluginInfo(reader.appContext,
                                            pluginId);
                            // The dialog is built on the static BookReader.instance, not on the
                            // context passed to onReceive.
                            final ReaderDownloadDialog dialog = new ReaderDownloadDialog(
                                    BookReader.instance);
                            dialog.setMessage(pluginInfo.messageResId);
                            // Both listeners hold this receiver and the dialog. The confirm
                            // listener also holds the plugin id, which it later passes to
                            // setVoiceByCode.
                            dialog.setOkListener(
                                    new ConfirmPluginClickListener(this, dialog, pluginId))
                                    .setCancelListener(
                                            new DismissDialogListener(this, dialog));
                            dialog.show();
                        }
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog is printed and
                        // dropped, and the receiver keeps running.
                        e.printStackTrace();
                    }
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            
            // The loading dialog is cancelled on every connectivity change, whether the network
            // came up or went down.
            if (reader.ttsLoadingDialog != null) {
                reader.ttsLoadingDialog.cancel();
            }
            ConnectivityManager connManager = (ConnectivityManager) reader.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and then nothing
            // resumes.
            NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
            if (null != mNetworkInfo) {
                NetworkInfo.State state = mNetworkInfo.getState();
                if (null != state
                        && state == NetworkInfo.State.CONNECTED) {
                	Logger.info(new StringBuilder().append("zc").append("_").append("3").toString(),"bookReader....CONNECTED=");
                	// Only cloud TTS that is speaking, not auto-turning and not waiting on a
                	// deferred open is resumed. For example, isCloudTts true, isSpeaking true and
                	// autoTurn true leaves speech paused.
                	boolean bFlagSpeak = reader.isCloudTts
                            && reader.isSpeaking
                            && !reader.autoTurn
                            && !reader.isOpenDeferred;
                	if(bFlagSpeak)
                		reader.resumeSpeaking();
                }
            }
        } else if (action.equals("PLAY_MEDIAPLAYERcom.zensario.client")) {
            reader.pauseSpeaking();
        } else if (action.equals("action_download_finishcom.zensario.client")) {
            String cid = intent.getStringExtra("contentID");
            // contentId is the receiver of equals, so a missing extra just fails the match, and
            // broadcasts for other books are ignored.
            if(reader.contentId.equals(cid)){
                reader.toolsBar.setDownloaded(true);
                if(reader.bookshelfIds != null) {
                    // The id is added only when the list already exists; no list is created here.
                    reader.bookshelfIds.add(reader.contentId);
                }
            }
        }
    }
}
