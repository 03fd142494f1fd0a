/*
 * Handles two broadcasts for the reader. The app's COMICREADER action shows an error dialog that
 * offers a login retry. A connectivity change restarts the recently-read sync once a network is
 * connected, if the bookmark is still unloaded.
 */
package com.obletec.bplusc.reader.comic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.layout.ErrorDialogHelper;

/*
 * Receiver COMICREADER / CONNECTIVITY_CHANGE
 */
class ComicReaderReceiver extends BroadcastReceiver
{
    final ComicReader reader;
    
    ComicReaderReceiver(ComicReader reader)
    {
        this.reader = reader;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("com.zensario.client.COMICREADER"))
        {
            // The new error dialog with code "-1" is shown only when dismissDialogs returns false;
            // its LoginRetryCallback either restarts loading or closes the reader.
            if (!ErrorDialogHelper.dismissDialogs(this.reader))
            {
                new ErrorDialogHelper(this.reader.context).handleError(true,
                        "-1", new LoginRetryCallback(this));
            }
        }
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            ConnectivityManager connManager = (ConnectivityManager) this.reader.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // A null active network counts as no connection, so nothing happens.
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)
            {
                if (this.reader.bookmarkLoaded == false)
                {
                    this.reader.startRecentlyReadSync();
                }
            }
        }
    }
}
