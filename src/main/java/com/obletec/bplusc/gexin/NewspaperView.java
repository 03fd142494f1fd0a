/*
 * Shows a scrollable vertical list of pushed items under a title bar, building each row by its
 * picType, then fills in real pictures as downloads finish. The constructor builds every row with
 * a placeholder logo and starts one download per pictured item. Each finished download reaches
 * setLoadedImage through ImageLoadHandler, which maps the file path back to an item and then to
 * its row view. Decoded pictures are kept in cachedBitmaps and recycled on onDestroy.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.CMTitleBar;
import com.zensario.client.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 报纸阅读的View
 * 
 */
public class NewspaperView extends LinearLayout implements ViewLifecycle {
	private final String bigLogoTag = "big_logo";
	private final String smallLogoTag = "small_logo";
	private final String dividerTag = "divider";
	/**
	 * picType values: "1" selects a wide picture row, "2" a row with a small picture on the left.
	 */
	private final String typeBigLogo = "1";
	private final String typeSmallLogo = "2";
	private Context context;
	/**
	 * A raw list of GexinItemData, read by index during layout, download and lookup; its order
	 * must match the order of rows in contentLayout.
	 */
	private List messages;
	/**
	 * Created during construction, so its messages are handled on the looper of the constructing
	 * thread.
	 */
	private Handler imageHandler = new ImageLoadHandler(this);
	private LinearLayout contentLayout;
	/**
	 * Pictures decoded from downloads, recycled in onDestroy and set to null afterwards.
	 */
	private List cachedBitmaps;
	/**
	 * Placeholder logos, decoded once on first use and shared by every row of that kind; they are
	 * not added to cachedBitmaps.
	 */
	private Bitmap bigLogo;
	private Bitmap smallLogo;
	private int screenHeight;
	private int screenWidth;
	private ScrollView scrollView;

	public NewspaperView(Context context, List messages) {
		super(context);
		// A null or empty list builds nothing, leaving context, messages and the child views
		// unset.
		if (messages != null && messages.size() != 0) {
			this.context = context;
			this.messages = messages;
			// Screen sizes must be known before layout, and rows must exist before downloads start
			// so that each finished picture finds its row.
			initScreenSize();
			buildLayout();
			loadImages();
		}
	}

	private void initScreenSize() {
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The bitmap list is created here too, before any download can be decoded.
		cachedBitmaps = new LinkedList();
	}

	private void buildLayout() {
		// The outer padding is 1/32 of the screen width, e.g. 22 px on a 720 px screen.
		int padding = screenWidth / 32;
		LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(containerParams);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(ResourceManager.getColorResource(R.color.gexin_newspaper_outside_background));
		this.addView(createTitleBar());
		
		LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(scrollParams);
		
		LayoutParams wrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.setLayoutParams(wrapperParams);
		wrapper.setPadding(padding, padding, padding, padding);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.setBackgroundColor(ResourceManager.getColorResource(R.color.gexin_newspaper_outside_background));
		
		LayoutParams newsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(newsParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		setContentPadding(contentLayout, padding);
		contentLayout.setBackgroundColor(ResourceManager.getColorResource(R.color.white));//内部强行为白色
		wrapper.addView(contentLayout);
		scrollView.addView(wrapper);
		this.addView(scrollView);
		
		// Rows are added in list order. An empty picType gives a text-only row, "1" a big picture
		// row and "2" a small picture row; any other value adds no row. Dividers follow text-only
		// and small rows except after the last item, and big rows get none.
		for (int i = 0; i < messages.size(); i++) {
			GexinItemData item = (GexinItemData) messages.get(i);
			
			String messageByteType = item.picType;
			
			if ("".equals(messageByteType)) {
				View itemView = createSmallItemView(item, null);
				contentLayout.addView(itemView);
				if (i < messages.size() - 1) {
					View dividerView = createDivider();
					contentLayout.addView(dividerView);
				}
			} else if (typeBigLogo.equals(messageByteType)) {
				contentLayout.addView(createBigItemView(item, getBigLogoBitmap()));
			} else if (typeSmallLogo.equals(messageByteType)) {
				View itemView = createSmallItemView(item, getSmallLogoBitmap());
				contentLayout.addView(itemView);
				if (i < messages.size() - 1) {
					View dividerView = createDivider();
					contentLayout.addView(dividerView);
				}
			}
		}
	}
	
	private LinearLayout createDivider() {
		// The width is 7/8 of the screen, e.g. 630 px on a 720 px screen, and the height is 1 px.
		int dividerMargin = screenWidth / 8;
		int dividerWidth = screenWidth - dividerMargin;
		LayoutParams dividerParams = new LayoutParams(dividerWidth, 1);
		LinearLayout divider = new LinearLayout(context);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(ResourceManager.getColorResource(R.color.gexin_newspaper_outside_background));
		// Dividers have no children, which is how findItemView tells them apart from item rows.
		divider.setTag(dividerTag);
		return divider;
	}
	
	private void setContentPadding(LinearLayout content, int padding) {
		// Top padding is applied only when the first item is a big picture, and bottom padding
		// only when the last one is.
		content.setPadding(padding, isFirstBigLogo() ? padding : 0, padding, isLastBigLogo() ? padding : 0);
	}
	
	private boolean isFirstBigLogo() {
		// Relies on messages being non-empty, which the constructor checks before building.
		return ((GexinItemData) messages.get(0)).picType.equals(typeBigLogo);
	}
	
	private boolean isLastBigLogo() {
		return ((GexinItemData) messages.get(messages.size() - 1)).picType.equals(typeBigLogo);
	}
	
	private LinearLayout createTitleBar() {
		// 创建顶部栏
		int titleHeight = (int)context.getResources().getDimension(R.dimen.top_title_height);
		LayoutParams titleBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
		CMTitleBar titleBar = new CMTitleBar(context);
		titleBar.setLayoutParams(titleBarParams);
		
		titleBar.setTitle(
				(context.getResources().getString(R.string.gexin_title)));

		
		return titleBar;
	}
	
	private void loadImages() {
		// 针对每个元素加载图片
		for (int i = 0; i < messages.size(); i++) {
			GexinItemData item = (GexinItemData) messages.get(i);
			String messageByteType = item.picType;
			
			// Only picture rows download; text-only rows never get an image.
			if (typeBigLogo.equals(messageByteType) || typeSmallLogo.equals(messageByteType)) {
				downloadImage(item.picUrl);
			}
		}
	}
	
	private void downloadImage(String url) {
		// A new presenter is made per URL, and results go to imageHandler, which reads
		// "image_path" from them.
		DownloadContentPresenter imageDownloader = new DownloadContentPresenter(context, imageHandler,
				DownloadAction.DOWNLOAD_IMAGE_HTTP);
		Bundle data = new Bundle();
		data.putString("url", url);
		imageDownloader.requestWithParams(data);
	}
	
	final void setLoadedImage(String imagePath) {
		// Maps the file path back to a message index; paths that match no item are ignored.
		int indexItem = indexOfItem(imagePath);
		
		if (indexItem != -1) {
			Bitmap img = decodeBitmap(imagePath);
			if (img != null) {
				ViewGroup targetContent = findItemView(indexItem, contentLayout);
				// Child 0 is the ImageView in both picture row kinds. For a text-only row it is
				// the text body, so the instanceof check leaves it unchanged.
				View logo = targetContent.getChildAt(0);
				if (logo != null && logo instanceof ImageView) {
					((ImageView) logo).setImageBitmap(img);
				}
			}
		}
	}
	
	// 跳过分隔线，按条目序号查找对应的子View
	private ViewGroup findItemView(int indexItem, ViewGroup contentLayout) {
		// Walks the rows, skipping childless views (dividers), and counts only item rows until the
		// count equals indexItem, then returns that row. Example: with rows item, divider, item
		// and indexItem 1, the divider at position 1 is skipped and position 2 is returned.
		int count = contentLayout.getChildCount();
		int index = 0;
		
		for (int i = 0; i < count; i++) {
			ViewGroup itemView = (ViewGroup) contentLayout.getChildAt(i);
			if (!isEmptyView(itemView)) {
				if (index == indexItem) {
					index = i;
					break;
				}
				
				index++;
			}
		}
		
		return (ViewGroup) contentLayout.getChildAt(index);
	}

	private boolean isEmptyView(ViewGroup item) {
		return item.getChildCount() == 0;
	}
	
	private Bitmap decodeBitmap(String imagePath) {
		// decodeFile returns null when the file can't be decoded. The null is still stored, and
		// recycling skips it.
		Bitmap img = BitmapFactory.decodeFile(imagePath);
		// Recreates the list if onDestroy has already cleared it.
		if (cachedBitmaps == null) {
			cachedBitmaps = new LinkedList();
		}
		cachedBitmaps.add(img);
		return img;
	}
	
	private int indexOfItem(String imagePath) {
		int index = -1;
		
		for (int i = 0; i < messages.size(); i++) {
			GexinItemData ref = (GexinItemData) messages.get(i);
			// An item matches when the path contains the decimal text of its picUrl hash code,
			// which may carry a minus sign. The first match wins, so items sharing a URL resolve
			// to the earliest one.
			int macroDigest = ref.picUrl.hashCode();
			if (imagePath.contains(String.valueOf(macroDigest))) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	private Bitmap getBigLogoBitmap() {
		if (bigLogo == null) {
			// Screens under 480 px wide pass 2 instead of 1 to decodeResource.
			if (ErrorMessages.getScreenWidth() < 480) {
				bigLogo = BitmapUtil.decodeResource(R.drawable.gexin_default_big_logo, 2, true, true);
			} else {
				bigLogo = BitmapUtil.decodeResource(R.drawable.gexin_default_big_logo, 1, true, true);
			}
		}
		return bigLogo;
	}
	
	private Bitmap getSmallLogoBitmap() {
		if (smallLogo == null) {
			if (ErrorMessages.getScreenWidth() < 480) {
				smallLogo = BitmapUtil.decodeResource(R.drawable.gexin_default_small_logo, 2, true, true);
			}else{
				smallLogo = BitmapUtil.decodeResource(R.drawable.gexin_default_small_logo, 1, true, true);
			}
		}
		
		return smallLogo;
	}

	private View createBigItemView(GexinItemData item, Bitmap defaultImg) {
		View content;
		// Without a placeholder, the item falls back to a text-only row.
		if (defaultImg == null) {
			content = createSmallItemView(item, defaultImg);
		} else {
			// The row height is a third of 7/8 of the screen width, and the caption strip is a
			// quarter of that. On a 720 px screen the width is 630, the height 210 and the strip
			// 52.
			int padding = screenWidth / 8;
			int width = screenWidth - padding;
			int itemHeight = width / 3;
			int titleHeight = itemHeight / 4;
			
			RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, itemHeight);
			RelativeLayout itemContent = new RelativeLayout(context);
			itemContent.setLayoutParams(itemParams);
			itemContent.setTag(bigLogoTag);
			itemContent
					.setOnClickListener(new ItemClickListener(context, item));
			
			android.widget.LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ImageView imgView = new ImageView(context);
			imgView.setLayoutParams(imgParams);
			imgView.setImageBitmap(defaultImg);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			itemContent.addView(imgView);
	
			RelativeLayout.LayoutParams titleBgParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, titleHeight);
			// The strip and the caption both align to the bottom, and the caption is drawn over
			// the strip because it is added later.
			titleBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ImageView titleBg = new ImageView(context);
			titleBg.setLayoutParams(titleBgParams);
			titleBg.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.gexin_title_bg));
			itemContent.addView(titleBg);
			
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			TextView title = new TextView(context);
			title.setLayoutParams(titleParams);
			title.setGravity(Gravity.BOTTOM);
			title.setTextColor(ResourceManager.getColorResource(R.color.white));
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			title.setText(item.title);
			title.setSingleLine();
			title.setEllipsize(TextUtils.TruncateAt.END);
			itemContent.addView(title);
			
			content = itemContent;
		}
		
		return content;
	}

	private View createSmallItemView(GexinItemData item, Bitmap defaultImg) {
		int height = (int) context.getResources().getDimension(
				R.dimen.gexin_item_height);
		// The row height comes from a dimension. A sixth of it goes to top and bottom padding
		// each, and the picture width equals the remaining height, so the picture is square.
		// Example: height 120 gives padding 20 and a picture width of 80.
		int verticalPadding = height / 6;
		int horizontalPadding = screenWidth / 40;
		int imgWidth = height - verticalPadding * 2;
		
		LayoutParams itemParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		LinearLayout itemContent = new LinearLayout(context);
		itemContent.setLayoutParams(itemParams);
		itemContent.setOrientation(LinearLayout.HORIZONTAL);
		itemContent.setPadding(0, verticalPadding, 0, verticalPadding);
		itemContent.setTag(smallLogoTag);
		itemContent.setOnClickListener(new ItemClickListener(context, item));
		
		// -1 means MATCH_PARENT. The two-line title sits at the top of the body and the one-line
		// summary at the bottom.
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, -1);
		RelativeLayout body = new RelativeLayout(context);
		body.setLayoutParams(bodyParams);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		TextView title = new TextView(context);
		title.setLayoutParams(titleParams);
		title.setLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		title.setTextColor(ResourceManager.getColorResource(R.color.Unite_Black_Text));
		title.setText(item.title);
		
		RelativeLayout.LayoutParams abstractParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		abstractParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		TextView abs = new TextView(context);
		abs.setLayoutParams(abstractParams);
		abs.setSingleLine();
		abs.setEllipsize(TextUtils.TruncateAt.END);
		abs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		abs.setTextColor(ResourceManager.getColorResource(R.color.Unite_Gray_Text));
		abs.setText(item.msg);
		
		// With a picture, the ImageView is added first, so it becomes child 0, which
		// setLoadedImage later replaces. The body then gets left padding to separate it from the
		// picture.
		if (defaultImg != null) {
			body.setPadding(horizontalPadding, 5, 0, 5);
			android.widget.LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imgWidth, -1);
			ImageView imagView = new ImageView(context);
			imagView.setLayoutParams(imgParams);
			imagView.setImageBitmap(defaultImg);
			itemContent.addView(imagView);
		} else {
			body.setPadding(0, 5, 0, 5);
		}
		
		body.addView(title);
		body.addView(abs);
		itemContent.addView(body);
		
		return itemContent;
	}
	
	private void recycleBitmaps() {
		if (cachedBitmaps == null) {
			return;
		}
		// Recycles every stored picture, including ones still referenced by ImageViews in the
		// rows.
		for (int i = 0; i < cachedBitmaps.size(); i++) {
			Bitmap img = (Bitmap) cachedBitmaps.get(i);
			if (img != null) {
				img.recycle();
			}
		}
		
		// A second call returns early on the null list, since it is not recreated here.
		cachedBitmaps = null;
	}

	// 以下为ViewLifecycle接口的实现，仅onDestroy时回收图片
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		recycleBitmaps();
	}
}
