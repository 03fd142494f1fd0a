/*
 * When run, shows the reader's not-enough-storage message through ErrorMessages, with the reader
 * as its context.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class NotEnoughSpaceRunnable implements Runnable {

  final BookReader reader;

  NotEnoughSpaceRunnable(BookReader reader) {
    this.reader = reader;
  }

  @Override
  public void run() {
    ErrorMessages.show(
        reader.getString(R.string.download_notenough_space),
        reader);
  }

}
