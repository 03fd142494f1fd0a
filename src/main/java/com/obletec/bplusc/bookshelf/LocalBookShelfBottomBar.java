package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.folder.FolderSelectDialog;
import com.zensario.client.R;

import java.util.List;

/**
 * The bar under the shelf while it is being edited: select all, delete the selected books (after
 * asking), move them into a folder. When its dialog's work is done the bar goes and the shelf
 * leaves edit mode.
 */
public class LocalBookShelfBottomBar extends LinearLayout implements View.OnClickListener
{
    final LocalBookshelf shelf;

    final Button selectAllButton;

    final Button deleteButton;

    final Button moveButton;

    /**
     * One callback serves both the delete and the folder dialogs.
     */
    private final BottomBarCallback callback = new BottomBarCallback(this);

    public LocalBookShelfBottomBar(Context context, LocalBookshelf shelf)
    {
        super(context);
        this.shelf = shelf;
        setOrientation(HORIZONTAL);
        selectAllButton = addButton(context, R.string.chapterlist_download_select_all);
        deleteButton = addButton(context, R.string.bookmark_context_menu_delete);
        moveButton = addButton(context, R.string.button_classify);
        setVisibility(GONE);
    }

    private Button addButton(Context context, int text)
    {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(this);
        // Width 0 with weight 1 gives the three buttons equal shares of the bar.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void showBar()
    {
        setVisibility(VISIBLE);
    }

    /** Leaves edit mode and shows the shelf as it now is. */
    public void hideBar()
    {
        setVisibility(GONE);
        // Edit mode ends before the shelf is listed again.
        shelf.shelfController.setEditing(false);
        shelf.shelfController.refreshShelf();
    }

    public void onClick(View view)
    {
        if (view == selectAllButton)
        {
            // Select all is handled before the empty check, so it works with nothing chosen.
            shelf.shelfController.toggleSelectAll();
            return;
        }
        List selected = shelf.shelfController.getSelectedItems();
        // Delete and move with no selection only show a hint.
        if (selected.isEmpty())
        {
            Toast.makeText(getContext(), R.string.manage_bookshelf, Toast.LENGTH_SHORT).show();
        }
        else if (view == deleteButton)
        {
            new DeleteDialogHelper(getContext(), callback).showConfirmDialog(selected,
                    getContext().getString(R.string.recently_read_delete_dialog));
        }
        else if (view == moveButton)
        {
            new FolderSelectDialog(getContext(), selected, callback).show();
        }
    }
}
