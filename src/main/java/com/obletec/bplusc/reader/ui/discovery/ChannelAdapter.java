/*
 * Supplies the rows of the discovery channel list. Each row shows a title from a string array
 * resource and an icon, and carries a channel type string as its title view's tag. The icon, title
 * and type arrays are parallel by position, and the row count comes from icons, so the resource
 * array must hold at least five titles. Rows reuse inflated views through a ChannelViewHolder kept
 * as the view tag. releaseResources nulls the arrays, so the adapter must not be asked for rows
 * afterwards.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * 发现频道列表适配器
 */
public class ChannelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	
	//频道图标
	private Integer[] icons = {
			R.drawable.discovery_channel_listen,
			R.drawable.discovery_channel_comic,
			R.drawable.discovery_channel_paper,
			R.drawable.discovery_channel_magazine,
			R.drawable.discovery_channel_pic
	};
	//频道文字
	private String[] titles;
	
	//频道类型
	private String[] channelTypes = new String[]{
			"5","2","7","3","6"};

	public ChannelAdapter(Context context) {
		this.context = context;
		initResources();
	}

	/**
	 * 资源初始化
	 */
	private void initResources() {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		titles = context.getResources().getStringArray(R.array.discovery_channels);

	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder viewHolder;

		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.discovery_channel_item_layout, parent, false);

			viewHolder = new ChannelViewHolder(this);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.channel_name);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.channel_icon);
			viewHolder.dividerView = convertView
					.findViewById(R.id.divider);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChannelViewHolder) convertView.getTag();
		}
		
		viewHolder.titleView.setText(titles[position]);
		// The type travels as the title view's tag. For example, position 2 gets "7".
		viewHolder.titleView.setTag(channelTypes[position]);
		viewHolder.iconView.setImageResource(icons[position]);
		
		// Only the last row (position 4 of 5) hides its divider. The else branch is needed because
		// a recycled view may come from the last row.
		if (icons.length == position + 1) {
			viewHolder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 释放资源
	 */
	public void releaseResources() {
		this.context = null;
		this.icons = null;
		this.titles = null;
	}
}
