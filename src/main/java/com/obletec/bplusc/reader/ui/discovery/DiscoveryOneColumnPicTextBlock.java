/*
 * Builds a discovery block that shows one content item: its picture, hot icon, title, description,
 * page views, type label and listen icon. The constructor first picks the category's first content
 * and sets itemWidth to contentWidth, then initialize fills the views that loadContent inflated.
 * The picture comes from itemBuilder.loadImage: a bitmap returned at once is sized right away,
 * otherwise a default image is shown and DiscoveryOneColumnImageCallback applies the bitmap when
 * it arrives. With no content, contentView is set to null and nothing is filled.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CMTextView;
import com.zensario.client.R;

/**
 * One column pic and text block
 */
public class DiscoveryOneColumnPicTextBlock extends DiscoveryBlock
{
	/** One column item data */
	private HotContentData item = null;
	/** Item width */
	int itemWidth = 0;
	
	/**
	 * initDimensions must run before initialize, because initialize reads item and itemWidth,
	 * which initDimensions sets.
	 */
	public DiscoveryOneColumnPicTextBlock(Context context, HotCategory channelData)
	{
		super(context, channelData);
		this.initDimensions();
		this.initialize();
	}
	
	private void initDimensions()
	{
		this.itemWidth = this.contentWidth;
		
		// Only the first content is used; a null category, a null list or an empty list leaves
		// item null.
		if(this.channelData != null && this.channelData.getContents() != null && this.channelData.getContents().size() > 0)
		{
			this.item = (HotContentData)this.channelData.getContents().get(0);
		}
	}
	
	private void initialize()
	{
		// A null contentView marks this block as having nothing to show.
		if(this.item == null)
		{
			this.contentView = null;
		}
		else
		{			
			FrameLayout imageLayout = (FrameLayout)this.contentView.findViewById(R.id.image_layout);
			ImageView image = (ImageView)this.contentView.findViewById(R.id.discovery_block_one_column_pic_text_image);
			ImageView listen = (ImageView)this.contentView.findViewById(R.id.listen_icon);
			ImageView hotIcon = (ImageView) this.contentView.findViewById(R.id.discovery_block_one_column_pic_text_hot_icon);
			TextView titleText = (TextView)this.contentView.findViewById(R.id.discovery_block_one_column_pic_text_title_text);
			CMTextView descText = (CMTextView)this.contentView.findViewById(R.id.discovery_block_one_column_pic_text_description);
			TextView pageViewText = (TextView)this.contentView.findViewById(R.id.discovery_block_one_column_pic_text_pageview_text);
			TextView typeText = (TextView)this.contentView.findViewById(R.id.discovery_block_one_column_pic_text_content_type_text);
			
			// Get url of image
			String imageUrl = this.item.getPicUrl();
			Bitmap bitmap = null;

			// A null or empty URL hides the whole image frame, which also keeps the listen icon
			// hidden further down, because that check needs the frame to be visible.
			if(!StringUtils.isNullOrEmpty(imageUrl))
			{
				// Load image and update view with image
				bitmap = this.itemBuilder.loadImage(image,imageUrl,new DiscoveryOneColumnImageCallback(this));
				// Check image load status 
				if(bitmap != null)
				{
					// If image is loaded, update view immediately
					this.setBlockImage(image, bitmap, this.itemWidth, this.imageMargin);
				}
				else
				{
					// If image is not loaded, update view with default image
					this.setDefaultImage(image, this.itemWidth, this.imageMargin);
				}
				image.setVisibility(View.VISIBLE);
				// The frame gets width itemWidth and wrap-content height, with imageMargin on the
				// left, top and right and no bottom margin.
				imageLayout.setVisibility(View.VISIBLE);
				// Get layout params of image view
				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageLayout.getLayoutParams();
				// Set width of image view
				imageParams.width = this.itemWidth;
				// Set height of image view
				imageParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				// Set margins of view
				imageParams.setMargins(this.imageMargin, this.imageMargin, this.imageMargin, 0);
				// Set layout params to image view
				imageLayout.setLayoutParams(imageParams);
			}
			else
			{	
				image.setVisibility(View.GONE);
				imageLayout.setVisibility(View.GONE);
			}
			
			// The hot icon shows only when isHot is "1", ignoring case; null, empty or any other
			// value hides it.
			if(!StringUtils.isNullOrEmpty(this.item.getIsHot())
					&& this.item.getIsHot().equalsIgnoreCase("1"))
			{
				hotIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				hotIcon.setVisibility(View.GONE);
			}
			
			// Empty fields leave the layout's own text in place rather than clearing it.
			if(!StringUtils.isNullOrEmpty(this.item.getTitle()))
				titleText.setText(this.item.getTitle());
			if(!StringUtils.isNullOrEmpty(this.item.getDescription()))
				descText.setContent(this.item.getDescription());
			// The page view text is the raw count followed by the localized suffix, so "120"
			// becomes "120" plus discovery_hot_content_page_view_text.
			if(!StringUtils.isNullOrEmpty(this.item.getPageView()))
				pageViewText.setText(this.item.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text));
			if(!StringUtils.isNullOrEmpty(this.item.getContentType()))
			{
				// The type string must be numeric, or Integer.parseInt throws
				// NumberFormatException; type -1 leaves the label as the layout defines it.
				int type = Integer.parseInt(this.item.getContentType());
				if(type != -1)
				{
					typeText.setTextColor(context.getResources().getColor(this.getTypeColor(type)));
					typeText.setText(this.getTypeName(type));
				}
			}
			
			// The listen icon needs jump type "5" and a visible image frame, so an item with no
			// picture never shows it.
			if(!StringUtils.isNullOrEmpty(this.item.getJumpType())
					&& this.item.getJumpType().equalsIgnoreCase("5")
					&& imageLayout.getVisibility() == View.VISIBLE)
			{
				listen.setVisibility(View.VISIBLE);
			}
			else
			{
				listen.setVisibility(View.GONE);
			}
			
			// Set tag to view for returning to click listener
			this.contentView.setTag(this.item);
			// Set click listener for view
			this.contentView.setOnClickListener(this.clickListener);
		}
	}
	
	/** Load content from layout resource */
	@Override
	protected void loadContent()
	{
		// Inflated with no parent view; initialize finds every child it fills by id in this tree.
		this.contentView = this.layoutInflater.inflate(R.layout.discovery_block_one_column_pic_text,null);
	}
}
