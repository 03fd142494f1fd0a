/*
 * Turns the reader's current text selection into a note and opens the note editor for it, running
 * as an after-login action. It maps the selection's start and end offsets through the content
 * page, asks the reader to build a merged note from them, stores that note in reader.bookNote, and
 * sends its fields to the editor as an add operation. Night mode is switched off in every case,
 * even when there is no selection to save.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;

class BookNoteAction extends AfterLoginCallback {
  final BookReader reader;
  
  BookNoteAction(BookReader r) {
    reader = r;
  }
  
  @Override
  public void execute() {
    // Both the style parser and the content page are needed to map the selection; without either,
    // no note is built and no editor opens.
    if ((reader.styleParser != null) && (reader.contentPage != null)) {
        String chapterId = reader.currentChapter.getChapterId();

        int startIndex = reader.contentPage.mapOffset(
                reader.styleParser.getStartOffset(),
                true);
        int endIndex = reader.contentPage.mapOffset(
                reader.styleParser.getEndOffset(), true);
        String digest = reader.styleParser.getSelectedText();
        // The intent below reads its values back from reader.bookNote, not from the local values,
        // so whatever buildMergedNote returns (given no content here) decides the positions,
        // digest and content sent.
        reader.bookNote = reader.buildMergedNote(chapterId, startIndex, endIndex,
                digest, null);
        Intent intent = new Intent(reader, BookNoteEditActivity.class);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        intent.putExtra("startPosition",
                reader.bookNote.getStartPosition());
        intent.putExtra("endPosition",
                reader.bookNote.getEndPosition());
        intent.putExtra("digest",
                reader.bookNote.getDigest());
        intent.putExtra("content",
                reader.bookNote.getContent());
        intent.putExtra("operate", com.obletec.bplusc.reader.book.booknote.BookNoteAction.add.toString());
        intent.putExtra("CHAPTER_ID_TAG",
                reader.bookNote.getChapterId());
        intent.putExtra("from_Where", "BookReader");
        intent.putExtra("clientVerType", "0");
        
        reader.startActivity(intent);
    }
    reader.setNightMode(false);
  }
}
