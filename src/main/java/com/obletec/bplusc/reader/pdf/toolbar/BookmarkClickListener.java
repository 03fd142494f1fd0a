/*
 * Flips the title bar's bookmark state when its add-bookmark button is clicked, and passes every
 * click on to the title bar's button listener.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;
import android.widget.ImageView;

import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

class BookmarkClickListener implements View.OnClickListener{

    final TitleBar titleBar;

    BookmarkClickListener(TitleBar bar) {
        this.titleBar = bar;
    }
    @Override
    public void onClick(View v) {
        if (v.getTag() == ReaderButton.ADDBOOKMARK) {
            // The icon is chosen from the state before the flip, so a page that was bookmarked
            // ends up showing the unclicked icon.
            if (titleBar.bookmarked) {
                ((ImageView) v)
                        .setImageResource(R.drawable.bookmark_unclick);
            } else {
                ((ImageView) v).setImageResource(R.drawable.bookmark_click);
            }
            titleBar.bookmarked = !titleBar.bookmarked;
        }
        if (titleBar.buttonListener != null) {
            titleBar.buttonListener.onButtonAction((ReaderButton)v.getTag(), titleBar.bookmarked);
        }
    }
}
