/*
 * View form of the download manager screen. It queries the same downloads, splits them into
 * unfinished and finished lists, and offers the same pause, resume, delete and receiver handling
 * as DMActivity, but leaves attaching views and lifecycle to its host. On each onRestart it
 * reloads both lists, pushes them to the adapters, refreshes the visible tab and registers the
 * receiver that onStop removes.
 */
package com.obletec.bplusc.downloadmanager;

import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * View form of the download manager. It has no lifecycle of its own, so its host must call
 * onRestart, onStop and onDestroy. The constructor assigns no fields: context, the adapters and
 * the database are all null until something else sets them; the lists start empty.
 */
public class DMView extends LinearLayout implements DownloadController {

    Context context;

    DownloadDAO downloadDatabase;

    private List startList = new ArrayList();

    private List completedList = new ArrayList();

    private List selectedList = new ArrayList();

    DownloadAdapter startAdapter;

    DownloadAdapter completedAdapter;

    private ListView startListView;

    private ListView completedListView;

    LinearLayout contentLayout;

    /**
     * Must be set before refreshCurrentAdapter runs, since a switch on a null enum throws
     * NullPointerException.
     */
    ViewMode tabType;

    private TextView emptyView;

    TextView tabCompletedView;

    TextView tabStartView;

    String mNoneContentViewTag = "mNoneContentViewTag";

    /**
     * -1 means no row is selected; adjustSelection updates it when a start task goes away.
     */
    int selectedPosition = -1;

    private final int menuGroupId = android.view.Menu.NONE;
    
    /**
     * The listeners and the receiver are created in field initializers, each given this view.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    
    private View.OnClickListener titleBackListener = new TitleBackListener(this);
    
    private View.OnClickListener tabClickListener = new DMViewTabClickListener(this);
    
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
    
	public DMView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reloads rather than first-time setup: both lists are cleared, then each queried task goes to
	 * completedList if its state is the DOWNLOAD_FINISH ordinal and to startList otherwise. It
	 * needs downloadDatabase set and must not run after release, which nulls the lists.
	 */
	private void initData() {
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
	 * Same confirm dialog as the activity's, built with the context field; the positive button
	 * passes the task to RetryDownloadListener and the negative one dismisses the dialog.
	 */
	public void showDeleteDialog(final DownloadTask task, final int position) {
		View layout = LayoutInflater.from(context)
				.inflate(R.layout.bookstore_dialog, null);

		TextView title = (TextView) layout.findViewById(R.id.TitleText);
		title.setText(context.getResources().getString(
				R.string.book_reader_exit_remind));

		final TextView promptTextView = (TextView) layout
				.findViewById(R.id.DialogText);
		promptTextView.setTextColor(ResourceManager
				.getColorResource(R.color.content_text_color));
		final RelativeLayout check_box_layout = (RelativeLayout) layout
				.findViewById(R.id.DialogLinearLayout_checkbox);
		promptTextView.setText(context.getResources().getString(
				R.string.download_complete_file_lost_alert_msg));
		check_box_layout.setVisibility(View.GONE);

		final ConfirmDialog dialog = new ConfirmDialog(context,
				0, 2);
		dialog.setCustomView(layout)
				.setPositiveButton(R.string.button_download,
						new RetryDownloadListener(this,dialog,task))
				.setNegativeButton(R.string.button_cancel,
						new DialogDismissListener(this,dialog));

		dialog.show();
	}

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

	public void registerDownloadReceiver() {
		IntentFilter filter = new IntentFilter(
				"CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.zensario.client");
		// Registered on the stored context, so context must be set; onStop undoes this.
		context.registerReceiver(downloadReceiver, filter);
	}
	
	/**
	 * True when any selected task shares task's contentId; the ids are compared with equals, so
	 * task.contentId must not be null.
	 */
	final boolean containsItem(DownloadTask task) {

		boolean result = false;

		for (int i = 0; i < this.selectedList.size(); i++) {
			DownloadTask tmpTask = (DownloadTask) selectedList.get(i);
			if (task.contentId.equals(tmpTask.contentId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * If the task's index in startAdapter equals the selection, the selection is cleared, and a
	 * selection after it moves up one. For example, a selection of 4 with the task at 1 becomes 3.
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

		selection = "download.content_type = ?";
		params = new String[] { "7" };

		// Same query as the activity: one content type value, ordered by download_time.
		return downloadDatabase.queryDownloads(selection, params,
				" download.download_time ", true);
	}

	@Override
	public void pause(int pos, DownloadTask task) {
		task.downloadState = DownloadState.DOWNLOAD_PAUSE
				.ordinal();
		// Pause is passed as the enum, while resume below passes the start action's ordinal.
		DownloadImageHelper.getInstance().startDownloadTask(context, task, DownloadAction.DOWNLOAD_PAUSE);
	}

	@Override
	public void resume(int pos, DownloadTask task) {
		task.downloadState = DownloadState.DOWNLOAD_STARTING
				.ordinal();
		DownloadImageHelper.getInstance().downloadWithType(context, task,
				DownloadAction.DOWNLOAD_START.ordinal());
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRestart() {
		// contentLayout is left as it is; only the lists, adapters and receiver are updated.
		this.initData();
		this.setAdapterData(completedAdapter, this.completedList);
		this.setAdapterData(startAdapter, this.startList);
		refreshCurrentAdapter();

		this.registerDownloadReceiver();
	}

	@Override
	public void onStop() {
		selectedList.clear();
		unregisterDownloadReceiver();
	}

	@Override
	public void onDestroy() {
		release();
	}

	private void setAdapterData(DownloadAdapter adapter, List data) {
		adapter.setItems(data);
	}

	final void showEmptyView() {
		// Clearing first keeps each view to a single parent; re-adding a view that is still
		// attached would throw.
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
		context.unregisterReceiver(downloadReceiver);
	}

	/**
	 * A second call finds every field null and does nothing; after it, initData and the adapter
	 * calls must not run.
	 */
	public void release() {
		if (startList != null) {
			startList.clear();
			startList = null;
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
}
