/*
 * Builds the bottom-sheet confirmation dialog for deleting a plugin's downloaded file or
 * uninstalling a zip plugin. It reads an integer "type" argument, styles a StyledDialog window,
 * inflates the body layout and wraps it in a ConfirmDialog. The confirm and cancel listeners each
 * receive this fragment and that ConfirmDialog. Type 1 shows the delete-setup-file text and type 2
 * the uninstall text; any other value keeps the layout's own text. The ConfirmDialog is the dialog
 * that is returned and shown.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

public class DeletePluginDialog extends DialogFragment
{
    int dialogType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Arguments must be set before the fragment is shown, or getArguments() returns null here;
        // the listeners in this package set "type" to 1 or 2.
        dialogType = getArguments().getInt("type");

        // use a custom theme
        StyledDialog d = new StyledDialog(getActivity(), R.style.Dialog);

        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Display display = d.getWindow().getWindowManager()
                .getDefaultDisplay();

        // change those attributes
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        lp.dimAmount = 0.25f;
        lp.alpha = 0.95f;
        // Width is taken from the default display, so the window spans the full screen width.
        lp.width = display.getWidth();
        d.getWindow().setAttributes(lp);
        d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        Window window = d.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        // Touching outside the StyledDialog cancels it.
        d.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View basic_infomation = inflater.inflate(R.layout.delete_plugin_dialog, null);
        TextView titleTextView = (TextView)basic_infomation.findViewById(R.id.delete_plugin_title);
        titleTextView.setTextColor(ResourceManager.getColorResource(R.color.blue));

        ConfirmDialog pluginConfirmDialog = new ConfirmDialog(getActivity(), 0, 2);
        // The listeners are created after the dialog, so they can hold both the fragment and the
        // exact dialog instance they act on.
        pluginConfirmDialog.setBodyView(basic_infomation)
        .setPositiveButton(R.string.button_confirm, new DeletePluginConfirmListener(this, pluginConfirmDialog))
        .setNegativeButton(R.string.button_cancel, new DeletePluginCancelListener(this, pluginConfirmDialog));

        TextView contentTextView = (TextView) basic_infomation.findViewById(R.id.delete_confirm_textview);

        // Example: a long press during DOWNLOADING passes 1, giving the delete-setup-file message.
        switch (dialogType)
        {
            case 1:
                contentTextView.setText(R.string.plug_in_manage_delete_setup_file);
                break;
            case 2:
                contentTextView.setText(R.string.plug_in_manage_uninstall_content);
                break;
            default:
                break;
        }

        return pluginConfirmDialog;
    }
}
