package com.obletec.bplusc.plugin;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Deletes the plugin the dialog asked about, on the screen that opened it.
 */
class DeletePluginConfirmListener implements View.OnClickListener
{
    final DeletePluginDialog fragment;
    final ConfirmDialog dialog;

    DeletePluginConfirmListener(DeletePluginDialog fragment, ConfirmDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        Activity activity = fragment.getActivity();
        if (activity instanceof TTSManagement)
        {
            ((TTSManagement) activity).deletePlugin(fragment.dialogType);
        }
        else if (activity instanceof PluginInfo)
        {
            ((PluginInfo) activity).deletePlugin(fragment.dialogType);
        }
    }
}
