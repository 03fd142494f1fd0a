package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.folder.FolderItem;

/**
 * One place on the shelf: the cover of a book (its own picture, or one made from its type and
 * title), or a folder, with the name under it and a check mark while the shelf is being edited.
 * A tap asks the listener whether the entry may be chosen and then hands it over with the cover's
 * position on screen; a long press hands it over with no position.
 */
public class BookItemLayout extends LinearLayout implements View.OnClickListener, View.OnLongClickListener
{
    final ImageView coverView;

    final TextView nameView;

    final CheckBox checkView;

    private final ShelfSelectionListener listener;

    private BaseShelfItem item;

    public BookItemLayout(Context context, ShelfSelectionListener listener)
    {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout coverFrame = new FrameLayout(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = BookshelfLayoutConfig.getInstance().getCoverWidth();
        int height = BookshelfLayoutConfig.getInstance().getCoverHeight();
        // A configured size of 0 or less falls back to wrap content.
        coverFrame.addView(coverView, new FrameLayout.LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT,
                height > 0 ? height : LayoutParams.WRAP_CONTENT));
        checkView = new CheckBox(context);
        // Neither clickable nor focusable, so taps on the mark reach this layout's own handlers.
        checkView.setClickable(false);
        checkView.setFocusable(false);
        coverFrame.addView(checkView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM));
        addView(coverFrame);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        addView(nameView);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /** Shows an entry; filtering hides the marks of the shelf's edit mode. */
    public void bind(BaseShelfItem item, boolean filtering)
    {
        this.item = item;
        // A reused place may have been hidden by hideItem, so binding shows it again.
        setVisibility(VISIBLE);
        // The mark shows only for selected entries and never while filtering.
        checkView.setVisibility(item.selected && !filtering ? VISIBLE : GONE);
        checkView.setChecked(item.selected);
        if (item instanceof ShelfItem)
        {
            showBook((ShelfItem) item);
        }
        else if (item instanceof FolderItem)
        {
            FolderItem folder = (FolderItem) item;
            coverView.setImageDrawable(BookCovers.coverDrawable("", folder.folderRecord.folderName));
            // A folder named Novels holding three entries reads "Novels (3)".
            nameView.setText(folder.folderRecord.folderName + " (" + folder.items.size() + ")");
        }
        else
        {
            // End text and any other kind show no cover and no name.
            coverView.setImageDrawable(null);
            nameView.setText("");
        }
    }

    private void showBook(ShelfItem book)
    {
        // A book with no content name shows its bookId.
        String name = book.downloadData.contentName != null ? book.downloadData.contentName : book.downloadData.bookId;
        String coverPath = BookCovers.localCoverPath(book.downloadData);
        // A local cover file comes first; the made cover is used only without one.
        if (coverPath != null)
        {
            coverView.setImageURI(Uri.parse(coverPath));
        }
        else
        {
            coverView.setImageDrawable(BookCovers.coverDrawable(book.downloadData.chapterId, name));
        }
        nameView.setText(name);
    }

    public void updateItem(ShelfItem item)
    {
        bind(item, false);
    }

    /** The content id of the book shown, null for anything else. */
    public String getContentId()
    {
        return item instanceof ShelfItem ? ((ShelfItem) item).downloadData.contentId : null;
    }

    public BaseShelfItem getItem()
    {
        return item;
    }

    public void onClick(View view)
    {
        if (item != null && listener != null && listener.isItemSelectable(item))
        {
            int[] location = new int[2];
            // The cover's position on screen, in pixels, goes with a tap.
            coverView.getLocationOnScreen(location);
            listener.onItemsChanged(item, location);
        }
    }

    public boolean onLongClick(View view)
    {
        if (item != null && listener != null && listener.isItemSelectable(item))
        {
            listener.onItemsChanged(item, null);
            // Handled only for a selectable entry. Returning false lets the click handling run as
            // well, and that refuses the same entry.
            return true;
        }
        return false;
    }
}
