package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;

/**
 * Hides the page number when its display time is over (message 1 from PaginationTimerTask).
 */
class PaginationHandler extends Handler
{
    final PaginationView view;

    PaginationHandler(PaginationView view)
    {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Any message code other than 1 is ignored.
        if (msg.what == 1)
        {
            view.hide();
        }
    }
}
