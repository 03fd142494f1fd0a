/*
 * Post-login action that opens a share dialog built from the fragment's shareInfo; it does nothing
 * when there is no shareInfo or a share dialog is already showing.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.book.ShareDialog;

class ShowNoteInfoTask extends AfterLoginCallback {
    final RecentlyReadFragment owner;

    ShowNoteInfoTask(RecentlyReadFragment host) {
        owner = host;
    }

    @Override
    public void execute() {
        if (owner.shareInfo != null && (owner.shareDialog == null || !owner.shareDialog.isShowing())) {
            String studyTitle = owner.shareInfo.getStudyTitle();
            String authorName = owner.shareInfo.getAuthorName();
            String authorExt = owner.shareInfo.getAuthorExt();
            String bookTitle = owner.shareInfo.getBookName();
            String chapterId = owner.shareInfo.getChapterId();
            String contentId = owner.shareInfo.getContentId();

            // A non-empty author name replaces the study title, with authorExt appended when
            // present, e.g. author "A" and ext " et al." give "A et al."; otherwise the study
            // title is kept.
            if (authorName != null && authorName.length() > 0) {
                studyTitle = authorName + (authorExt == null ? "" : authorExt);
            }

            owner.shareDialog = new ShareDialog(owner.context,
                    studyTitle, bookTitle, null, "7",
                    contentId, chapterId, null, null, null, null, "1", null, null);
            owner.shareDialog.show();
        }
    }
}
