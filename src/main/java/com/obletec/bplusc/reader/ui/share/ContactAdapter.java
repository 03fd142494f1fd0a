package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensario.client.R;

import java.util.ArrayList;

/**
 * Contact rows: photo, name, number and a check box showing the selection. Each row carries its
 * position (tag_first) and its ContactViewHolder (tag_second).
 */
public class ContactAdapter extends BaseAdapter {
    private final Context context;

    /** The contacts shown. */
    public ArrayList contacts;

    /** The text searched for, if the rows are search results. */
    public String keyword;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            holder = new ContactViewHolder();
            holder.photoView = new ImageView(context);
            holder.nameView = new TextView(context);
            holder.phoneView = new TextView(context);
            holder.checkBox = new CheckBox(context);
            // The box cannot take focus or clicks, so a tap goes to the list's item click, and the
            // box only shows isChecked.
            holder.checkBox.setFocusable(false);
            holder.checkBox.setClickable(false);
            row.addView(holder.photoView);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(holder.nameView);
            texts.addView(holder.phoneView);
            // Zero width with weight 1: the texts take whatever space the photo and check box
            // leave.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.checkBox);
            convertView = row;
        } else {
            // A recycled row gets back the holder stored under tag_second when it was first bound.
            holder = (ContactViewHolder) convertView.getTag(R.id.tag_second);
        }
        ContactInfo info = (ContactInfo) contacts.get(position);
        holder.nameView.setText(info.getName());
        holder.phoneView.setText(info.getPhone());
        // Set on every bind, because a recycled row still shows the previous contact's state.
        holder.checkBox.setChecked(info.isChecked());
        // Tagged again on every bind, because a recycled row may now stand at a different
        // position.
        convertView.setTag(R.id.tag_first, Integer.valueOf(position));
        convertView.setTag(R.id.tag_second, holder);
        return convertView;
    }
}
