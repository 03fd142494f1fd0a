/*
 * Forwards page data carried in a Message bundle to the player view's vmag on this handler's
 * thread, logging state, page type and byte length first.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class DataSinkHandler extends Handler {
    final MagazinePlayerView playerView;

    @Override
    public void handleMessage(Message message)
    {
        Bundle bundle = message.getData();
        // Messages are dropped silently when vmag is not set or the message has no data bundle.
        if (playerView.vmag != null && bundle != null)
        {
            int state = bundle.getInt("state");
            int page = bundle.getInt("pageType");
            byte data[] = bundle.getByteArray("data");
            // A missing byte array is logged as length 0 and is still passed on to setPageData as
            // null.
            Logger.info(playerView.logTag, (new StringBuilder()).append("MagzinePlayerView.DataSinkingHandler, calling vmag.setPageData(state=").append(state).append(", page=").append(page).append(", data len=").append(data != null ? data.length : 0).toString());
            playerView.vmag.setPageData(state, page, data);
        }
    }

    DataSinkHandler(MagazinePlayerView magazineplayerview)
    {
        super();
        playerView = magazineplayerview;
    }
}
