/*
 * OK button of the plugin install dialog: it dismisses the dialog and then installs the plugin
 * through the receiver's reader.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.plugin.PluginInstallDialog;

class PluginInstallOkListener implements android.view.View.OnClickListener {

    final LocalBookReceiver receiver;

    final PluginInstallDialog dialog;

    final String pluginId;

    PluginInstallOkListener(LocalBookReceiver receiver, PluginInstallDialog dialog, String pluginId) {
        this.receiver = receiver;
        this.dialog = dialog;
        this.pluginId = pluginId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The instanceof test is false only when currentInstance is null. When it passes, the
        // install still goes through the receiver's own reader, not through currentInstance.
        if ((LocalBookReader.currentInstance instanceof LocalBookReader)) {
            receiver.reader.installPlugin(pluginId);
        }
    }
}
