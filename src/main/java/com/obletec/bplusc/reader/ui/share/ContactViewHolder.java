/*
 * Holds one contact row's views; the select listeners read the name and phone text from it to find
 * matching contacts.
 */
package com.obletec.bplusc.reader.ui.share;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 联系人的视图缓存
 *
 */
public class ContactViewHolder {
	public ImageView iconView;
	public ImageView photoView;
	public TextView nameView;
	public TextView phoneView;
	public CheckBox checkBox;
}
