/*
 * After login, opens the book's page in the in-app web view, or shows a long network-error toast
 * when offline. The URL comes from DisplayUtil.buildPageUrl with 2 and the book's content id. The
 * intent also passes the bookstore title id as the right icon.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.paper.DisplayUtil;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

class BookstoreWebAction extends AfterLoginCallback {
  final BookReader reader;
  
  BookstoreWebAction(BookReader r) {
    reader = r;
  }
  
  @Override
  public void execute() {
    if (!NetworkManager.getInstance().isConnected()) {
        Toast.makeText(reader.appContext,
                reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
    } else {
        // to book page
        Intent intent = new Intent(BookReader.instance, CommonWebPage.class);
        String str = DisplayUtil.buildPageUrl(2, reader.contentId);

        intent.putExtra("URL", str);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        reader.startActivity(intent);
    }
  }
}
