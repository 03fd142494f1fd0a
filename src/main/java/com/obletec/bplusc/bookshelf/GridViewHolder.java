/*
 * Caches the title, cover and shadow views of one grid cell so LocalSearchGridViewAdapter.getView
 * can refill a recycled cell without looking them up again.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.ImageView;
import android.widget.TextView;

class GridViewHolder {

    public ImageView bookImage;
    public ImageView bookImageShadow;

    public TextView bookName;

    final LocalSearchGridViewAdapter adapter;

    GridViewHolder(LocalSearchGridViewAdapter adapter) {
        this.adapter = adapter;
    }

}
