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
 * Two column pic and text block
 */
public class DiscoveryTwoColumnPicTextBlock extends DiscoveryBlock
{
	/** Left item data */
	private HotContentData leftItem;
	/** Right item data */
	private HotContentData rightItem;
	/** Image width */
	int imageWidth = 0;
	/** Image height */
	int imageHeight = 0;
	/** Cell height */
	private int cellHeight = 0;
	/** Description max height */
	private int descriptionMaxHeight = 0;
	
	/**
	 * Dimensions are computed first because initialize sizes the views from them.
	 */
	public DiscoveryTwoColumnPicTextBlock(Context context, HotCategory channelData)
	{
		super(context, channelData);
		this.initDimensions();
		this.initialize();
	}
	
	private void initDimensions()
	{
		// Get image width
		this.imageWidth = ((int)(this.contentWidth - this.context.getResources().getDimension(R.dimen.discovery_block_two_column_pic_text_divider))/2) + 2;
		// Get image height
		this.imageHeight = (int)(this.imageWidth * 0.68);
		// Get best cell height
		this.cellHeight = (int)(this.imageHeight + this.context.getResources().getDimension(R.dimen.discovery_block_two_column_pic_text_height));
		// Get description max height
		this.descriptionMaxHeight = this.cellHeight 
				- ((int)(this.context.getResources().getDimension(R.dimen.discovery_block_two_column_pic_text_title_height) 
						+ this.context.getResources().getDimension(R.dimen.discovery_block_two_column_pic_text_bottom_height)));
		
		if(this.channelData != null && this.channelData.getContents() != null && this.channelData.getContents().size() > 1)
		{
			this.leftItem = (HotContentData)this.channelData.getContents().get(0);
			this.rightItem = (HotContentData)this.channelData.getContents().get(1);
		}
	}
	
	private void initialize()
	{
		// Both items are required; a missing side drops the whole block.
		if(this.leftItem == null || this.rightItem == null)
		{
			this.contentView = null;
		}
		else
		{
			RelativeLayout leftLayout = (RelativeLayout)this.contentView.findViewById(R.id.left_layout);
			RelativeLayout rightLayout = (RelativeLayout)this.contentView.findViewById(R.id.right_layout);
			
			FrameLayout leftImageLayout = (FrameLayout)this.contentView.findViewById(R.id.left_image_layout);
			FrameLayout rightImageLayout = (FrameLayout)this.contentView.findViewById(R.id.right_image_layout);
			
			ImageView leftImage = (ImageView)this.contentView.findViewById(R.id.left_image);
			ImageView rightImage = (ImageView)this.contentView.findViewById(R.id.right_image);
			
			ImageView leftListen = (ImageView)this.contentView.findViewById(R.id.left_listen);
			ImageView rightListen = (ImageView)this.contentView.findViewById(R.id.right_listen);
			
			ImageView leftHotIcon = (ImageView)this.contentView.findViewById(R.id.left_hot_icon);
			ImageView rightHotIcon = (ImageView)this.contentView.findViewById(R.id.right_hot_icon);
			
			CMTextView leftTitleText = (CMTextView)this.contentView.findViewById(R.id.left_title_text);
			CMTextView rightTitleText = (CMTextView)this.contentView.findViewById(R.id.right_title_text);
			
			CMTextView leftDescription = (CMTextView)this.contentView.findViewById(R.id.left_description_text);
			CMTextView rightDescription = (CMTextView)this.contentView.findViewById(R.id.right_description_text);
			
			TextView leftPageViewText = (TextView)this.contentView.findViewById(R.id.left_pageview_text);
			TextView rightPageViewText = (TextView)this.contentView.findViewById(R.id.right_pageview_text);
			
			TextView leftContentTypeText = (TextView)this.contentView.findViewById(R.id.left_content_type_text);
			TextView rightContentTypeText = (TextView)this.contentView.findViewById(R.id.right_content_type_text);
			
			// Set data to views
			
			// Get url of image
			String leftImageUrl = this.leftItem.getPicUrl();
			Bitmap leftBitmap = null;
			// An empty url collapses the image area and lets the description use up to 7 lines,
			// capped by descriptionMaxHeight.
			if(!StringUtils.isNullOrEmpty(leftImageUrl))
			{
				// Load image and update view with image
				leftBitmap = this.itemBuilder.loadImage(leftImage, leftImageUrl, new DiscoveryTwoColumnLeftImageCallback(this));
				// Check image load status 
				if(leftBitmap != null)
				{
					// If image is loaded, update view immediately
					this.setBlockImage(leftImage, leftBitmap, this.imageWidth, this.imageHeight);
				}
				else
				{
					// If image is not loaded, update view with default image
					this.setDefaultImage(leftImage, this.contentWidth, this.contentWidth);
				}
				leftImage.setVisibility(View.VISIBLE);
				leftImageLayout.setVisibility(View.VISIBLE);
				// Get layout params of image layout
				RelativeLayout.LayoutParams leftImageParams = (RelativeLayout.LayoutParams)leftImageLayout.getLayoutParams();
				// Set width of image view
				leftImageParams.width = this.imageWidth;
				// Set height of image view
				leftImageParams.height = this.imageHeight;
				// Set margins of view
				leftImageParams.setMargins(this.imageMargin, this.imageMargin, this.imageMargin, 0);
				// Set layout params to image layout
				leftImageLayout.setLayoutParams(leftImageParams);
				// Set description line to 1
				leftDescription.setLines(1);
			}
			else
			{	
				leftImage.setVisibility(View.GONE);
				leftImageLayout.setVisibility(View.GONE);
				leftDescription.setLines(7);
				leftDescription.setMaxHeight(this.descriptionMaxHeight);
			}
			
			// Get url of image
			String rightImageUrl = this.rightItem.getPicUrl();
			Bitmap rightBitmap = null;
			if(!StringUtils.isNullOrEmpty(rightImageUrl))
			{				
				// Load image and update view with image
				rightBitmap = this.itemBuilder.loadImage(rightImage, rightImageUrl, new DiscoveryTwoColumnRightImageCallback(this));
				// Check image load status 
				if(rightBitmap != null)
				{
					// If image is loaded, update view immediately
					this.setBlockImage(rightImage, rightBitmap, this.imageWidth, this.imageHeight);
				}
				else
				{
					// If image is not loaded, update view with default image
					this.setDefaultImage(rightImage, this.contentWidth, this.contentWidth);
				}
				rightImage.setVisibility(View.VISIBLE);
				rightImageLayout.setVisibility(View.VISIBLE);
				// Get layout params of image layout
				RelativeLayout.LayoutParams rightImageParams = (RelativeLayout.LayoutParams)rightImageLayout.getLayoutParams();
				// Set width of image view
				rightImageParams.width = this.imageWidth;
				// Set height of image view
				rightImageParams.height = this.imageHeight;
				// Set margins of view
				rightImageParams.setMargins(this.imageMargin, this.imageMargin, this.imageMargin, 0);
				// Set layout params to image layout
				rightImageLayout.setLayoutParams(rightImageParams);
				// Set description line to 1
				rightDescription.setLines(1);
			}
			else
			{
				rightImage.setVisibility(View.GONE);
				rightImageLayout.setVisibility(View.GONE);
				rightDescription.setLines(7);
				rightDescription.setMaxHeight(this.descriptionMaxHeight);
			}
			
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
			if(!StringUtils.isNullOrEmpty(this.rightItem.getTitle()))
				rightTitleText.setContent(this.rightItem.getTitle());
			
			// Set data to views
			if(!StringUtils.isNullOrEmpty(this.leftItem.getDescription()))
				leftDescription.setContent(this.leftItem.getDescription());
			if(!StringUtils.isNullOrEmpty(this.rightItem.getDescription()))
				rightDescription.setContent(this.rightItem.getDescription());
			
			// Set data to views
			if(!StringUtils.isNullOrEmpty(this.leftItem.getPageView()))
				leftPageViewText.setText(this.leftItem.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text));
			if(!StringUtils.isNullOrEmpty(this.rightItem.getPageView()))
				rightPageViewText.setText(this.rightItem.getPageView() + context.getResources().getString(R.string.discovery_hot_content_page_view_text));
			if(!StringUtils.isNullOrEmpty(this.leftItem.getContentType()))
			{
				int type = Integer.parseInt(this.leftItem.getContentType());
				if(type != -1)
				{
					leftContentTypeText.setTextColor(context.getResources().getColor(this.getTypeColor(type)));
					leftContentTypeText.setText(this.getTypeName(type));
				}
			}
			
			if(!StringUtils.isNullOrEmpty(this.rightItem.getContentType()))
			{
				int type = Integer.parseInt(this.rightItem.getContentType());
				if(type != -1)
				{
					rightContentTypeText.setTextColor(context.getResources().getColor(this.getTypeColor(type)));
					rightContentTypeText.setText(this.getTypeName(type));
				}
			}
			
			// This runs after the image visibility is decided, so a side without an image never
			// shows the listen icon.
			if(!StringUtils.isNullOrEmpty(this.leftItem.getJumpType())
					&& this.leftItem.getJumpType().equalsIgnoreCase("5")
					&& leftImageLayout.getVisibility() == View.VISIBLE)
			{
				leftListen.setVisibility(View.VISIBLE);
			}
			else
			{
				leftListen.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isNullOrEmpty(this.rightItem.getJumpType())
					&& this.rightItem.getJumpType().equalsIgnoreCase("5")
					&& rightImageLayout.getVisibility() == View.VISIBLE)
			{
				rightListen.setVisibility(View.VISIBLE);
			}
			else
			{
				rightListen.setVisibility(View.GONE);
			}
			
			// Set tag to view for returning to click listener
			leftLayout.setTag(this.leftItem);
			// Set click listener for view
			leftLayout.setOnClickListener(this.clickListener);
			
			// Set tag to view for returning to click listener
			rightLayout.setTag(this.rightItem);
			// Set click listener for view
			rightLayout.setOnClickListener(this.clickListener);
			
			// Get layout params of view
			RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)leftLayout.getLayoutParams();
			// Update width and height of relative layout
			leftParams.width = this.imageWidth;
			leftParams.height = this.cellHeight;
			// Set layout params to layout
			leftLayout.setLayoutParams(leftParams);
			
			// Get layout params of view
			RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)rightLayout.getLayoutParams();
			// Update width and height of relative layout
			rightParams.width = this.imageWidth;
			rightParams.height = this.cellHeight;
			// Set layout params to layout
			rightLayout.setLayoutParams(rightParams);
		}
	}
	
	/** Load content from layout resource */
	@Override
	protected void loadContent()
	{
		this.contentView = this.layoutInflater.inflate(R.layout.discovery_block_two_column_pic_text,null);
	}
	
	/**
	 * Set image into view
	 * 
	 * @param view {@link ImageView}
	 * @param bitmap {@link Bitmap}
	 * @param width int
	 * @param height int
	 */
	@Override
	protected void setBlockImage(ImageView view, Bitmap bitmap, int width, int height)
	{
		// The cast assumes the image's parent is a FrameLayout, as the image_layout containers
		// are.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
		
		params.width = width;
		params.height = height;
		
		// Clears any padding left by the placeholder before the real image is shown.
		view.setPadding(0, 0, 0, 0);
		view.setImageBitmap(bitmap);
		view.setLayoutParams(params);
	}
	
	/**
	 * Set default image into view
	 * 
	 * @param view {@link ImageView}
	 * @param width int
	 * @param height int
	 */
	@Override
	protected void setDefaultImage(ImageView view, int width, int height)
	{
		view.setImageResource(R.drawable.discovery_hot_content_icon_default);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
		
		// The placeholder is square at 0.2 of the width, e.g. 720 gives 144 by 144, and it is
		// padded from resources.
		params.width = (int)(width * 0.2);
		params.height = (int)(width * 0.2);
		
		view.setLayoutParams(params);
		
		int left = (int)this.context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_left);
		int top = (int)this.context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_top);
		
		view.setPadding(left, top, left, top);
	}
}
