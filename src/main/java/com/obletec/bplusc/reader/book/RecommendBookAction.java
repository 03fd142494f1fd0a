/*
 * After login, opens the RecommendBook screen for the current book, passing its name, its content
 * id and the current chapter's id; offline, it only shows the long network-error toast.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.RecommendBook;
import com.zensario.client.R;

class RecommendBookAction extends AfterLoginCallback {
  final BookReader reader;
  
  RecommendBookAction(BookReader r) {
    reader = r;
  }
  
  @Override
  public void execute() {
    if (!NetworkManager.getInstance().isConnected()) {
        Toast.makeText(reader.appContext,
                reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
    } else {
        // 费书推荐给朋友
        Intent intent = new Intent(reader, RecommendBook.class);
        intent.putExtra("BOOKNAME_TAG", reader.bookName); // 推荐书名
        intent.putExtra("CONTENT_ID_TAG", reader.contentId); // 推荐内容ID
        // reader.currentChapter must be set here, because its chapter id is read without a null
        // check.
        intent.putExtra("CHAPTER_ID_TAG", reader.currentChapter.getChapterId()); // 章节id
        reader.startActivity(intent);
    }
  }
}
