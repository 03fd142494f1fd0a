/*
 * Supplies the rows of a download list from an ordered list of download tasks, with a parallel
 * list of decoded cover bitmaps at the same positions. Callers add tasks at the front, update them
 * by matching source URL and content id, and remove them by position. A task that reaches the
 * finished state is dropped on update, and each removal or update refreshes the list only when the
 * adapter was built with refreshOnChange. Rows are built in code from dimension resources, and
 * unfinished rows get a progress bar and a status label whose clicks reach the DownloadController
 * set by setCallback. release recycles the kept bitmaps and drops both lists, so it must be the
 * last call.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {

    /**
     * When true, removeItem and updateItem call notifyDataSetChanged themselves; when false the
     * caller must call refresh. addItem does not refresh in either case.
     */
    private boolean refreshOnChange;

    Context             context;
    /**
     * Holds DownloadTask objects; a null list passed to the constructor is replaced by an empty
     * one.
     */
    List                items;
    /**
     * Receives pause and resume requests from the row status labels; it must be set before any
     * label is clicked.
     */
    DownloadController  callback;

    /**
     * Runs parallel to items: the bitmap at index i is the cover decoded for the task at index i,
     * or null before it is loaded.
     */
    private List        bitmaps;
    /**
     * Reassigned each time a row is built; each row's holder keeps its own reference to its cover
     * view.
     */
    private ImageView   coverImage;
    private int         screenWidth;
    /**
     * Measured width of the status column, recomputed for each unfinished row that is built.
     */
    private int         statusWidth;
    private final int   spacing = 16;

    /**
     * The screen width is read once here, and every row width is derived from that value for the
     * adapter's whole life.
     */
    public DownloadAdapter(Context context, List items, boolean refreshOnChange) {
        this.context = context;
        this.refreshOnChange = refreshOnChange;
        this.bitmaps = new ArrayList();
        
        this.items = items != null ? items : new ArrayList();
        
        this.initScreenWidth();
    }

    public void removeItem(int position) {
    	// Ignores an empty list or a position past the end; for example, with three items,
    	// position 3 returns without any change.
    	if(items.size() == 0 || items.size() - 1 < position) {
    		return;
    	}
    	items.remove(position);
    	// The bitmap list can be shorter than items, so its entry is removed only if it exists;
    	// this keeps later bitmaps at the same index as their tasks.
    	if(bitmaps.size() > position) {
    		bitmaps.remove(position);
    	}
    	if (refreshOnChange) {
            refresh();
        }
    }
    
    /**
     * Returns the live list itself, so changes a caller makes to it show up in the adapter.
     */
    public List getItems() {
    	return items;
    }
    
    public void setItems(List i) {
    	// A null or empty list is ignored, so this cannot clear the adapter, and no refresh
    	// follows a replacement.
    	if(i != null && i.size() != 0) {
    		items = i;
    	}
    }
    
    private void initScreenWidth() {
        // Width in pixels of the display at construction time.
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    public DownloadTask getDownloadItem(int position) {
        DownloadTask downloadData = null;
        // Returns null for an empty list; the catch also turns an out-of-range position or a
        // non-task entry into null.
        if(items.size() == 0) return downloadData;
        try {
            downloadData = (DownloadTask) items.get(position);
        } catch (Exception e) {
        }

        return downloadData;
    }

    private void replaceItem(int position, DownloadTask download) {
        // Removing and then inserting at the same index keeps the size and the order of the other
        // tasks.
        items.remove(position);
        items.add(position, download);
    }

    public void updateItem(DownloadTask download) {
        int i = indexOf(download);

        // A task that is not in the list is ignored; updates never add tasks.
        if (i != -1) {
            // A finished task leaves this list instead of being replaced, together with its cover
            // bitmap if one is stored.
            if (download.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                this.items.remove(i);

                if(bitmaps.size() > i) {
                    bitmaps.remove(i);
                }
            } else {
                replaceItem(i, download);
            }

            if (refreshOnChange) {
                refresh();
            }
        }
    }

    /**
     * Linear search that returns the first index whose task has equal sourceUrl and contentId,
     * whatever its other fields hold, or -1 when none matches.
     */
    public int indexOf(DownloadTask down) {
        for (int i = 0; i < items.size(); i++) {
           DownloadTask downloadData = (DownloadTask) items.get(i);
           if (downloadData.sourceUrl.equals(down.sourceUrl)
                   && downloadData.contentId.equals(down.contentId)) {
               return i;
           }
        }
        return -1;
    }

    public void setCallback(DownloadController callback) {
        this.callback = callback;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        // After this, items is null, so getCount and the other item methods can no longer run.
        if (items != null) {
            items.clear();
            items = null;
        }

        if (bitmaps != null) {
            for(int i = 0; i < bitmaps.size(); i++) {
                if(bitmaps.get(i) != null) {
                    ((Bitmap)bitmaps.get(i)).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
    }

    public void addItem(DownloadTask down) {

        // Tasks with the same sourceUrl and contentId are skipped. A null bitmap slot is inserted
        // at 0 along with the task, so loadCover stores the cover at the task's index.
        if(indexOf(down) == -1) {
            items.add(0, down);
            bitmaps.add(0, null);
            String path = DownloadImageHelper.getInstance().getLocalImagePath(down.localPath);
            loadCover(0, path);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int arg0) {
        // Tasks are not exposed through getItem; ItemClickListener fetches them with
        // getDownloadItem.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }

    /**
     * Every bind decodes the cover again and replaces the bitmap kept at this position.
     */
    private View bindView(int position, View convertView) {
        View v = null;
        // A recycled view is reused unless the row needs a button the recycled view lacks. A
        // finished task accepts any recycled view, because its branch below sets only the size
        // text.
        if (convertView == null || (((ViewHolder) convertView.getTag()).actionButton == null
                && ((DownloadTask) items.get(position)).downloadState != DownloadState.DOWNLOAD_FINISH.ordinal())) {
            v = createItemView(position);
        } else {
            v = convertView;
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        DownloadTask downloadData = (DownloadTask) items.get(position);
        
        String path = DownloadImageHelper.getInstance().getLocalImagePath(downloadData.localPath);
        BitmapDrawable drawable = loadCover(position, path);
        holder.cover.setBackgroundDrawable(drawable);
        // The title shows bookId; a null bookId leaves the title text as it was.
        if (downloadData.bookId != null) {
            holder.title.setText(downloadData.bookId);
        }
        int progress = downloadData.progress;
        // The task's name field is parsed as the total size and used as the progress maximum, so a
        // non-numeric name throws NumberFormatException here.
        int max = Integer.parseInt(downloadData.name);
        int percent = DownloadImageHelper.getInstance().calcPercent((double) progress, (double) max);
        // Finished rows show only the total, the formatMegabytes result followed by "M"; they have
        // no button or bar to update.
        if (downloadData.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            String total = DownloadImageHelper.getInstance().formatMegabytes(max);
            holder.sizeText.setText(total + "M");
        } else {
            // The position is stored as the label's tag so that DownloadClickListener can find the
            // task when the label is clicked.
            holder.actionButton.setTag(position);
            holder.actionButton.setOnClickListener(clickListener);
            // A running task fills the primary progress. Paused, failed and waiting tasks show the
            // same percent on the secondary layer, with primary progress at zero. Other states
            // leave the label text and bar as they were.
            if (downloadData.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal()) {
                holder.actionButton.setText(this.context.getResources().getString(R.string.download_manage_status_pause));
                holder.progress.setProgress(percent);
                holder.progress.setSecondaryProgress(0);
            } else if (downloadData.downloadState == DownloadState.DOWNLOAD_PAUSE.ordinal()
                    || downloadData.downloadState == DownloadState.DOWNLOAD_FAIL.ordinal()) {
                holder.actionButton.setText(this.context.getResources().getString(R.string.download_manage_status_start));
                holder.progress.setProgress(0);
                holder.progress.setSecondaryProgress(percent);
            } else if (downloadData.downloadState == DownloadState.DOWNLOAD_WAIT.ordinal()) {
                holder.actionButton.setText(this.context.getResources().getString(R.string.download_manage_status_waitting));
                holder.progress.setProgress(0);
                holder.progress.setSecondaryProgress(percent);
            }
            
            holder.sizeText.setText(DownloadImageHelper.getInstance().formatSizeProgress(progress, max));
        }

        return v;
    }

    /**
     * The layout depends on the item's state at creation time. A recycled view from a finished row
     * has no progress bar or button, so bindView builds a new view for an unfinished task instead.
     */
    private View createItemView(final int position) {
        // With 12 px padding, a 120 px item height and a 720 px screen, height is 96, width 696,
        // cover 72 (3:4), title height 96/5*2 = 38, bar height 96/21 = 4 and bar width 696/20*9 =
        // 306. Integer division rounds each step down.
        int panding = (int) this.context.getResources().getDimension(R.dimen.download_manage_padding);
        int heightAll = (int) this.context.getResources().getDimension(R.dimen.download_manage_item_height);
        int height = heightAll - panding * 2;
        int width = screenWidth - panding * 2;
        int coverWidth = height * 3 / 4;
        int textHeight = height / 5 * 2;
        int progressHeight = height / 21;
        int progressWidth = width / 20 * 9;
        int dividerWidth = (int) this.context.getResources().getDimension(R.dimen.chapters_item_divider);

        ViewHolder holder = new ViewHolder();

        LinearLayout rowLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
        rowLayoutParams.gravity = Gravity.CENTER;
        rowLayout.setLayoutParams(rowLayoutParams);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        coverImage = new ImageView(this.context);
        ViewGroup.LayoutParams imageP = new ViewGroup.LayoutParams(coverWidth, height);
        coverImage.setLayoutParams(imageP);
        rowLayout.addView(coverImage);

        LinearLayout infoLayout = new LinearLayout(this.context);
        // The info column width subtracts margins, twice the cover width and the divider. For
        // example, padding 12, cover 72 and divider 2 on a 720 px screen give 720 - 48 - 144 - 2 =
        // 526. panding / 3 * 12 rounds first, so padding 10 subtracts 36, not 40.
        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(screenWidth - panding / 3 * 12 - coverWidth * 2 - dividerWidth, height);
        infoLayoutParams.setMargins(panding / 3, 0, panding / 3, 0);
        infoLayout.setLayoutParams(infoLayoutParams);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.addView(infoLayout);

        TextView titleText = new TextView(this.context);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, textHeight);
        titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleTextParams.setMargins(0, panding / 3, 0, 0);
        titleText.setLayoutParams(titleTextParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleText.setTextColor(ResourceManager.getColor(R.color.download_manage_title_font_textcolor));
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        infoLayout.addView(titleText);

        TextView sizeText = new TextView(this.context);
        ViewGroup.LayoutParams sizeTextParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sizeText.setLayoutParams(sizeTextParams);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sizeText.setTextColor(ResourceManager.getColor(R.color.download_manage_inf_font_textcolor));
        sizeText.setSingleLine();
        sizeText.setPadding(panding / 2, 0, 0, 0);
        infoLayout.addView(sizeText);
        // The progress bar, divider and status label are added only for unfinished tasks. Rows
        // built for finished tasks leave holder.progress and holder.actionButton null, which
        // bindView checks when it recycles a view.
        if(((DownloadTask) items.get(position)).downloadState != DownloadState.DOWNLOAD_FINISH.ordinal()) {
            ProgressBar bar = DownloadImageHelper.getInstance().createProgressBar(context,progressWidth,progressHeight,
                    context.getResources().getDrawable(R.drawable.download_manage_progress_style));
            infoLayout.addView(bar);
            holder.progress = bar;

	        LinearLayout statusLayout = new LinearLayout(this.context);
	        RelativeLayout.LayoutParams statusLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
	        statusLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT);
	        statusLayout.setLayoutParams(statusLayoutParams);
	        statusLayout.setGravity(Gravity.CENTER);
	
	        TextView statusText = new TextView(this.context);
	        LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
	        statusText.setLayoutParams(statusTextParams);
	        statusText.setGravity(Gravity.CENTER);
	        statusText.setTextColor(ResourceManager.getColor(R.color.download_manage_download_state_btn));
	        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
	        statusLayout.addView(statusText);
	
	        LinearLayout divideL = new LinearLayout(this.context);
            RelativeLayout.LayoutParams divideLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height / 3 * 2);
            divideL.setLayoutParams(divideLP);
            divideL.setGravity(Gravity.CENTER_VERTICAL);

            ImageView divideView = new ImageView(this.context);
            ViewGroup.LayoutParams divideViewP = new ViewGroup.LayoutParams(dividerWidth, height);
            divideView.setLayoutParams(divideViewP);
            divideView.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.local_file_item_btn_divider));
            divideL.addView(divideView);
	
	        LinearLayout statusColumn = new LinearLayout(this.context);
	        // wide enough for the longest status label plus padding
	        statusWidth = (int) statusText.getPaint().measureText(this.context.getResources().getString(R.string.download_manage_status_waitting)) + panding;
	        RelativeLayout.LayoutParams statusColumnParams = new RelativeLayout.LayoutParams(statusWidth, LayoutParams.WRAP_CONTENT);
	        statusColumnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        statusColumn.setLayoutParams(statusColumnParams);
	        statusColumn.setOrientation(LinearLayout.HORIZONTAL);
	        statusColumn.setGravity(Gravity.CENTER_VERTICAL);
            statusColumn.addView(divideL);
	        statusColumn.addView(statusLayout);
	
	        rowLayout.addView(statusColumn);
	        // The status text doubles as the row's action button; bindView sets its label and
	        // click listener.
	        holder.actionButton = statusText;
        }

        LinearLayout itemLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, heightAll);
        itemLayoutParams.setMargins(panding / 3, panding / 3, 0, panding / 3);
        itemLayout.setLayoutParams(itemLayoutParams);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.addView(rowLayout);

        LinearLayout itemFrame = new LinearLayout(this.context);
        itemFrame.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.dialog_negative_button_bg));
        itemFrame.setGravity(Gravity.CENTER);
        itemFrame.addView(itemLayout);
        // Child views cannot take focus, so focus stays on the row frame itself.
        itemFrame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        holder.cover = coverImage;
        holder.title = titleText;
        holder.sizeText = sizeText;

        // The holder is stored as the root view's tag, and bindView reads it back from recycled
        // views.
        itemFrame.setTag(holder);
        return itemFrame;
    }

    private BitmapDrawable loadCover(int position, String path) {
        // decodeFile returns null for a missing or undecodable file; the drawable is still
        // created, and the slot is set to null.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);

        // This replaces the entry at the position, filling any gap with nulls first.
        while (bitmaps.size() <= position) {
            bitmaps.add(null);
        }
        bitmaps.set(position, bitmap);
        return drawable;
    }

    /**
     * One listener instance serves every row; it finds the task from the clicked label's tag.
     */
    private View.OnClickListener clickListener = new DownloadClickListener(this);
}
