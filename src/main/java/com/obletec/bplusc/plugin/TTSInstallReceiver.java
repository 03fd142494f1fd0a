/*
 * Reacts to the unpack-completed broadcast for the TTS screen. For voice ids "0401" and "0402",
 * success marks the row as in use, and failure resets it to downloadable with progress "0.0".
 * After a success for any id starting with "04", while a reader is open or the screen came from
 * the office reader, it shows a ReaderDownloadDialog. The dialog's OK opens the reader with the
 * new voice, and its cancel just closes the dialog.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;

class TTSInstallReceiver extends BroadcastReceiver {
    final TTSManagement management;
    TTSInstallReceiver(TTSManagement mPlugManage) {
        this.management=mPlugManage;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String pluginIdStr = "";
        String isSuccess = "";
        if ("PLUGIN_UNZIP_COMPLETEDcom.zensario.client".equals(intent.getAction())) {
            pluginIdStr = intent.getStringExtra("PLUGIN_ID_TAG");
            isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
            // A missing id, or a missing or empty result, ends handling, so an incomplete
            // broadcast changes nothing.
            if(pluginIdStr==null||isSuccess==null||isSuccess.equals("")){
                return;
            }
            PluginInfoData pluginInfo= PluginUtils.createPluginInfo(management,pluginIdStr);
            if(TTSManagement.pluginItems!=null&&pluginInfo!=null){
                // A result other than "true" or "false" leaves the rows as they were.
                if (isSuccess.equals("true")) {
                    if(pluginIdStr.equals("0401")) {
                        pluginInfo.installed = true;
                        RelativeLayout item=(RelativeLayout) TTSManagement.pluginItems.get("0401");
                        TTSManagement.updateItemState(item,PluginState.USING);
                    }
                    else if (pluginIdStr.equals("0402")) {
                        pluginInfo.installed = true;
                        RelativeLayout item=(RelativeLayout) TTSManagement.pluginItems.get("0402");
                        TTSManagement.updateItemState(item,PluginState.USING);

                    }
                }else if(isSuccess.equals("false")){
                    if(pluginIdStr.equals("0401")){
                        pluginInfo.installed=false;
                        pluginInfo.progress="0.0";
                        RelativeLayout item=(RelativeLayout) TTSManagement.pluginItems.get("0401");
                        TTSManagement.updateItemState(item,PluginState.CAN_DOWNLOAD);
                    }
                    else if(pluginIdStr.equals("0402")){
                        pluginInfo.installed=false;
                        pluginInfo.progress="0.0";
                        RelativeLayout item=(RelativeLayout) TTSManagement.pluginItems.get("0402");
                        TTSManagement.updateItemState(item,PluginState.CAN_DOWNLOAD);
                    }
                }
            }
            // Building and showing the dialog sits in a try block, so any exception, including one
            // from a null pluginInfo, is printed and the dialog is skipped.
            if(pluginIdStr.startsWith("04") && isSuccess.equals("true") && (BookReader.getInstance() != null || LocalBookReader.getInstance() != null || MnPaperReader.getInstance() != null || management.fromOfficeReader== true)){
                try {
                    ReaderDownloadDialog exitDialog = new ReaderDownloadDialog(management);
                    // The message is the plugin's string resource followed by the completed text.
                    exitDialog.setMessage(pluginInfo.messageResId);
                    exitDialog.setOkListener(new OpenReaderListener(this, exitDialog, pluginIdStr))
                            .setCancelListener(new DismissListener(this,exitDialog)).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
