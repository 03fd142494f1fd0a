/*
 * Runs after login: with a network it adds a ReaderBottomBarScoring dialog fragment for the
 * reader's content ID, using a support fragment transaction under the tag "dialog"; without one it
 * shows the network error hint.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.zensario.client.R;

class ScoringOpenTask extends AfterLoginCallback {
    final ComicReader reader;

    ScoringOpenTask(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            ReaderBottomBarScoring commentDialog = ReaderBottomBarScoring.newInstance(this.reader.contentId);
            // A transaction of the support fragment manager adds the scoring
            // dialog under the tag "dialog".
            android.support.v4.app.FragmentTransaction fragManager = this.reader.getSupportFragmentManager().beginTransaction();
            fragManager.add(commentDialog, "dialog");
            // commit runs the add later on the main thread and throws IllegalStateException if the
            // activity has already saved its state.
            fragManager.commit();
            return;
        }
        this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
    }
}
