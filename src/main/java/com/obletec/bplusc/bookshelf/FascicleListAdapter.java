/*
 * List adapter that draws the fascicle block's single row. It writes through the block's shared
 * view holder, title, label flag and download click listener rather than keeping data of its own.
 * Each getView call reapplies the text, listener, colours and backgrounds, so a recycled row
 * always shows the block's current state.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

public final class FascicleListAdapter extends BaseAdapter {
    final FascicleListBlock owner;
    private Context context;
    private LayoutInflater inflater;

    public FascicleListAdapter(FascicleListBlock fascicleListBlock, Context context) {
        this.owner = fascicleListBlock;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        // The list always has exactly one row, whatever the size of the fascicle list.
        return 1;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final Object getItem(int position) {
        return this.owner.fascicleList.get(position);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A row is inflated and its holder built only when no recycled view is offered. Otherwise
        // the holder comes from the view's tag, so that tag must always hold a FascicleViewHolder.
        if (view == null) {
            view = (LinearLayout) this.inflater.inflate(R.layout.text_one_button_item_local, (ViewGroup) null);
            this.owner.viewHolder = new FascicleViewHolder(this);
            this.owner.viewHolder.text = (TextView) view.findViewById(R.id.text);
            this.owner.viewHolder.downloadButton = (Button) view.findViewById(R.id.buttonDownload);
            // The button is made non-focusable so the list row itself can still take focus and
            // item clicks.
            this.owner.viewHolder.downloadButton.setFocusable(false);
            view.setTag(this.owner.viewHolder);
        } else {
            this.owner.viewHolder = (FascicleViewHolder) view.getTag();
        }
        this.owner.viewHolder.text.setText(this.owner.title);
        // Without the flag, the button keeps the text set in the layout.
        if (this.owner.useFascicleLabel) {
            this.owner.viewHolder.downloadButton.setText(this.context.getString(R.string.btn_download_fascicle));
        }
        this.owner.viewHolder.downloadButton.setOnClickListener(this.owner.downloadClickListener);
        this.owner.viewHolder.text.setTextColor(ResourceManager.getColorResource(R.color.Unite_Black_Text));
        this.owner.viewHolder.downloadButton.setTextColor(ResourceManager.getColorResource(R.color.Unite_Black_Text));
        this.owner.viewHolder.downloadButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.button_background));
        view.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.list_item_bg));
        return view;
    }
}
