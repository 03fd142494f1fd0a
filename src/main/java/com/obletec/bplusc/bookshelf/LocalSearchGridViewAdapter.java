/*
 * Fills a grid with local search results, each a ShelfItem whose downloadData supplies the title
 * and cover. getView inflates a cell only when there is none to recycle, keeps its views in a
 * GridViewHolder set as the view tag, and reuses that holder when the grid hands the cell back.
 * setBookImage then loads the cover from its local path, or builds a default cover when that
 * fails. setItems swaps in a new result list.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.List;

public class LocalSearchGridViewAdapter extends BaseAdapter {

    private Context context;

    /**
     * Raw list whose elements must all be ShelfItem, because getView casts each one; getCount and
     * getItem read it directly.
     */
    private List items;

    public LocalSearchGridViewAdapter(Context context, List items) {
        this.context = context;
        this.items = items;

        PreferenceStore.init(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DownloadTask item = ((ShelfItem) (items.get(i))).downloadData;
        // A null downloadData yields a blank inflated cell rather than a null view.
        GridViewHolder holder;
        // A null view means the grid has no cell to recycle, so one is inflated and its children
        // are cached in a holder stored as the tag; a recycled cell gets that holder back through
        // getTag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.local_search_gridview_item,
                    null);
            holder = new GridViewHolder(this);
            holder.bookName = (TextView) view.findViewById(R.id.book_name);
            holder.bookImage = (ImageView) view.findViewById(R.id.book_image);
            holder.bookImageShadow = (ImageView) view.findViewById(R.id.book_image_shadow);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }

        // Only paused tasks are drawn; in every other case the text, cover, shadow image and
        // shadow background are cleared so a recycled cell does not keep the previous book's
        // content.
        if (item != null && item.paused) {
            // The bookId field supplies the visible title.
            holder.bookName.setText(item.bookId);
            holder.bookImageShadow
                    .setImageDrawable(ResourceManager.getDrawable(R.drawable.book_item_shadow));
            setBookImage(item, holder);
        } else {
            holder.bookName.setText(null);
            holder.bookImageShadow.setImageDrawable(null);
            holder.bookImage.setImageDrawable(null);
            holder.bookImageShadow.setBackgroundDrawable(null);
        }

        return view;
    }

    private void setBookImage(DownloadTask downloadTask, GridViewHolder viewHolder) {
        try {
            // When BookCovers.localCoverPath returns null, the default cover built from chapterId
            // and bookId is used directly.
            String path = BookCovers.localCoverPath(downloadTask);
            Bitmap bitmap;
            if (path != null) {
                int width = context.getResources().getDimensionPixelSize(
                        R.dimen.local_search_book_image_width);
                int height = context.getResources().getDimensionPixelSize(
                        R.dimen.local_search_book_image_height);
                // The cover is decoded with this grid's width and height dimension resources as
                // the target size.
                bitmap = BitmapUtil.decodeFileToSize(path, width, height);
                viewHolder.bookImage.setImageBitmap(bitmap);
                // When the view reports no drawable after the decoded bitmap is set, the default
                // cover replaces it.
                if (viewHolder.bookImage.getDrawable() == null) {
                    viewHolder.bookImage.setImageBitmap(BookCovers.defaultCoverBitmap(
                            downloadTask.chapterId, downloadTask.bookId));
                }
            } else {
                viewHolder.bookImage.setImageBitmap(BookCovers.defaultCoverBitmap(
                        downloadTask.chapterId, downloadTask.bookId));
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError during decoding is only logged, so getView still returns the
            // cell.
            Logger.error("xr", "[LocalSearchGridViewAdapter] setBookImage OutOfMemoryError");
        }
    }

    public void setItems(List items) {
       // Swaps the backing list without notifying observers; the grid shows the new items once
       // notifyDataSetChanged is called.
       this.items = items;
    }

}
