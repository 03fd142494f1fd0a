/*
 * Base for one block of discovery hot content. A subclass builds contentView in loadContent, and
 * this class supplies layout sizes, image helpers, type colours and names. It also provides
 * openItem, which turns a clicked item into an activity launch. The constructor sets context,
 * inflater, image loader and dimensions before calling loadContent, so subclasses can use them
 * there. Subclass field initialisers have not run yet at that point, though. Clicks reach openItem
 * through clickListener, and opening a reader item with a list name also queues a statistics
 * request.
 */
package com.obletec.bplusc.reader.ui.discovery;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

/**
 * 发现热点区块
 */
public abstract class DiscoveryBlock {
	/**
	 * 频道数据
	 */
	protected HotCategory channelData;
	/**
	 * 上下文
	 */
	protected Context context;
	/**
	 * 布局填充器
	 */
	protected LayoutInflater layoutInflater;
	// 区块展示内容根视图
	protected View contentView;
	// 屏幕宽度
	protected int screenWidth = 0;
	// 内容框(扣除边框)的最大宽度
	protected int contentWidth = 0;
	// 默认图片展示时上下左右的边距
	protected int imageMargin = 0;
	// 区块点击事件
	protected View.OnClickListener clickListener = new BlockClickListener(this);
	// 图片创建
	protected DiscoveryImageLoader itemBuilder;

	public DiscoveryBlock(Context context, HotCategory channel) {
		this.context = context;
		this.channelData = channel;
		// Context must still be non-null in practice, because initDimensions reads its resources
		// right after this check.
		if (this.context != null) {
			layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		itemBuilder = new DiscoveryImageLoader();
		initDimensions();
		initialize();
	}

	/**
	 * 初始化尺寸
	 */
	private void initDimensions() {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		float marginLeft = context.getResources().getDimension(
				R.dimen.discovery_item_margin_left);
		// The left margin is removed from both sides. For example, a 1080px screen with a 24px
		// margin gives 1032.
		contentWidth = (int) (screenWidth - marginLeft * 2);
		imageMargin = (int) context.getResources().getDimension(
				R.dimen.discovery_block_image_margin);
	}

	/**
	 * 模块化初始化
	 */
	private void initialize() {
		loadContent();
	}

	/**
	 * 打开内容
	 * 
	 * @param content
	 *            内容
	 */
	void openItem(HotContentData content) {
		// The jump type decides the target. Types 1 and 6 fill commonWebPageIntent, which needs a
		// URL. Types 2 to 5 fill intent, which needs a content id. Type 7 only shows a toast, and
		// other types do nothing.
		Intent intent = null;
		Intent commonWebPageIntent = null;
		boolean isLogingOpen = false;

		// Checked first, so an offline click never parses the jump type.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(context, R.string.network_error_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}

		JumpParams jumpParams = content.getJumpParams();
		if (jumpParams == null) {
			return;
		}

		String jumpUrl = jumpParams.url;
		// The jump type must be a decimal integer string or parseInt throws.
		int jumpType = Integer.parseInt(content.getJumpType());
		switch (jumpType) {
		case 1: // 打开webpage
			commonWebPageIntent = new Intent(context.getApplicationContext(),
					CommonWebPage.class);
			break;
		case 2: // 打开图书阅读器
			intent = new Intent(context.getApplicationContext(),
					BookReader.class);

			// 如果列表名不为空,上报阅读器统计数据
			isLogingOpen = true;
			break;
		case 3: // 打开漫画阅读器
			intent = new Intent(context, ComicReader.class);

			// 如果列表名不为空,上报阅读器统计数据
			isLogingOpen = true;
			break;
		case 4: // 打开杂志阅读器
			intent = new Intent(context, MagazineReader.class);
			// 如果列表名不为空,上报阅读器统计数据
			isLogingOpen = true;
			break;
		case 5: // 打开听书页面
			intent = new Intent(context, ListeningBookActivity.class);

			// 如果列表名不为空,上报阅读器统计数据
			isLogingOpen = true;
			break;
		case 6: // 打开热点数据类型的报纸，如果类型是81则打开图片阅读器，其余打开报纸阅读器
			// Type 6 opens the picture viewer only when paramType is "81", ignoring case. Any
			// other or empty paramType opens the paper reader. Both go through the URL branch
			// below.
			if (jumpParams != null && !StringUtils.isEmpty(jumpParams.paramType)
					&& jumpParams.paramType.equalsIgnoreCase("81")) {
				commonWebPageIntent = new Intent(context, MnPaperPicture.class);
			} else {
				commonWebPageIntent = new Intent(context, MnPaperReader.class);
			}
			break;
		case 7: // 纯文字无跳转逻辑
			Toast.makeText(context.getApplicationContext(),
					R.string.discovery_jump_type_inexistence_toast,
					Toast.LENGTH_LONG).show();
			break;
		default:
		}

		if (commonWebPageIntent != null) { // 按URL打开页面
			// An empty URL stops here with a toast, so nothing is started.
			if (StringUtils.isEmpty(jumpUrl)) {
				Toast.makeText(context, R.string.discovery_no_content,
						Toast.LENGTH_LONG).show();
				return;
			}

			commonWebPageIntent.putExtra("URL", jumpUrl); // URL
			if (!StringUtils.isEmpty(jumpParams.contentId)) {
				commonWebPageIntent.putExtra("CONTENT_ID_TAG",
						jumpParams.contentId); // ContentId
			}
			if (!StringUtils.isEmpty(jumpParams.chapterId)) {
				commonWebPageIntent.putExtra("CHAPTER_ID_TAG",
						jumpParams.chapterId); // ChapterId
			}
			// The offset is always added, even without a chapter id.
			commonWebPageIntent.putExtra("CHAPTER_NUM_TAG", jumpParams.offset); // Offset
			// from_discovery is set only together with a non-empty title.
			if (!StringUtils.isEmpty(content.getTitle())) {
				commonWebPageIntent.putExtra("BOOKNAME_TAG", content.getTitle()); // Bookname
				commonWebPageIntent.putExtra("from_discovery", true);
			}

			if (!StringUtils.isEmpty(jumpParams.bigLogo)) {
				commonWebPageIntent.putExtra("BIG_LOGO_TAG", jumpParams.bigLogo); // BigLogo
			}

			// Concatenation turns null fields into the text "null", which replaceAll then removes.
			// For example, a null rtId yields "&rtid=&ppid=" followed by the ppId.
			commonWebPageIntent.putExtra(
					"SET_COMMENT_IDS",
					("&type=" + jumpParams.paramType + "&cid="
							+ jumpParams.chapterId + "&bid="
							+ jumpParams.contentId + "&rtid="
							+ jumpParams.rtId + "&ppid="
							+ jumpParams.ppId).replaceAll("null", ""));

			context.startActivity(commonWebPageIntent);
		} else if (intent != null) { // 打开其他阅读器
			// Reader launches need a content id. Here the book name comes from contentName, while
			// the URL branch uses the item title.
			if (StringUtils.isEmpty(jumpParams.contentId)) {
				Toast.makeText(context, R.string.discovery_no_content,
						Toast.LENGTH_LONG).show();
				return;
			}
			intent.putExtra("CONTENT_ID_TAG", jumpParams.contentId); // ContentId
			if (!StringUtils.isEmpty(jumpParams.chapterId)) {
				intent.putExtra("CHAPTER_ID_TAG", jumpParams.chapterId); // ChapterId
			}
			intent.putExtra("CHAPTER_NUM_TAG", jumpParams.offset); // Offset
			if (!StringUtils.isEmpty(jumpParams.contentName)) {
				intent.putExtra("BOOKNAME_TAG", jumpParams.contentName); // Bookname
			}
			if (!StringUtils.isEmpty(jumpParams.bigLogo)) {
				intent.putExtra("BIG_LOGO_TAG", jumpParams.bigLogo); // BigLogo
			}
			context.startActivity(intent);
		}

		// 如果列表名不为空,上报阅读器统计数据
		if (isLogingOpen && !StringUtils.isEmpty(jumpParams.listName)
				&& NetworkManager.getInstance().isNetworkAvailable()) {
			reportStatistics(jumpType, jumpParams);
		}
	}

	/**
	 * 获取该块的内容视图
	 * 
	 * @return
	 */
	public View getContentView() {
		return contentView;
	}

	/**
	 * 加载内容
	 */
	protected abstract void loadContent();

	/**
	 * 往图片空间填充图片
	 * 
	 * @param imageView
	 *            根据判断加载图片或默认图片
	 * @param bitmap
	 *            若存在图片则展示
	 * @param imageWidth
	 *            显示图片宽度
	 * @param imageMargin
	 *            图片展示时上下左右的边距
	 */
	protected void setBlockImage(ImageView imageView, Bitmap bitmap,
			int imageWidth, int imageMargin) {
		// Keeps the bitmap's aspect ratio at the given width. For example, a 400x100 bitmap at
		// width 1000 gets height 250. A null bitmap leaves the view untouched, and the view's
		// layout params must be FrameLayout.LayoutParams.
		int width = imageWidth;
		if (bitmap != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeigth = bitmap.getHeight();
			int imageHeight = bitmapHeigth * width / bitmapWidth;

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
					.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = imageHeight;

			// Removes any padding, such as that set by setDefaultImage, so the bitmap fills the
			// computed size.
			imageView.setPadding(0, 0, 0, 0);
			imageView.setImageBitmap(bitmap);
			layoutParams.setMargins(imageMargin, imageMargin, imageMargin, 0);
			imageView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 往图片空间填充默认图片
	 * 
	 * @param defaultImageView
	 *            根据判断加载图片或默认图片
	 * @param width
	 *            显示图片宽度
	 * @param imageMargin
	 *            默认图片上下左右的边距
	 */
	protected void setDefaultImage(ImageView defaultImageView, int width,
			int imageMargin) {
		int defaultImagePaddingLeft = (int) context
				.getResources()
				.getDimension(
						R.dimen.discovery_block_default_image_padding_left);
		// defaultImagePaddingRight holds the top padding dimension and is applied to both top and
		// bottom. The left dimension goes on both sides.
		int defaultImagePaddingRight = (int) context
				.getResources()
				.getDimension(R.dimen.discovery_block_default_image_padding_top);

		defaultImageView
				.setImageResource(R.drawable.discovery_hot_content_icon_default);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) defaultImageView
				.getLayoutParams();
		layoutParams.width = width;
		// The placeholder is one fifth as tall as it is wide. For example, width 1000 gives height
		// 200.
		layoutParams.height = (int) (width * 0.2);
		layoutParams.setMargins(imageMargin, imageMargin, imageMargin, 0);
		defaultImageView.setPadding(defaultImagePaddingLeft,
				defaultImagePaddingRight, defaultImagePaddingLeft,
				defaultImagePaddingRight);
		defaultImageView
				.setBackgroundColor(com.obletec.bplusc.reader.ui.ResourceManager.getColor(R.color.discovery_block_default_image_bg));
		defaultImageView.setLayoutParams(layoutParams);
	}

	/**
	 * 获取货品各类型所对应颜色ID
	 * 
	 * @param type
	 *            货品类型
	 * @return 颜色ID
	 */
	protected int getTypeColor(int type) {
		// Types outside 1 to 5 and 7, including 6, keep this fallback colour. Paper is type 7
		// here.
		int colorResId = R.color.share_contact_search_hint_color;

		switch (type) {
		case 1: // 图书
			colorResId = R.color.discovery_type_book_color;
			break;
		case 2: // 漫画
			colorResId = R.color.discovery_type_comic_color;
			break;
		case 3: // 杂志
			colorResId = R.color.discovery_type_magazine_color;
			break;
		case 4: // 图片
			colorResId = R.color.discovery_type_pic_color;
			break;
		case 5: // 听书
			colorResId = R.color.discovery_type_listen_color;
			break;
		case 7: // 报纸
			colorResId = R.color.discovery_type_paper_color;
			break;
		default:
		}

		return colorResId;
	}

	/**
	 * 获取货品各类型所对应文字ID
	 * 
	 * @param type
	 *            货品类型
	 * @return 文字ID
	 */
	protected int getTypeName(int type) {
		// Returns 0 for types outside 1 to 5 and 7. Zero is not a valid resource id, so callers
		// must check it before use.
		int typeNameResId = 0;

		switch (type) {
		case 1: // 图书
			typeNameResId = R.string.discovery_type_book;
			break;
		case 2: // 漫画
			typeNameResId = R.string.discovery_type_comic;
			break;
		case 3: // 杂志
			typeNameResId = R.string.discovery_type_magazine;
			break;
		case 4: // 图片
			typeNameResId = R.string.discovery_type_pic;
			break;
		case 5: // 听书
			typeNameResId = R.string.discovery_type_listen;
			break;
		case 7: // 报纸
			typeNameResId = R.string.discovery_type_paper;
			break;
		default:
		}

		return typeNameResId;
	}

	/**
	 * 上报阅读器统计数据
	 * 
	 * @param jumpType
	 *            跳转类型
	 * @param jumpParams
	 *            跳转参数
	 */
	private void reportStatistics(int jumpType, JumpParams jumpParams) {
		// Books and listening share one report path, while comics and magazines each have their
		// own. Magazines send offset as cid instead of chapterId. Other types leave the address
		// null and nothing is sent. Otherwise the request is queued with id 208 on the shared
		// HttpRequestManager.
		String reportStatUrl = null;

		switch (jumpType) {
		case 2: // 跳转类型为图书的上报
		case 5: // 跳转类型为听书的上报
			reportStatUrl = "http://wap.bookportal.example/r/l/r.jsp?ln="
					+ jumpParams.listName + "&nid=-1&bid="
					+ jumpParams.contentId + "&cid=" + jumpParams.chapterId
					+ "&vt=9&fr=94&tokenid=" + ErrorMessages.getTokenId()
					+ "&cm=" + AccountManager.getCm();
			break;
		case 3: // 跳转类型为漫画的上报
			reportStatUrl = "http://wap.bookportal.example/c/l/r.jsp?ln="
					+ jumpParams.listName + "&nid=-1&bid="
					+ jumpParams.contentId + "&cid=" + jumpParams.chapterId
					+ "&vt=9&fr=94&tokenid=" + ErrorMessages.getTokenId()
					+ "&cm=" + AccountManager.getCm();
			break;
		case 4: // 跳转类型为杂志的上报
			reportStatUrl = "http://wap.bookportal.example/m/l/r.jsp?ln="
					+ jumpParams.listName + "&nid=-1&bid="
					+ jumpParams.contentId + "&cid=" + jumpParams.offset
					+ "&vt=9&fr=94&tokenid=" + ErrorMessages.getTokenId()
					+ "&cm=" + AccountManager.getCm();
			break;
		default:
			break;
		}

		if (!StringUtils.isEmpty(reportStatUrl)) {
			com.renvilia.net.http.HttpGetRequest request = new com.renvilia.net.http.HttpGetRequest(
					208, reportStatUrl, null);
			com.renvilia.net.http.HttpRequestManager.getInstance().addRequest(request);
		}
	}
}
