/*
 * Shows a paged list of visitors fetched by GuestListTask. Pulling to refresh reloads page one,
 * and the load-more gesture fetches the next page. Each request passes the base URL, a page number
 * and a mode constant. onTaskResult matches its what argument against those same constants to
 * rebuild or extend the adapter. pageIndex is shared by every loader and is pre-incremented before
 * each request, so it holds the last page asked for. The hardware menu key opens a bottom panel
 * added straight to the window manager.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.stealbook.FooterRefreshListener;
import com.obletec.bplusc.reader.stealbook.GuestListAdapter;
import com.obletec.bplusc.reader.stealbook.HeaderRefreshListener;
import com.obletec.bplusc.reader.stealbook.PullToRefreshView;
import com.obletec.bplusc.reader.stealbook.model.GuestInfo;
import com.obletec.bplusc.reader.stealbook.model.GuestListResult;
import com.obletec.bplusc.reader.stealbook.task.GuestListTask;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CenterMenuPanel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PopupMenuConfig;
import com.obletec.bplusc.view.ScreenUtil;
import com.zensario.client.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public class GuestListActivity extends CMActivity implements
		HeaderRefreshListener, FooterRefreshListener {
	/**
	 * 上下文
	 */
	private Context activityContext;
	/**
	 * 界面布局
	 */
	private View homeLayout;

	/**
	 * ListView数据为空时显示的textview
	 */
	private TextView emptyView;

	private PullToRefreshView pullToRefreshView;
	
	CenterMenuPanel menuPopupView;
	private PopupMenuConfig menuBuilder;
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuLayoutParams;

	LoadingDialog loadingDialog;
	
	/**
	 * 访客列表
	 */
	private ListView listView;

	private GuestListAdapter guestAdapter;
	/**
	 * 查询访客列表任务
	 */
	private GuestListTask loadTask;

	private GuestListResult guestListResponse;
	/**
	 * Holds only the latest filtered page; each successful result replaces it rather than adding
	 * to it.
	 */
	private ArrayList guestList = new ArrayList();
	// 获取第一页
	private final int modeInit = 0;
	// 刷新第一页
	private final int modeRefresh = 1;
	// 刷取更多
	private final int modeLoadMore = 2;

	/**
	 * Last page number requested; starts at 0, so the first request sends "1".
	 */
	private int pageIndex = 0;

	/**
	 * Set true by startInitialLoad and false by reloadGuestList.
	 */
	boolean initialLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		activityContext = GuestListActivity.this;

		homeLayout = LayoutInflater.from(
				GuestListActivity.this).inflate(R.layout.guest_list_layout, null);
		setContentView(homeLayout);
		// Views are wired before the first load starts, so onTaskResult finds listView and
		// pullToRefreshView already set.
		addMenuKeyFlag();
		initViews();
		startInitialLoad();

	}

	private void addMenuKeyFlag() {
		// 告诉系统这里是处理实体menu键
		try {
			// Looked up by reflection, so where the constant does not exist getField throws; the
			// catch below only logs it and the screen still opens.
			Field menuKeyField = WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY");
			if (menuKeyField != null) {
				Window wnd = this.getWindow();
				// getInt(null) reads the static field's value, which is then added as a window
				// flag.
				wnd.addFlags(menuKeyField.getInt(null));
			}
		} catch (Exception e) {
			Logger.debug("xr", "[OthersBookShelfActivity] addMenu Exception e = "
					+ e);
		}
	}

	private void initViews() {

		setTitleBarText(getString(R.string.steal_book_title));

		pullToRefreshView = (PullToRefreshView) homeLayout
				.findViewById(R.id.main_pull_to_refresh_view);
		pullToRefreshView.setOnRefreshListener(this);
		pullToRefreshView.setOnLoadMoreListener(this);

		emptyView = (TextView) homeLayout.findViewById(R.id.data_empty_view);
		listView = (ListView) homeLayout.findViewById(R.id.pull_to_refresh_list);
		// These params replace whatever the XML gave the list: width WRAP_CONTENT, height
		// MATCH_PARENT.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(params);
		listView.setDivider(ResourceManager
				.getDrawable(R.drawable.channel_navigations_view_divider));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(ResourceManager
				.getColorResource(R.color.chapterlist_bg_color));

	}

	private void startInitialLoad() {
		showLoadingDialog();
		initialLoad = true;
		loadTask = new GuestListTask(this);
		// Sends the URL, then the page ("1" here after ++ from 0), then modeInit as strings.
		loadTask.execute(
				ErrorMessages.getBaseUrl(),
				String.valueOf(++pageIndex),
				String.valueOf(modeInit));
	}

	private void setupAdapter() {

		// emptyView takes the list's place whenever the adapter has no rows, e.g. when every
		// returned guest was filtered out.
		listView.setEmptyView(emptyView);
		guestAdapter = new GuestListAdapter(activityContext, guestList);
		listView.setAdapter(guestAdapter);
	}

	/**
	 * Does nothing until a first successful load has created the adapter; afterwards it adds the
	 * latest page to the adapter's guests.
	 */
	private void appendToAdapter() {
		if (guestAdapter != null) {
			guestAdapter.guests.addAll(guestList);
			guestAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 访客列表任务返回结果
	 */
	public void onTaskResult(int what, int code, Object data) {
		Logger.debug("xr", "[GuestListActivity] onTaskResult what = " + what
				+ " , code = " + code);

		// Dismissed before the switch, so the dialog closes on success, on failure and on any
		// other code; codes other than 0, 1 and 2 do nothing else.
		dismissLoadingDialog();

		switch (code) {
		case 0: {
			// On code 0, data must be a GuestListResult or this cast throws ClassCastException.
			guestListResponse = (GuestListResult) data;
			guestList = extractGuestList();
			Logger.debug("xr",
					"[GuestListActivity] onTaskResult CODE_CORRECT guestList.size = "
							+ guestList.size());
			// Init and refresh both build a new adapter from this page alone, so after pages 1 and
			// 2 a refresh leaves only page 1's rows; load-more appends.
			switch (what) {
			case modeInit:
				setupAdapter();
				break;
			case modeRefresh:
				setupAdapter();
				pullToRefreshView.refreshComplete();
				break;
			case modeLoadMore:
				appendToAdapter();
				pullToRefreshView.loadMoreComplete();
				break;
			}
		}
			break;
		case 1: {
			Logger.error("xr",
					"[GuestListActivity] onTaskResult I/O exception might be time out");
			Toast.makeText(activityContext, R.string.network_error_hint,
					Toast.LENGTH_LONG).show();
			// Both completion calls run because the failed request may have come from either
			// gesture; the screen then closes.
			pullToRefreshView.loadMoreComplete();
			pullToRefreshView.refreshComplete();
			finish();
			break;
		}
		case 2: {
			Logger.error("xr", "[GuestListActivity] onTaskResult json exception");
			Toast.makeText(activityContext,
					R.string.stealbook_exception_json_fail, Toast.LENGTH_LONG)
					.show();
			pullToRefreshView.loadMoreComplete();
			pullToRefreshView.refreshComplete();
			finish();
			break;
		}
		}
	}

	/**
	 * 把返回列表中显示名为空字符串的item过滤掉
	 */
	private ArrayList extractGuestList() {
		// Returns an empty list when there is no response and null when the response has no
		// guests. Otherwise it returns the response's own list with blank-named entries removed in
		// place, and the cast needs that list to be an ArrayList.
		ArrayList _list = new ArrayList();
		if (guestListResponse != null) {
			_list = (ArrayList) guestListResponse.guests;
			if (_list != null) {
				for (Iterator iterator = _list.iterator(); iterator.hasNext();) {
					GuestInfo _guest = (GuestInfo) iterator.next();
					String _DisplayName = getDisplayName(_guest);
					if ("".equals(_DisplayName)) {
						iterator.remove();
					}
				}
			}
		}
		return _list;
	}

	private String getDisplayName(GuestInfo guestInfo) {
		// Picks the first non-null, non-empty value among nickName, accountName and msisdn, else
		// "". Example: nickName "" and accountName "bob" gives "bob".
		String _DisplayName = "";
		if (guestInfo.nickName != null && !"".equals(guestInfo.nickName)) {
			_DisplayName = guestInfo.nickName;
		} else {
			if (guestInfo.accountName != null && !"".equals(guestInfo.accountName)) {
				_DisplayName = guestInfo.accountName;
			} else {
				if (guestInfo.msisdn != null && !"".equals(guestInfo.msisdn)) {
					_DisplayName = guestInfo.msisdn;
				}
			}
		}

		return _DisplayName;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Reset so the ++ below requests page 1 again with modeRefresh.
		pageIndex = 0;	
		//刷新当前列表，从第一页重新加载
		loadTask = new GuestListTask(this);
		loadTask.execute(
				ErrorMessages.getBaseUrl(),
				String.valueOf(++pageIndex),
				String.valueOf(modeRefresh));
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// 加载更多
		loadTask = new GuestListTask(this);
		loadTask.execute(
				ErrorMessages.getBaseUrl(),
				String.valueOf(++pageIndex),
				String.valueOf(modeLoadMore));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			// Only key-down opens the menu; key-up and all other keys take the default dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				showMenu();
				// showMenu always makes a new panel, and this check adds it only when it is not
				// already attached.
				if (null == menuPopupView.getParent()) {
					// 弹出对话框
					windowManager.addView(menuPopupView, menuLayoutParams);
				}
				result = true;
			} else {
				result = super.dispatchKeyEvent(event);
			}
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}

	private void showMenu() {
		if (menuPopupView != null) {
			// Any earlier panel is dismissed and dropped, so every press builds a fresh one and
			// the null check below always passes.
			menuPopupView.dismiss();
			menuPopupView = null;
		}
		if (null == menuPopupView) {
			menuBuilder = new PopupMenuConfig(); // 创建PopupMenu描述器

			if (!PreferenceStore.isNightTheme()) {
				menuBuilder.setMenuBackground(77);
			} else {
				menuBuilder
						.setMenuBackground(91);
			}
			// 创建PopupMenu
			menuPopupView = new CenterMenuPanel(this,
					menuBuilder.getItems(), menuBuilder.getWidth(),
					menuBuilder.getHeight());
			menuPopupView.setVisibility(View.VISIBLE);
			windowManager = getWindowManager();
			menuPopupView.setWindowManager(windowManager);
			// Screen-wide, content-high panel with a transparent pixel format; the gravity below
			// anchors it bottom centre.
			menuLayoutParams = new WindowManager.LayoutParams(ScreenUtil.getScreenWidth(this),
					WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			menuLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			menuPopupView.setMenuClickListener(menuClickListener);
		}
	}

	/**
	 * Created during field initialisation with this activity passed in.
	 */
	protected View.OnClickListener menuClickListener = new GuestListMenuClickListener(this);

	final void cancelAllTasks() {
		Logger.debug("xr", "[GuestListActivity] cancelAllTask");
		// Cancels only the task held in loadTask; each new load overwrites that field.
		if (loadTask != null)
			loadTask.cancel(true);
	}
	
	/**
	 * Sends the same request as a pull refresh (page 1, modeRefresh), but also shows the loading
	 * dialog and clears initialLoad.
	 */
	final  void reloadGuestList() {
		pageIndex = 0;
		showLoadingDialog();
		initialLoad = false;     
		loadTask = new GuestListTask(this);
		loadTask.execute(
				ErrorMessages.getBaseUrl(),
				String.valueOf(++pageIndex),
				String.valueOf(modeRefresh));
	}
	
	private void showLoadingDialog() {
		// Any existing dialog is dismissed first, so at most one is kept at a time.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.setCancelListener(new GuestListDialogCancelListener(this));
		loadingDialog.show();
	}
	
	public void dismissLoadingDialog() {
		// A dialog that exists but is not showing is left in place and keeps its reference.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
