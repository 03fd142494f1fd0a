/*
 * Broadcast receiver for the paper reader that reacts to three actions: a plugin finishing unzip,
 * a connectivity change and a media-player start. For a successful unzip, the plugin id prefix
 * picks the flow. Ids starting with "04" open a dialog whose OK selects that plugin as the voice.
 * Ids starting with "0202" offer a play dialog only when the last clicked web URL contains the
 * reader's URL, and otherwise show a short toast. A connectivity change notifies the loading
 * dialog and may resume online TTS, and a media-player start pauses speech.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.ReaderDownloadDialog;
import com.obletec.bplusc.plugin.VideoDownloadDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;

class PaperEventReceiver extends BroadcastReceiver
{
    final MnPaperReader reader;

    PaperEventReceiver(final MnPaperReader paperReader)
    {
        super();
        reader = paperReader;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // The constant is on the left, so a null action does not throw at this comparison.
        if("PLUGIN_UNZIP_COMPLETEDcom.zensario.client".equals(s)) {
            s = intent.getStringExtra("PLUGIN_ID_TAG");
            String success = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // Success arrives as a string extra: null, empty and "false" all count as failure, and
            // any other value, such as "true", counts as success.
            if (s != null && success != null && !success.equals("") && !success.equals("false"))
                if (s.startsWith("04"))
                {
                    // The dialog is built on the static currentReader, so it is shown only while
                    // the paper reader is the current activity.
                    if ((CMActivity.getCurrentActivity() instanceof MnPaperReader))
                        try
                        {
                            PluginInfoData pluginInfo = PluginUtils.createPluginInfo(MnPaperReader.currentReader, s);
                            ReaderDownloadDialog dialog = new ReaderDownloadDialog(MnPaperReader.currentReader);
                            dialog.setMessage(pluginInfo.messageResId);
                            dialog.setOkListener(new PluginConfirmClickListener(this, dialog, s)).setCancelListener(new DismissClickListener(this, dialog));
                            dialog.show();
                        }
                        catch(Exception exception)
                        {
                            exception.printStackTrace();
                        }
                } else
                if (s.startsWith("0202"))
                {
                    Logger.error("paper_dbg", (new StringBuilder("JSWebView.mCurrentURL!!!!!!!!!!!!!!!!!!!!!!!!!!!!")).append(JSWebView.getmClickUrl()).toString());
                    boolean flag = false;
                    try
                    {
                        // If reading the click URL throws, for example because it is null, flag
                        // stays false and the toast path runs.
                        flag = JSWebView.getmClickUrl().contains(reader.url);
                    }
                    catch(Exception exception)
                    {
                    }
                    // When the clicked URL contains this reader's URL, a play dialog is offered;
                    // otherwise a toast only reports the download as complete.
                    if (flag)
                        try
                        {
                            PluginInfoData pluginInfo = PluginUtils.createPluginInfo(reader.context, s);
                            VideoDownloadDialog dialog = new VideoDownloadDialog(reader.context);
                            dialog.setMessage(pluginInfo.messageResId);
                            dialog.setOkListener(new VideoPlayClickListener(this, dialog)).setCancelListener(new VideoDialogDismissListener(this, dialog));
                            dialog.show();
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    else
                        Toast.makeText(reader.context, (new StringBuilder()).append(reader.context.getString(R.string.plug_in_name_0202_playvideo)).append(reader.context.getString(R.string.plug_in_download_completed_text)).toString(), Toast.LENGTH_SHORT).show();
                }
        } else
        {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(s))
            {
                // The loading dialog is told first, whether or not a network is now connected.
                if (reader.loadingDialog != null)
                    reader.loadingDialog.onNetworkChanged();
                NetworkInfo networkinfo = ((ConnectivityManager)MnPaperReader.currentReader.getSystemService("connectivity")).getActiveNetworkInfo();
                // Speech resumes only when the active network is connected, online voice is in
                // use, TTS is active and speaking was not stopped.
                if (networkinfo != null && NetworkInfo.State.CONNECTED == networkinfo.getState() && reader.onlineVoice && reader.ttsActive && !reader.speakStopped)
                {
                    reader.resumeTts();
                }
            } else
            if (s.equals("PLAY_MEDIAPLAYERcom.zensario.client"))
            {
                // Any media-player start pauses the reader's speech.
                reader.pauseSpeaking();
            }
        }
    }
}
