package com.obletec.bplusc.bookshelf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * The hint over the book that just shook on a friend's shelf: it can be taken.
 */
class StealBookToast extends PopupWindow
{
    StealBookToast(BookShelfListViewAdapter adapter)
    {
        super(adapter.context);
        // The text is built with the adapter's context, so it takes that screen's theme.
        TextView text = new TextView(adapter.context);
        text.setText(R.string.steal_book_title);
        setContentView(text);
    }
}
