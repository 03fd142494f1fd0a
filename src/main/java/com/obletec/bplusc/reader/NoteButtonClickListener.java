/*
 * Switches the chapter list view from chapters to notes when the note button is pressed. It loads
 * the reader's notes into the shared note adapter and sets viewState 2 and page 1 so
 * ChapterNavigator pages notes. It then starts a login whose callback loads the note list, and
 * swaps the visible bars for the note layout under the current theme.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.booknote.BookNoteAdapter;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class NoteButtonClickListener
    implements android.view.View.OnClickListener
{
    final ChapterListViewBook chapterList;
    
    NoteButtonClickListener(ChapterListViewBook chapterListViewBook)
    {
        super();
        chapterList = chapterListViewBook;
    }

    public void onClick(View view)
    {
        // Presses are ignored while a BookReader's chapter list is not ready.
        if (chapterList.context != null && (chapterList.context instanceof BookReader) && !((BookReader)chapterList.context).isChapterListReady())
            return;
        if (chapterList.context != null && (chapterList.context instanceof BookReader))
            chapterList.logAction("book_list_clickNote", "");
        // Notes come from the BookReader singleton whatever the context is.
        chapterList.bookNotes = BookReader.getInstance().getBookNotes();
        // When offline with no notes at hand, the error is reported and the current view stays;
        // when offline with notes, the switch carries on.
        if (!NetworkManager.getInstance().isNetworkAvailable() && (chapterList.bookNotes == null || chapterList.bookNotes.size() == 0))
        {
            chapterList.onNetworkError();
            Toast.makeText(chapterList.context, ErrorMessages.getMessage("-2"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The adapter is created and attached to noteListView only on first use; later presses
        // reuse it with the fresh notes.
        if (chapterList.noteAdapter == null)
        {
            chapterList.noteMode = 1;
            chapterList.noteAdapter = new BookNoteAdapter(chapterList.context, chapterList.bookNotes);
            chapterList.noteAdapter.setNotes(chapterList.noteList);
            chapterList.noteListView.setAdapter(chapterList.noteAdapter);
            chapterList.noteAdapter.notifyDataSetChanged();
        } else
        {
            chapterList.noteMode = 1;
            chapterList.noteAdapter.setNotes(chapterList.bookNotes);
            chapterList.noteAdapter.notifyDataSetChanged();
        }
        // viewState 2 is the value ChapterNavigator checks before paging notes.
        chapterList.viewState = 2;
        chapterList.noteListPageIndex = 1;
        LoginManager.login(chapterList.context, new NoteListShowCallback(this));
        chapterList.applyTheme(chapterList.themeMode);
        // Theme 5 uses the night title bar lines; every other theme uses the normal ones.
        if (chapterList.themeMode == 5)
        {
            chapterList.titleLineTop.setBackgroundDrawable(chapterList.getResources().getDrawable(R.drawable.title_bar_line_night));
            chapterList.titleLineBottom.setBackgroundDrawable(chapterList.getResources().getDrawable(R.drawable.title_bar_line_night));
        } else
        {
            chapterList.titleLineTop.setBackgroundDrawable(chapterList.getResources().getDrawable(R.drawable.title_bar_line));
            chapterList.titleLineBottom.setBackgroundDrawable(chapterList.getResources().getDrawable(R.drawable.title_bar_line));
        }
        // The chapter bottom bar, pager and chapter buttons are hidden, and the note container and
        // note buttons are shown.
        chapterList.bottomBar.setVisibility(View.GONE);
        chapterList.pagerView.setVisibility(View.GONE);
        chapterList.noteContainer.setVisibility(View.VISIBLE);
        chapterList.refreshNoteTabs();
        chapterList.chapterButtonBar.setVisibility(View.GONE);
        chapterList.noteButtonBar.setVisibility(View.VISIBLE);
    }
}
