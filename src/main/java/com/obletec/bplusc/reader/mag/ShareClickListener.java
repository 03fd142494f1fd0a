/*
 * Share button in the more menu: it records a tracking event and, with a network, hides the bottom
 * bar and starts sharing the magazine. Otherwise it shows a long network error toast.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

/**
 * 监听点击分享按钮
 * 
 *
 */
class ShareClickListener implements View.OnClickListener {

    final MagazineReader reader;

    @Override
    public void onClick(View view)
    {
        reader.startTrackOnEvent("magz_more_share", "");
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            reader.bottomBar.hide();
            reader.shareMagazine();
        }
        else
        {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), 1).show();
        }
    }

    ShareClickListener(MagazineReader magazinereader)
    {
        reader = magazinereader;
    }
}
