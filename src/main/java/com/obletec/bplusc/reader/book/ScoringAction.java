/*
 * After login, shows the scoring fragment for the current book, added without a container under
 * the tag "scoring"; offline, it only shows the network-error toast.
 */
package com.obletec.bplusc.reader.book;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.ReaderBottomBarScoring;
import com.zensario.client.R;

class ScoringAction extends AfterLoginCallback {
  final BookReader reader;
  
  ScoringAction(BookReader r) {
    reader = r;
  }
  
  @Override
  public void execute() {
    if (!NetworkManager.getInstance().isConnected()) {
        Toast.makeText(reader,                       
                reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
    } else {
              // 连接网络评分 
      ReaderBottomBarScoring newFragment = ReaderBottomBarScoring
              .newInstance(reader.contentId);

              FragmentTransaction transaction = reader.getSupportFragmentManager()
                      .beginTransaction();
              transaction.add(newFragment, "scoring");
              // commit() schedules the transaction, so the fragment appears after this method
              // returns; it throws if the activity's state has already been saved.
              transaction.commit();

    }   
  }
}
