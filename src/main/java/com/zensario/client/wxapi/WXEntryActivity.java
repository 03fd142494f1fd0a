/*
 * Shares a book, chapter or app link to WeChat as a webpage message, then reports a successful
 * share back to the server. onCreate reads the extras, and fetchShareContent may start up to three
 * requests (recommend words, cover image, share link) whose replies arrive on
 * WXEntryRequestHandler. waitingRequestCount counts the pending requests so that shareToWeixin
 * runs once they have all answered. shareToWeixin fills in the title and description, and
 * sendWebpageMessage builds the thumbnail, sends the request and finishes. WeChat's reply reaches
 * onResp through handleIntent, which on success calls reportShareResult; that report's answer goes
 * to WXEntryUiHandler.
 */
package com.zensario.client.wxapi;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.FeedbackSharePresenter;
import com.obletec.bplusc.presenter.GetShareLinkPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.ReaderExtras;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.view.LoadingDialog;
import com.renvilia.net.http.HttpGetRequest;
import com.renvilia.net.http.HttpRequestManager;
import com.zensario.client.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends CMActivity implements
		IWXAPIEventHandler {

	String logTag = "WXEntryActivity";

	private IWXAPI wxApi;
	private Bitmap thumbnail;
	private boolean useDefaultThumb;
	private LoadingDialog loadingDialog;
	private FeedbackSharePresenter shareRequestPresenter;
	/**
	 * Static, so within one process the value set by readIntentExtras is still seen by
	 * reportShareResult when a later instance handles WeChat's reply, whose intent never goes
	 * through readIntentExtras.
	 */
	private static ShareTarget shareTarget;
	private static String shareObj;
	String shareUrl = "";
	private String bookName = "", contentId = "";
	String coverUrl = "";
	String content;
	private String chapterId;
	private String chapterName;
	private String rtId;
	private String ppid;
	private String std;
	private static String shareType;
	private boolean fromCrowd;
	private String status;
	private String extend;
	private String recommendUrl;
	private String appId;
	/**
	 * Manifest meta-data key that readAppId looks up.
	 */
	private final String appIdMetaKey = "wx_app_id";
	/**
	 * reportShareResult sends this for SHARE_TO_FRIEND and crowdShareChannel for every other
	 * target, including null.
	 */
	private final String friendShareChannel = "20";
	private final String crowdShareChannel = "21";
	/**
	 * Set by finish(); both handlers drop any message that arrives after it is true.
	 */
	boolean finished = false;

	private Handler uiHandler = new WXEntryUiHandler(this);

	private Handler requestHandler = new WXEntryRequestHandler(this);

	// Pending requests; the share is sent once all of them have answered.
	int waitingRequestCount;

	/**
	 * Intent key under which callers pass a ShareTarget.
	 */
	public static String shareTypeExtra = "share_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		appId = readAppId();
		wxApi = WXAPIFactory.createWXAPI(this, appId, true);
		// If a() returns false, the activity shows a toast and closes without registering or
		// handling the intent.
		if (!wxApi.a()) {
			Toast.makeText(this,
					getResources().getString(R.string.wx_is_not_installed),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			wxApi.registerApp(appId);
			// Hands any WeChat request or response carried by the intent to onReq or onResp.
			wxApi.handleIntent(intent, this);
			// Only intents flagged with ReaderExtras.fromBplusc start a share; any other intent is
			// only dispatched through handleIntent above.
			boolean obletecShare = intent.getBooleanExtra(ReaderExtras.fromBplusc,	false);
			if( obletecShare ){
				readIntentExtras(intent);
				fetchShareContent();
			}
		}
	}

	private void readIntentExtras(Intent intent) {
		bookName = intent.getStringExtra(ReaderExtras.bookName);
		contentId = intent.getStringExtra("contentID");
		coverUrl = intent.getStringExtra(ReaderExtras.bigLogo);
		content = intent.getStringExtra(ReaderExtras.content);
		shareObj = intent.getStringExtra(ReaderExtras.shareObj);
		chapterId = intent.getStringExtra("chapterID");
		chapterName = intent.getStringExtra("CHAPTER_NAME_TAG");
		rtId = intent.getStringExtra(ReaderExtras.rtId);
		ppid = intent.getStringExtra(ReaderExtras.ppId);
		std = intent.getStringExtra(ReaderExtras.std);
		shareType = intent.getStringExtra(ReaderExtras.type);
		status = intent.getStringExtra(ReaderExtras.status);
		extend = intent.getStringExtra(ReaderExtras.extend);
		// May be null when the extra is absent; a null target is sent to scene 1 and reported on
		// the crowd channel.
		shareTarget = (ShareTarget) intent.getSerializableExtra(shareTypeExtra);
		shareUrl = intent.getStringExtra(ReaderExtras.url);
		fromCrowd = intent.getBooleanExtra(ReaderExtras.fromC,	false);
		// Built after contentId is read, because the URL embeds it as the bid parameter.
		recommendUrl = buildRecommendUrl("http://wap.bookstore.example/rbc/p/recommend.jsp?vt=9");
		Logger.info(logTag, "mShareObj = " + shareObj + "\n" + 
				"mBookName = " + bookName + "\n" + 
				"mBiglogo = " + coverUrl + "\n" + 
				"mContent = " + content + "\n" + 
				"mContentId = " + contentId + "\n" + 
				"mCid = " + chapterId + "\n" + 
				"mChapterName = " + chapterName + "\n" +
				"mType = " + shareType + "\n" +
				"mshareURl = " + shareUrl + "\n" +
				"fromC = " + fromCrowd);
	}

	private void fetchShareContent() {
		// Recommend words are fetched only for type "1" crowd shares whose shareObj is not "7";
		// the words later replace content.
		if (shareType != null && "1".equals(shareType)
				&& fromCrowd && !"7".equals(shareObj)) {
			fetchRecommendWords(recommendUrl);
		}
		downloadCoverImage(coverUrl);
		// Runs last so the counter already includes the recommend and cover requests: with a ready
		// shareUrl and one pending cover download (count 1) nothing is sent here, and the handler
		// shares when that download answers.
		fetchShareLink(shareUrl);
	}

	private void fetchShareLink(String shareLink) {
		// Offline, the share cannot proceed, so the activity shows the network error and closes.
		if( !NetworkManager.getInstance().isConnected() ){
			Toast.makeText(this, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT)
					.show();
			finish();
			return ;
		}
		// With no ready link, the link is requested and WXEntryRequestHandler stores the parsed
		// short URL in shareUrl before sharing.
		if ( shareLink == null || "".equals(shareLink) ) {
			showLoading();
			waitingRequestCount ++;
			GetShareLinkPresenter getShareLinkPresenter = new GetShareLinkPresenter(this, requestHandler);
			Bundle bundle = new Bundle();
			bundle.putString("actionType", "2");
			bundle.putString("shareObj", shareObj);
			bundle.putString("bid", contentId);
			bundle.putString("cid", chapterId);
			bundle.putString("rtid", rtId);
			bundle.putString("ppid", ppid);
			bundle.putString("std", std);
			bundle.putString("type",
					WXEntryActivity.shareType);
			bundle.putString("shareType",
					"4");
			bundle.putString("status", status);
			bundle.putString("extend", extend);
			getShareLinkPresenter.requestWithParams(bundle);
			Logger.info(logTag, "getShareLinkRequest mWaitingRequestCount = " + waitingRequestCount);
		} else {
			// A ready link shares at once only when no other request is pending; otherwise the
			// last reply to arrive shares.
			if( waitingRequestCount == 0 ){
				shareToWeixin();
			}
		}
	}

	private void fetchRecommendWords(String url) {
		if( !NetworkManager.getInstance().isConnected() ){
			Toast.makeText(this, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT)
					.show();
			finish();
			return ;
		}
		showLoading();
		waitingRequestCount ++;
		// Tagged 118 so the reply lands in the 118 case of WXEntryRequestHandler.
		HttpGetRequest request = new HttpGetRequest(118, url, requestHandler);
		HttpRequestManager.getInstance().addRequest(request);
		Logger.info(logTag, "getRecommWords mWaitingRequestCount = " + waitingRequestCount);
	}

	private void showLoading(){
		// One dialog is reused across overlapping requests; it cannot be cancelled with Back, and
		// its cancel listener closes the activity.
		if( loadingDialog == null ){
			loadingDialog = new LoadingDialog(this,false,false);
			loadingDialog.setCancelable(false);
			loadingDialog.setCancelListener(new WXEntryCancelListener(this));
		}
		if( !loadingDialog.isShowing() ){
			loadingDialog.show();
		}
	}

	final void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Cleared so the next showLoading builds a new dialog.
			loadingDialog = null;
		}
	}

	private Bitmap loadLocalBitmap(String url) {
		DownloadImageHelper downloadImageHelper = DownloadImageHelper
				.getInstance();
		String imagePath = downloadImageHelper.getLocalImagePath(url);
		Bitmap bitmap = null;
		if (imagePath != null && !"".equals(imagePath)) {
			try {
				if (new File(imagePath).exists()) {
					// Passes 2 instead of 1 to the decoder when the screen is narrower than 480;
					// any decoding exception leaves the result null.
					bitmap = ErrorMessages.getScreenWidth() < 480 ? 
							BitmapUtil.decodeFile(imagePath, 2, true, true) 
							:BitmapUtil.decodeFile(imagePath, 1, true, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	final void shareToWeixin() {
		String title = bookName;
		// A missing or undecodable local cover falls back to the bundled drawable.
		thumbnail = loadLocalBitmap(coverUrl);
		if (thumbnail == null) {
			// Makes compressBitmap write PNG at full quality instead of running the JPEG size
			// loop.
			useDefaultThumb = true;
			thumbnail = ErrorMessages.getScreenWidth() < 480 ?
					BitmapUtil.decodeResource(R.drawable.cmcc_mainmenu_mobilereader, 2, true, true)
					: BitmapUtil.decodeResource(R.drawable.cmcc_mainmenu_mobilereader, 1, true, true);
		}
		// For shareObj "5", an empty name becomes a crowd title or the app name depending on the
		// target, and an empty description gets the default text.
		if ("5".equals(shareObj)) {
			if (bookName == null || "".equals(bookName)) {
				if( ShareTarget.SHARE_TO_CROWD.equals(shareTarget) ){
					bookName = getResources().getString(R.string.share_app_to_wx_title);
				}else{
					bookName = getResources().getString(R.string.app_name);
				}
				title = bookName;
			}
			if (content == null || "".equals(content)) {
				content = getResources().getString(R.string.share_to_wx_description);
			}
		} else if ("1".equals(shareObj)) {
			// A book share needs both a name and a content id; otherwise the user sees a failure
			// toast and nothing is sent.
			if (bookName == null || contentId == null) {
				Toast.makeText(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// Crowd book shares that are not listen-book ("5") use the description as the title.
			// Example: crowd target, type "1", fromCrowd, empty content gives the formatted crowd
			// title, then content becomes share_book_to_wx with the book name.
			if (!(ShareTarget.SHARE_TO_FRIEND == shareTarget ||
					"5".equals(shareType)) && fromCrowd) {
				if (content == null || "".equals(content)) {
					title = String.format(getResources().getString(R.string.share_book_to_wx_crowd), bookName);
				} else {
					title = content;
				}
			}
			if (content == null || "".equals(content)) {
				// Listen-book shares format the description with book and chapter names and
				// override the title as well.
				if ("5".equals(shareType)) {
					content = getResources().getString(R.string.share_listen_book_to_wx);
					content = String.format(content, bookName, chapterName);
					title = String.format(getResources().getString(R.string.wx_crowd_title_listen_book), bookName);
				} else {
					content = getResources().getString(R.string.share_book_to_wx);
					content = String.format(content, bookName);
				}
			}
		} else {
			// Any other shareObj is sent only if both title and description are already set.
			if (content == null || title == null) {
				Toast.makeText(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();;
				finish();
				return;
			}
		}

		Logger.debug(logTag, "share title:" + title + ", share description:" + content);

		sendWebpageMessage(title, content, thumbnail, shareUrl, shareTarget);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newer intent so later getIntent calls see it.
		setIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.info(logTag, "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Success, cancel, failure (-1, -3, -4) and unsupported (-5) each get their own toast;
		// only success is reported to the server.
		int code = resp.errCode;
		Logger.info(logTag, "resultCode = " + code);
		switch (code) {
		case 0:
			reportShareResult();
			Toast.makeText(this, getResources().getString(R.string.wx_share_success), Toast.LENGTH_SHORT).show();;
			break;
		case -2:
			Toast.makeText(this, getResources().getString(R.string.wx_share_cancel), Toast.LENGTH_SHORT).show();
			break;
		case -1:
		case -3:
		case -4:
			Toast.makeText(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
			break;
		case -5:
			Toast.makeText(this, getResources().getString(R.string.wx_is_unspport), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Every response, including unknown codes, closes the activity.
		finish();
	}

	private byte[] compressBitmap(Bitmap bitmap, boolean canRecycle) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Quality steps 100, 97, … down to 10, so at most 31 compressions; the output at quality
		// 10 is kept even if it is still 32768 bytes or more, and a failed compress also stops the
		// loop.
		int quality = 100;
		if (!useDefaultThumb) {
			// Lower the JPEG quality until the thumbnail is below 32 KB.
			do {
				boolean isOk = bitmap.compress(CompressFormat.JPEG, quality, byteArrayOutputStream);
				Logger.debug(logTag, "compress ret: " + isOk);
				if (byteArrayOutputStream != null && 
						byteArrayOutputStream.size() >= 32768 &&
						isOk && quality > 10 ) {
					byteArrayOutputStream.reset();
					quality -= 3;
				} else {
					break;
				}
			} while (true);
		} else {
			bitmap.compress(CompressFormat.PNG,	100, byteArrayOutputStream);
		}
		// Callers that pass true must not use the bitmap afterwards.
		if (canRecycle) {
			bitmap.recycle();
		}
		byte[] result = byteArrayOutputStream.toByteArray();
		Logger.debug(logTag, "result length:" + result.length);
		try {
			byteArrayOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Scales the thumbnail to 150 by 150 and recycles the source once compressed or copied, so
	 * the thumbnail field is already recycled when onDestroy checks it.
	 */
	private void sendWebpageMessage(String bookName, String content,
			Bitmap thumbmap, String shareURL, ShareTarget target) {
		// createScaledBitmap can return the source itself when it is already 150 by 150, so the
		// source is recycled only when a new bitmap was made.
		Bitmap newBitmap = Bitmap.createScaledBitmap(
				thumbmap, 150, 150, true);
		if (newBitmap != thumbmap) {
			thumbmap.recycle();
		}
		
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = shareURL;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webPage;
		msg.title = bookName;
		msg.description = content;
		if (newBitmap != null) {
			// compressBitmap recycles newBitmap after encoding it.
			msg.thumbData = compressBitmap(newBitmap, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its transaction id.
		req.transaction = String
				.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 0 sends to a chat, 1 to the timeline.
		req.scene = (target == ShareTarget.SHARE_TO_FRIEND) ?
				0
				: 1;

		// If sendReq returns false the user sees a failure toast; the activity closes either way.
		boolean isSend = wxApi.sendReq(req);
		Logger.error(logTag, "wx isSend = " + isSend);
		if (!isSend) {
			Toast.makeText(this, getResources().getString(R.string.wx_share_fail), Toast.LENGTH_SHORT).show();
		}

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thumbnail != null && !thumbnail.isRecycled()) {
			thumbnail.recycle();
			thumbnail = null;
		}
		// Dropping these references after onDestroy means any handler work still queued finds the
		// fields null.
		uiHandler = null;
		requestHandler = null;
		shareRequestPresenter = null;
		bookName = null;
		content = null;
		contentId = null;
		coverUrl = null;
		chapterId = null;
		rtId = null;
		ppid = null;
		std = null;
		status = null;
		extend = null;
		shareUrl = null;
	}

	/**
	 * Returns "" when the package or its meta-data is missing, and null when the meta-data lacks
	 * the wx_app_id key.
	 */
	private String readAppId() {
		String result = "";
		String pkgName = getPackageName();
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(pkgName,
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				result = appInfo.metaData.getString(appIdMetaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	final void reportShareResult() {
		// Created lazily and reused, so the login retry through WXEntryLoginListener goes through
		// the same presenter.
		if (shareRequestPresenter == null) {
			shareRequestPresenter = new FeedbackSharePresenter(this, uiHandler);
		}
		String shareChannel = (ShareTarget.SHARE_TO_FRIEND != shareTarget) ?
				crowdShareChannel
				: friendShareChannel;
		Bundle bundle = new Bundle();
		bundle.putString("timestamp",
				currentTimestamp());
		bundle.putString("shareChannel",
				shareChannel);
		// Every shareObj other than "5" is reported as "1", with shareType sent as objType.
		if ( "5".equals(shareObj)) {
			bundle.putString("shareObj",
					"5");
		} else {
			bundle.putString("shareObj",
					"1");
			bundle.putString("objType",
					WXEntryActivity.shareType);
		}
		shareRequestPresenter.requestWithParams(bundle);
	}

	private String currentTimestamp() {
		// Seventeen digits in the device's local time zone, down to milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		return dateFormat.format(date);
	}

	protected void handleErrorCode(String errorCode) {
		// Code 7071 opens a login dialog unless dismissDialogs reports an error dialog it closed;
		// a successful login re-sends the report.
		if( errorCode != null && errorCode.equalsIgnoreCase("7071") ){
			if( !ErrorDialogHelper.dismissDialogs(WXEntryActivity.this) ){
				ErrorDialogHelper dialogHelper = new ErrorDialogHelper(WXEntryActivity.this);
				dialogHelper.handleError(true, errorCode, new WXEntryLoginListener(this));
			}
		}
		if ( errorCode != null && errorCode.equalsIgnoreCase("9009") ) {
			Toast.makeText(this, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
		}
	}

	final void downloadCoverImage(String url) {
		if ( url != null && url.startsWith("http://") ) {
			Bundle bundle = new Bundle();
			String iconName = StorageUtil.imageFileName(url);
			if (iconName != null) {
				// coverUrl is replaced with the local file path, which shareToWeixin later passes
				// to loadLocalBitmap.
				coverUrl = StorageUtil.getImagesDir() + iconName;
				// A request is counted only when the file is missing and the device is online; an
				// existing file needs no request.
				if (!FileChecker.fileExists(coverUrl) && NetworkManager.getInstance().isConnected()) {
					showLoading();
					waitingRequestCount ++;
					AbsPresenter downloadContentPresenter = new DownloadContentPresenter(this, requestHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
					bundle.putString("url", url);
					downloadContentPresenter.requestWithParams(bundle);
					Logger.info(logTag, "checkImage mWaitingRequestCount = " + waitingRequestCount);
				} else if( !NetworkManager.getInstance().isConnected() ){
					Toast.makeText(this, ErrorMessages.getErrorMessage("-1"), Toast.LENGTH_SHORT)
							.show();
					finish();
					return ;
				}
			}
		}
	}

	private String buildRecommendUrl(String url) {
		// Example: contentId "a b" is added as "&bid=a+b"; the token is appended without encoding.
		String requestUrl = url + "&bid=" + encodeQueryValue(contentId);
		return requestUrl + "&tokenid=" + ErrorMessages.getTokenId();
	}

	private static String encodeQueryValue(String value) {
		// A null value becomes the text "null" in the URL.
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	final String parseRecommendWords(String result) {
		String words = null;
		try {
			Logger.info(logTag, "praseJson json = " + result);
			if (!StringUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// longrecommend is used only when wap2recommend is present but empty; a missing or
				// null wap2recommend, empty input or bad JSON all return null.
				if (!jsonObject.isNull("wap2recommend")) {
					words = jsonObject.getString("wap2recommend");
					Logger.info(logTag, "praseJson wap2recommend = " + words);
					if ((words == null || "".equals(words))
							&& !jsonObject.isNull("longrecommend")) {
						words = jsonObject
								.getString("longrecommend");
						Logger.info(logTag, "praseJson longrecommend = " + words);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return words;
	}

	@Override
	public void finish() {
		// Marked after super.finish so handlers stop acting on late replies.
		super.finish();
		finished = true;
	}

}
