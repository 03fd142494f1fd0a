/*
 * Read-again button of endDialog, sending the same tracking event as the readAgainDialog button.
 * It warns with a toast when reading online without a network, then still jumps to page 1 and
 * closes the dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

/**
 * 监听底页再次阅读按钮
 * 
 *
 */
class ReadAgainNetworkClickListener implements View.OnClickListener {

    final MagazineReader reader;

    @Override
    public void onClick(View view)
    {
        reader.startTrackOnEvent("magz_endDia_reaAgai", "");
        // The toast does not stop the jump, and offline reading never shows it.
        if (!NetworkManager.getInstance().isNetworkAvailable() && reader.isOnlineReading) {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), 1).show();
        }
        if (reader.magazineView != null) {
            reader.magazineView.jumpToPage(1);
        }
        reader.endDialog.dismiss();
    }

    ReadAgainNetworkClickListener(MagazineReader magazinereader)
    {
        reader = magazinereader;
    }
}
