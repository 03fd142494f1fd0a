package com.obletec.bplusc.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zensario.client.R;

/**
 * A confirm/cancel dialog around a view of the caller; confirming runs the caller's action.
 */
public class ViewDialogHelper
{
    private final AlertDialog dialog;

    /**
     * Read at click time, so an action set after the dialog is built still runs.
     */
    private Runnable confirmAction;

    public ViewDialogHelper(Context context, View view)
    {
        dialog = new AlertDialog.Builder(context).setView(view)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface d, int which)
                    {
                        // With no action, confirm only closes the dialog.
                        if (confirmAction != null)
                        {
                            confirmAction.run();
                        }
                    }
                }).setNegativeButton(R.string.button_cancel, null).create();
    }

    /**
     * Null clears the action; returns this so calls can be chained.
     */
    public ViewDialogHelper setConfirmAction(Runnable action)
    {
        confirmAction = action;
        return this;
    }

    /**
     * Same as setConfirmAction.
     */
    public ViewDialogHelper setConfirmRunnable(Runnable action)
    {
        return setConfirmAction(action);
    }

    public AlertDialog getDialog()
    {
        return dialog;
    }

    public void show()
    {
        dialog.show();
    }
}
