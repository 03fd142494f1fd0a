/*
 * A dialog that lists the folders returned by OfflineUtil.queryFolders and moves the selected book
 * items into the folder the user taps. It runs in one of two modes. Single mode takes one item and
 * remembers its category as the current folder. Multi mode takes a list of items. onCreate builds
 * and sizes the layout. A tap on a folder row dismisses the dialog, shows a loading dialog and
 * starts the move on a new thread. moveItemsTo writes the folder id into each item's category and
 * saves it through applyPendingAction.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.database.model.FolderRecord;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder Select Dialog<br>
 * Moves one or more book items into a folder.
 */

public class FolderSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * Kept after construction for resources, the inflater, broadcasts and OfflineUtil lookups.
	 */
	Context context;

	/** Folder list array. */
	List folders = new ArrayList();

	/** Selected book item lists. */
	private List selectedItems = new ArrayList();

	/** Whether choose more than one book item, or choose only one book item. */
	boolean multiSelect;

	/** Current folder id */
	String currentFolderName;

	/** list view */
	private MyListView listView;

	/** Is has folder. */
	private boolean hasFolder;

	/** Content TextView. */
	TextView contentText;

	/** View holder */
	FolderViewHolder viewHolder;

	/** Folder listener */
	FolderListener listener;

	/** Loading Dialog. */
	LoadingDialog loadingDialog;

	/** Message handler. */
	Handler handler;

	/** Scroll view */
	ScrollView scrollView;

	/**
	 * Constructor
	 * @param context The context
	 * @param item The book item
	 * @param folderListener The folder listener
	 */
	public FolderSelectDialog(Context context, ShelfItem item, FolderListener folderListener) {
		super(context);

		this.context = context;

		// Single mode wraps the one item in selectedItems, so later code can read it at index 0.
		multiSelect = false;
		selectedItems.add(item);
		OfflineUtil bookshelfManager = OfflineUtil.getInstance(context);
		folders = bookshelfManager.queryFolders();
		// The item's category is stored as the current folder; onItemClick compares it with each
		// folder's folderId, and hasFolder is true only when it is non-empty.
		currentFolderName = item.downloadData.category;
		hasFolder = StringUtils.isEmpty(currentFolderName) ? false : true;
		listener = folderListener;
	}

	/**
	 * Constructor with multi-select mode
	 * @param context The context
	 * @param items The book items
	 * @param folderListener The folder listener
	 */
	public FolderSelectDialog(Context context, List items, FolderListener folderListener) {
		super(context);

		this.context = context;

		multiSelect = true;
		// The caller's list object itself is kept, so moveItemsTo changes the caller's items in
		// place.
		selectedItems = items;
		OfflineUtil bookshelfManager = OfflineUtil.getInstance(context);
		folders = bookshelfManager.queryFolders();
		hasFolder = false;
		listener = folderListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// The runnable is queued on the scroll view's UI message queue, so it runs after onCreate
		// returns and the content has been built.
		scrollView.post(new NetworkRetryListener(this));
	}

	/**
	 * Init views
	 */
	private void initViews() {
		setCanceledOnTouchOutside(true);
		setupKeyListener();
		buildContent();
	}

	/**
	 * setupKeyListener
	 */
	private void setupKeyListener() {
		setOnKeyListener(new PinyinDataWriter(this));
	}

	/**
	 * Build content
	 */
	private void buildContent() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The width matches the screen, so the content fills the window sized just below.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
		Window window = getWindow();
		window.setLayout(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.folder_list_dialog, null);

		// requestFeature must come before setContentView, or Android throws; this order is
		// required.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(contentLayout, lp);

		// Bind click listener.
		((LinearLayout) contentLayout.findViewById(R.id.folder_content_text_layout)).setOnClickListener(titleClickListener);

		((TextView) contentLayout.findViewById(R.id.title)).setText(context.getResources().getString(R.string.button_classify));
		contentText = (TextView) contentLayout.findViewById(R.id.folder_content_text);
		Drawable drawable = context.getResources().getDrawable(R.drawable.local_bookshelf_folder_selected);
		// The check icon scales with screen width: 320 wide gives half size, 480 gives 2/3, 720 or
		// 800 keeps intrinsic size, and 1080 gives 3/2.
		if (dm.widthPixels <= 320) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
		} else if (dm.widthPixels < 720) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
		} else if (dm.widthPixels > 800) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 2, drawable.getIntrinsicHeight() * 3 / 2);
		} else {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		// Screen QHD
		if (dm.widthPixels == 1440) {
			// A 1440-wide screen first takes the 3/2 branch above; this line then overrides it to
			// double size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
		}
		// setCompoundDrawables draws with the bounds already set, which is why setBounds runs
		// first in every branch.
		contentText.setCompoundDrawables(null, null, drawable, null);

		scrollView = (ScrollView) contentLayout.findViewById(R.id.folder_list_scrollview);
		listView = (MyListView) contentLayout.findViewById(R.id.folder_list);
		listView.setParentScrollView(scrollView);
		listView.setAdapter(new FolderListAdapter(this));
		// Must follow setAdapter, because adjustListHeight returns without change when there is no
		// adapter.
		adjustListHeight(listView);

		Button removeFolderButton = (Button) contentLayout.findViewById(R.id.remove_folder);
		Button addFolderButton = (Button) contentLayout.findViewById(R.id.add_folder);
		if (hasFolder) {
			removeFolderButton.setVisibility(View.GONE);
			// Only a single item that already has a category makes the title text itself
			// clickable.
			contentText.setOnClickListener(titleClickListener);
		} else {
			removeFolderButton.setVisibility(View.GONE);
		}

		removeFolderButton.setPadding(0, 0, 0, 0);
		addFolderButton.setPadding(0, 0, 0, 0);
		// Close area of the dialog
		RelativeLayout closeLayout = (RelativeLayout) contentLayout.findViewById(R.id.close_layout);
		final Button closeButton = (Button) contentLayout.findViewById(R.id.close);
		closeButton.setPadding(0, 0, 0, 0);

		// The whole close layout, not just the button, receives the close listener.
		closeLayout.setOnClickListener(closeClickListener);
		addFolderButton.setOnClickListener(addClickListener);
		listView.setOnItemClickListener(this);
	}

	/**
	 * adjustListHeight
	 * 
	 * @param listView The list view
	 */
	public void adjustListHeight(MyListView listView) {
		ListAdapter adapter = listView.getAdapter();

		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built fresh with a null convertView and measured with UNSPECIFIED specs,
		// giving its natural height.
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
							.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows; for example, 3 rows of 60px with a 2px divider give 180
		// + 2 × 2 = 184.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Title click listener
	 */
	protected View.OnClickListener titleClickListener = new ChapterRetryListener(this);

	/**
	 * Add click listener
	 */
	protected View.OnClickListener addClickListener = new LoginResultListener(this);

	/**
	 * Close click listener
	 */
	protected View.OnClickListener closeClickListener = new ContactAdapter(this);

	final void removeFromFolder() {
		// Only single mode acts here; in multi mode the call does nothing.
		if (!multiSelect) {
			OfflineUtil bookshelfManager = OfflineUtil.getInstance(context);
			ShelfItem item = (ShelfItem) selectedItems.get(0);
			// An empty category takes the item out of its folder; the change is saved, then the
			// shelf is told to refresh.
			item.downloadData.category = "";
			bookshelfManager.applyPendingAction(item);
			notifyBookshelfRefresh();
		}
	}

	final void addFolder() {
		// The same selection and listener go to the new-folder dialog, so a folder created there
		// can receive these items.
		new FolderCreateDialog(context, selectedItems, 1, listener).show();
	}

	/**
	 * On item click selected folder item and dissmiss.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes folders directly, so list rows must map one-to-one to that list.
		FolderRecord folderRecord = (FolderRecord) folders.get(position);
		// In single mode, tapping the folder the item is already in does nothing and the dialog
		// stays open; multi mode always moves.
		if (multiSelect || !folderRecord.folderId.equals(currentFolderName)) {
			// for single item, if the same as original one, just ignore.
			highlightSelected(view);
			this.dismiss();
			moveToFolder(folderRecord);
			if (listener != null) {
				// onFolderChanged runs as soon as the worker thread has started, not when it
				// finishes.
				listener.onFolderChanged();
			}
		}
	}

	/**
	 * Mark selected folder item.
	 * 
	 * @param view
	 */
	private void highlightSelected(View view) {
		// Reset previous selection
		if (viewHolder != null) {
			// If viewHolder holds a previously marked row, its text colour and check icon are
			// cleared first.
			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.checkIcon.setBackgroundDrawable(null);
			viewHolder.checkIcon.setVisibility(View.GONE);
		}
		// Update new selection
		TextView nameText = (TextView) view.findViewById(R.id.name);
		ImageView checkImg = (ImageView) view.findViewById(R.id.icon);
		nameText.setTextColor(context.getResources().getColor(R.color.black));
		Drawable drawable = context.getResources().getDrawable(R.drawable.local_bookshelf_folder_selected);
		// The check mark is removed from the title text, so only the chosen row shows it.
		contentText.setCompoundDrawables(null, null, null, null);
		checkImg.setBackgroundDrawable(drawable);
		checkImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Move to folder.
	 */
	private void moveToFolder(FolderRecord folderRecord) {
		ensureHandler();

		// The handler and the loading dialog are each created once and reused on later moves.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.showLoading(8);

		// The move runs off the UI thread, with a new thread started on each folder tap.
		Thread thread = new Thread(new ContactLoader(this, folderRecord));
		thread.start();

	}

	/**
	 * Ensure handler.
	 */
	private void ensureHandler() {
		if (handler == null) {
			handler = new FolderMoveHandler(this);
		}
	}

	/**
	 * Moves the selected items into the given folder.
	 */
	final void moveItemsTo(FolderRecord folderRecord) {
		for (ShelfItem item : (List<ShelfItem>) selectedItems) {
			// Reset the category id
			item.downloadData.category = folderRecord.folderId;

			OfflineUtil bookshelfManager = OfflineUtil.getInstance(context);
			bookshelfManager.applyPendingAction(item);
		}

		// The folder's modifiedTime is stamped with the current clock before the record goes to
		// OfflineUtil.
		folderRecord.modifiedTime = System.currentTimeMillis();
		OfflineUtil bookshelfManager = OfflineUtil.getInstance(context);
		bookshelfManager.removeFolder(folderRecord);
	}

	/**
	 * Send broadcast to refresh bookshelf
	 */
	final void notifyBookshelfRefresh() {
		// Receivers registered for this action string get the refresh; no extras are attached.
		Intent intent = new Intent("refresh_bookshelf_broadcast");
		context.sendBroadcast(intent);
	}
}
