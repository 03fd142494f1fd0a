/*
 * Runs after login to open a share dialog for the handler's currentNote, using the book, chapter
 * and source values stored on the handler. It does nothing when no note is stored or a share
 * dialog is already showing.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.AfterLoginCallback;

class ShowNoteDialogTask extends AfterLoginCallback {
    
    private BookInteractiveHandler reader;
    
    ShowNoteDialogTask(BookInteractiveHandler reader) {
        super();
        this.reader = reader;
    }
    
    @Override
    public void execute() {
        if (reader.currentNote == null) {
            return;
        }

        if (reader.noteShareDialog != null && reader.noteShareDialog.isShowing()) {
            return;
        }

        String noteText = reader.currentNote.getText();
        String noteBody= reader.currentNote.getDigest();
        String noteNote= reader.currentNote.getContent();
        // A non-empty digest replaces the note text, with the content appended when present.
        // Digest "abc" with null content gives "abc", and with content "xy" gives "abcxy";
        // otherwise the getText value is used.
        if (noteBody != null && noteBody.length() > 0) {
            noteText = noteBody + (noteNote == null? "" : noteNote);
        }
        
        // Each run builds a new dialog that replaces the stored one, and tags it with fromSource
        // before it is shown.
        reader.noteShareDialog = new ShareDialog(reader.context,noteText,reader.bookId, reader.chapterId,"7",reader.currentNote.getContentId(),reader.currentNote.getChapterId(),null, null, null, null, "1", null, null);
        reader.noteShareDialog.setFromSource(reader.fromSource);
        reader.noteShareDialog.show();
    }
}
