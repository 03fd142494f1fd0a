/*
 * A LoginCallback that ignores every resend request, whatever the remember flag; it holds the
 * reader but never touches it.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginCallback;

class NoOpResendListener implements LoginCallback {
  final BookReader reader;

  NoOpResendListener(BookReader reader) {
    this.reader = reader;
  }

  @Override
  public void resendRequest(boolean remember) {
    // Do nothing
  }
}
