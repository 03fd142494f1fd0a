/*
 * OK-button listener for the download-completed dialog. It dismisses the dialog and passes the
 * plugin id, as the new voice, to the first open reader it finds: book, then local book, then
 * paper. It then closes the TTS screen. If that screen was opened from the office reader, the
 * listener first relaunches that activity by its explicit class name with the plugin id.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;

class OpenReaderListener implements View.OnClickListener {
    final TTSInstallReceiver receiver;
    final ReaderDownloadDialog dialog;
    final String pluginId;
    OpenReaderListener(TTSInstallReceiver receiver, ReaderDownloadDialog dialog, String pluginId){
        this.receiver=receiver;
        this.dialog=dialog;
        this.pluginId=pluginId;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if(BookReader.getInstance() != null){

            BookReader.getInstance().setVoiceByCode(pluginId);
        }
        else if(LocalBookReader.getInstance() != null){

            LocalBookReader.getInstance().setVoiceByCode(pluginId);
        } else if(MnPaperReader.getInstance() != null){

            MnPaperReader.getInstance().onVoiceSelected(pluginId);
        }
        if(receiver.management.fromOfficeReader == true){
            Intent intent = new Intent();
            intent.setClassName("com.renvilia.reader.office",
                    "com.zensario.client.office.OfficeReader");
            intent.putExtra("STARTFROMMAINAPP", true);
            intent.putExtra("PLUGIN_ID_TAG", pluginId);
            receiver.management.startActivity(intent);
            // The flag is cleared so a later completion on the same screen does not relaunch the
            // office reader again.
            receiver.management.fromOfficeReader = false;
        }
        receiver.management.finish();
    }
}
