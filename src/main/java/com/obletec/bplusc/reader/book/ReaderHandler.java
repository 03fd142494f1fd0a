/*
 * Handles reader messages on the handler's thread: message 0 hides the page-flip layout, any other
 * code is ignored, and nothing runs once reader.layoutHandler is null.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

class ReaderHandler extends Handler {

  final BookReader reader;

  ReaderHandler(BookReader reader) {
    this.reader = reader;
  }

  @Override
  public void handleMessage(Message msg) {
    if (reader.layoutHandler == null) {
      return;
    }

    // 隐藏翻页动画窗口
    if (msg.what == 0) {
      reader.hideFlipLayout();
    }

  }
}
