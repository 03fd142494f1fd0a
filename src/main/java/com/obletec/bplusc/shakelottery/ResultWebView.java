package com.obletec.bplusc.shakelottery;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

/**
 * Web view of the lottery result dialog.
 */
class ResultWebView extends JSWebView {
    final ResultDialog dialog;

    ResultWebView(Context context, ResultDialog parent) {
        super(context);
        // Adds only the link to its dialog to JSWebView.
        dialog = parent;
    }
}
