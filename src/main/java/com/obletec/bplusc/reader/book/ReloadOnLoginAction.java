/*
 * Reloads the displayed chapter once login completes, and shows the loading indicator first when a
 * chapter is already on screen. If login is cancelled or fails, it closes the reader's dialogs. It
 * then finishes the reader when no chapter was ever shown, since nothing would be left to display.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.util.Logger;

class ReloadOnLoginAction extends AfterLoginCallback {

  final BookReader reader;

  ReloadOnLoginAction(BookReader reader) {
    this.reader = reader;
  }

  @Override
  public void execute() {
    Logger.info("",
        "zxc 9009 execute() mDisplayedPageRsp = null ? " + (reader.currentChapter == null)
            + " mGuideView = visible ? "
            + (reader.flipAnimationLayout != null && reader.flipAnimationLayout
                .isShown()));
    if (reader.currentChapter != null) {
      reader.showLoading();
    }
    // The fetch reuses the displayed chapter id, chapter start index and character offset, so
    // reading resumes at the same spot.
    reader.fetchChapterOnline(reader.displayChapterId,
        reader.chapterStartIndex,
        reader.characterOffset, true);

  }

  @Override
  public void onCancel() {
    Logger.info("",
        "zxc 9009 onCancel() mDisplayedPageRsp = null ? "
            + (reader.currentChapter == null));
    reader.dismissDialogs();
    if (reader.currentChapter == null) {
        reader.finish();
    }
  }

  @Override
  public void onLoginFail(String message) {
    Logger.info("",
        "zxc 9009 onLoginFai() mDisplayedPageRsp = null ? "
            + (reader.currentChapter == null));
    // The superclass handling runs first; only then are the dialogs closed and, with no chapter
    // shown, the reader finished.
    super.onLoginFail(message);
    reader.dismissDialogs();
    if (reader.currentChapter == null) {
        reader.finish();
    }
  }
}
