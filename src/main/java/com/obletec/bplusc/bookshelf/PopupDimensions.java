package com.obletec.bplusc.bookshelf;

import android.content.res.Resources;

/**
 * Size and place of the hint shown over a shelf book: half the screen wide, just above the book.
 */
class PopupDimensions
{
    private static final PopupDimensions instance = new PopupDimensions();

    static PopupDimensions getInstance()
    {
        return instance;
    }

    int getPopupWidth()
    {
        // Half the full display width. For example, 1080 px gives 540 px.
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }

    int getPopupOffsetY()
    {
        // Negative so the popup sits above the book. 40 dp at density 2.0 gives -80 px.
        return -(int) (40 * Resources.getSystem().getDisplayMetrics().density);
    }
}
