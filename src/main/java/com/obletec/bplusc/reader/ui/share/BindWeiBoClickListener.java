/*
 * Click handler for the BindWeiBo button that does nothing but show a long toast when there is no
 * network, and otherwise toggles the binding, so one button serves both actions.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

class BindWeiBoClickListener implements View.OnClickListener {
    final BindWeiBo activity;
    BindWeiBoClickListener(BindWeiBo ui) {
        activity = ui;
    }
    @Override
    public void onClick(View v) {
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
        else
        {
            // isBound is set to true by the auth listener and to false by the unbind listener once
            // their results arrive, so it picks unbind or bind here.
            if (activity.isBound) {
                activity.unbind();
            } else {
                activity.bind();
            }
        }
    }
}
