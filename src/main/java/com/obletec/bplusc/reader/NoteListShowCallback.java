package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback2;



/**
 * Loads the note list once login has completed.
 */
class NoteListShowCallback extends LoginCallback2
{
    final NoteButtonClickListener outer;
    
    NoteListShowCallback(NoteButtonClickListener noteButtonClickListener)
    {
        super();
        outer = noteButtonClickListener;
    }

    public void execute()
    {
        outer.chapterList.loadNoteList();
    }
}
