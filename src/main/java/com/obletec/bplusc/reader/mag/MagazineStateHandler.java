/*
 * Turns numeric state messages from the magazine player view into actions on the current
 * MagazineReader singleton. These actions toggle its loading indicator, reset the view's request
 * queue and refresh the page, or show an error toast and finish the reader. Each reader call is
 * guarded by a null check of getInstance(), so a message that arrives when no reader exists leaves
 * the reader untouched.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zensario.client.R;

public class MagazineStateHandler extends Handler {

    public MagazineStateHandler(MagazinePlayerView magazineplayerview)
    {
        super();
        playerView = magazineplayerview;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 0:
            if (MagazineReader.getInstance() != null)
            {
                MagazineReader.getInstance().setLoading(false);
            }
            break;

        case 1:
            if (MagazineReader.getInstance() != null)
            {
                MagazineReader.getInstance().setLoading(true);
            }
            break;

        // Code 3 clears the view's current request, request map and waiting list even when no
        // reader exists; only the loading reset and the refresh need the reader.
        case 3:
            playerView.currentRequest = null;
            playerView.requestMap.clear();
            playerView.waitingList.clear();
            if (MagazineReader.getInstance() != null)
            {
                MagazineReader.getInstance().setLoading(false);
                MagazineReader.getInstance().refreshPage();
            }
            break;

        // Codes 5 and 6 differ only in the message shown. The duration 0 is Toast.LENGTH_SHORT,
        // and the reader finishes right after the toast.
        case 5:
            if (MagazineReader.getInstance() != null)
            {
                Toast.makeText(playerView.context, playerView.context.getString(R.string.Vmag_error), 0).show();
                MagazineReader.getInstance().finish();
            }
            break;

        case 6:
            if (MagazineReader.getInstance() != null)
            {
                Toast.makeText(playerView.context, playerView.context.getString(R.string.run_mem_not_enough), 0).show();
                MagazineReader.getInstance().finish();
            }
            break;

        // Code 2, code 4 and any value above 6 fall through here and are ignored.
        default:
            break;
        }
    }
    final MagazinePlayerView playerView;
}
