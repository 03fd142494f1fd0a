/*
 * Adapts a flat shelf item list to list rows of three cells each, so getCount is the item count
 * divided by three, rounded up: 7 items give 3 rows. getView binds one row's items to a
 * BookListItemLayout and records the cell layout of each life-library book by contentId, so
 * updateBookLayout can refresh that one cell in place. A shake animation can be set on one item.
 * When its row is bound the cell shakes, PopWindowAnimListener then shows a popup over it, and
 * PopWindowHandler dismisses the popup three seconds later unless the animation was cancelled.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于显示列表的Adapter
 */
public class BookShelfListViewAdapter extends BaseAdapter {
    private final int columnCount = 3;
    Context context;
	private List items;
	private boolean filtering;
	private BookItemLayout animatingView;
	private int animRow;
	private int animColumn;
	/**
	 * Starts true and is cleared after the first shake, and nothing here sets it back, so the
	 * shake runs at most once per adapter.
	 */
	private boolean animationPending = true;
	private boolean animEnabled = false;
	/**
	 * Package-private so that PopWindowAnimListener and PopWindowHandler can read it; when it is
	 * true, neither of them shows or auto-dismisses the popup.
	 */
	boolean animCancelled = false;
	private ShelfSelectionListener listener;
	/**
	 * Maps contentId to the cell layout currently showing that type 3 book.
	 */
	private Map layoutMap;
	    
	public Object getItem(int position) {
		// Position here indexes single items, unlike getView and getItemId, where position is a
		// row.
		return getItemAt(position);
	}
	
	public BookShelfListViewAdapter(Context context, List items, ShelfSelectionListener listener) {
		this.context = context;
		this.items = new ArrayList();
		// Copies the caller's list, so later changes to that list are not seen until setItems is
		// called.
		this.items.addAll(items);
		PreferenceStore.init(this.context);
		this.listener = listener;
		layoutMap = new HashMap();
	}
	
	public void setItems(List items, boolean filter) {
		this.filtering = filter;
		this.items.clear();
		if (filtering) {
			// 只保留普通书籍, 不含文件夹和预置书
			for (Iterator i = items.iterator(); i.hasNext();) {
				BaseShelfItem item = (BaseShelfItem) i.next();
				// Filtering keeps only item type 0 books that are not presets (type 6), which
				// drops folders and the end item.
				if (item.itemType != 1 && item.itemType == 0 && ((ShelfItem) item).type != 6) {
					this.items.add(item);
				}
			}
		} else {
			this.items.addAll(items);
		}
	}
	public int getCount() {
		return items.size() / columnCount + (items.size() % columnCount == 0 ? 0 : 1);
	}
	public BaseShelfItem getItemAt(int position) {
		return (BaseShelfItem) items.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 *
	 * @param position 插入的位置
	 * @param convertView 复用的视图
	 * @param parent 视图的父控件
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        BookListItemHolder holder = null;
        
        if (convertView == null) {
			holder = new BookListItemHolder(this);
			BookListItemLayout layout = new BookListItemLayout(context, listener);
			holder.itemLayout = layout;
			convertView = layout;
			convertView.setTag(holder);
        } else {
            holder = (BookListItemHolder)convertView.getTag();
            List itemLayouts = holder.itemLayout.itemLayouts;
            for (Iterator iterator = itemLayouts.iterator(); iterator.hasNext();) {
                BookItemLayout layout = (BookItemLayout) iterator.next();
                String contentId = layout.getContentId();
                if (contentId != null) {
                    // A reused row view no longer shows its old books, so their map entries are
                    // dropped before it is bound again.
                    layoutMap.remove(contentId);
                }
            }
        }
        
		// Row position maps to items position*3 through position*3+2; row 2 covers items 6 to 8.
		for (int i = 0, count = position * columnCount; i < columnCount; count++, i++) {
            if (count >= items.size()) {
                // Past the end of the list, the loop hides one cell and stops.
                holder.itemLayout.hideItem(i);
				break;
            }
            
            // An invisible item keeps its cell slot, but the cell is hidden.
            if (!((BaseShelfItem) items.get(count)).visible) {
                holder.itemLayout.hideItem(i);                
                continue;
            }
            
			BaseShelfItem bookItem = (BaseShelfItem) items.get(count);
			BookItemLayout itemLayout = holder.itemLayout.bindItem((BaseShelfItem) items.get(count),i, filtering);
			if (bookItem instanceof ShelfItem) {
			    ShelfItem item = (ShelfItem) bookItem;
			    if (item.type == 3) {
			        layoutMap.put(item.downloadData.contentId, itemLayout);
			    }
			}
		}
		// Shakes only if animation is enabled, this is the row set by setAnimPosition, and no
		// shake has run yet.
		if (animEnabled && position == animRow && animationPending) {
		    animationPending = false;
		    animatingView = (BookItemLayout) holder.itemLayout.itemLayouts.get(animColumn);
		    startShakeAnimation();
		}
		return convertView;
	}
	
	public void updateBookLayout(ShelfItem item) {
	    BookItemLayout layout = (BookItemLayout) layoutMap.get(item.downloadData.contentId);
	    if (layout != null) {
	        layout.updateItem(item);
	    }
	}
	
	public void setAnimPosition(final int index) {
	    // Index 7 gives row 2, column 1.
	    animRow = index / columnCount;
	    animColumn = index % columnCount;
	}
	
	public void setAnimEnabled(boolean enabled) {
	    animEnabled = enabled;
	}
	
	public void setAnimCancelled(boolean cancelled) {
	    animCancelled = cancelled;
	}
	
	private void startShakeAnimation() {
        Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.stealbook_book_shake);
        animatingView.startAnimation(shakeAnim);
        shakeAnim.setAnimationListener(new PopWindowAnimListener(this));
	}
	
	private StealBookToast popWindow;
	private Handler handler = new PopWindowHandler(this);

	final void showPopWindow() {
	    Logger.debug("xr", "[BookShelfListViewAdapter] showPopWindow");
	    popWindow = new StealBookToast(this);
	    popWindow.setWidth(PopupDimensions.getInstance().getPopupWidth());
	    popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	    popWindow.setOutsideTouchable(true);
	    
	    int[] loc = new int[2];
	    animatingView.getLocationInWindow(loc);
	    // Places the popup at the shaking cell's position in the window, moved down by the
	    // configured vertical offset.
	    popWindow.showAtLocation(animatingView, Gravity.NO_GRAVITY, loc[0], loc[1] + PopupDimensions.getInstance().getPopupOffsetY());
	    // Message 0 reaches PopWindowHandler after 3000 ms, and it dismisses the popup unless
	    // cancelled; once cancelled, only a direct dismissPopWindow call closes the popup.
	    handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	public synchronized void dismissPopWindow() {
	    Logger.debug("xr", "[BookShelfListViewAdapter] dismissPopWindow 1");
        // Does nothing if no popup exists or it is already hidden, so a second call has no effect.
        if (popWindow != null && popWindow.isShowing()) {
            Logger.debug("xr", "[BookShelfListViewAdapter] dismissPopWindow 2");
            popWindow.dismiss();
            popWindow = null;
        }
	}
}
