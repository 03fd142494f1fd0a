/*
 * After login, opens a share dialog for the note held in ChapterListViewBook.selectedNote. The new
 * dialog is stored back in shareDialog, so a second run while it is showing does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.book.ShareDialog;

class BookNoteDialogTask extends AfterLoginCallback {
    final ChapterListViewBook chapterListViewBook;

    BookNoteDialogTask(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void execute() {
        if (chapterListViewBook.selectedNote != null
                && (chapterListViewBook.shareDialog == null || !chapterListViewBook.shareDialog.isShowing())) {
            String selectedNoteContent = chapterListViewBook.selectedNote
                    .getNoteContent();
            String digest = chapterListViewBook.selectedNote.getDigest();
            String content = chapterListViewBook.selectedNote.getContent();
            // When digest is non-empty the summary is digest followed by content, and a null
            // content adds nothing; for example digest "A" and content "B" give "AB". Otherwise
            // getNoteContent() is used.
            String summary = (digest != null && digest.length() > 0) ? (digest + (content == null ? ""
                    : content)) : selectedNoteContent;
			chapterListViewBook.shareDialog = new ShareDialog(
					chapterListViewBook.context, summary,
					chapterListViewBook.productId, chapterListViewBook.bigLogo,
					"7",
					chapterListViewBook.selectedNote.getContentId(), // 当前选中的笔记所属的内容ID
					chapterListViewBook.selectedNote.getChapterId(), // 当前选中的笔记所属的章节ID
					null,
					null,
					null,
					null,
					"1",
					null,
					null);
            // The author name is applied after construction but before show(), so it is in place
            // when the dialog appears.
            chapterListViewBook.shareDialog.setAuthorName(chapterListViewBook.authorName);
            chapterListViewBook.shareDialog.show();
        }
    }
}
