package com.obletec.bplusc.reader.pdf.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

/**
 * Top bar of the PDF reader: back, the file's title, the chapter list and the bookmark toggle.
 */
public class TitleBar extends LinearLayout
{
    /**
     * Mirrors the icon last set by setBookmarked.
     */
    boolean bookmarked;
    ReaderActionListener buttonListener;
    private final TextView titleView;
    private final ImageView bookmarkButton;

    /** toolsListener: the back and chapter list buttons' listener (the bookmark toggle has its own). */
    public TitleBar(Context context, OnClickListener toolsListener)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.BLACK);
        // The bookmark toggle gets its own listener; the other buttons share toolsListener.
        BookmarkClickListener listener = new BookmarkClickListener(this);
        // Added in display order from left to right: back, title, chapter list, bookmark.
        addButton(context, android.R.drawable.ic_menu_revert, ReaderButton.LEAVEREADERPAGE, toolsListener);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Zero width with weight 1 gives the title the width left between the buttons, and it is
        // kept to one line.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addButton(context, R.drawable.go_to_book_catalog, ReaderButton.CHAPTERANDBOOKMARK, toolsListener);
        bookmarkButton = addButton(context, R.drawable.bookmark_unclick, ReaderButton.ADDBOOKMARK, listener);
    }

    private ImageView addButton(Context context, int image, ReaderButton tag, OnClickListener listener)
    {
        ImageView button = new ImageView(context);
        button.setImageResource(image);
        // The ReaderButton goes in the tag, so a listener shared by several buttons can read which
        // one was pressed.
        button.setTag(tag);
        button.setOnClickListener(listener);
        addView(button);
        return button;
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void setBookmarked(boolean bookmarked)
    {
        this.bookmarked = bookmarked;
        bookmarkButton.setImageResource(bookmarked ? R.drawable.bookmark_click : R.drawable.bookmark_unclick);
    }
}
