package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Closes the delete dialog, keeping the plugin.
 */
class DeletePluginCancelListener implements View.OnClickListener
{
    final DeletePluginDialog fragment;
    final ConfirmDialog dialog;

    DeletePluginCancelListener(DeletePluginDialog fragment, ConfirmDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
