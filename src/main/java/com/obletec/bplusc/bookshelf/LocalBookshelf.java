package com.obletec.bplusc.bookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.reader.ui.mainscreen.BaseDiscoveryView;
import com.obletec.bplusc.recentlyread.RecentlyReadBlock;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.Iterator;
import java.util.List;

/**
 * The bookshelf tab: the recommendation banner, the book read last, and the shelf of the books in
 * the database (with their folders and the preset books), newest first. A tap opens a book in its
 * reader, a long press offers share, folder and delete; the menu leads to editing (select, delete,
 * move), the cloud shelf and the phone's own files.
 */
public class LocalBookshelf extends BaseDiscoveryView
{
    /** The cover the member zone asked to be fetched. */
    static String sCurrentBookId;

    final LocalMainActivity activity;

    final Context context;

    final BookShelfDataProvider dataProvider;

    final BookshelfAdapter shelfController;

    final LocalAdvertiseView advertiseView;

    final RecentlyReadBlock recentlyReadBlock;

    final LocalBookShelfBottomBar bottomBar;

    final CloudSyncManager cloudSyncManager;

    /** The shelf as last listed, the fascicled books among it, and batch download counts. */
    List shelfItems;

    /**
     * Recounted from zero on each refreshBooks().
     */
    int fascicleCount;

    int pendingCount;

    int menuStyle;

    LoadingDialog loadingDialog;

    /**
     * Sent as it is, possibly null, to the upgrade screen.
     */
    String updateUrl;

    final Handler deleteHandler = new RefreshMessageHandler(this);

    final Handler batchHandler = new BatchProgressHandler(this);

    final Handler cloudHandler = new CloudLoginHandler(this);

    final Handler updateHandler = new ResponseMessageHandler(this);

    /** Asks the server whether a newer client is out. */
    final CheckUpdatePresenter checkRefreshPresenter;

    /** Backup and sync of the cloud shelf run once the user is logged in. */
    final LoginResultListener backupLoginListener = new LoginResultListener()
    {
        public void loginSuccess()
        {
            cloudSyncManager.confirmBak();
        }

        // A failed login does nothing here; the user is not told.
        public void loginFailed()
        {
        }
    };

    final LoginResultListener cloudSyncLoginListener = new LoginResultListener()
    {
        public void loginSuccess()
        {
            cloudSyncManager.startSyncRequest();
        }

        public void loginFailed()
        {
        }
    };

    private final ShelfSelectionListener selectionListener = new ShelfSelectionListener()
    {
        public boolean isItemSelectable(ShelfEntry item)
        {
            return shelfController.canSelectItem((BaseShelfItem) item);
        }

        public void onItemsChanged(ShelfEntry item, int[] positions)
        {
            // No positions outside edit mode marks a long press on a book: it opens the menu
            // dialog instead of the book.
            if (positions == null && item instanceof ShelfItem && !shelfController.isEditing())
            {
                new LongPressDialog(activity, (ShelfItem) item, shelfController.folderListener).show();
                return;
            }
            // Null positions clear any earlier tap location.
            shelfController.bookController.setClickLocation(positions);
            shelfController.updateItem((BaseShelfItem) item, BookshelfAdapter.ACTION_CLICK);
        }
    };

    private final BookShelfReceiver receiver = new BookShelfReceiver(this);

    private boolean listed;

    public LocalBookshelf(Context context, LocalMainActivity activity)
    {
        super(context, activity);
        this.context = context;
        this.activity = activity;
        dataProvider = new BookShelfDataProvider(context);
        checkRefreshPresenter = new CheckUpdatePresenter(context, updateHandler);
        shelfController = new BookshelfAdapter(context, new ItemListProvider()
        {
            public List getItems()
            {
                // Items are read from the database each time the adapter asks.
                return dataProvider.getShelfItems();
            }
        }, selectionListener);
        cloudSyncManager = new CloudSyncManager(context, new CloudSyncManager.SyncListener()
        {
            public void onDownloadStarted()
            {
                // A sync's downloads and its end both list the shelf again; a finished backup
                // changes nothing shown.
                refreshData();
            }

            public void onBakFinished()
            {
            }

            public void onSyncFinished()
            {
                refreshData();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        advertiseView = new LocalAdvertiseView(context);
        // Requested once, here; onResume only redraws what has arrived.
        advertiseView.requestMessages();
        content.addView(advertiseView);
        recentlyReadBlock = (RecentlyReadBlock) LayoutInflater.from(context).inflate(R.layout.local_recently_read_block, content, false);
        content.addView(recentlyReadBlock);
        // Height 0 with weight 1 lets the shelf list fill what the banner, recent block and bar
        // leave.
        content.addView(shelfController.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        bottomBar = new LocalBookShelfBottomBar(context, this);
        content.addView(bottomBar);
        addView(content);
        IntentFilter filter = new IntentFilter("refresh_bookshelf_broadcast");
        filter.addAction("action_localbookmark_update_datacom.zensario.client");
        filter.addAction("action_localbookshelf_update_imagecom.zensario.client");
        filter.addAction("action_memberZoneImage_updatecom.zensario.client");
        // Unregistered in onDestroy().
        context.registerReceiver(receiver, filter);
    }

    /** Shows the shelf in the main screen's bookshelf page. */
    public void attach(ViewGroup container)
    {
        // Adding a view that still has a parent throws IllegalStateException, so it is detached
        // first.
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BookshelfAdapter getAdapter()
    {
        return shelfController;
    }

    public LocalAdvertiseView getAdvertiseView()
    {
        return advertiseView;
    }

    public LocalBookshelf showBookShelf()
    {
        setVisibility(VISIBLE);
        return this;
    }

    /** Lists the books of the database again. */
    public void refreshBooks()
    {
        shelfController.refreshShelf();
        // Read after refreshShelf, so the count matches the fresh list.
        shelfItems = shelfController.getItems();
        fascicleCount = 0;
        for (Iterator it = shelfItems.iterator(); it.hasNext();)
        {
            Object item = it.next();
            // Only ShelfItem entries are counted; folders and other entries are skipped.
            if (item instanceof ShelfItem && shelfController.shouldOpenBookDetail(((ShelfItem) item).downloadData))
            {
                fascicleCount++;
            }
        }
        // Marks the first listing, so that onResume later reloads only when the adapter asks for
        // it.
        listed = true;
    }

    public void refreshData()
    {
        refreshBooks();
        recentlyReadBlock.reload();
    }

    @Override
    public void refresh()
    {
        refreshData();
    }

    /** The shelf's menu: edit the shelf, the cloud shelf, the phone's files, check for an update. */
    public void showMenu(boolean fromKey)
    {
        // Label order is the which index below: 0 edit, 1 cloud, 2 files, 3 update.
        String[] labels = { context.getString(R.string.manage_bookshelf), context.getString(R.string.bookshelf_menu_cloud),
                context.getString(R.string.bookshelf_menu_local_file), context.getString(R.string.bookshelf_menu_check_update) };
        // Built on the activity, since a dialog needs an activity window.
        new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == 0)
                {
                    startEditing();
                }
                else if (which == 1)
                {
                    CloudDialog cloudDialog = new CloudDialog(activity);
                    cloudDialog.setResultHandler(cloudHandler);
                    cloudDialog.show();
                }
                else if (which == 2)
                {
                    activity.startActivity(new Intent(activity, LocalFileActivity.class));
                }
                else
                {
                    // Any index past 2 checks for an update; the answer comes to updateHandler.
                    showLoadingDialog();
                    checkRefreshPresenter.requestWithParams((Bundle) null);
                }
            }
        }).show();
    }

    /** Edit mode: books are chosen by taps, the bar below acts on them. */
    public void startEditing()
    {
        shelfController.setEditing(true);
        bottomBar.showBar();
        // The banner is hidden while editing; switchLocalAdvertiseView brings it back.
        advertiseView.setVisibility(GONE);
        activity.showManageBookshelfTitle();
        activity.hideBottomNav();
        activity.hideEyeProtection();
    }

    /** After editing the banner comes back when it has something to show. */
    void switchLocalAdvertiseView()
    {
        // The banner is shown only with recommendations or an activity; otherwise it stays hidden.
        if (advertiseView.hasValidData())
        {
            advertiseView.showAdvertise();
        }
        activity.showBottomNav();
        activity.showBookShelfTitle();
        activity.showEyeProtection();
    }

    public void onSearchClick()
    {
        new StatusBarPopup().showPopup(activity, this);
    }

    /** Backup or sync with the cloud shelf, as chosen; both need a login first. */
    public void startCloudSync()
    {
        // Only a successful login starts the sync request; a failure does nothing.
        LocalLoginUtil.getInstance(activity).startLoginCallback(true, cloudSyncLoginListener, 3);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result, whatever its codes, lists the shelf again.
        refreshData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on first show or when the adapter flags a change; the banner is redrawn every
        // time.
        if (!listed || BookshelfAdapter.needRefresh)
        {
            refreshData();
        }
        advertiseView.refresh();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the MENU key's press is taken; its release goes on to the parent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            showMenu(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    void showLoadingDialog()
    {
        // Reused across calls until dismissLoadingDialog drops it.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    void dismissLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next call builds a new one.
        loadingDialog = null;
    }

    /** 1: the upgrade must be made, 3: it is offered. */
    void startUpgradeDialog(int mode)
    {
        Intent intent = new Intent(activity, UpgradeDialog.class);
        intent.putExtra(UpgradeDialog.dialogTypeKey, mode);
        intent.putExtra("updateUrl", updateUrl);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Throws IllegalArgumentException when the receiver is not registered, as on a second
            // destroy; that is ignored.
            context.unregisterReceiver(receiver);
        }
        catch (IllegalArgumentException e)
        {
        }
        // The adapter and banner are released before the base class tears down.
        shelfController.release();
        advertiseView.release();
        super.onDestroy();
    }
}
