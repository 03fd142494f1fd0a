/*
 * After login, loads the note list of the chapter list view reached through the note button
 * listener that created this callback.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.AfterLoginCallback;



class NoteListShowCallback extends AfterLoginCallback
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
