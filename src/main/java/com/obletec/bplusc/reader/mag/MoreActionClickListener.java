/*
 * Opens the reader's more-actions menu after hiding the bottom bar, but only when the network is
 * available; otherwise it shows a long network error toast.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

/**
 * 监听点击更多功能按钮
 * 
 *
 */
class MoreActionClickListener implements View.OnClickListener {

    final MagazineReader reader;

    @Override
    public void onClick(View view)
    {
        if (NetworkManager.getInstance().isNetworkAvailable())
        {
            reader.bottomBar.hide();
            reader.showMoreMenu();
        }
        else
        {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), 1).show();
        }
    }

    MoreActionClickListener(MagazineReader magazinereader)
    {
        reader = magazinereader;
    }
}
