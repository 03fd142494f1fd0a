package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.model.DownloadTask;

import java.util.List;

/**
 * The downloaded parts of a book in several volumes ("DownloadData" in the intent), found by the
 * shelf's search; a tap opens that part in the book's reader.
 */
public class LocalSearchResultFascicleActivity extends CMActivity
{
    Context context;

    ArrayAdapter<DownloadTask> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        // The book whose volumes are listed, taken from the "DownloadData" extra.
        DownloadTask book = (DownloadTask) getIntent().getSerializableExtra("DownloadData");
        List parts = OfflineUtil.getInstance(this).queryBookmarks(book, 1);
        // An ArrayAdapter would show toString() of each task. This override keeps the default row
        // view and sets only its text.
        adapter = new ArrayAdapter<DownloadTask>(this, android.R.layout.simple_list_item_1, parts)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView view = (TextView) super.getView(position, convertView, parent);
                DownloadTask part = getItem(position);
                // The sortKey is the label. The bookId is used when sortKey is null.
                view.setText(part.sortKey != null ? part.sortKey : part.bookId);
                return view;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new LocalSearchItemClickListener(this));
        setContentView(list);
    }

    /** The reader for one part. */
    Intent createIntent(DownloadTask part)
    {
        return new LocalBookController(this).downloadedBookIntent(part);
    }
}
