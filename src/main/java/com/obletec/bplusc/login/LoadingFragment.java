package com.obletec.bplusc.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.zensario.client.R;

/**
 * The spinner shown while the start-up login runs; cancelling it tells the handler (what 1).
 */
public class LoadingFragment extends DialogFragment
{
    private final Handler handler;

    /**
     * The framework recreates fragments through this constructor. A recreated one has no handler
     * and tells nobody on cancel.
     */
    public LoadingFragment()
    {
        this(null);
    }

    public LoadingFragment(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading_inprocess));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // A cancel with no handler only closes the dialog.
        if (handler != null)
        {
            handler.sendEmptyMessage(1);
        }
    }
}
