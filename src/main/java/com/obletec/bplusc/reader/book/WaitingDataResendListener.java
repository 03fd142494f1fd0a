/*
 * Answers a resend prompt while a chapter is loading. With remember set, it fetches the displayed
 * chapter again at the same position. Otherwise, if the reader still waits on this listener's
 * chapter id, it closes the dialogs and shows the network error. With no chapter on screen, it
 * then falls back to the previous page response, and finishes the reader only when there is none.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class WaitingDataResendListener implements LoginCallback {
  final BookReader reader;
  final String text;

  WaitingDataResendListener(BookReader r, String text) {
    reader = r;
    this.text = text;
  }

  @Override
  public void resendRequest(boolean remember) {
    if (remember) {
      reader.fetchChapterOnline(reader.displayChapterId,
              reader.chapterStartIndex,
              reader.characterOffset, true);
    } else {
        if (reader.readerStatus == LoaderState.EWaitingData && text != null
          && text.equalsIgnoreCase(reader.displayChapterId)) {
        reader.dismissDialogs();
        Toast.makeText(reader,
            reader.getString(R.string.network_error_hint),
            Toast.LENGTH_SHORT).show();
        if (reader.currentChapter == null) {
            // Restoring mPreviousPageRsp keeps the reader open on what it showed before, instead
            // of closing it with nothing displayed.
            if (reader.mPreviousPageRsp != null) {
                reader.currentChapter = reader.mPreviousPageRsp;
            } else {
                reader.finish();
            }
        }
      }
    }
  }
}
