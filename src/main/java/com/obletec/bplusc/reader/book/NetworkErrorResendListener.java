/*
 * Answers a resend prompt for a chapter request. With remember set, it just closes the reader's
 * dialogs. Otherwise it closes them, shows the network error and finishes a reader that has no
 * chapter on screen.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class NetworkErrorResendListener implements LoginCallback {
  final BookReader reader;
  final String text;

  NetworkErrorResendListener(BookReader r, String text) {
    reader = r;
    this.text = text;
  }

  @Override
  public void resendRequest(boolean remember) {
    if (remember) {
      reader.dismissDialogs();
    } else {
        // This branch acts only while the reader still waits for data on the chapter id this
        // listener was built with, compared ignoring case, so prompts for any other chapter are
        // ignored.
        if (reader.readerStatus == LoaderState.EWaitingData && text != null
          && text.equalsIgnoreCase(reader.displayChapterId)) {
        reader.dismissDialogs();
        Toast.makeText(reader,
            reader.getString(R.string.network_error_hint),
            Toast.LENGTH_SHORT).show();
        if (reader.currentChapter == null) {
        reader.finish();
        }
      }
    }
  }
}
