package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.widget.FrameLayout;

import com.obletec.bplusc.bookshelf.BookshelfLayoutConfig;
import com.obletec.bplusc.bookshelf.ShelfItem;

/**
 * A folder's picture on the shelf: the covers of its first four books, two by two.
 */
class FolderImageHolder extends FrameLayout
{
    final int cellWidth;

    final int cellHeight;

    FolderImageHolder(Context context, FolderItem folder)
    {
        super(context);
        // Each cell is half a cover. With a 120×160 cover a cell is 60×80, so the cell at column
        // 1, row 1 is shifted to (60, 80).
        cellWidth = BookshelfLayoutConfig.getInstance().getCoverWidth() / 2;
        cellHeight = BookshelfLayoutConfig.getInstance().getCoverHeight() / 2;
        // A folder with fewer than four books leaves the other cells empty, and books past the
        // fourth are not drawn.
        for (int i = 0; i < folder.items.size() && i < 4; i++)
        {
            FolderGridCell cell = new FolderGridCell(this, context, i, (ShelfItem) folder.items.get(i));
            cell.imageView.setTranslationX(cell.column * cellWidth);
            cell.imageView.setTranslationY(cell.row * cellHeight);
            addView(cell.imageView);
        }
    }
}
