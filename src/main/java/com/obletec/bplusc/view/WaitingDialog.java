package com.obletec.bplusc.view;

import android.content.Context;

/**
 * A waiting dialog that back does not close.
 */
public class WaitingDialog extends LoadingDialog
{
    public WaitingDialog(Context context)
    {
        // Fixed arguments for LoadingDialog; this class adds nothing else.
        super(context, false, true);
    }
}
