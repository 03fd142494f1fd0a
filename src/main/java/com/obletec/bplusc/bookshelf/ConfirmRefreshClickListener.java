package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Retry button of the login-failed dialog: the same page is asked for again.
 */
class ConfirmRefreshClickListener implements View.OnClickListener
{
    final LocalLoginUtil util;

    final ConfirmDialog dialog;

    ConfirmRefreshClickListener(LocalLoginUtil util, ConfirmDialog dialog)
    {
        this.util = util;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        // Login is retried from whatever activity is current now, with util's intent.
        util.startLoginWithIntent(CMActivity.getCurrentActivity(), util.intent);
    }
}
