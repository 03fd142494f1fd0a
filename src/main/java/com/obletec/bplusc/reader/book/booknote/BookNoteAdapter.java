/*
 * Feeds BookNote objects into an Android list view, reusing one BookNoteItem row per position and
 * binding the note at that position to it. The list is held by reference: setNotes and updateNotes
 * swap it without refreshing the view, and clearNotes and release empty the very list object the
 * caller passed in.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BookNoteAdapter extends BaseAdapter
{
    private Context context;

    private List    notes;

    public BookNoteAdapter(Context context, List notes)
    {
        this.context = context;
        this.notes = notes;
    }

    public void setNotes(List notes)
    {
        this.notes = notes;
    }

    public int getCount()
    {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return notes == null ? 0 : notes.size();
    }

    public Object getItem(int position)
    {
        return notes != null ? notes.get(position) : null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {

        BookNoteItem item = null;

        // A new row stores itself as its own tag, so a recycled convertView leads back to the same
        // BookNoteItem.
        if (convertView == null)
        { 
            item = new BookNoteItem(context);
            item.setTag(item);
        }
        else
        {
            item = (BookNoteItem)convertView.getTag();
        }
        item.bindNote((BookNote)notes.get(position));
        return item;
    }

    public void release()
    {
        if (notes != null)
        {
            notes.clear();
            notes = null;
        }
    }

    public void clearNotes()
    {
        if (notes != null)
        {
            notes.clear();
        }
    }

    /**
     * Rebinds every visible row through notifyDataSetChanged, whatever position is passed.
     */
    public void refresh(int position)
    {
        this.notifyDataSetChanged(); 
    }

    public void updateNotes(List notes)
    {
        this.notes = notes;
    }
}
