package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.Toast;

import com.zensario.client.R;

/**
 * A bit rate that cannot be chosen: says so.
 */
class RateDisabledListener implements View.OnClickListener {

    final ListeningBookActivity activity;

    RateDisabledListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The hint is all that happens. The rate chosen stays as it was.
        Toast.makeText(activity, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
    }
}
