package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The back button of the listening screen: leaves it.
 */
class BackClickListener implements View.OnClickListener {

    final ListeningBookActivity activity;

    BackClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Leaves through exitListening rather than finish, so the activity decides how to close.
        activity.exitListening();
    }
}
