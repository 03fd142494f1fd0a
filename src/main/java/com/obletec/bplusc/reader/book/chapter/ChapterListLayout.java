package com.obletec.bplusc.reader.book.chapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obletec.bplusc.reader.ConfirmCancelListener;
import com.obletec.bplusc.reader.ReaderEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter list inside a reader (its host): rows from ChapterListAdapter, taps handled by
 * ChapterClickListener, which opens the chapter or asks actionListener for more rows.
 */
public class ChapterListLayout
{
    final Activity host;
    final LayoutInflater inflater;
    final View.OnClickListener itemClickListener;
    List<ReaderEntry> items = new ArrayList<ReaderEntry>();
    ConfirmCancelListener actionListener;
    String contentId;
    String authorName;
    String bigLogo;
    String currentChapterId;
    int textColor;
    int highlightColor;
    private final ChapterListAdapter adapter;

    /**
     * The ListView is not kept; only its adapter is set. Both colours are resolved once here.
     */
    public ChapterListLayout(Activity host, ListView listView, String contentId)
    {
        this.host = host;
        this.contentId = contentId;
        inflater = LayoutInflater.from(host);
        textColor = host.getResources().getColor(android.R.color.black);
        highlightColor = host.getResources().getColor(android.R.color.holo_blue_dark);
        itemClickListener = new ChapterClickListener(this);
        adapter = new ChapterListAdapter(this);
        listView.setAdapter(adapter);
    }

    public void setItems(List<ReaderEntry> items, String currentChapterId)
    {
        // Both fields are set before the redraw, so rows see the new list and the new highlight
        // together. The list is kept by reference.
        this.items = items;
        this.currentChapterId = currentChapterId;
        adapter.notifyDataSetChanged();
    }
}
