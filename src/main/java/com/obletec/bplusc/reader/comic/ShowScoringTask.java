/*
 * Opens the scoring dialog for the current content when execute is called through the
 * AfterLoginCallback contract. When offline it shows only a network toast; when online it adds a
 * ReaderBottomBarScoring fragment tagged "dialog".
 */
package com.obletec.bplusc.reader.comic;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.zensario.client.R;

class ShowScoringTask extends AfterLoginCallback {
    final ComicReaderView view;

    ShowScoringTask(ComicReaderView view) {
        this.view = view;
    }

    @Override
    public void execute() {
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(view.context, view.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
        else {
            ReaderBottomBarScoring score = ReaderBottomBarScoring.newInstance(view.chapterParams.getInterfaceParams());
            // The view's context is cast to FragmentActivity to reach the support fragment
            // manager, so the reader must be hosted by one.
            FragmentTransaction ft = ((FragmentActivity) view.context).getSupportFragmentManager().beginTransaction();
            ft.add(score, "dialog");
            ft.commit();
        }
    }
}
