/*
 * Share picker dialog. The constructors only store the share data. onCreate later inflates a
 * layout sized to the screen and wires each entry row to its own click listener, plus one shared
 * touch listener that highlights the pressed row. The icons are refreshed each time the window
 * gains focus. The listeners call back into package-private helpers: shareBySms and createIntent
 * build Intents from the stored fields, while showNotSupportedToast and sendStatistics serve the
 * other entries.
 */
package com.obletec.bplusc.reader.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.share.ShareSMSActivity;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.ReaderExtras;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 分享框
public class ShareDialog extends AlertDialog {
	/**
	 * One instance is shared by every entry row; it only changes the pressed row's background.
	 */
	View.OnTouchListener touchListener = new ShareDialogTouchListener(this);
	/**
	 * Package-private so the listeners can start activities, show toasts and read resources
	 * through it.
	 */
	Context context;
	private String content;
	private String contentId;
	private String chapterId;
	private String chapterName;
	private String bookName;
	private String shareTitle;
	private String shareType;

	private String rtId;
	private String ppId;
	private String std;
	/**
	 * Read by the Wx and recommend listeners, for a log line and for a statistics key, and by
	 * shareBySms, where "5" selects the listen wording.
	 */
	String mediaType;
	private String status;
	private String extend;
	private String url;
	private String authorName;
	private ImageView sinaIcon;
	private ImageView wxImage;
	private ImageView crowdImage;
	private LinearLayout wxLayout;
	private LinearLayout crowdLayout;
	private LinearLayout recommendLayout;
	private LinearLayout sinaLayout;
	private LinearLayout qrLayout;
	private IWXAPI wxApi;
	private String wxAppId;
	private final String wxAppIdKey = "wx_app_id";
	/**
	 * False when the dialog is opened from an MnPaperReader; it decides which layout onCreate
	 * inflates and whether the recommend row is wired.
	 */
	private boolean showSms = true;

	public ShareDialog(Context context, String content, String bookName,
			String shareTitle, String shareType, String contentId,
			String chapterId, String chapterName, String rtId,
			String ppId, String std, String mediaType,
			String status, String extend) {
		super(context, R.style.sharePop);
		this.context = context;
		this.content = content;
		this.bookName = bookName;
		this.shareTitle = shareTitle;
		this.shareType = shareType;
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
		this.rtId = rtId;
		this.ppId = ppId;
		this.std = std;
		this.mediaType = mediaType;
		this.status = status;
		this.extend = extend;
		if (context instanceof MnPaperReader) {
			showSms = false;
		} else {
			showSms = true;
		}

	}

	public ShareDialog(Context context, String content, String bookName,
			String shareTitle, String shareImageUrl, String shareType,
			String contentId, String chapterId, String rtId,
			String ppId, String std, String mediaType,
			String url, String status, String extend) {
		super(context, R.style.sharePop);
		this.context = context;
		this.content = content;
		this.bookName = bookName;
		this.shareTitle = shareTitle;
		// The image URL is stored in imageUrl; url is taken from a separate argument.
		this.imageUrl = shareImageUrl;
		this.shareType = shareType;
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.rtId = rtId;
		this.ppId = ppId;
		this.std = std;
		this.mediaType = mediaType;
		this.url = url;
		this.status = status;
		this.extend = extend;
		if (context instanceof MnPaperReader){
			showSms = false;
		}else{
			showSms = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width;
		// Screens at least 720 px wide keep an 80 px margin and narrower ones 60 px: 1080 gives
		// 1000, 480 gives 420.
		if (dm.widthPixels >= 720) {
			width = dm.widthPixels - 80;
		} else {
			width = dm.widthPixels - 60;
		}

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view;
		if (showSms) {
			view = inflater.inflate(R.layout.share_list_dialog, null);
		} else {
			view = inflater.inflate(R.layout.share_list_dialog_no_sms, null);
		}
		setContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageButton cancel = (ImageButton) view
				.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new ShareDialogCancelClickListener(this));

		ImageView line1 = (ImageView) findViewById(R.id.line_1);
		ViewGroup.LayoutParams line1Params = line1.getLayoutParams();
		// The height is in pixels, so the divider is 2 px thick on every density.
		line1Params.height = 2;
		line1.setLayoutParams(line1Params);
		// Must run after setContentView, because it looks up views in the inflated layout; it also
		// loads the app id that refreshShareIcons uses later.
		initViews();
		wxLayout = (LinearLayout) findViewById(R.id.share_to_wx);
		wxLayout.setOnClickListener(new ShareWxClickListener(this));
		wxLayout.setOnTouchListener(touchListener);

		crowdLayout = (LinearLayout) findViewById(R.id.share_to_crowd);
		crowdLayout.setOnClickListener(new ShareCrowdClickListener(this));
		crowdLayout.setOnTouchListener(touchListener);

		if (showSms) {
			// Wired only when showSms is true, matching the choice of share_list_dialog above.
			recommendLayout = (LinearLayout) findViewById(R.id.recomm_to_friend);
			recommendLayout
					.setOnClickListener(new ShareRecommendClickListener(this));
			recommendLayout.setOnTouchListener(touchListener);
		}

		sinaLayout = (LinearLayout) findViewById(R.id.share_sina_layout);
		sinaLayout.setOnClickListener(new ShareSinaClickListener(this));
		sinaLayout.setOnTouchListener(touchListener);

		LinearLayout forthRaw = (LinearLayout) findViewById(R.id.share_list_fourth_raw);
		qrLayout = (LinearLayout) findViewById(R.id.share_qr_layout);
		// shareType is dereferenced here, so it must be non-null when the dialog is created; type
		// "7" hides the fourth row, but the QR listener below is attached either way.
		if (shareType.equals("7")) {
			forthRaw.setVisibility(View.GONE);
		}
		qrLayout.setOnClickListener(new ShareQrClickListener(this));
		qrLayout.setOnTouchListener(touchListener);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs each time focus returns, so a new API object is created and the icons are picked
		// again on every gain of focus.
		if (hasFocus) {
			refreshShareIcons();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void initViews() {
		sinaIcon = (ImageView) findViewById(R.id.sina_icon);
		wxImage = (ImageView) findViewById(R.id.share_to_wx_image);
		crowdImage = (ImageView) findViewById(R.id.share_to_crowd_image);
		wxAppId = loadWxAppId();
	}

	/**
	 * 检查分享入口中的图标
	 */
	private void refreshShareIcons() {
		// Picks one of the two icon sets from the result of a(); the sina icon is set the same way
		// in both cases.
		wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
		if (wxApi.a()) {
			wxImage.setImageResource(R.drawable.share_wx_friend);
			crowdImage.setImageResource(R.drawable.share_wx_crowd);
		} else {
			wxImage.setImageResource(R.drawable.share_wx_friend_uninstalled);
			crowdImage.setImageResource(R.drawable.share_wx_crowd_uninstalled);
		}
		sinaIcon.setImageResource(R.drawable.share_weibo_sina);

	}

	private String loadWxAppId() {
		// Falls back to the empty id when the package lookup fails or there is no meta-data; if
		// meta-data exists without the wx_app_id key, getString returns null instead.
		String wsAppId = "";
		String packageName = context.getPackageName();
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				wsAppId = appInfo.metaData.getString(wxAppIdKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return wsAppId;
	}

	/**
	 * 通过短信方式分享
	 */
	final void shareBySms() {
		Intent intent = new Intent(context, ShareSMSActivity.class);
		intent.putExtra("contentID", contentId);
		intent.putExtra("chapterID", chapterId);
		intent.putExtra(ReaderExtras.bookName, bookName);
		intent.putExtra(ReaderExtras.bigLogo, shareTitle);
		intent.putExtra(ReaderExtras.shareObj, shareType);
		intent.putExtra(ReaderExtras.rtId, rtId);
		intent.putExtra(ReaderExtras.ppId, ppId);
		intent.putExtra(ReaderExtras.std, std);
		intent.putExtra(ReaderExtras.type, mediaType);
		intent.putExtra(ReaderExtras.status, status);
		intent.putExtra(ReaderExtras.extend, extend);
		// With no content, a message is composed: a generic one when bookName is also null,
		// otherwise one formatted with the book name, using the listen wording for media type "5"
		// in any case.
		if (content == null) {
			// content为空的情况，message拼凑一个内容;
			String message;
			if (bookName == null) {
				message = context.getString(R.string.share_sms_default_from_app);
			} else {
				if (!StringUtils.isEmpty(mediaType)
						&& mediaType.equalsIgnoreCase("5")) {
					message = String.format(
							context.getString(R.string.share_sms_default_from_listen),
							bookName);
				} else {
					message = String.format(
							context.getString(R.string.share_sms_default_from_book),
							bookName);
				}
			}
			intent.putExtra(ReaderExtras.content, message);
		} else {
			// For share type "7" with a book name, the excerpt plus the formatted suffix must fit
			// in 38 characters. A 20-character suffix leaves 18, so a 25-character excerpt is cut
			// to 18, and the two quote marks then make the message 40 long.
			if (shareType != null && shareType.equalsIgnoreCase("7")
					&& bookName != null) {
				String defaultFomat = String.format(
						context.getString(R.string.share_sms_content),
						bookName);

				int length = 38 - defaultFomat.length();

				if (content.length() > length) {
					if (length > 0) {
						// Overwrites the content field, so a later createIntent call carries the
						// shortened text too.
						content = content.substring(0, length);
					} else {
						// A suffix of 38 or more characters leaves no room, so only the suffix is
						// sent.
						content = "";
					}
				}
				if (content.length() > 0) {
					intent.putExtra(ReaderExtras.content, "“" + content
							+ "”" + defaultFomat);
				} else {
					intent.putExtra(ReaderExtras.content, defaultFomat);
				}
				
			} else {
				// Other share types send the content unchanged, with no length limit.
				intent.putExtra(ReaderExtras.content, content);
			}
		}
		context.startActivity(intent);
	}

	/**
	 * Only createIntent reads this field, so set it before a row that uses createIntent is
	 * clicked.
	 */
	public void setAuthorName(String authorName) {
		this.authorName = authorName;

	}

	private String imageUrl;

	private String fromSource;

	/** Where the shared text comes from. */
	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	/**
	 * Forwards a named event to the AnalyticsTracker singleton, using the dialog's context.
	 */
	void sendStatistics(String key, String value) {
		AnalyticsTracker.getInstance().onEvent(context, key, value);
	}

	/**
	 * Copies the stored fields into an Intent for the given activity class; the chapter and author
	 * names go under literal keys and the rest under ReaderExtras keys. Fields never set travel as
	 * null extras.
	 */
	Intent createIntent(Context context, Class cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("contentID", contentId);
		intent.putExtra("chapterID", chapterId);
		// 目录章节名称
		intent.putExtra("CHAPTER_NAME_TAG", chapterName);
		intent.putExtra(ReaderExtras.bookName, bookName);
		intent.putExtra(ReaderExtras.bigLogo, shareTitle);
		intent.putExtra(ReaderExtras.content, content);
		intent.putExtra(ReaderExtras.shareObj, shareType);
		intent.putExtra(ReaderExtras.rtId, rtId);
		intent.putExtra(ReaderExtras.ppId, ppId);
		intent.putExtra(ReaderExtras.std, std);
		intent.putExtra(ReaderExtras.type, mediaType);
		intent.putExtra(ReaderExtras.url, url);
		intent.putExtra(ReaderExtras.status, status);
		intent.putExtra(ReaderExtras.extend, extend);
		// 作者名称
		intent.putExtra("AUTHOR_NAME_TAG", authorName);
		return intent;
	}

	/**
	 * 显示不支持的提示
	 */
	final void showNotSupportedToast() {
		String notSupport = context.getResources().getString(
		        R.string.share_not_support_text);
		Toast.makeText(context, notSupport, Toast.LENGTH_SHORT).show();
	}



}
