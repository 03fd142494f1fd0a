/*
 * Holds an identified, named collection of BookNote objects in insertion order. addNote recreates
 * the list if it is null. getNote prints the exception and returns null for an out-of-range index
 * instead of throwing.
 */
package com.obletec.bplusc.reader.book.booknote;

import java.util.ArrayList;
import java.util.List;

public class BookNoteGroup
{
    String id;
    
    String name;
    
    List   notes = new ArrayList();

    public void setName(String name)
    {
        this.name = name;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void addNote(BookNote note)
    {
        if (notes == null)
        {
            notes = new ArrayList();
        }
        notes.add(note);
    }

    public BookNote getNote(int index)
    {
        BookNote note = null;
        try
        {
            note = (BookNote)notes.get(index);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return note;
    }

    public int getNoteCount()
    {
        // Zero when the list is null.
        return notes != null ? notes.size() : 0;
    }
}
