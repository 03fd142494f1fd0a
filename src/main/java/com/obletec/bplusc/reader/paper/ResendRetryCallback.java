/*
 * Retry result handler for the error dialog opened by VideoUrlHandler: a true flag shows the
 * bottom menu and replays the loaded paper params, and false shows a network error toast.
 */
package com.obletec.bplusc.reader.paper;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class ResendRetryCallback
    implements LoginCallback
{

    final VideoUrlHandler handler;

    @Override
    public void resendRequest(boolean flag)
    {
        if(flag)
        {
            handler.reader.showBottomMenu();
            // Params are replayed only if an earlier load stored them.
            if(handler.reader.paperParams != null)
                handler.reader.onPaperParamsLoaded(handler.reader.paperParams);
        } else
        {
            Toast.makeText(handler.reader.context, R.string.network_error_hint, 0).show();
        }
    }

    ResendRetryCallback(final VideoUrlHandler handler)
    {
        this.handler = handler;
    }
}
