package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.folder.FolderDetailListActivity;
import com.obletec.bplusc.bookshelf.folder.FolderItem;
import com.obletec.bplusc.bookshelf.folder.FolderListener;
import com.obletec.bplusc.bookshelf.preset.PresetBookDialog;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Controls a shelf: the entries its provider lists (books, folders, the end text), shown three a
 * row, and what a tap does. Out of edit mode a tap opens the entry: a folder its book list, a
 * finished book the reader its type names, an unfinished download the offer to go on, a preset
 * book the offer to download it. In edit mode a tap selects or unselects the entry.
 */
public class BookshelfAdapter
{
    /** Set when the shelf must be listed again before it is next shown. */
    public static boolean needRefresh;

    /** What updateItem is asked: the entry was tapped. */
    public static final int ACTION_CLICK = 2;

    final Context context;

    private final ItemListProvider provider;

    public final ListView listView;

    final BookShelfListViewAdapter listAdapter;

    /**
     * Replaced, not changed in place, by reloadData; a list taken from getItems before a reload
     * keeps the old entries.
     */
    private List items = new ArrayList();

    private boolean ready;

    private boolean editing;

    public boolean draggable;

    public boolean dragging;

    final DownloadHelper downloadHelper = new DownloadHelper();

    final LocalBookController bookController;

    /** The progress shown while a book waits to be opened, and that book. */
    LoadingDialog pendingDialog;

    DownloadTask pendingTask;

    final FolderListener folderListener = new FolderActionListener(this);

    private int displayIndex;

    private int displayX;

    private int displayY;

    private final BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    /** Cancels a book's download through the download service. */
    class DownloadHelper
    {
        void cancelDownload(String contentId, Handler handler, int priority)
        {
            DownloadTask task = DownloadDAO.getInstance().getByContentId(contentId);
            if (task == null)
            {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("downloadData", task);
            bundle.putString("url", task.ownerId);
            new DownloadContentPresenter(context, handler, DownloadAction.DOWNLOAD_DELETE).requestWithParams(bundle);
        }
    }

    public BookshelfAdapter(Context context, ItemListProvider provider, ShelfSelectionListener listener)
    {
        this.context = context;
        this.provider = provider;
        this.bookController = new LocalBookController(context);
        this.listAdapter = new BookShelfListViewAdapter(context, items, listener);
        this.listView = new ListView(context);
        this.listView.setDivider(null);
        this.listView.setAdapter(listAdapter);
        // Registered for the whole life of the adapter; release is what unregisters it.
        context.registerReceiver(downloadReceiver, new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.zensario.client"));
    }

    /** The entries as last listed. */
    public List getItems()
    {
        return items;
    }

    public boolean isShelfReady()
    {
        return ready;
    }

    /** Lists the entries again and shows them. */
    public void refreshShelf()
    {
        reloadData();
        refreshView();
    }

    public void reloadData()
    {
        // A copy, so later changes to the provider's list do not reach the shelf until the next
        // reload.
        items = new ArrayList(provider.getItems());
        ready = true;
        needRefresh = false;
    }

    public void refreshView()
    {
        listAdapter.setItems(items, false);
        listAdapter.notifyDataSetChanged();
    }

    public void refreshLocalBooks()
    {
        refreshShelf();
    }

    public void refreshSystemBooks()
    {
        refreshShelf();
    }

    public void refreshFolders()
    {
        refreshShelf();
    }

    public void refreshCoverImages()
    {
        listAdapter.notifyDataSetChanged();
    }

    public void refreshPopupView()
    {
        refreshView();
    }

    public boolean isEditing()
    {
        return editing;
    }

    public void setEditing(boolean editing)
    {
        this.editing = editing;
        // Leaving edit mode drops every mark before the shelf is redrawn.
        if (!editing)
        {
            clearSelection();
        }
        refreshSelection();
    }

    public void clearSelection()
    {
        editing = false;
        // This also ends edit mode, so calling it on its own leaves the shelf out of edit mode.
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            ((BaseShelfItem) it.next()).selected = false;
        }
    }

    /** Shows the selection marks as they are. */
    public void refreshSelection()
    {
        listAdapter.notifyDataSetChanged();
    }

    /** The selected books. */
    public List getSelectedItems()
    {
        List selected = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            BaseShelfItem item = (BaseShelfItem) it.next();
            // Folders can carry a mark but are never returned here.
            if (item.selected && item instanceof ShelfItem)
            {
                selected.add(item);
            }
        }
        return selected;
    }

    /** Selects every book, or none when all are selected already. */
    public void toggleSelectAll()
    {
        // One unmarked book makes the second loop mark every book; only when all are marked
        // already are all unmarked. With no books nothing changes.
        boolean all = true;
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            Object item = it.next();
            if (item instanceof ShelfItem && !((ShelfItem) item).selected)
            {
                all = false;
            }
        }
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            Object item = it.next();
            if (item instanceof ShelfItem)
            {
                ((ShelfItem) item).selected = !all;
            }
        }
        refreshSelection();
    }

    /** Books and folders can be chosen; the end text and placeholders cannot. */
    public boolean canSelectItem(BaseShelfItem item)
    {
        // Entries with itemType 3 are never selectable; folders are selectable only out of edit
        // mode.
        if (!item.selectable || item.itemType == 3)
        {
            return false;
        }
        return !(editing && item instanceof FolderItem);
    }

    public void updateItem(BaseShelfItem item, int action)
    {
        // In edit mode the action is not read and the tap toggles the mark without asking
        // canSelectItem.
        if (editing)
        {
            item.selected = !item.selected;
            refreshSelection();
            return;
        }
        if (item instanceof FolderItem)
        {
            Intent intent = new Intent(context, FolderDetailListActivity.class);
            intent.putExtra("folderId", ((FolderItem) item).folderRecord.folderId);
            intent.putExtra("folderName", ((FolderItem) item).folderRecord.folderName);
            context.startActivity(intent);
        }
        else if (item instanceof ShelfItem)
        {
            openItem((ShelfItem) item, items.indexOf(item));
        }
    }

    /** Opens a book entry as its type and state say. */
    void openItem(ShelfItem item, int position)
    {
        DownloadTask task = item.downloadData;
        // Order matters: type 6 never reaches the extension check, and a local extension wins over
        // the type 3 checks below.
        if (item.type == 6)
        {
            // With any other context the tap does nothing.
            if (context instanceof FragmentActivity)
            {
                PresetBookDialog.newInstance(task).show(((FragmentActivity) context).getSupportFragmentManager(), "preset");
            }
        }
        else if (item.type == 4 || BookTypeChecker.isLocalBook(task.chapterId))
        {
            bookController.openLocalBook(task);
        }
        else if (item.type == 3 && ("2".equals(task.chapterId) || "5".equals(task.chapterId) || "6".equals(task.chapterId)))
        {
            // a book in fascicles opens its fascicle page, as the shelf search does
            context.startActivity(new Intent(context, FascicleActivity.class).putExtra("DownloadData", task));
        }
        else if (item.type == 3 && task.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal())
        {
            showDownloadDialog(task, position);
        }
        else if (bookController.openDownloadedBook(task) == -1)
        {
            Toast.makeText(context, R.string.download_complete_file_lost_alert_msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDownloadDialog(DownloadTask task, int position)
    {
        ConfirmDialog dialog = new ConfirmDialog(context, 0, 2);
        dialog.setMessage(R.string.downloading_status_waiting);
        dialog.setPositiveButton(R.string.button_confirm, new DownloadClickListener(this, dialog, task, position));
        dialog.setNegativeButton(R.string.button_cancel, new View.OnClickListener()
        {
            public void onClick(View v)
            {
            }
        });
        dialog.show();
    }

    /** A fascicled book whose download was cancelled is shown on its detail page instead. */
    boolean shouldOpenBookDetail(DownloadTask task)
    {
        return "2".equals(task.chapterId) || "5".equals(task.chapterId) || "6".equals(task.chapterId);
    }

    void refreshItem(DownloadTask task, int position)
    {
        // The task is saved before the entry is redrawn, so the database and the shelf agree.
        DownloadDAO.getInstance().update(task);
        refreshDownloadItem(task);
    }

    /** Every download was paused. */
    void onPauseAll()
    {
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            Object item = it.next();
            if (item instanceof ShelfItem)
            {
                DownloadTask task = ((ShelfItem) item).downloadData;
                // Finished downloads keep their state; all others show as paused. Only the tasks
                // in memory change, the database is not written here.
                if (task.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal())
                {
                    task.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                }
            }
        }
        refreshView();
    }

    /** Takes the state of a download the service reported into the shelf's entry for it. */
    void updateDownloadData(DownloadTask task)
    {
        ShelfItem item = findItem(task.contentId);
        if (item != null)
        {
            // A report without a download URL keeps the one already known. The entry is not
            // redrawn here; refreshDownloadItem does that.
            item.downloadData.downloadState = task.downloadState;
            item.downloadData.progress = task.progress;
            if (task.downloadUrl != null)
            {
                item.downloadData.downloadUrl = task.downloadUrl;
            }
        }
    }

    void refreshDownloadItem(DownloadTask task)
    {
        ShelfItem item = findItem(task.contentId);
        if (item != null)
        {
            listAdapter.updateBookLayout(item);
        }
    }

    private ShelfItem findItem(String contentId)
    {
        if (contentId == null)
        {
            return null;
        }
        // The first book with that content id wins; a null id finds nothing.
        for (Iterator it = items.iterator(); it.hasNext();)
        {
            Object item = it.next();
            if (item instanceof ShelfItem && contentId.equals(((ShelfItem) item).downloadData.contentId))
            {
                return (ShelfItem) item;
            }
        }
        return null;
    }

    /** Finds where the shelf's first book lies on screen, for the opening animation. */
    public void prepareDisplay()
    {
        displayX = 0;
        displayY = 0;
        // Rows hold three books: index 7 is row 2, column 1. getChildAt counts only the rows on
        // screen, so a row scrolled away leaves 0,0.
        View row = listView.getChildAt(displayIndex / 3);
        if (row != null)
        {
            int[] location = new int[2];
            row.getLocationOnScreen(location);
            // Integer division: a row 1080 px wide gives columns of 360, so column 1 starts 360 px
            // in.
            displayX = location[0] + row.getWidth() / 3 * (displayIndex % 3);
            displayY = location[1];
        }
    }

    public void setDisplayIndex(int index)
    {
        displayIndex = index;
    }

    public int getDisplayX()
    {
        return displayX;
    }

    public int getDisplayY()
    {
        return displayY;
    }

    public void release()
    {
        try
        {
            // Unregistering a receiver that is not registered throws this, so release may be
            // called more than once.
            context.unregisterReceiver(downloadReceiver);
        }
        catch (IllegalArgumentException e)
        {
        }
    }
}
