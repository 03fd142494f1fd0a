package com.obletec.bplusc.recentlyread;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.fasciclemanagement.LocalBookDeleteDialog;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.GetNewBookmarkPresenter;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.mainscreen.BaseDiscoveryView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.RecentlyReadItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The whole recently-read list (the "more" page): the bookmarks of this device merged with those
 * of the user's account (asked for when logged in and online) and the local files read, newest
 * first. A tap opens the book in its reader, a long press offers to delete its bookmark.
 */
public class RecentlyReadActivity extends BaseDiscoveryView
{
    final RecentItemAdapter adapter = new RecentItemAdapter();

    final ListView listView;

    final DownloadDAO downloadDao = DownloadDAO.getInstance();

    final Handler resultHandler = new RecentlyReadHandler(this);

    final AfterLoginCallback loginCallback = new RefreshTask(this);

    List recentItems = new ArrayList();

    String pageId = "";

    String blockId = "";

    boolean canceled;

    /**
     * Starts true and is cleared by the first account request; later refreshes use only this
     * device's list unless it is set true again.
     */
    boolean needRefresh = true;

    boolean hasSystemBookmark;

    boolean itemClicked;

    int selectedPosition;

    LocalBookDeleteDialog pendingDelete;

    CenterMenuPanel popupMenu;

    GetNewBookmarkPresenter bookmarkPresenter;

    private LoadingDialog loadingDialog;

    private final TextView refreshHint;

    /** The items of the list as the page shows them. */
    class RecentItemAdapter extends BaseAdapter
    {
        private List items = new ArrayList();

        private final HashMap images = new HashMap();

        /** The chapter read in each item, shown under its name. */
        final HashMap chapterNames = new HashMap();

        void setItems(List items)
        {
            // the page's own list: clearing it empties the page at once
            this.items = items;
            notifyDataSetChanged();
        }

        /** A cover was downloaded: the item whose logo it is shows it. */
        void updateImage(String imageUri, Uri imagePath)
        {
            images.put(imageUri, imagePath);
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            // Returns null past the end instead of throwing.
            return position < items.size() ? items.get(position) : null;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused only when it is a TextView.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            RecentlyReadItem item = (RecentlyReadItem) items.get(position);
            String chapterName = (String) chapterNames.get(item);
            // The chapter name goes on a second line only when it is non-empty.
            view.setText(chapterName == null || chapterName.length() == 0 ? item.bookName : item.bookName + "\n" + chapterName);
            return view;
        }
    }

    public RecentlyReadActivity(Context context, SuperAbstractActivity parent)
    {
        super(context, parent);
        android.widget.LinearLayout content = new android.widget.LinearLayout(context);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        refreshHint = new TextView(context);
        refreshHint.setText(com.zensario.client.R.string.pull_refresh_operation_tip_footer_loading);
        refreshHint.setVisibility(GONE);
        final RefreshCallback refreshCallback = new RefreshCallback(this);
        refreshHint.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                refreshCallback.onRefresh();
            }
        });
        content.addView(refreshHint);
        TextView clearAll = new TextView(context);
        clearAll.setId(com.zensario.client.R.id.recently_read_clear_all);
        clearAll.setText(com.zensario.client.R.string.recently_read_clear_all);
        clearAll.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                ConfirmDialog dialog = new ConfirmDialog(mParent, 0, 2);
                dialog.setContentText(mParent.getString(com.zensario.client.R.string.recently_read_clear_all_confirm));
                dialog.setPositiveButton(com.zensario.client.R.string.button_confirm, new ClearAllClickListener(RecentlyReadActivity.this, dialog));
                dialog.setNegativeButton(com.zensario.client.R.string.button_cancel, new DismissDialogClickListener(RecentlyReadActivity.this, dialog));
                dialog.show();
            }
        });
        content.addView(clearAll);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecentlyReadListItemClickListener(this));
        final RecentlyReadItemLongClickListener longClickListener = new RecentlyReadItemLongClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
            {
                // The long-click listener runs before the delete dialog is made. Returning true
                // consumes the press, so no item click follows.
                longClickListener.onItemLongClick(parent, view, position, id);
                pendingDelete = new LocalBookDeleteDialog(mParent, new DeleteBookmarkCallback(RecentlyReadActivity.this));
                pendingDelete.show();
                return true;
            }
        });
        content.addView(listView, new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addView(content);
        // Listed at construction, so the page has content as soon as it is built.
        refresh();
    }

    /** Lists again: with the account's bookmarks when logged in and online, else those here. */
    @Override
    public void refresh()
    {
        // The account is asked only when a refresh is due, the user is logged in and the network
        // is up; otherwise this device's list is shown at once.
        if (needRefresh && LoginModel.isLoggedIn() && NetworkManager.getInstance().isNetworkAvailable())
        {
            needRefresh = false;
            canceled = false;
            setRefreshing(true);
            // Only one presenter is held at a time.
            if (bookmarkPresenter != null)
            {
                bookmarkPresenter.release();
            }
            bookmarkPresenter = new GetNewBookmarkPresenter(mParent, resultHandler);
            bookmarkPresenter.requestWithParams(new android.os.Bundle());
        }
        else
        {
            refreshBookmarks(null);
        }
    }

    /** Shows this device's bookmarks merged with the account's (sys, may be null). */
    void refreshBookmarks(BookmarkList sys)
    {
        List entries = new RecentlyReadManager(getContext()).mergeRecentList(sys);
        // A new list rather than clearing the old one, because the adapter holds the old list and
        // clearing it would empty the page.
        recentItems = new ArrayList();
        // Must come before toItem, which refills the chapter names.
        adapter.chapterNames.clear();
        for (Object entry : entries)
        {
            recentItems.add(toItem((BookmarkEntry) entry));
        }
        adapter.setItems(recentItems);
        // Hides the hint whether the list came from the account result or from this device.
        setRefreshing(false);
    }

    private RecentlyReadItem toItem(BookmarkEntry entry)
    {
        RecentlyReadItem item = new RecentlyReadItem();
        item.contentId = entry.contentId;
        item.contentType = entry.contentType;
        // entry.chapter is read without a check and must not be null. The name comes from the
        // chapter's bookName, then contentName, then the entry's bookName.
        item.bookName = entry.chapter.bookName != null ? entry.chapter.bookName
                : entry.contentName != null ? entry.contentName : entry.bookName;
        item.authorName = entry.authorName;
        item.bigLogo = entry.bigLogo;
        item.chapterId = entry.chapter.chapterId;
        item.chapterNum = String.valueOf(entry.chapter.position);
        // Nulls become empty text: contentId "c1" with bookmarkId "b7" gives "c1|b7", and with no
        // bookmarkId gives "c1|".
        item.contentBookmarkIds = (entry.contentId == null ? "" : entry.contentId) + "|"
                + (entry.chapter.bookmarkId == null ? "" : entry.chapter.bookmarkId);
        // Items with no contentId keep entry.smallLogo, which the click listener opens as the
        // local file path; other items show coverPath.
        item.smallLogo = entry.contentId == null ? entry.smallLogo : entry.coverPath;
        adapter.chapterNames.put(item, entry.chapter.chapterName);
        return item;
    }

    void setRefreshing(boolean refreshing)
    {
        refreshHint.setVisibility(refreshing ? VISIBLE : GONE);
    }

    void hideCancelView()
    {
        setRefreshing(false);
    }

    void showLoadingHint()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(mParent);
        }
        loadingDialog.show();
    }

    void dismissLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    void dismissPopup()
    {
        if (popupMenu != null)
        {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    void openDownloadManager()
    {
        mParent.startActivity(new Intent(mParent, DMActivity.class));
    }

    /** A reader that was opened from here has closed: its place may have moved. */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Relists from this device only after a tap here opened a reader, without asking the
        // account again.
        if (itemClicked)
        {
            itemClicked = false;
            refreshBookmarks(null);
        }
    }

    /** The menu: refresh, downloads, help, log in, night mode. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            PopupMenuConfig config = new PopupMenuConfig();
            config.addItem(0);
            config.addItem(7);
            config.addItem(5);
            config.addItem(33);
            config.addItem(46);
            // Kept so dismissPopup can close it later.
            popupMenu = new CenterMenuPanel(mParent, config.getMenuItems(), config.getGravity(), config.getOffset());
            popupMenu.setItemClickListener(new OptionMenuClickListener(this));
            popupMenu.show(mParent.getWindowManager());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy()
    {
        // Set before the presenter is released.
        canceled = true;
        if (bookmarkPresenter != null)
        {
            bookmarkPresenter.release();
            bookmarkPresenter = null;
        }
        dismissLoading();
        dismissPopup();
        super.onDestroy();
    }
}
