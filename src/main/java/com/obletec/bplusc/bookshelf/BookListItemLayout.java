package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the shelf: three places side by side.
 */
public class BookListItemLayout extends LinearLayout
{
    final List itemLayouts = new ArrayList();

    public BookListItemLayout(Context context, ShelfSelectionListener listener)
    {
        super(context);
        setOrientation(HORIZONTAL);
        // Three places of equal width, each with weight 1.
        for (int i = 0; i < 3; i++)
        {
            BookItemLayout layout = new BookItemLayout(context, listener);
            itemLayouts.add(layout);
            addView(layout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Shows an entry in a place of the row and returns that place. */
    public BookItemLayout bindItem(BaseShelfItem item, int column, boolean filtering)
    {
        // Column must be 0 to 2; any other value throws IndexOutOfBoundsException.
        BookItemLayout layout = (BookItemLayout) itemLayouts.get(column);
        layout.bind(item, filtering);
        return layout;
    }

    /** Leaves a place of the row, and those after it, empty. */
    public void hideItem(int column)
    {
        // INVISIBLE keeps each place's width, so the shown places stay in their columns.
        for (int i = column; i < itemLayouts.size(); i++)
        {
            ((BookItemLayout) itemLayouts.get(i)).setVisibility(INVISIBLE);
        }
    }
}
