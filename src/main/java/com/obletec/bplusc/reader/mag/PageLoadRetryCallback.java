/*
 * Retry callback for the video-address error dialog. On true it shows the loading dialog,
 * decompresses the stored video URL into videoRateJson and parses it again; on false it shows a
 * short network error toast.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class PageLoadRetryCallback implements LoginCallback {
    final MediaUrlHandler handler;

    @Override
    public void resendRequest(boolean flag)
    {
        if (flag)
        {
            handler.playerView.showLoadingDialog();
            // Order matters, because parseVideoRates is given the value just assigned to
            // videoRateJson.
            handler.playerView.videoRateJson = handler.playerView.decompressString(handler.playerView.videoUrl);
            handler.playerView.parseVideoRates(handler.playerView.videoRateJson);
        } else
        {
            Toast.makeText(handler.playerView.context, R.string.network_error_hint, 0).show();
        }
    }

    PageLoadRetryCallback(MediaUrlHandler mediaurlhandler)
    {
        super();
        handler = mediaurlhandler;
    }
}
