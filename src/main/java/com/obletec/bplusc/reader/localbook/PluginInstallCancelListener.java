/*
 * Cancel button of the plugin install dialog. It only dismisses the dialog, so nothing is
 * installed, and the receiver reference it holds is never used.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.plugin.PluginInstallDialog;

class PluginInstallCancelListener	  implements android.view.View.OnClickListener {
	
	final LocalBookReceiver receiver;
	final PluginInstallDialog dialog;
	
	
	PluginInstallCancelListener(LocalBookReceiver receiver,PluginInstallDialog dialog)
	{
		this.receiver = receiver;
		this.dialog  = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
