/*
 * After login, shows a progress dialog and calls requestPresenter(15) on the reader when online;
 * offline, it shows the long network-error toast instead.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.zensario.client.R;

class RetryBookActionNetwork extends AfterLoginCallback {
  final BookReader reader;
  
  RetryBookActionNetwork(BookReader r) {
    reader = r;
  }
  
  @Override
  public void execute() {
    if (!NetworkManager.getInstance().isConnected()) {
      Toast.makeText(reader.appContext,
          reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
    } else {
      reader.showProgressDialog();
      reader.requestPresenter(15);
    }
  }
}
