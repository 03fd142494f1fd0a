/*
 * Shows the download list for one piece of content and drives starting, pausing, deleting and
 * opening its entries. The rows are queried from the download table by the content's id. The
 * constructor runs loadData before inflateLayout, so the adapter and hasPausedItems exist when the
 * ListView is bound. Package-private fields such as adapter, items, popupMenu, hasPausedItems,
 * unorderedCount and selectedPosition are shared with the listeners, receivers and handler in this
 * package, which read and write them. Batch start and pause run on background threads launched
 * from the menu and are guarded by the static batchDownloading and batchPausing flags. onDestroy
 * calls unregisterReceivers, which releases the two broadcast receivers registered during
 * construction.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadController;
import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CancelListener;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FascicleView extends FrameLayout implements DownloadController
{

    /**
     * Read from the background batch threads as well as from the UI thread.
     */
    volatile FascicleAdapter     adapter;
    private ListView                 listView;

    /**
     * Registered in registerPlayCompleteReceiver during loadData and released in
     * unregisterReceivers.
     */
    protected BroadcastReceiver        playCompleteReceiver = null;

    CenterMenuPanel                  popupMenu;
    /**
     * Dismissed if still showing by DownloadHandler and by onStop.
     */
    LoadingDialog            audioPlayer;

    /**
     * Raw list of DownloadTask rows for this content. It is replaced on each reload, and
     * ItemLongClickListener indexes it by row position.
     */
    List items;
    
    /** 是否标识已经有下载暂停的状态？ */
    boolean                   hasPausedItems;

    /**
     * Collects tasks removed by deleteItem and is cleared in onStop.
     */
    private List deletedItems;

    Context     context;
    /**
     * Recounted by showMenu on each call. When it equals the item count, every entry is finished.
     */
    private int finishedCount;

    /**
     * showMenu sets this false when any item is paused or failed, or when all are finished, and
     * true otherwise. MenuClickListener flips it and starts downloads when the flipped value is
     * true; when it is false, it pauses them.
     */
    public boolean         batchDownloadEnabled;
    /**
     * Both flags are static, so every FascicleView instance shares them. Each is true only while
     * its batch loop runs, which lets MenuClickListener skip launching a second thread.
     */
    static volatile boolean batchDownloading, batchPausing;

    /** 批量下载标记位,每批中有几个未按序下载的书籍个数 */
    int                      unorderedCount;
    /** 批量下载标记位,标记这是否是个开始的批量下载,用于在未按序时提示错误 */
    boolean               hasUnorderedBatch;

    /**
     * Assigned in loadData before queryItems first uses it, then used for queries, updates and
     * deletes.
     */
    DownloadDAO      downloadDao;

    /**
     * Its contentId selects which rows are listed and which broadcast updates are applied.
     */
    DownloadTask             content;

    private WindowManager            windowManager;
    private WindowManager.LayoutParams menuLayoutParams;
    private PopupMenuConfig          menuHelper;
    private LayoutInflater           inflater;
    private View                     rootView;

    /**
     * Bottom dialog created by showItemDialog and set to null when deletion is confirmed.
     */
    LocalBookDeleteDialog            downloadDialog;
    private DownloadTask             pendingItem;

    /**
     * Row last long-pressed. DeleteConfirmListener deletes this position.
     */
    int                 selectedPosition;

    /**
     * The context must be a FascicleActivity. loadData, inflateLayout and deleteItem cast it to
     * that class to finish the activity or register the context menu.
     */
    public FascicleView(Activity context, DownloadTask item)
    {
        super(context);
        this.context = context;
        this.content = item;
        // Field initializers such as downloadBroadcastReceiver, the click listeners and
        // downloadHandler run after super() and before this body, so they already exist when
        // loadData and inflateLayout use them.
        loadData();
        inflateLayout();
        // The flags are static, so each new view starts with both cleared.
        batchDownloading = false;
        batchPausing = false;
    }

    /**
     * Registers the download receiver, queries this content's rows, marks whether any are paused,
     * registers the play-complete receiver, then builds the adapter with this view as its download
     * operator.
     */
    private void loadData()
    {
        registerDownloadReceiver();
        deletedItems = new ArrayList();
        downloadDao = DownloadDAO.getInstance();
        items = queryItems();
        checkPausedItems();
        registerPlayCompleteReceiver();
        // With no rows, the hosting activity is finished, but construction still continues. The
        // adapter is built over the empty list that checkPausedItems put in place of a null
        // result.
        if (items == null || items.size() == 0)
        {
            ((FascicleActivity) context).finish();
        }
        adapter = new FascicleAdapter(context, items, true);
        adapter.setDownloadOperator(this);
    }

    private void registerPlayCompleteReceiver()
    {
        // Listens for two listening-book play-complete actions, so the adapter refreshes when
        // playback ends.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zensario.client.listeningbook.palyedcomplete");
        filter.addAction("com.zensario.client.listeningbook.servicepalyedcomplete");
        playCompleteReceiver = new PlayCompleteReceiver(this);
        if (context != null)
        {
            context.registerReceiver(playCompleteReceiver, filter);
        }
    }
    
    /**
     * Inflates the list layout into this frame and binds the adapter that loadData built. It also
     * attaches the tap and long-press listeners and registers the list for a context menu in the
     * hosting activity.
     */
    private void inflateLayout()
    {
        inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.fascicle_download_list, null);
        this.addView(rootView);
        listView = (ListView) rootView.findViewById(R.id.fascicle_list);
        listView.setAdapter(adapter);
        /**选择某一本书籍***/
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // 添加上下文菜单
        ((FascicleActivity) context).registerForContextMenu(listView);
        
        // PopupMenuConfig.enabled is a static switch. It is set true here when a paused item
        // exists, and showMenu recomputes it each time the menu opens.
        if (hasPausedItems)
        {
            PopupMenuConfig.enabled = true;
        }
    }

    /***
     * 查询下载项列表中是否有暂停的状态
     */
    private void checkPausedItems()
    {
        // Also turns a null query result into an empty list, so later code can call size() on
        // items.
        if (items == null)
        {
            items = new ArrayList();
        }

        for (int i = 0; i < items.size(); i++)
        {
            // Only the pause state counts here. showMenu and the broadcast receiver also count
            // failed items.
            if (((DownloadTask) items.get(i)).downloadState == DownloadState.DOWNLOAD_PAUSE
                        .ordinal())
            {
                hasPausedItems = true;
            }
        }
    }
    /**
     * Shows the delete dialog at the bottom of the screen, 95 percent opaque, with the screen
     * behind dimmed by a quarter.
     */
    public void showItemDialog(DownloadTask item)
    {
        
        downloadDialog = null;
        //弹出对话框
        downloadDialog = new LocalBookDeleteDialog(context,
                    pendingItem, new DeleteConfirmListener(this));
        Window window = downloadDialog.getWindow();
        WindowManager.LayoutParams wlp = downloadDialog.getWindow()
                    .getAttributes();
        wlp.alpha = 0.95f;
        wlp.dimAmount = 0.25f;
        window.setGravity(Gravity.BOTTOM);
        downloadDialog.getWindow().setAttributes(wlp);
        downloadDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        downloadDialog.show();
        // Touches outside the dialog cancel it.
        downloadDialog.setCanceledOnTouchOutside(true);
    }
    /***
     * 单本、批量下载弹出菜单
     */
    public void showMenu()
    {
        // Both values are recomputed from scratch each time the menu opens.
        hasPausedItems = false;
        finishedCount = 0;

        // Any open menu is dismissed and dropped first, so the null check that follows always
        // passes and a fresh panel is built on every call.
        if (popupMenu != null)
        {
            popupMenu.dismiss();
            popupMenu = null;
        }

        if (popupMenu == null)
        {
            menuHelper = new PopupMenuConfig();

            if (items.size() > 0)
            {
                for (int i = 0; i < items.size(); i++)
                {
                    DownloadTask item = (DownloadTask) items.get(i);
                    if (item.downloadState == DownloadState.DOWNLOAD_FINISH
                                .ordinal())
                    {
                        finishedCount += 1;
                    }
                    // Failed items count as paused here, so either state leaves
                    // batchDownloadEnabled false, and the next batch tap starts downloads.
                    if (item.downloadState == DownloadState.DOWNLOAD_PAUSE
                                .ordinal()
                                || item.downloadState == DownloadState.DOWNLOAD_FAIL
                                            .ordinal())
                    {
                        hasPausedItems = true;
                    }
                }
            }

            if (hasPausedItems)
            {
                PopupMenuConfig.enabled = true;
                batchDownloadEnabled = false;
            }
            else
            {
                PopupMenuConfig.enabled = false;
                batchDownloadEnabled = true;
            }

            // Example: three items, all finished, give finishedCount 3, which equals size 3. That
            // overrides the branch above with enabled true and the batch flag false. An empty list
            // also matches, because 0 equals 0.
            if (finishedCount == items.size())
            {
                PopupMenuConfig.enabled = true;
                batchDownloadEnabled = false;
            }

            // The menu gets one entry, whose id depends on the night-theme setting.
            if (!PreferenceStore.isNightTheme())
            {
                menuHelper
                            .addItem(72);
            }
            else
            {
                menuHelper
                            .addItem(73);
            }
        }

        // The panel is built from the items, icons and listeners collected in menuHelper, which is
        // then dropped.
        popupMenu = new CenterMenuPanel(context, menuHelper.getItems(),
                    menuHelper.getIcons(), menuHelper.getListeners());
        menuHelper = null;
        // The same all-finished test as above also selects the first entry as the default.
        if (finishedCount == items.size())
        {
            popupMenu.setDefaultIndex(0);
        }

        popupMenu.setVisibility(View.VISIBLE);
        
        windowManager = ((Activity) context).getWindowManager();
        popupMenu.attachWindowManager(windowManager);
        // The panel is full screen width with wrap-content height, as a bottom-centered
        // application panel with a transparent pixel format. showMenu only prepares it; the
        // callers add it to windowManager with these parameters.
        menuLayoutParams = new WindowManager.LayoutParams(
                    ScreenUtil.getScreenWidth(context),
                    LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
        menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        // Taps on menu entries go to MenuClickListener, which reads each entry's numeric tag.
        popupMenu.setClickListener(menuClickListener);
    }

    /**
     * A menu-key press toggles the popup menu. A back-key press closes it only while it is
     * showing. Only these consumed presses return true. Every other key returns false without
     * being passed to super.dispatchKeyEvent.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = false;
        
        //按菜单键弹出
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            recordEvent("bs_click_menu", "");
            if (popupMenu != null && popupMenu.isShowing == true)
            {
                popupMenu.dismiss();
                popupMenu = null;
            }
            else
            {
                showMenu();
                // The parent check keeps the panel from being added to the window manager twice.
                if (popupMenu.getParent() == null)
                {
                    windowManager.addView(popupMenu, menuLayoutParams);
                }
                handled = true;
            }
        }
        else if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN && popupMenu != null && popupMenu.isShowing == true)
       {
    	   popupMenu.dismiss();
           popupMenu = null;
           handled = true;
       }
        return handled;
    }
    
    /***
     * 点击多章节批量下载按钮
     */
    final void startAllDownloads()
    {
        // Works on the adapter's list rather than on items.
        List items = adapter.getItems();
        unorderedCount = 0;
        // Runs on a BatchStartTask thread, and batchDownloading stays true for the whole loop.
        batchDownloading = true;
        if (items != null && items.size() != 0)
        {
            // The first pass counts paused or failed items, so the second pass can recognise the
            // last pending one.
            int pendingDownloadCount = 0;
            for (Iterator itr = items.iterator(); itr
                        .hasNext();)
            {
                DownloadTask item = (DownloadTask) itr.next();
                if (item.downloadState == DownloadState.DOWNLOAD_PAUSE
                            .ordinal()
                            || item.downloadState == DownloadState.DOWNLOAD_FAIL
                                        .ordinal())
                {
                    pendingDownloadCount++;
                }
            }
            int index = 0;
            for (Iterator itr = items.iterator(); itr
                        .hasNext();)
            {
                DownloadTask item = (DownloadTask) itr.next();
                if (item.downloadState == DownloadState.DOWNLOAD_PAUSE
                            .ordinal()
                            || item.downloadState == DownloadState.DOWNLOAD_FAIL
                                        .ordinal())
                {
                    Logger.debug("batchDownload", item.bookId + item.sortKey
                                + " begin to download!");
                    // failed and verified are reset before each restart. Only the first pending
                    // item is marked verified below.
                    item.failed = true;
                    item.verified = false;

                    // Pending items are flagged in groups of ten by their order among pending
                    // items. Index 0 gets enabled, autoDownload and verified, plus downloading
                    // unless it is the only one. Indices 10, 20 and so on, and the last pending
                    // item, get enabled. All others are disabled. Example: with 12 pending,
                    // indices 0, 10 and 11 are enabled and 1 through 9 are not.
                    if ((index) % 10 == 0)
                    {
                        item.enabled = true;
                        if (index == 0)
                        {
                            item.autoDownload = true;
                            item.verified = true;
                            if (pendingDownloadCount != 1)
                            {
                                item.downloading = true;
                            }
                        }
                        else
                        {
                            item.autoDownload = false;
                        }
                    }
                    else if (index == pendingDownloadCount - 1)
                    {
                        item.enabled = true;
                        item.autoDownload = false;
                    }
                    else
                    {
                        item.enabled = false;
                        item.autoDownload = false;
                    }
                    // Items whose visible flag is false are fetched again through downloadContent,
                    // which reports to downloadHandler. Other items are sent a start action.
                    if (!item.visible)
                    {
                        DownloadImageHelper.getInstance().downloadContent(
                                    context, item, downloadHandler,
                                    1);
                    }
                    else
                    {
                        DownloadImageHelper.getInstance().startDownloadTask(
                                    context, item, DownloadAction.DOWNLOAD_START);
                    }
                    index++;
                }
            }
            // Set only when the list was non-empty, so DownloadHandler toasts at most once for
            // this batch, on its first failed result.
            hasUnorderedBatch = true;
        }
        batchDownloading = false;
    }

    /***
     * 点击多章节批量暂停按钮
     */
    final void pauseAllDownloads()
    {
        // Runs on a BatchPauseTask thread, and batchPausing stays true for the whole loop.
        List items = adapter.getItems();

        batchPausing = true;
        // Counts items that are starting or waiting. Those are the only ones paused below.
        int pausingCount = 0;
        for (Iterator itr = items.iterator(); itr.hasNext();)
        {
            DownloadTask item = (DownloadTask) itr.next();
            if (item.downloadState == DownloadState.DOWNLOAD_STARTING
                        .ordinal()
                        || item.downloadState == DownloadState.DOWNLOAD_WAIT
                                    .ordinal())
            {
                pausingCount++;
            }
        }
        int index = 0;
        for (Iterator itr = items.iterator(); itr.hasNext();)
        {
            DownloadTask item = (DownloadTask) itr.next();

            if (item.downloadState == DownloadState.DOWNLOAD_STARTING
                        .ordinal()
                        || item.downloadState == DownloadState.DOWNLOAD_WAIT
                                    .ordinal())
            {
                // Each such item is marked paused locally before the pause action is sent for it.
                item.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                // Uses the same group-of-ten flagging as startAllDownloads, without the verified
                // flag. Example: with 3 items, index 0 gets autoDownload and downloading, index 2
                // is enabled as the last, and index 1 is disabled.
                if ((index) % 10 == 0)
                {
                    item.enabled = true;
                    if (index == 0)
                    {
                        item.autoDownload = true;
                        if (pausingCount != 1)
                        {
                            item.downloading = true;
                        }
                    }
                    else
                    {
                        item.autoDownload = false;
                    }
                }
                else if (index == pausingCount - 1)
                {
                    item.enabled = true;
                    item.autoDownload = false;
                }
                else
                {
                    item.enabled = false;
                    item.autoDownload = false;
                }
                if (item.autoDownload)
                    Logger.verbose("dltrace", item.sortKey + "send notice");
                else
                    Logger.verbose("dltrace", item.sortKey + "donot send notice");
                index++;
                DownloadImageHelper.getInstance().startDownloadTask(context,
                            item, DownloadAction.DOWNLOAD_PAUSE);
            }
        }
        batchPausing = false;
    }


    /**
     * Forwards the label and extra info to the analytics tracker, using this view's context.
     */
    void recordEvent(String label, String eventInfo)
    {
        AnalyticsTracker.getInstance().onEvent(context, label, eventInfo);
    }
    
    
    /**
     * Builds a two-button confirm dialog from the bookstore dialog layout, with its checkbox row
     * hidden. The download button restarts the item through DialogConfirmListener, and the cancel
     * button only dismisses the dialog.
     */
    public void showFileLostDialog(DownloadTask item, int position)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bookstore_dialog, null);
        TextView titleView = (TextView) view.findViewById(R.id.TitleText);
        String des = context.getResources().getString(
                    R.string.book_reader_exit_remind);
        titleView.setText(des);
        TextView contentText = (TextView) view.findViewById(R.id.DialogText);
        contentText.setTextColor(ResourceManager
                    .getColorResource(R.color.content_text_color));
        RelativeLayout checkboxLayout = (RelativeLayout) view
                    .findViewById(R.id.DialogLinearLayout_checkbox);
        String contentStr = context.getResources().getString(
                    R.string.download_complete_file_lost_alert_msg);
        contentText.setText(contentStr);
        checkboxLayout.setVisibility(View.GONE);
        final ConfirmDialog dialog = new ConfirmDialog(context, 0, 2);
        dialog.setCustomView(view)
                    .setPositiveButton(R.string.button_download,
                                new DialogConfirmListener(this, dialog, item))
                    .setNegativeButton(R.string.button_cancel,
                                new DialogCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Chooses the reader activity from chapterId: "2" or "6" open the comic reader, and "5" opens
     * the listening-book activity. Any other value returns null, which ItemClickListener checks
     * before starting an activity. chapterId must not be null.
     */
    final Intent buildOpenIntent(DownloadTask item)
    {
        Intent intent = null;
        Class clazz = null;
        
        if (item.chapterId.equals("2")||item.chapterId.equals("6"))
        {
            clazz = ComicReader.class;
        }
        else if (item.chapterId
                    .equals("5"))
        {
            clazz = ListeningBookActivity.class;
        }

        if (clazz != null)
        {
            intent = new Intent(context, clazz);
            intent.putExtra("CONTENT_ID_TAG",
                        item.contentId);

            // Optional extras are added only when set. An empty group name, a position of -1, an
            // empty book id and a null source URL are all skipped.
            if (!"".equals(item.groupName))
            {
                intent.putExtra("CHAPTER_ID_TAG",
                            item.groupName);
            }

            if (item.position != -1)
            {
                intent.putExtra("CHAPTER_NUM_TAG",
                            item.position);
            }

            if (!"".equals(item.bookId))
            {
                intent.putExtra("BOOKNAME_TAG",
                            item.bookId);
            }

            if (item.sourceUrl != null)
            {
                intent.putExtra("BIG_LOGO_TAG",
                            item.sourceUrl);
            }
            // 标识从书架进入
            intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK",
                        true);
        }
        return intent;
    }

    /**
     * Returns the download rows whose content_id equals content.contentId, passing chapter_id and
     * false on to the DAO. Callers treat a null result as no rows.
     */
    private List queryItems()
    {
        return downloadDao.queryDownloads(
                    "download.content_id = ? ",
                    new String[] { content.contentId }, "chapter_id", false);
    }

    /**
     * Removes the row at position from the adapter and deletes its file at downloadUrl. It deletes
     * the database row whose _id equals the item's priority value. If the item was starting or
     * waiting, it also sends a delete action to the download manager.
     */
    void deleteItem(int position)
    {
        // The task is read before it is removed from the adapter.
        DownloadTask item = adapter.getDownloadData(position);
        adapter.removeItem(position);
        String path = item.downloadUrl;
        AccountManager.deleteFile(path);
        int pos = item.priority;
        downloadDao.deleteDownload(" _id = ? ",
                    new String[] { String.valueOf(pos) });
        if (item.downloadState == DownloadState.DOWNLOAD_STARTING
                    .ordinal()
                    || item.downloadState == DownloadState.DOWNLOAD_WAIT
                                .ordinal())
        {
            DownloadImageHelper.getInstance().startDownloadTask(context, item,
                        DownloadAction.DOWNLOAD_DELETE);
        }
        deletedItems.add(item);
        // Deleting the last row finishes the hosting activity.
        if (adapter.getItems().size() == 0)
        {
            ((FascicleActivity) context).finish();
        }
    }

    /***
     * 重新加载列表
     */
    @Override
    public void onResume()
    {
        // registerDownloadReceiver returns early when the receiver is already registered, so
        // repeated resumes do not register it twice.
        registerDownloadReceiver();
        reloadItems();
    }
    /**
     * Re-queries the rows, gives them to the same adapter and rebinds it to the list. A null query
     * leaves the adapter unchanged. It runs on resume and after a theme switch, and it does not
     * recompute hasPausedItems.
     */
    final void reloadItems()
    {
        items = null;
        items = queryItems();
        if (items != null)
        {
            adapter.clearItems();
            adapter.setItems(items);
            listView.setAdapter(adapter);
        }
    }
    @Override
    public void onRestart()
    {

    }

    @Override
    public void onStop()
    {

        // Clears the deleted-items record and closes the loading dialog if it is still showing.
        deletedItems.clear();
        if (audioPlayer != null && audioPlayer.isShowing())
        {
            audioPlayer.dismiss();
        }
    }

    /***
     * 解注册播放完毕广播、解除下载广播
     */
    public void unregisterReceivers()
    {
        // The registration flag is reset, so a later onResume can register the receiver again.
        if (downloadBroadcastReceiver != null && downloadReceiverRegistered)
        {
            if (context != null)
            {
                context.unregisterReceiver(downloadBroadcastReceiver);
                downloadReceiverRegistered = false;
            }
        }

        // The play-complete receiver is unregistered whenever it was created and a context is set.
        if (playCompleteReceiver != null)
        {
            if (context != null)
            {
                context.unregisterReceiver(playCompleteReceiver);
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        // Releases both broadcast receivers.
        unregisterReceivers();
    }

    /**
     * Restarts a single item. Items whose visible flag is false go through downloadContent with no
     * result handler, so DownloadHandler gets no message. Other items are marked starting and sent
     * a start action.
     */
    @Override
    public void resume(int position, DownloadTask item)
    {
        
        if (!item.visible)
        {
            DownloadImageHelper.getInstance().downloadContent(context, item,
                        null, 1);
        }
        else
        {
            item.downloadState = DownloadState.DOWNLOAD_STARTING
                        .ordinal();
            DownloadImageHelper.getInstance().startDownloadTask(context, item,
                        DownloadAction.DOWNLOAD_START);
        }
    }

    @Override
    public void pause(int position, DownloadTask item)
    {
        // The item is marked paused locally before the pause action is sent.
        item.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadImageHelper.getInstance().startDownloadTask(context, item,
                    DownloadAction.DOWNLOAD_PAUSE);
    }

    /** 注册下载已更新广播接收器 */
    private BroadcastReceiver downloadBroadcastReceiver = new DownloadBroadcastReceiver(this);

    /**
     * Tracks whether downloadBroadcastReceiver is currently registered, so registration and
     * unregistration each happen once per cycle.
     */
    private boolean downloadReceiverRegistered;

    /** 注册下载已更新广播接收器 */
    public void registerDownloadReceiver()
    {
        if (downloadReceiverRegistered)
        {
            return;
        }
        String filterString = "CLIENT_DOWNLOAD_BROADCASTcom.zensario.client";
        // The filter matches a single fixed action. It must equal the action that the download
        // broadcasts are sent with.
        IntentFilter filter = new IntentFilter(filterString);
        context.registerReceiver(downloadBroadcastReceiver, filter);
        downloadReceiverRegistered = true;
    }

    /**
     * Handed to each new popup panel that showMenu builds.
     */
    protected View.OnClickListener menuClickListener = new MenuClickListener(this);

    /**
     * A long-press on a row opens the delete dialog through showItemDialog.
     */
    protected AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    /***
     * 重新生成并显示菜单
     */
    public void refreshMenu()
    {
        // Rebuilds the panel and adds it to the window if it has no parent, in the same way as the
        // menu key does.
        showMenu();
        if (popupMenu.getParent() == null)
        {
            windowManager.addView(popupMenu, menuLayoutParams);
        }
    }

    

    private CancelListener cancelListener = new CancelToastListener(this);


    /***
     * 监听器：点击某一下载项
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view. Result
     * messages posted from the batch threads are therefore still handled on that thread.
     */
    Handler downloadHandler = new DownloadHandler(this);

}
