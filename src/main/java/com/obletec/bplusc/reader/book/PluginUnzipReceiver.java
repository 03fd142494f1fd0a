/*
 * Reacts to the plugin-unzip completion broadcast and ignores any other action or any unsuccessful
 * unzip. Font plugins reload the local font directory and refresh the activity's font list. Voice
 * plugins show a dialog with the plugin's description, whose OK and cancel buttons go to
 * PluginRetryListener and PluginDismissListener.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.ReaderDownloadDialog;
import com.obletec.bplusc.plugin.model.PluginInfoData;

class PluginUnzipReceiver extends BroadcastReceiver {


	final ReaderSettingMoreActivity outerActivity;

	PluginUnzipReceiver(ReaderSettingMoreActivity outerActivity) {
		this.outerActivity = outerActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action must match exactly.
		if ("PLUGIN_UNZIP_COMPLETEDcom.zensario.client".equals(intent.getAction())){
			String contentID = intent.getStringExtra("PLUGIN_ID_TAG");
			String unZIPIsSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");
		
			// The success extra is a string: anything non-null, non-empty and not "false" counts
			// as success, so "true" or "1" both pass.
			if ((contentID != null) && (unZIPIsSuccess != null)
					&&(!"".equals(unZIPIsSuccess)) && (!unZIPIsSuccess.equals("false"))){
				// "03" plugins are fonts, "04" plugins are voices
				if(contentID.startsWith("03")){
					LocalFontManager.getInstance().loadFontDirectory("/sdcard/Reader_zensario/Fonts/");
					this.outerActivity.refreshFontList();
				}else if(contentID.startsWith("04")){					
					// The dialog is built on the outer activity's context, so it is shown only
					// when CMActivity reports that settings activity as current.
					if(CMActivity.getCurrentActivity() instanceof ReaderSettingMoreActivity){
						try{
							PluginInfoData data = PluginUtils.createPluginInfo(this.outerActivity.context, contentID);
							ReaderDownloadDialog dialog = new ReaderDownloadDialog(this.outerActivity.context);
							dialog.setMessage(data.description);
							dialog.setOkListener(new PluginRetryListener(this, dialog, contentID))
							.setCancelListener(new PluginDismissListener(this, dialog));
							dialog.show();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
