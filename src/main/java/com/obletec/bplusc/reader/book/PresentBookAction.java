/*
 * After login, opens the PresentBook screen with the current book's name and content id, or shows
 * a long network-error toast when there is no connection. The toast here uses the reader itself as
 * its context rather than reader.appContext.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.ui.PresentBook;
import com.zensario.client.R;

class PresentBookAction extends AfterLoginCallback {
  final BookReader reader;
  
  PresentBookAction(BookReader r) {
    reader = r;
  }
  
  @Override
  public void execute() {
    if (!NetworkManager.getInstance().isConnected()) {
        Toast.makeText(reader,                       
          reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
    } else {
        Intent intent = new Intent(reader, PresentBook.class);
        intent.putExtra("book_name", reader.bookName);
        intent.putExtra("book_id", reader.contentId);
        reader.startActivity(intent);
    }

  }
}
