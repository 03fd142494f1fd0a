/*
 * After login, shows the rating dialog for the reader's current catalog as a fragment tagged
 * "dialog", unless the network is unavailable, in which case a long error toast is shown.
 */
package com.obletec.bplusc.reader.mag;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.zensario.client.R;

class ScoringDialogLoginTask extends AfterLoginCallback {
    final MagazineReader reader;

    @Override
    public void execute()
    {
        // The network is checked again here because this runs after login, apart from any check
        // made before login started.
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), 1).show();
        } else
        {
            ReaderBottomBarScoring readerbottombarscoring = ReaderBottomBarScoring.newInstance(reader.catalogId);
            FragmentTransaction transaction = reader.getSupportFragmentManager().beginTransaction();
            // add with a tag and no container id attaches the fragment without placing it in a
            // layout, and commit schedules the transaction rather than running it at once.
            transaction.add(readerbottombarscoring, "dialog");
            transaction.commit();
        }
    }

    ScoringDialogLoginTask(MagazineReader magazinereader)
    {
        super();
        reader = magazinereader;
    }
}
