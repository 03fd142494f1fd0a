/*
 * Forwards every global layout pass of the observed view tree to the reader's screen-size check,
 * so a size change is caught once layout completes.
 */
package com.obletec.bplusc.reader.book;

import android.view.ViewTreeObserver;

class BookReaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final BookReader reader;

  BookReaderLayoutListener(BookReader r) {
    reader = r;
  }

  @Override
  public void onGlobalLayout() {
    reader.checkScreenSizeChange();
  }
}
