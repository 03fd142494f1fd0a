/*
 * On click, closes the dialog, opens PluginInfo with the PLUGIN_ID_TAG extra set to "0202", and
 * finishes PlayManagerActivity, so going back from PluginInfo does not return to it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginInfo;

class PluginInfoClickListener implements android.view.View.OnClickListener {

    final PlayManagerActivity activity;
    final ConfirmDialog dialog;
    
    PluginInfoClickListener(PlayManagerActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, PluginInfo.class);
        intent.putExtra("PLUGIN_ID_TAG", "0202");
        activity.startActivity(intent);
        activity.finish();
    }
}
