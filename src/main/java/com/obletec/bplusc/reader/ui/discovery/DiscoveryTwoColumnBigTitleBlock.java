/*
 * Builds a two-column discovery block of text-only cells from the first two contents of a
 * category. The constructor picks the left and right items. initialize then fills each side's hot
 * icon, title, page view count and type label. It tags each side's layout with its own item, so
 * the shared clickListener can tell which cell was tapped. Both items are required: with fewer
 * than two contents, contentView is set to null and no view is touched.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CMTextView;
import com.zensario.client.R;

/**
 * Two column big title block
 */
public class DiscoveryTwoColumnBigTitleBlock extends DiscoveryBlock
{
	/** Left item data */
	private HotContentData leftItem;
	/** Right item data */
	private HotContentData rightItem;
	
	/**
	 * The items must be chosen before initialize runs, because initialize gives up when either one
	 * is null.
	 */
	public DiscoveryTwoColumnBigTitleBlock(Context context, HotCategory channelData)
	{
		super(context, channelData);
		this.initDimensions();
		this.initialize();
	}
	
	private void initDimensions()
	{
		// Needs at least two contents, and any beyond the second are ignored; a single content
		// leaves both fields null, so even that one item is not shown.
		if(this.channelData != null && this.channelData.getContents() != null && this.channelData.getContents().size() > 1)
		{
			this.leftItem = (HotContentData)this.channelData.getContents().get(0);
			this.rightItem = (HotContentData)this.channelData.getContents().get(1);
		}
	}
	
	private void initialize()
	{
		if(this.leftItem == null || this.rightItem == null)
		{
			this.contentView = null;
		}
		else
		{
			RelativeLayout leftLayout = (RelativeLayout)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_left_layout);
			RelativeLayout rightLayout = (RelativeLayout)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_right_layout);
		
			ImageView leftHotIcon = (ImageView)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_left_hot_icon);
			ImageView rightHotIcon = (ImageView)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_right_hot_icon);
			
			CMTextView leftTitleText = (CMTextView)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_left_title_text);
			CMTextView rightTitleText = (CMTextView)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_right_title_text);
			
			TextView leftPageViewText = (TextView)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_left_pageview_text);
			TextView rightPageViewText = (TextView)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_right_pageview_text);
			
			TextView leftContentTypeText = (TextView)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_left_content_type_text);
			TextView rightContentTypeText = (TextView)this.contentView.findViewById(R.id.discovery_block_two_column_big_title_right_content_type_text);
			
			// Set views visibility
			if(!StringUtils.isNullOrEmpty(this.leftItem.getIsHot())
					&& this.leftItem.getIsHot().equalsIgnoreCase("1"))
			{
				leftHotIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				leftHotIcon.setVisibility(View.GONE);
			}
			
			// Each side's hot icon shows only when its isHot equals "1", ignoring case; null,
			// empty or any other value hides it.
			if(!StringUtils.isNullOrEmpty(this.rightItem.getIsHot())
					&& this.rightItem.getIsHot().equalsIgnoreCase("1"))
			{
				rightHotIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				rightHotIcon.setVisibility(View.GONE);
			}
			
			// Set data to views
			if(!StringUtils.isNullOrEmpty(this.leftItem.getTitle()))
				leftTitleText.setContent(this.leftItem.getTitle());
			// Titles go through CMTextView.setContent rather than setText; a null or empty title
			// keeps whatever text the layout already holds.
			if(!StringUtils.isNullOrEmpty(this.rightItem.getTitle()))
				rightTitleText.setContent(this.rightItem.getTitle());
			// The page view text is the raw count string with the localized suffix appended, for
			// example "35" followed by discovery_hot_content_page_view_text.
			if(!StringUtils.isNullOrEmpty(this.leftItem.getPageView()))
				leftPageViewText.setText(this.leftItem.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text));
			if(!StringUtils.isNullOrEmpty(this.rightItem.getPageView()))
				rightPageViewText.setText(this.rightItem.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text));
			if(!StringUtils.isNullOrEmpty(this.leftItem.getContentType()))
			{
				// The type string must be numeric, since Integer.parseInt throws
				// NumberFormatException otherwise. Type -1 leaves the label untouched; any other
				// value takes its color from getTypeColor and its text from getTypeName.
				int type = Integer.parseInt(this.leftItem.getContentType());
				if(type != -1)
				{
					leftContentTypeText.setTextColor(context.getResources().getColor(this.getTypeColor(type)));
					leftContentTypeText.setText(this.getTypeName(type));
				}
			}
			
			if(!StringUtils.isNullOrEmpty(this.rightItem.getContentType()))
			{
				// Same parsing and rules as the left side, applied to the right item.
				int type = Integer.parseInt(this.rightItem.getContentType());
				if(type != -1)
				{
					rightContentTypeText.setTextColor(context.getResources().getColor(this.getTypeColor(type)));
					rightContentTypeText.setText(this.getTypeName(type));
				}
			}
			
			// Set tag to view for returning to click listener
			leftLayout.setTag(this.leftItem);
			// Set click listener for view
			leftLayout.setOnClickListener(this.clickListener);
			
			// Set tag to view for returning to click listener
			rightLayout.setTag(this.rightItem);
			// Set click listener for view
			rightLayout.setOnClickListener(this.clickListener);
		}
	}
	
	/** Load content from layout resource */
	@Override
	protected void loadContent()
	{
		// Supplies contentView for initialize. The layout must contain every id looked up there,
		// or findViewById returns null and the calls that follow fail.
		this.contentView = this.layoutInflater.inflate(R.layout.discovery_block_two_column_big_title,null);
	}
}
