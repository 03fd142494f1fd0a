/*
 * Handles the confirm button of the plugin download prompt. After closing the dialog and calling
 * the fragment's onShow, it stops with a toast when no SD card is mounted or the network is
 * unavailable, and otherwise builds fresh plugin info and acts on its state. An installable plugin
 * is unpacked by broadcast, and a usable or in-use one needs nothing. Any other state sets the
 * fragment's plugin type and handler and requests the plugin list, with results going to the
 * fragment's result handler.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.R;

class ConfirmClickListener implements View.OnClickListener {
	final PluginDownloadDialog fragment;
	final ConfirmDialog dialog;

	ConfirmClickListener(PluginDownloadDialog fragment, ConfirmDialog dialog) {
		super();
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (fragment.callback != null) {
			fragment.callback.onShow();
		}
		if (!StorageUtil.isSdcardMounted()) {
			Toast.makeText(fragment.activity, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
		} else if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(fragment.activity, fragment.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
		} else {
			fragment.pluginInfo = PluginUtils.createPluginInfo(fragment.activity, fragment.pluginId);

			if (fragment.pluginInfo.state == PluginState.CAN_INSTALL) {

				// The three listed types fall through to the same broadcast; a type outside them
				// sends nothing.
				switch (fragment.pluginInfo.type) {
				case APK_PLUG_IN:
				case ZIP_PLUG_IN:
				case FONT:
					Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.zensario.client");
					intent.putExtra("ZIP_PATH", fragment.pluginInfo.zipPath);
					intent.putExtra("UNZIP_PATH", "/data/data/com.zensario.client/Plugins/");
					intent.putExtra("PLUGIN_ID_TAG", fragment.pluginInfo.pluginId);
					fragment.activity.sendBroadcast(intent);
				}

			} else if (fragment.pluginInfo.state == PluginState.CAN_USE
					|| fragment.pluginInfo.state == PluginState.USING) {

			} else {

				// Fonts download as "zip" like zip plugins but report to FontManagement's handler.
				// For a type outside these cases the fragment keeps its previous type and handler,
				// while the request below still runs.
				switch (fragment.pluginInfo.type) {
				case APK_PLUG_IN:
					fragment.pluginType = "apk";
					fragment.pluginHandler = PluginInfo.handler;
					break;
				case ZIP_PLUG_IN:
					fragment.pluginType = "zip";
					fragment.pluginHandler = PluginInfo.handler;
					break;
				case FONT:
					fragment.pluginType = "zip";
					fragment.pluginHandler = FontManagement.handler;
					break;
				}
				new PluginListPresenter(fragment.activity, fragment.resultHandler, fragment.pluginId, fragment.pluginInfo.type).request();
			}
		}

	}
}
