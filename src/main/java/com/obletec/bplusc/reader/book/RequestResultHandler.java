package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/**
 * Passes results to the reader unless it is finishing or requestHandler is cleared.
 */
class RequestResultHandler extends Handler {
  final BookReader reader;

  RequestResultHandler(BookReader r) {
    reader = r;
  }

  @Override
  public void handleMessage(Message msg) {
    // Results that arrive after the reader finishes, or after requestHandler is cleared, are
    // dropped.
    if (reader.finished || reader.requestHandler == null) {
      return;
    }

    // arg1 carries the numeric id; it is passed on as a string.
    String strId = String.valueOf(msg.arg1);
    reader.handleResult(strId, msg.what, msg.obj);
  }
}
