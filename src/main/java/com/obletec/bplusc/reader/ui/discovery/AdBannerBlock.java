/*
 * Builds a discovery block that shows one banner image, taken from the first content item of the
 * category; when there is no item, the block has no content view. A bitmap from itemBuilder's
 * loader is shown at once, or else a default icon fills a 5:1 box. A listen icon appears only for
 * jump type "5". A click reaches the shared click listener with the item stored as the view's tag.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

public class AdBannerBlock extends DiscoveryBlock {
	private HotContentData bannerItem = null;
	int imageWidth = 0;

	public AdBannerBlock(Context context, HotCategory category) {
		super(context, category);
		// initDimensions must run before initialize, because it sets bannerItem and imageWidth,
		// and initialize reads both.
		initDimensions();
		initialize();
	}

	private void initDimensions() {
		imageWidth = contentWidth;
		if (channelData != null && channelData.getContents() != null && channelData.getContents().size() > 0) {
			// Only the first item is used, and any further contents are ignored; an empty or
			// missing list leaves bannerItem null.
			bannerItem = (HotContentData) channelData.getContents().get(0);
		}
	}

	private void initialize() {
		if (bannerItem == null) {
			contentView = null;
		} else {
			// This lookup needs contentView to be inflated already, which loadContent does; the
			// null branch above never touches it.
			ImageView bannerImage = (ImageView) contentView.findViewById(R.id.discovery_block_ad_banner);
			ImageView listenIcon = (ImageView) contentView.findViewById(R.id.listen_icon);
			if (!StringUtils.isEmpty(bannerItem.getPicUrl())) {
				// A non-null bitmap is shown at once. A null bitmap falls back to the default
				// image, and any later update is left to the callback passed here.
				Bitmap bitmap = itemBuilder.loadImage(bannerImage, bannerItem.getPicUrl(),
						new DiscoveryOneColumnBlockImageCallback(this));
				if (bitmap != null) {
					setBlockImage(bannerImage, bitmap, imageWidth, 0);
				} else {
					setDefaultImage(bannerImage, imageWidth, imageMargin);
				}
			} else {
				setDefaultImage(bannerImage, imageWidth, imageMargin);
			}
			
			if (!StringUtils.isEmpty(bannerItem.getJumpType()) && bannerItem.getJumpType().equalsIgnoreCase("5")) {
				listenIcon.setVisibility(View.VISIBLE);
			} else {
				listenIcon.setVisibility(View.GONE);
			}
			
			
			contentView.setTag(bannerItem);
			contentView.setOnClickListener(clickListener);
		}

	}

	@Override
	protected void loadContent() {
		contentView = layoutInflater.inflate(R.layout.discovery_block_ad_banner, null);
	}
	
	@Override
	protected void setDefaultImage(ImageView imageView, int width, int margin) {
		int paddingLeft = (int) context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_left);
		int paddingTop = (int) context.getResources().getDimension(R.dimen.discovery_block_default_image_padding_top);
		imageView.setImageResource(R.drawable.discovery_hot_content_icon_default);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.width = width;
		// The height is a fifth of the width, truncated by the cast: both a width of 1080 and one
		// of 1081 give a height of 216.
		layoutParams.height = (int)(width * 0.2);
		layoutParams.setMargins(margin, margin, margin, margin);
		imageView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
		imageView.setLayoutParams(layoutParams);
	}
}
