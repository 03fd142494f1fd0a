package com.obletec.bplusc.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of a book's bookmark list: each bookmark (a map of chapterName, chapterID, position...)
 * shows its chapter name.
 */
public class BookmarkAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList bookmarks;
    private final String contentType;

    public BookmarkAdapter(Context context, ArrayList bookmarks, String contentType)
    {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.bookmarks = bookmarks == null ? new ArrayList() : bookmarks;
        this.contentType = contentType;
    }

    /**
     * The rows shown change only once the caller calls notifyDataSetChanged; clear and release
     * need that too.
     */
    public void setBookmarks(ArrayList bookmarks)
    {
        this.bookmarks = bookmarks == null ? new ArrayList() : bookmarks;
    }

    public void updateData(ArrayList bookmarks)
    {
        setBookmarks(bookmarks);
    }

    public void clear()
    {
        bookmarks = new ArrayList();
    }

    public void release()
    {
        clear();
        // getView builds rows from the parent's context, so rows still work after release.
        context = null;
    }

    @Override
    public int getCount()
    {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position)
    {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only a TextView row is reused; any other view gets a fresh TextView.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        Object item = bookmarks.get(position);
        String text = String.valueOf(item);
        if (item instanceof Map)
        {
            Map mark = (Map) item;
            // A bookmark map shows chapterName, else chapterID, and with neither String.valueOf
            // gives "null"; other items show their own text.
            text = mark.get("chapterName") != null ? String.valueOf(mark.get("chapterName")) : String.valueOf(mark.get("chapterID"));
        }
        row.setText(text);
        // The tag carries the bookmark so click handlers can read it back from the row.
        row.setTag(item);
        return row;
    }
}
