/*
 * Compound row that shows a nearby user's avatar, name, distance and first book title. Both
 * constructors inflate nearby_user_layout into this LinearLayout and keep its child views, which
 * bindUser later fills in.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

public class NearbyUserView extends LinearLayout {
	
	private ImageView avatarView;
	
	private TextView nameView;
	
	private TextView distanceView;
	
	private TextView firstBookNameView;

	public NearbyUserView(Context context, AttributeSet attridSet) {
		super(context, attridSet);
		initViews(context);
	}

	public NearbyUserView(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater)context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, then added as the only child of this view.
		View nearbyUserLayoutView = layoutInflater.inflate(
				R.layout.nearby_user_layout, null);
		avatarView = (ImageView)nearbyUserLayoutView.findViewById(R.id.user_image);
		nameView = (TextView)nearbyUserLayoutView.findViewById(R.id.user_name);
		distanceView = (TextView)nearbyUserLayoutView.findViewById(R.id.user_distance);
		firstBookNameView = (TextView)nearbyUserLayoutView.findViewById(R.id.user_first_book_name);
		addView(nearbyUserLayoutView);
	}
	
	/**
	 * 绑定所有跟附近的人相关的信息，包括头像，用户名，距离，和第一本书名称，
	 * 头像按性别选择
	 * @param sex
	 * @param name
	 * @param distance
	 * @param firstBookName
	 */
	public void bindUser(String sex, String name, String distance, String firstBookName) {
		final int width = ErrorMessages.getScreenWidth();
		// sex must parse as an integer, or parseInt throws NumberFormatException. Values other
		// than 1, 2 and -1 leave the previous avatar unchanged.
		switch (Integer.parseInt(sex)){
		case 1:
			// 男性
			if (width < 480) {
				avatarView.setImageDrawable(new BitmapDrawable(getResources(),
						BitmapUtil.decodeResource(R.drawable.image_male, 2, true, true)));
			} else {
				avatarView.setImageDrawable(new BitmapDrawable(getResources(),
						BitmapUtil.decodeResource(R.drawable.image_male, 1, true, true)));
			}
			break;
		case 2:
			// 女性
			if (width < 480) {
				avatarView.setImageDrawable(new BitmapDrawable(getResources(),
						BitmapUtil.decodeResource(R.drawable.image_female, 2, true, true)));
			} else {
				avatarView.setImageDrawable(new BitmapDrawable(getResources(),
						BitmapUtil.decodeResource(R.drawable.image_female, 1, true, true)));
			}
			break;
		case -1:
			// 默认头像
			if (width < 480) {
				avatarView.setImageDrawable(new BitmapDrawable(getResources(),
						BitmapUtil.decodeResource(R.drawable.image_default, 2, true, true)));
			} else {
				avatarView.setImageDrawable(new BitmapDrawable(getResources(),
						BitmapUtil.decodeResource(R.drawable.image_default, 1, true, true)));
			}
		}
			
		nameView.setText(name);
		distanceView.setText(distance);
		String firstBookNameString = firstBookName;
		// A non-empty title is wrapped in 《》, e.g. "Foo" becomes "《Foo》"; an empty title stays
		// empty.
		if (!"".equals(firstBookName)) {
			firstBookNameString = "《" + firstBookName + "》";
		}
		firstBookNameView.setText(firstBookNameString);
	}
}
