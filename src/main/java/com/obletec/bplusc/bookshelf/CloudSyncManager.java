package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.presenter.BakCloudBookShelfPresenter;
import com.obletec.bplusc.presenter.SyncCloudBookShelfPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud shelf. Backup (request 102) sends the content ids of the books on the shelf; sync
 * (request 103) fetches the cloud shelf ("Response.SyncCloudBookShelfRsp", one "ContentInfo" a
 * book with contentId, contentName, contentType, authorName, bigLogo) and puts the books the
 * device lacks on its shelf. A run's batch id is its request's id, so that late answers of an
 * older run are dropped.
 */
public class CloudSyncManager
{
    /** Told how a run went, to show the shelf again. */
    public interface SyncListener
    {
        void onDownloadStarted();

        void onBakFinished();

        void onSyncFinished();
    }

    final Context context;

    final SyncResultHandler resultHandler = new SyncResultHandler(this);

    SyncListener syncListener;

    LoadingDialog progressDialog;

    /**
     * Set from each request's id and reset to 0 when a run ends or is given up, so an answer of an
     * older run no longer matches.
     */
    long batchId;

    int lastRequestType;

    /** 1 while syncing, 2 while backing up. */
    int syncPhase;

    SyncMode syncMode = SyncMode.ONLINE;

    int fetchedCount;

    /**
     * -1 means no count is known yet for this run.
     */
    int totalCount = -1;

    int syncProgress;

    int syncTotal = 100;

    List bakItemSource = new ArrayList();

    List syncItemSource = new ArrayList();

    SyncDownloadTask downloadTask;

    private final List booksToAdd = new ArrayList();

    private BakCloudBookShelfPresenter bakPresenter;

    private SyncCloudBookShelfPresenter syncPresenter;

    public CloudSyncManager(Context context, SyncListener listener)
    {
        this.context = context;
        this.syncListener = listener;
    }

    int getRequestType()
    {
        return lastRequestType;
    }

    void resetSyncState()
    {
        // Called at the start of every sync, so nothing found by an earlier run is added again.
        fetchedCount = 0;
        totalCount = -1;
        syncProgress = 0;
        booksToAdd.clear();
    }

    /** Asks first: a backup replaces what the cloud holds. */
    public void confirmBak()
    {
        ConfirmDialog dialog = new ConfirmDialog(context, 0, 2);
        dialog.setMessage(R.string.cloud_sys_prompt);
        dialog.setPositiveButton(R.string.button_confirm, new ConfirmClickListener(this, dialog));
        dialog.setNegativeButton(R.string.button_cancel, new CancelBackupClickListener(this, dialog));
        dialog.show();
    }

    void startBakRequest()
    {
        syncPhase = 2;
        // A copy, so loadItems can empty it without touching what the database query returned.
        bakItemSource = new ArrayList(BookmarkShelfDao.getInstance().queryBooks(true));
        showProgress();
        List items;
        try
        {
            items = loadItems(bakItemSource);
        }
        catch (Exception e)
        {
            showBakError();
            return;
        }
        // loadItems has already emptied the backup source, so whether this is the last batch
        // depends only on the sync source.
        applyBakList(items, hasPendingItems());
    }

    public void startSyncRequest()
    {
        syncPhase = 1;
        resetSyncState();
        showProgress();
        lastRequestType = 103;
        syncPresenter = new SyncCloudBookShelfPresenter(context, resultHandler);
        // Sync sends no parameters; only the request's id is kept.
        batchId = syncPresenter.requestWithParams(new Bundle());
    }

    /** Takes the rest of a source to send in one request. */
    List loadItems(List source) throws Exception
    {
        List page = new ArrayList(source);
        // The whole source is taken at once and emptied, so a second call returns an empty page.
        // With 12 books the page and totalCount are both 12.
        source.clear();
        totalCount = page.size();
        return page;
    }

    boolean hasMoreData()
    {
        return !bakItemSource.isEmpty();
    }

    boolean hasPendingItems()
    {
        return !bakItemSource.isEmpty() || !syncItemSource.isEmpty();
    }

    void applyBakList(List items, boolean more)
    {
        lastRequestType = 102;
        ArrayList ids = new ArrayList();
        for (Object item : items)
        {
            ids.add(((BookmarkEntry) item).contentId);
        }
        Bundle params = new Bundle();
        // Ids are joined with commas: books 11 and 12 give "11,12".
        params.putString("contentIds", android.text.TextUtils.join(",", ids));
        // The batch is marked last when no source has anything left.
        params.putBoolean("isLast", !more);
        fetchedCount = items.size();
        bakPresenter = new BakCloudBookShelfPresenter(context, resultHandler);
        batchId = bakPresenter.requestWithParams(params);
    }

    void applySyncList(List items, boolean more)
    {
        // Sent the same way as a backup, as request type 102.
        applyBakList(items, more);
    }

    void finishBak()
    {
        dismissProgress();
        Toast.makeText(context, R.string.local_bookshelf_bak_close, Toast.LENGTH_SHORT).show();
        if (syncListener != null)
        {
            syncListener.onBakFinished();
        }
    }

    void handleSyncResponse(ResponseData responseData)
    {
        downloadBookData(responseData);
    }

    /** Finds the cloud books the device does not have yet. */
    void downloadBookData(ResponseData responseData)
    {
        // Cleared first, so a null or empty reply leaves nothing to add.
        booksToAdd.clear();
        if (responseData == null)
        {
            return;
        }
        ArrayList<XmlElement> roots = responseData.getElements("Response.SyncCloudBookShelfRsp");
        if (roots == null || roots.isEmpty())
        {
            return;
        }
        // Only the first response root is read.
        for (XmlElement info : roots.get(0).getChildren("ContentInfo"))
        {
            BookmarkEntry entry = new BookmarkEntry();
            entry.contentId = textOf(info, "contentId");
            entry.contentName = textOf(info, "contentName");
            entry.bookName = entry.contentName;
            entry.contentType = textOf(info, "contentType");
            entry.authorName = textOf(info, "authorName");
            entry.bigLogo = textOf(info, "bigLogo");
            // Books without a content id, or already on the shelf, are skipped. The check reads
            // the database, not this list, so an id listed twice in one reply is added twice.
            if (entry.contentId != null && !BookmarkShelfDao.getInstance().isOnShelf(entry.contentId))
            {
                booksToAdd.add(entry);
            }
        }
    }

    private static String textOf(XmlElement element, String tag)
    {
        ArrayList<XmlElement> children = element.getChildren(tag);
        // A missing tag gives null; with several, only the first counts.
        return children == null || children.isEmpty() ? null : children.get(0).getText();
    }

    boolean hasBooksToDownload()
    {
        return !booksToAdd.isEmpty();
    }

    /** Puts the cloud books on the shelf, then the run is complete. */
    void startDownloadBooks()
    {
        for (Object entry : booksToAdd)
        {
            ((BookmarkEntry) entry).addToBookshelf = 1;
            BookmarkShelfDao.getInstance().insertBookmark((BookmarkEntry) entry);
        }
        booksToAdd.clear();
        // The run completes even when no book was added.
        completeSync();
    }

    void completeSync()
    {
        dismissProgress();
        Toast.makeText(context, R.string.local_bookshelf_sync_close, Toast.LENGTH_SHORT).show();
        if (syncListener != null)
        {
            syncListener.onSyncFinished();
        }
    }

    void cancelBakRequest()
    {
        if (bakPresenter != null)
        {
            // The request is cancelled before the run is closed, so its answer is not waited for.
            bakPresenter.cancel();
        }
        onBakClosed();
    }

    void cancelSyncRequest()
    {
        if (syncPresenter != null)
        {
            syncPresenter.cancel();
        }
        onSyncClosed();
    }

    /** A run that ended or was given up: later answers carry an old batch id. */
    void onBakClosed()
    {
        // 0 is never a live batch id here, so any answer that arrives after this is treated as
        // old.
        batchId = 0;
        dismissProgress();
    }

    void onSyncClosed()
    {
        batchId = 0;
        dismissProgress();
    }

    void showBakError()
    {
        onBakClosed();
    }

    void showSyncError()
    {
        onSyncClosed();
    }

    private void showProgress()
    {
        progressDialog = new LoadingDialog(context, true);
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        progressDialog.show();
    }

    private void dismissProgress()
    {
        // Nulled after dismissing, so a second call does nothing.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
