package com.obletec.bplusc.bookshelf.folder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.database.model.FolderRecord;
import com.zensario.client.R;

import java.util.List;

/**
 * Asks for a new folder's name (a free name offered) and puts the given books into it.
 */
public class FolderCreateDialog
{
    private final Context context;

    private final List items;

    private final FolderListener listener;

    private final AlertDialog dialog;

    final EditText nameEdit;

    /**
     * Without a listener, the broadcast is the only notice of the change.
     */
    public FolderCreateDialog(Context context, List items, int mode)
    {
        this(context, items, mode, null);
    }

    public FolderCreateDialog(Context context, List items, int mode, FolderListener listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;
        nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        // The offered default name is made unique first, so confirming it unchanged is normally
        // accepted.
        nameEdit.setText(OfflineUtil.getInstance(context).uniqueName(context.getString(R.string.folder_default_name)));
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.folder_create_title)
                .setView(nameEdit)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface d, int which)
                    {
                        // Trimmed, so a name of only spaces becomes empty and is refused.
                        create(nameEdit.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    public void show()
    {
        dialog.show();
    }

    /** An empty or taken name is refused; otherwise the folder is made and the books moved. */
    void create(String name)
    {
        OfflineUtil shelf = OfflineUtil.getInstance(context);
        // AlertDialog's button has already closed the dialog, so after a refused name the user
        // must open it again.
        if (name.length() == 0 || shelf.folderExists(name))
        {
            Toast.makeText(context, R.string.folder_name_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        FolderRecord folder = new FolderRecord();
        // The new id is set as the category of every book moved below.
        folder.folderId = shelf.createFolderId();
        folder.folderName = name;
        folder.modifiedTime = System.currentTimeMillis();
        shelf.addFolder(folder);
        // Every item must be a ShelfItem, or the cast throws ClassCastException. An empty list
        // gives an empty folder.
        for (Object item : items)
        {
            ((ShelfItem) item).downloadData.category = folder.folderId;
            shelf.applyPendingAction((ShelfItem) item);
        }
        // Sent once after all books are moved, so the shelf reloads once.
        context.sendBroadcast(new Intent("refresh_bookshelf_broadcast"));
        if (listener != null)
        {
            listener.onFolderChanged();
        }
    }
}
