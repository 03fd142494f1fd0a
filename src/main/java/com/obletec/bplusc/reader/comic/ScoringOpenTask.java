package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.zensario.client.R;

class ScoringOpenTask extends LoginCallback2 {
    final ComicReader reader;

    ScoringOpenTask(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            ReaderBottomBarScoring commentDialog = ReaderBottomBarScoring.newInstance(this.reader.contentId);
            // a() and b() are called on the support fragment manager and transaction; the scoring
            // dialog is added under the tag "dialog".
            android.support.v4.app.FragmentTransaction fragManager = this.reader.getSupportFragmentManager().a();
            fragManager.add(commentDialog, "dialog");
            fragManager.b();
            return;
        }
        this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
    }
}
