/*
 * Screen that lists downloads of one content type in two tabs, unfinished and finished, and lets
 * the user pause, resume or delete them. onCreate loads the tasks from DownloadDAO and splits them
 * into startList and completedList. It then builds one ListView and DownloadAdapter per list and
 * shows either the chosen tab's list or a placeholder text in contentLayout. The helper listener
 * classes and the adapters are given this activity and call back into it, for example pause and
 * resume through DownloadController. A broadcast receiver is registered on create and on restart
 * and unregistered on stop, and each restart reloads both lists from the database.
 */
package com.obletec.bplusc.downloadmanager;

import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.fasciclemanagement.LocalBookDeleteDialog;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

public class DMActivity extends CMActivity implements DownloadController {

    DownloadDAO downloadDatabase;

    /**
     * Tasks whose state is anything but DOWNLOAD_FINISH; passed to startAdapter at creation and to
     * setItems after every reload.
     */
    private List startList;

    /**
     * Tasks in the DOWNLOAD_FINISH state, passed to completedAdapter in the same way.
     */
    private List completedList;

    /**
     * Tasks checked by containsItem through contentId; emptied on every onStop.
     */
    List selectedList;

    DownloadAdapter startAdapter;

    DownloadAdapter completedAdapter;

    private ListView startListView;

    private ListView completedListView;

    LinearLayout contentLayout;

    /**
     * Which tab is shown; it decides the initial content, the tab styling and which adapter
     * refreshCurrentAdapter touches.
     */
    DownloadViewMode tabType;

    private TextView emptyView;

    TextView tabCompletedView;

    TextView tabStartView;

    String noneContentTag = "mNoneContentViewTag";

    /**
     * Row index from the last context menu request, or -1 when no row is selected; adjustSelection
     * keeps it in step when a start task is removed.
     */
    int selectedPosition = -1;

    private final int menuGroupId = android.view.Menu.NONE;

    LinearLayout startContainer = null;

    LinearLayout completedContainer = null;

    /**
     * The listeners and the receiver are built in field initializers, which run before onCreate,
     * and each one is given this activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);
    private View.OnClickListener tabClickListener = new TabClickListener(this);
    protected AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    private BroadcastReceiver downloadReceiver = new DownloadFinishReceiver(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView in initViews, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Data is loaded first because initViews gives startList and completedList to the adapters
        // and checks their sizes to choose between the list and the placeholder.
        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra counts as false, so the finished tab is shown by default.
        boolean showStartView = intent.getBooleanExtra("showStartView", false);
         
        tabType = showStartView ? DownloadViewMode.START_VIEW
                : DownloadViewMode.COMPLETED_VIEW;

        downloadDatabase = DownloadDAO.getInstance();

        startList = new ArrayList();
        completedList = new ArrayList();
        selectedList = new ArrayList();

        // Registers the receiver once per creation; onStop unregisters it and onRestart registers
        // it again, which keeps the two calls paired.
        loadDownloadList();
        registerDownloadReceiver();
    }

    private void initViews() {
        setContentView(R.layout.download_manager_layout);

        startContainer = (LinearLayout) findViewById(R.id.download_manage_linearlayout);
        completedContainer = (LinearLayout) findViewById(R.id.download_manage_completed_linearlayout);
        contentLayout = (LinearLayout) findViewById(R.id.download_content_linearlayout);

        int padding = (int) getResources().getDimension(R.dimen.download_manage_padding);
        // Integer division of one dimension gives all four sides; for a 20 px dimension the
        // padding is 10, 5, 10 and 10 px (left, top, right, bottom).
        contentLayout.setPadding(padding/2, padding/4, padding/2, padding/2);

        setTitleBarText(getString(R.string.download_manage_title));
        
        tabStartView = (TextView) findViewById(R.id.download_manage_tab_start);
        tabStartView.setOnClickListener(tabClickListener);
        startContainer.setOnClickListener(tabClickListener);
        
        tabCompletedView = (TextView) findViewById(R.id.download_manage_tab_completed);
        tabCompletedView.setOnClickListener(tabClickListener);
        completedContainer.setOnClickListener(tabClickListener);

        // The selected tab gets the selected colour and the tab bar drawable, and the other tab
        // gets the plain title colour and background.
        if (tabType == DownloadViewMode.START_VIEW) {
            tabStartView.setSelected(true);
            tabCompletedView.setSelected(false);
            tabStartView.setTextColor(ResourceManager.getColorResource(R.color.download_manage_download_title_selected));
            tabCompletedView.setTextColor(ResourceManager.getColorResource(R.color.download_manage_download_title));
            startContainer.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_tab_select_bar));
            completedContainer.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.download_title_bg));
        } else {
        	tabStartView.setSelected(false); 
        	tabCompletedView.setSelected(true);
        	tabCompletedView.setTextColor(ResourceManager.getColorResource(R.color.download_manage_download_title_selected));
        	completedContainer.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_tab_select_bar));
        	tabStartView.setTextColor(ResourceManager.getColorResource(R.color.download_manage_download_title));
        	startContainer.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.download_title_bg));
        }

        // One params object serves both list views; each fills contentLayout, where only one of
        // them is attached at a time.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        startListView = new ListView(this);
        startListView.setLayoutParams(params);
        startListView.setDivider(ResourceManager.getDrawable(R.drawable.channel_navigations_view_divider));
        startListView.setDividerHeight(1);
        startListView.setFadingEdgeLength(0);
        startAdapter = new DownloadAdapter(this, startList, false);
        startAdapter.setCallback(this);
        startListView.setAdapter(startAdapter);
        // Unfinished rows get only long-click and context menu handling; only the finished list
        // below sets an item click listener.
        startListView.setOnItemLongClickListener(itemLongClickListener);

        this.registerForContextMenu(startListView);

        completedListView = new ListView(this);
        completedListView.setLayoutParams(params);
        completedListView.setDivider(ResourceManager.getDrawable(R.drawable.channel_navigations_view_divider));
        completedListView.setDividerHeight(1);
        completedListView.setFadingEdgeLength(0);
        completedAdapter = new DownloadAdapter(this, completedList, false);
        completedAdapter.setCallback(this);
        completedListView.setAdapter(completedAdapter);
        completedListView.setOnItemClickListener(itemClickListener);
        completedListView.setOnItemLongClickListener(itemLongClickListener);

        this.registerForContextMenu(completedListView);

        // Placeholder shown in contentLayout whenever the selected tab's list is empty.
        emptyView = new TextView(this);
        
        LinearLayout.LayoutParams noContentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                (int) getResources().getDimension(R.dimen.download_manage_none_content_height));
        emptyView.setLayoutParams(noContentParams);
        emptyView.setText(getResources().getString(R.string.download_manage_none_content));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(ResourceManager.getColorResource(R.color.setting_page_textview_color));
        emptyView.setTag(noneContentTag);
        
        // Only one child goes into contentLayout: the placeholder if the chosen tab has no tasks,
        // otherwise that tab's list.
        if (tabType == DownloadViewMode.START_VIEW) {
            if (startList.size() == 0) {
                contentLayout.addView(emptyView);
            } else {
                contentLayout.addView(startListView);
            }
        } else {
            if (completedList.size() == 0) {
                contentLayout.addView(emptyView);
            } else {
                contentLayout.addView(completedListView);
            }
        }
    }

    /**
     * Rebuilds both lists from a fresh query. A task whose downloadState equals the ordinal of
     * DOWNLOAD_FINISH goes to completedList, and every other state goes to startList. Clearing
     * first keeps a reload from adding duplicates.
     */
    private void loadDownloadList() {
        completedList.clear();
        startList.clear();

        List list = queryDownloads();

        DownloadTask dwnItem;
        for (int queryIndex = 0; queryIndex < list.size(); queryIndex++) {

            dwnItem = (DownloadTask) list.get(queryIndex);

            if (dwnItem.downloadState == DownloadState.DOWNLOAD_FINISH
                    .ordinal()) {

                completedList.add(dwnItem);

            } else {

                startList.add(dwnItem);
            }
        }
    }

    /**
     * Builds a confirm dialog from the bookstore dialog layout with its checkbox row hidden. The
     * positive button, labelled with the download string, hands the task to
     * DeleteConfirmClickListener, and the negative button dismisses the dialog.
     */
    public void showDeleteDialog(final DownloadTask task, final int position) {
        View layout = LayoutInflater.from(this).inflate(R.layout.bookstore_dialog, null);

        TextView title = (TextView) layout.findViewById(R.id.TitleText);
        title.setText(getResources().getString(R.string.book_reader_exit_remind));
        
        final TextView promptTextView = (TextView) layout.findViewById(R.id.DialogText);
        promptTextView.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
    	
    	final RelativeLayout check_box_layout = (RelativeLayout) layout.findViewById(R.id.DialogLinearLayout_checkbox);
    	promptTextView.setText(getResources().getString(R.string.download_complete_file_lost_alert_msg));
    	check_box_layout.setVisibility(View.GONE); 

    	final ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
        dialog.setCustomView(layout).
        setPositiveButton(R.string.button_download, new DeleteConfirmClickListener(this ,dialog,task)).
        setNegativeButton(R.string.button_cancel, new ReaderDialogDismissListener(this,dialog));                	

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        // Refills both lists and gives them to their adapters, refreshes only the adapter of the
        // visible tab, then swaps contentLayout to the placeholder or the list, since the counts
        // may have changed while the screen was stopped.
        loadDownloadList();
        // Set data to completed view
        setAdapterData(completedAdapter, this.completedList);
        // Set data to start view
        setAdapterData(startAdapter, this.startList);
        refreshCurrentAdapter();

        List currentList = tabType == DownloadViewMode.START_VIEW ? startList : completedList;
        if (currentList.size() == 0) {
            showEmptyView();
        } else if (tabType == DownloadViewMode.START_VIEW) {
            showStartList();
        } else {
            showCompletedList();
        }

        // Registers again the receiver that onStop removed.
        this.registerDownloadReceiver();

        super.onRestart();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The selection is dropped whenever the screen is stopped.
        selectedList.clear(); 

        // Matches the registration made in initData or onRestart; Android throws if a receiver is
        // unregistered while not registered.
        unregisterDownloadReceiver();

        super.onStop();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (selectedPosition != -1) {
            item.getItemId();
        }
        // Returning false lets Android go on with its normal menu handling for every item.
        return false;

    }

    @Override
    public void onDestroy() {
        // Releases the adapters and drops the lists; the fields are null afterwards, so nothing
        // may use them after onDestroy.
        clear();
        super.onDestroy();
    }

    /**
     * Listens for this one action string only; each call should be paired with
     * unregisterDownloadReceiver.
     */
    public void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.zensario.client");
        registerReceiver(downloadReceiver, filter);
    }

    /**
     * Returns true if any selected task has an equal contentId, so a different task object for the
     * same content counts as selected. task.contentId must not be null. It does a linear scan over
     * selectedList.
     */
    final boolean containsItem(DownloadTask task) {

        boolean result = false;

        for (int i = 0; i < selectedList.size(); i++) {
            DownloadTask tmpTask = (DownloadTask) selectedList.get(i);
            if (task.contentId.equals(tmpTask.contentId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Keeps selectedPosition on the same row when the task leaves the start adapter. If the task
     * is the selected row, the selection is cleared; rows after it move up one. Example: with
     * selectedPosition 5, a task at 2 gives 4, a task at 5 gives -1 and a task at 7 leaves 5. The
     * index is looked up in startAdapter's current contents.
     */
    final void adjustSelection(DownloadTask task) {
        int pos = this.startAdapter.indexOf(task);

        if (selectedPosition == pos) {
            selectedPosition = -1;
        } else if (selectedPosition > pos) {
            selectedPosition -= 1;
        }
    }

    private List queryDownloads() {
        String selection;
        String[] params;

        // The single placeholder is bound to the content type value, and results are ordered by
        // download_time.
        selection = "download.content_type = ?";
        params = new String[] {
                "7"
        };

        return downloadDatabase
                .queryDownloads(selection, params, " download.download_time ", true);
    }

    @Override
    public void pause(int pos, DownloadTask task) {
        // The task's state is updated on the object first; the helper then gets the pause action
        // as an enum value.
        task.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadImageHelper.getInstance().startDownloadTask(this, task, DownloadAction.DOWNLOAD_PAUSE);
    }

    @Override
    public void resume(int pos, DownloadTask task) {
        // Marks the task as starting, then passes the start action to the helper as its ordinal
        // rather than the enum used by pause.
        task.downloadState = DownloadState.DOWNLOAD_STARTING.ordinal();
        DownloadImageHelper.getInstance().downloadWithType(this, task,DownloadAction.DOWNLOAD_START.ordinal());
    }

    /**
     * Here it'll create a context menu when longClick on the list item
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast holds because only the two list views are registered for context menus in
        // initViews.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // Stored so onContextItemSelected can tell whether a row was picked.
        selectedPosition = info.position;

        // Single delete item with id 0 and order 0.
        menu.add(menuGroupId, 0, 0,R.string.bookmark_context_menu_delete);
    }

    final void showEmptyView() {
        // removeAllViews runs before addView because a view may have only one parent; re-adding a
        // view that is still attached would throw.
        contentLayout.removeAllViews();
        contentLayout.addView(emptyView);
    }

    final void showStartList() {
        contentLayout.removeAllViews();
        contentLayout.addView(startListView);
    }

    final void showCompletedList() {
        contentLayout.removeAllViews();
        contentLayout.addView(completedListView);
    }

    public void unregisterDownloadReceiver() {
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Each field is checked for null, so a second call does nothing; each adapter is released
     * before it is dropped.
     */
    @Override
    public void clear() {
        if (startList != null) {
            startList.clear();
            startList =null;
        }
   
        if (completedList != null) {
            completedList.clear();
            completedList = null;
        }

        if (startAdapter != null) {
            startAdapter.release();
            startAdapter = null;
        }

        if (completedAdapter != null) {
            completedAdapter.release();
            completedAdapter = null;
        }
    }

    private void setAdapterData(DownloadAdapter adapter, List data) {
        adapter.setItems(data);
    }

    /**
     * Only the visible tab's adapter is refreshed.
     */
    final void refreshCurrentAdapter() {
        switch (tabType) {
            case START_VIEW:
                startAdapter.refresh();
                break;
            case COMPLETED_VIEW:
                completedAdapter.refresh();
                break;
            default:
                break;
        }
    }
    
    // delete dialog
    private LocalBookDeleteDialog dialogActivity = null;

    /**
     * Opens a new LocalBookDeleteDialog at the bottom of the screen, slightly translucent (alpha
     * 0.95), with the content behind it dimmed by 0.25. FLAG_DIM_BEHIND is needed for dimAmount to
     * take effect. Any earlier dialog reference is replaced.
     */
    public void showPopupWindow() {

        dialogActivity = null;
        dialogActivity = new LocalBookDeleteDialog(DMActivity.this, new DeleteItemCallback(this));
        Window dialogWindow = dialogActivity.getWindow();
        WindowManager.LayoutParams lp = dialogActivity.getWindow().getAttributes();
        lp.alpha = 0.95f;
        lp.dimAmount = 0.25f;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogActivity.getWindow().setAttributes(lp);
        dialogActivity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogActivity.show();
        // Touching outside the dialog cancels it.
        dialogActivity.setCanceledOnTouchOutside(true);
    }
    
    int dialogCount;
}
