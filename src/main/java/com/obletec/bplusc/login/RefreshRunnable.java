/*
 * Posted to the UI thread to refresh the main activity's discovery view. The activity is looked up
 * again when the runnable runs.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

final class RefreshRunnable
    implements Runnable
{
    final LoginHandler handler;

    RefreshRunnable(LoginHandler handler)
    {
        this.handler = handler;
    }

    public void run()
    {
        LocalMainActivity.getInstance().discoveryView.refresh();
    }
}
