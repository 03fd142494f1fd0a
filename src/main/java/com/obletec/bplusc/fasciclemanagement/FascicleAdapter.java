/*
 * Adapts a list of DownloadTask records to ListView rows. createItemView builds each row once,
 * sizing its parts from the screen width and dimension resources, and stores a FascicleViewHolder
 * as the view's tag. bindView then refills that holder on every call. An unfinished task shows a
 * progress bar, a size line and a state button whose text comes from the download_manage_status
 * strings. A finished task shows a reading-status line and its file size instead. Taps on the
 * button or its layout go to one shared FascicleItemClickListener, which calls the
 * DownloadController given through setDownloadOperator. removeItem, setItems and updateItem redraw
 * only when refreshOnChange is true.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadController;
import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

public class FascicleAdapter extends BaseAdapter {

	private final int listPadding = 16;

	/**
	 * Default display width in pixels, read once in the constructor; later size changes are not
	 * picked up.
	 */
	private int screenWidth;

	/**
	 * 下载任务数据列表
	 */
	public List items;
	
	/**
	 * 内容区域宽度
	 */
	private int contentWidth;

	/**
	 * 操作状态按钮区域宽度
	 */
	private int stateButtonWidth;
	
	Context context;
	/**
	 * Set through setDownloadOperator; the click listener calls its pause and resume, so it must
	 * be set before a row is tapped.
	 */
	DownloadController downloadOperator;

	/**
	 * 点击响应
	 */
	private View.OnClickListener clickListener = new FascicleItemClickListener(this);

	/**
	 * 指示适配器内容变更时是否触发强制刷新
	 */
	private boolean refreshOnChange;

	/**
	 * 构造函数
	 * @param context 视图上下文
	 * @param items 数据列表
	 * @param refreshOnChange 内容变更时是否触发刷新
	 */
	public FascicleAdapter(Context context, List items, boolean refreshOnChange) {
		this.context = context;
		this.refreshOnChange = refreshOnChange;
		
		// A null list becomes an empty ArrayList so getCount and removeItem work; otherwise the
		// caller's list is kept by reference, so its later changes show after the next refresh.
		if(items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList();
		}

		// Needs the context assigned above to reach the window service.
		readScreenWidth();
	}

	/**
	 * 删掉一项数据
	 * @param position 列表项位置
	 */
	public void removeItem(int position) {
		// An empty list or a position past the end is ignored; a negative position is not checked
		// and must not be passed.
		if(items.size() == 0) {
			return;
		}
		if(items.size() - 1 < position) {
			return;
		}
		
		items.remove(position);
		
		if(refreshOnChange) {
			refresh();
		}
	}

	/**
	 * 设置数据表内容
	 * @param downloadHistory 设置数据
	 */
	public void setItems(List downloadHistory) {
		// A null or empty list is ignored and the old list stays, so setItems cannot empty the
		// adapter; clearItems does that.
		if(downloadHistory == null || downloadHistory.size() == 0) {
			return;
		}
		
		items = downloadHistory;
		
		if(refreshOnChange) {
			refresh();
		}
	}

	/**
	 * 读取屏幕分辨率
	 */
	private void readScreenWidth() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display md = wm.getDefaultDisplay();
		screenWidth = md.getWidth(); 
	}

	/**
	 * 获取指定索引的下载信息
	 * @param position 索引
	 * @return 指定索引下载信息，列表为空返回null
	 */
	public DownloadTask getDownloadData(int position) {
		// On an empty list this returns null; otherwise position must be within range.
		return items.size() == 0 ? null : (DownloadTask)items.get(position);
	}

	/**
	 * 同类型下载任务指定idx处的下载数据
	 * @param idx 索引
	 * @param newData 下载数据
	 */
	private void setItemAt(int idx, DownloadTask newData) {
		items.set(idx, newData);
	}

	/**
	 * 更新指定项目索引下载任务数据
	 * @param newData 更新数据
	 */
	public void updateItem(DownloadTask newData) {
		// Rows are matched by groupName (see indexOfItem); with no match nothing changes and no
		// refresh happens.
		int idx = this.indexOfItem(newData);
		
		if(idx == -1) {
			return;
		}

		this.setItemAt(idx, newData);
		
		if(refreshOnChange) {
			refresh();
		}
	}

	/**
	 * 获取指定下载信息所在索引值
	 * @param newData 下载信息
	 * @return 索引值
	 */
	private int indexOfItem(DownloadTask newData) {
		// Returns the first row whose groupName equals newData.groupName, so with duplicates only
		// the first is replaced; a null groupName on newData never matches and gives -1.
		for(int i = 0; i < items.size(); i++) {
			if(newData.groupName != null) {
				if(newData.groupName.equals(((DownloadTask)items.get(i)).groupName)) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * 设置下载操作者
	 * @param downloadOperator 下载操作者
	 */
	public void setDownloadOperator(DownloadController downloadOperator) {
		this.downloadOperator = downloadOperator;
	}
	
	/**
	 * 获取数据表数据
	 * @return 数据
	 */
	public List getItems() {
		return items;
	}
	
	/**
	 * 强制更新UI
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
	
	/**
	 * 清空数据
	 */
	public void clearItems() {
		if(items == null) {
			return;
		}
		items.clear();
		// After this, items is null: getCount is 0, and the other list reads throw until setItems
		// gives a new list.
		items = null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 * @return 数据项数目
	 */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 * @return null
	 */
	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data; callers read rows through getDownloadData or
		// getItems.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)	
	 * @return 0
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView);
	}

	/**
	 * 获取item标题
	 * @param downloadData 下载数据
	 * @return 标题
	 */
	private String buildTitle(DownloadTask downloadData) {
		// Null fields print as "null"; e.g. sortKey "Vol 2" and bookId "Part A" give "Vol 2(Part
		// A)".
		return downloadData.sortKey + "(" + downloadData.bookId + ")";
	}

    /**
     * 时间转换
     * @param milliseconds 毫秒
     * @return 时间
     */
    public String formatDuration(long milliseconds)
    {
        // Worked example: 125000 ms gives 125 s, minute 2 and second 5, shown as "02:05"; minutes
        // are not capped, so 6000000 ms shows "100:00", and the sub-second part is dropped, so 999
        // ms shows "00:00".
        long seconds = milliseconds / 1000;
        int minute = (int) seconds / 60;
        int second = (int) seconds % 60;
        // 不足两位时补零
        String strMinute = "" + minute;
        if (minute < 10)
        {
            strMinute = "0" + minute;
        }

        String strSecond = "" + second;
        if (second < 10)
        {
            strSecond = "0" + second;
        }

        if (0 == minute && 0 == second)
        {
            return "00:00";
        }

        return strMinute + ":" + strSecond;
    }

    
	/**
	 * 获取item状态文字
	 * @param downloadData 下载数据
	 * @return 状态文字
	 */
	private String buildStatusText(DownloadTask downloadData) {
		// 默认返回空字符串
		String bookmarkDesc = "";
		// 查询最新的下载数据
        DownloadTask newData = DownloadDAO.getInstance().getDownload(downloadData.contentId, downloadData.groupName);
		// The row is re-read from DownloadDAO by contentId and groupName, and that fresh copy's
		// md5 and position choose the text. For chapterId "2", "5" or "6" the DAO must return a
		// row, since its fields are read without a null check; any other chapterId gives the empty
		// string.
		if ("2".equals(downloadData.chapterId) || "6".equals(downloadData.chapterId))
		{
			// && binds tighter than ||, so this branch runs when md5 is null, or when md5 is
			// "0.0%" and position is -1.
			if (!(null != newData.md5) || newData.md5.equals("0.0%")
					&& (newData.position + 1 == 0))
			{
				bookmarkDesc = this.context.getResources().getString(R.string.fascicle_bookmark6);
			}
			else if (null != newData.md5 && newData.md5.equals("100.0%"))
			{
				bookmarkDesc = this.context.getResources().getString(R.string.fascicle_bookmark5);
			}
			else
			{
				// Otherwise position plus one sits between two resource strings, e.g. position 4
				// shows 5.
				bookmarkDesc = this.context.getResources().getString(R.string.fascicle_bookmark1)
						+ String.valueOf((newData.position + 1))
						+ this.context.getResources().getString(R.string.fascicle_bookmark2);
						
			}
		}
		else if ("5".equals(downloadData.chapterId))
		{
			// Here the parentheses group the md5 test, so both a null or "0.0%" md5 and a position
			// of -1 or 0 are needed.
			if ((!(null != newData.md5) || newData.md5.equals("0.0%")) && (newData.position == -1 || newData.position == 0))
			{
				bookmarkDesc = this.context.getResources().getString(R.string.fascicle_bookmark7);
			}
			else
			{
				Logger.error("qxc", "newData.readProgress =" + newData.md5);
				// Unlike the "100.0%" test in the branch above, this match ignores case.
				if (null != newData.md5 && newData.md5.equalsIgnoreCase("100.0%"))
				{
					bookmarkDesc = this.context.getResources().getString(R.string.fascicle_bookmark4);
				}
				else
				{
					// position is formatted as milliseconds, e.g. 90000 becomes "01:30".
					bookmarkDesc = this.context.getResources().getString(R.string.fascicle_bookmark3)
							+ formatDuration(newData.position);
				}
			}
		}

		return bookmarkDesc;
	}

	/**
	 * 绑定item视图
	 */
	private View bindView(int position, View v) {
		// Only a missing convertView gets a new view; a recycled one keeps the holder and sizes
		// from its creation and is refilled below.
		if (v == null) {
			v = createItemView(position);
		}

		FascicleViewHolder holder = (FascicleViewHolder)v.getTag();

		DownloadTask downloadData = (DownloadTask) items.get(position);
		
		String titleStr = buildTitle(downloadData);
		if(null != titleStr){
			holder.titleView.setText(titleStr);
		}

		// name holds the file size as decimal text; Integer.parseInt throws NumberFormatException
		// if it is anything else.
		int fileSize = Integer.parseInt(downloadData.name);
		// Finished task: the size line and bar are hidden, the status text is shown, and the
		// button shows the size with an "M" suffix.
		if(downloadData.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
			
			String formatSize = DownloadImageHelper.getInstance().formatMegabytes(fileSize);
			holder.sizeView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			String statusDesc = this.buildStatusText(downloadData);
				
			holder.bookmarkView.setVisibility(View.VISIBLE);
			holder.bookmarkView.setText(statusDesc);
			// Tags are reset on every bind because a recycled view may have held another position,
			// and the click listener reads them.
			holder.stateLayout.setTag(position);
			holder.stateButton.setTag(position);
			holder.stateButton.setText(formatSize + "M");
			holder.stateButton.setTextColor(ResourceManager.getColorResource(R.color.booklist_textview_color));
				

			// E.g. a contentWidth of 700 and a stateButtonWidth of 100 give a 600 pixel content
			// area and a 540 pixel title.
			holder.contentLayout.getLayoutParams().width = contentWidth - stateButtonWidth;
			holder.titleView.getLayoutParams().width = contentWidth - stateButtonWidth - 60;
		} else {
			int progress = downloadData.progress;

			holder.bookmarkView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.sizeView.setVisibility(View.VISIBLE);

			holder.stateLayout.setTag(position);
			holder.stateLayout.setOnClickListener(clickListener);
			holder.stateButton.setTag(position);
			holder.stateButton.setTextColor(ResourceManager.getColorResource(R.color.setting_custom_bplusc_blue_button_background_color));
			holder.stateButton.setOnClickListener(clickListener);

			holder.contentLayout.getLayoutParams().width = contentWidth - stateButtonWidth;
			holder.titleView.getLayoutParams().width = contentWidth - stateButtonWidth - 60;
			
			int percent = DownloadImageHelper.getInstance().calcPercent((double)progress, (double)fileSize);
			
			// A running task fills the primary bar; paused, failed and waiting tasks show the
			// percent as secondary progress with primary 0. Any other state leaves the button text
			// and bar as the view last had them.
			if(downloadData.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal()) {
				holder.stateButton.setText(context.getResources().getString(R.string.download_manage_status_pause));
				holder.progressBar.setProgress(percent);
				holder.progressBar.setSecondaryProgress(0);
			} else if(downloadData.downloadState == DownloadState.DOWNLOAD_PAUSE.ordinal() 
					|| downloadData.downloadState == DownloadState.DOWNLOAD_FAIL.ordinal()) {
				holder.stateButton.setText(context.getResources().getString(R.string.download_manage_status_start));
				holder.progressBar.setProgress(0);
				holder.progressBar.setSecondaryProgress(percent);
			} else if(downloadData.downloadState == DownloadState.DOWNLOAD_WAIT.ordinal()) {
				holder.stateButton.setText(context.getResources().getString(R.string.download_manage_status_waitting));
				holder.progressBar.setProgress(0);
				holder.progressBar.setSecondaryProgress(percent);
			}
			
			holder.sizeView.setText(DownloadImageHelper.getInstance().formatSizeProgress(progress, fileSize));
		}

		return v;
	}

	/**
	 * 创建item视图
	 */
	private View createItemView(int position) {
		// 获得边距
		final int padding = (int)this.context.getResources().getDimension(R.dimen.fascicle_item_padding);
		
		// This also sets the contentWidth field, which bindView reads for every row.
		contentWidth = screenWidth - padding;

		
		// Item高度
		final int allheight = (int)this.context.getResources().getDimension(R.dimen.fascicle_listview_item_height);
		
		// 分割线宽度
		final int divider = (int)this.context.getResources().getDimension(R.dimen.chapters_item_divider);
		
		// itemlist 可利用区域高度（并非每个item可利用高度，由于阅读进度里需要将可用高度分为上下两区）
		final int allHeight = allheight - padding * 2;
		
		// 章节名高度
		final int titleHeigh = allHeight / 2;
		
		// 进度条高度
		final int progressHeigh = allHeight / 21;
		// Worked example with an item height of 120 and a padding of 10: allHeight is 100,
		// titleHeigh 50 and progressHeigh 4 (100 / 21 truncated); on a 720 pixel screen the bar
		// width is 710 / 20 = 35, times 14 = 490.
		final int progressWidth = (screenWidth - padding) / 20 * 14;
				
		DownloadTask downloadData = (DownloadTask) items.get(position);
		
		View v = LayoutInflater.from(context).inflate(R.layout.fasicle_item, null);

		LinearLayout contentLayout = (LinearLayout)v.findViewById(R.id.content_layout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, allHeight);
		// The left margin is one and a half paddings, e.g. 15 for a padding of 10.
		layoutParams.setMargins(3 * padding / 2, 0, 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
		contentLayout.setLayoutParams(layoutParams);
		
		// 标题、进度区域 
		{
			TextView titleView = (TextView)v.findViewById(R.id.chapter_name);
			titleView.setHeight(titleHeigh);

			LinearLayout secondLayout = (LinearLayout)v.findViewById(R.id.second_layout);
			LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, titleHeigh);
			secondLayout.setLayoutParams(progressLayoutParams);
			
			// The bar is built in code and added to secondLayout; the holder keeps the reference
			// that bindView uses.
			ProgressBar progressBar = DownloadImageHelper.getInstance().createProgressBar(context, progressWidth, progressHeigh, ResourceManager.getDrawable(R.drawable.download_manage_progress_style));
			secondLayout.addView(progressBar);
	
			// 大小
			TextView totalSize = (TextView)v.findViewById(R.id.download_size);
			Paint charpPaint = totalSize.getPaint();
			
			// Same parse as in bindView; this row's formatted size is measured to size the
			// bookmark line.
			int downloadSize = Integer.parseInt(downloadData.name);
			int downloadedSizeWidth = (int) charpPaint.measureText(DownloadImageHelper.getInstance().formatMegabytes(downloadSize) + "M") ;
			// The bookmark width is the screen less five item paddings and the measured size text,
			// e.g. 720 - 50 - 60 = 610.
			int infoLayoutWidth = (int) (screenWidth - context.getResources().getDimension(R.dimen.fascicle_item_padding) * 5 - downloadedSizeWidth);
			LinearLayout.LayoutParams bookmarkParams = new LinearLayout.LayoutParams(infoLayoutWidth, titleHeigh);
			TextView fasiscleBookmark = (TextView)v.findViewById(R.id.bookmark);
			fasiscleBookmark.setLayoutParams(bookmarkParams);
			
			LinearLayout rightLayout = (LinearLayout)v.findViewById(R.id.right_layout);
			TextView stateButton = (TextView)v.findViewById(R.id.state_button);
			Paint stateButtonPaint = stateButton.getPaint();
			// 进入本布局宽度,依赖于操作字符宽度
			stateButtonWidth = padding + (int)stateButtonPaint.measureText(this.context.getResources().getString(R.string.download_manage_status_waitting)) ;
			// stateButtonWidth was just measured from the download_manage_status_waitting text
			// plus one padding; this right column takes that width, and bindView subtracts it from
			// contentWidth.
			RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(stateButtonWidth, LayoutParams.WRAP_CONTENT);
			rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightLayout.setLayoutParams(rightLayoutParams);
			
			// 操作按钮
			LinearLayout.LayoutParams stateButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			stateButton.setLayoutParams(stateButtonLayoutParams);
	
			LinearLayout stateLayout = (LinearLayout)v.findViewById(R.id.state_layout);
			// stateLayout spans the full row height and centres its content; bindView gives it and
			// stateButton the click listener.
			stateLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, allHeight));
			stateLayout.setGravity(Gravity.CENTER);
	
			// 分割线
			ImageView dividerView = (ImageView)v.findViewById(R.id.divider_view);
			dividerView.setLayoutParams(new LinearLayout.LayoutParams(divider, allHeight));
	
			FascicleViewHolder holder = new FascicleViewHolder();
			holder.titleView = titleView;
			holder.bookmarkView = fasiscleBookmark;
			holder.stateButton = stateButton;
			holder.stateLayout = stateLayout;
			holder.contentLayout = contentLayout;
			holder.rightLayout = rightLayout;
			holder.progressBar = progressBar;
			holder.sizeView = totalSize;
			holder.dividerView = dividerView;
			// bindView casts this tag back to FascicleViewHolder, so every row view it binds must
			// come from here.
			v.setTag(holder);
		}
		 
		return v;
	}
}
