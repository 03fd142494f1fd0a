/*
 * Singleton of download-manager helpers used by the delete listener and callback. It finds and
 * decodes cached images, formats byte counts and percentages for progress text, and builds a
 * determinate progress bar. It converts ContentOrder records into paused DownloadTask and
 * FascicleData objects and sends download, subscription and fascicle-list requests as Bundles to
 * presenters or DownloadContentController. The counter, simsi and stoken values all depend on the
 * current user's login type, and orderFascicles bundles all three. parseFascicleList reads the XML
 * reply of the fascicle-list request into ContentItem objects.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.model.ContentOrder;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.database.model.FascicleData;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.download.DownloadBehaviour;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.LoginSession;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetFascicleListPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ContentItem;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载图片 Helper
 * 
 */
public class DownloadImageHelper {

	/**
	 * Created lazily by getInstance; the private constructor leaves no other way to obtain one.
	 */
	private static DownloadImageHelper instance;
	/**
	 * Image lookup roots, assigned by the constructor and searched by getLocalImagePath in sdcard,
	 * data, backup order.
	 */
	private static String sdcardImageDir;
	private static String dataImageDir;
	private static String backupImageDir;

	private DownloadImageHelper() {
		sdcardImageDir = "/sdcard/Reader_sample/.Images/";
		dataImageDir = "/data/data/com.sample.client/Reader_sample/.Images/";
		backupImageDir = "/data/data/com.sample.client/bak_image/";
	}

	public static DownloadImageHelper getInstance() {
		if (instance == null) {
			instance = new DownloadImageHelper();
		}
		return instance;
	}

	/**
	 * 读取本地 bitmap
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap result = null;
		if (null != path && new File(path).exists()) {
			// A screen width under 480 passes 2 instead of 1 as the second decodeFile argument.
			if (ErrorMessages.getScreenWidth() < 480) {
				result = BitmapUtil.decodeFile(path, 2, true, true);
			} else {
				result = BitmapUtil.decodeFile(path, 1, true, true);
			}
		}
		return result;
	}

	/**
	 * 获取图片本地存储路径 优先级 sdcard &rarr; data &rarr; backup
	 */
	public String getLocalImagePath(String url) {
		String result = null;
		if (StringUtils.isEmpty(url)) {
			return result;
		}
		if (url.startsWith("http://")) { // 网络图片
			result = sdcardImageDir + StorageUtil.imageFileName(url);
			String bakDataFile = dataImageDir + StorageUtil.imageFileName(url);
			String backupFile = backupImageDir + StorageUtil.imageFileName(url);
			if (!FileChecker.fileExists(result)) {
				if (FileChecker.fileExists(bakDataFile)) {
					result = bakDataFile;
				} else if (FileChecker.fileExists(backupFile)) {
					result = backupFile;
				} else {
					result = null;
				}
			}
		} else { // 本地图片
			if (FileChecker.fileExists(url)) {
				result = url;
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 格式化任务大小进度 例如:4.3M/14.2M
	 */
	public String formatSizeProgress(int byteSoFar, int totalBytes) {
		String receivedSize = formatMegabytes(byteSoFar);
		String totalSize = formatMegabytes(totalBytes);

		return receivedSize + "M" + "/"
				+ totalSize + "M";
	}

	/**
	 * 格式化字节数,转换成M单位，保留2位小数 例如：输入1024*1024 return 1
	 */
	public String formatMegabytes(int byteSize) {
		// Float division, so 1048576 bytes gives 1.0 and the text is built from Float's shortest
		// form.
		float size = byteSize / 1024f / 1024;
		String sizeString = String.valueOf(size);
		int separatorAt = sizeString.indexOf(".");
		// More than two digits after the point are cut at separatorAt + 3, not rounded: 1288490
		// bytes is 1.2288..., giving "1.22". Double.valueOf then drops a trailing zero, so "1.20"
		// becomes "1.2".
		if (sizeString.substring(separatorAt + 1).length() > 2) {
			sizeString = String.valueOf(Double.valueOf(sizeString.substring(0,
					separatorAt + 3)));
		} else if (sizeString.endsWith("0")) {
			// Float text ends in 0 here only for whole values such as "1.0" (1048576 bytes), which
			// becomes "1".
			sizeString = sizeString.substring(0, separatorAt);
		}
		return sizeString;
	}

	/**
	 * 创建下载进度条
	 */
	public ProgressBar createProgressBar(Context context, int width, int height,
			Drawable progressBarDrawable) {

		ProgressBar progressBar = new ProgressBar(context);
		// A ProgressBar built from a Context alone uses the indeterminate-only default style.
		// While that private flag is set, the framework ignores setIndeterminate(false), so the
		// flag is cleared by reflection first.
		ReflectionUtil.setFieldValue(progressBar, "mOnlyIndeterminate",
				Boolean.valueOf(false));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// The dimension is cast to int before the integer division, so 30.5 gives 30 / 4 = 7.
		lp.topMargin = (int) context.getResources().getDimension(
				R.dimen.download_manage_state_button_font_size) / 4;
		progressBar.setLayoutParams(lp);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(progressBarDrawable);
		progressBar.setMinimumHeight(height);

		return progressBar;
	}

	/**
	 * 返回百分比
	 */
	public int calcPercent(double partNumer, double entireNumber) {
		// Floors rather than rounds, so 2 of 3 gives 66. A zero whole yields infinity or NaN,
		// which the int cast turns into Integer.MAX_VALUE or 0.
		return (int) Math.floor(partNumer / entireNumber * 100);
	}

	/**
	 * 此函数用户触发请求
	 */
	public void startDownloadTask(Context mContext,
			DownloadTask downloadData, DownloadAction downloadAction) {
		// Sends downloadAction, for example DOWNLOAD_DELETE from DeleteItemCallback, with the
		// task's ownerId as "url"; a null task sends an empty Bundle.
		DownloadContentPresenter presenter = new DownloadContentPresenter(
				mContext, null, downloadAction);
		Bundle params = new Bundle();
		if (downloadData != null) {
			params.putString("url", downloadData.ownerId);
			params.putSerializable("downloadData", downloadData);
		}
		presenter.requestWithParams(params);
	}

	/**
	 * 开始下载
	 */
	public void downloadWithType(Context mContext,
			DownloadTask downloadData, int type) {

		downloadContent(mContext, downloadData, null, type);
	}

	/**
	 * 开始下载，结果通过 handler 通知
	 */
	public void downloadContent(Context context, DownloadTask downloadData,
			Handler handler, int type) {

		ArrayList<DownloadTask> datas = new ArrayList<DownloadTask>();
		// Nothing is queued when chapterId is null. Otherwise it must parse as an int, or parseInt
		// throws NumberFormatException to the caller.
		if (downloadData.chapterId != null) {
			// For chapterId "1", a clone with groupName cleared is queued, leaving the caller's
			// task unchanged. If clone throws, the original task with its groupName is used.
			if (downloadData.chapterId.equals(String.valueOf(1))) {
				try {
					downloadData = (DownloadTask) downloadData.clone();
					downloadData.groupName = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			datas.add(downloadData);

			Bundle params = new Bundle();
			params.putSerializable("datas", datas);
			params.putInt("DownloadType", type);
			params.putString("imageUrl", downloadData.author);

			int intChapterId = Integer.parseInt(downloadData.chapterId);

			// Both flags are fixed to false; downloadContentWithBehaviour sets only the first.
			params.putBoolean("is_have_ordered", false);
			params.putBoolean("is_have_dialog", false);

			params.putString("contentType", downloadData.chapterId);

			// chapterId 2 and 5 override DownloadType with 3. 7 goes to addDownload without the
			// handler and returns. Every other value uses addDownloadWithHandler, where the
			// handler may be null, as downloadWithType passes.
			switch (intChapterId) {
			case 2:
			case 5:
				params.putInt("DownloadType", 3);
				break;
			case 7:
				DownloadContentController.getInstance(context).addDownload(params);
				return;
			default:
				break;
			}

			DownloadContentController.getInstance(context).addDownloadWithHandler(params, handler);
		}
	}

	/**
	 * 开始下载，结果通过 handler 通知，并记录用户行为
	 */
	public void downloadContentWithBehaviour(Context context, DownloadTask downloadData,
			Handler handler, int type, DownloadBehaviour behaviour) {

		// Same flow as downloadContent, plus the behaviour ordinal under "user_behaviour", so
		// behaviour must be non-null; "is_have_dialog" is not put.
		ArrayList<DownloadTask> datas = new ArrayList<DownloadTask>();
		if (downloadData.chapterId != null) {
			if (downloadData.chapterId.equals(String.valueOf(1))) {
				try {
					downloadData = (DownloadTask) downloadData.clone();
					downloadData.groupName = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			datas.add(downloadData);

			Bundle params = new Bundle();
			params.putSerializable("datas", datas);
			params.putInt("DownloadType", type);
			params.putString("imageUrl", downloadData.author);
			params.putInt("user_behaviour", behaviour.ordinal()); // 用户行为

			int intChapterId = Integer.parseInt(downloadData.chapterId);

			params.putBoolean("is_have_ordered", false);

			params.putString("contentType", downloadData.chapterId);

			switch (intChapterId) {
			case 2:
			case 5:
				params.putInt("DownloadType", 3);
				break;
			case 7:
				DownloadContentController.getInstance(context).addDownload(params);
				return;
			default:
				break;
			}
			DownloadContentController.getInstance(context).addDownloadWithHandler(params, handler);
		}
	}

	/**
	 * 下载的授权信息
	 */
	public String getSToken(Context mContext) {
		String sToken = null;

		// Login type 2 signs with HttpServiceManager's auth key and type 5 with the LoginSession
		// token, both with the current counter. No user, or any other type, gives null.
		if (LoginModel.getUserInfo(mContext) != null
				&& LoginModel.getUserInfo(mContext).getLoginType() == 2) {
			sToken = HttpServiceManager.getInstance().createSToken(
					HttpServiceManager.getInstance().getAuthKey(), getCounter(mContext));
		} else if (LoginModel.getUserInfo(mContext) != null
				&& LoginModel.getUserInfo(mContext).getLoginType() == 5) {
			sToken = HttpServiceManager.getInstance().createSToken(
					LoginSession.getInstance().getToken(), getCounter(mContext));
		}
		return sToken;
	}

	/**
	 * 下载的授权信息
	 */
	public String getSimsi(Context mcontext) {
		String simsi = null;

		// Types 2 and 5 read the same HttpServiceManager value; anything else, or no user, stays
		// null.
		if (LoginModel.getUserInfo(mcontext) != null
				&& LoginModel.getUserInfo(mcontext).getLoginType() == 2) {
			simsi = HttpServiceManager.getInstance().getSimsi();
		} else if (LoginModel.getUserInfo(mcontext) != null
				&& LoginModel.getUserInfo(mcontext).getLoginType() == 5) {
			simsi = HttpServiceManager.getInstance().getSimsi();
		}

		return simsi;
	}

	/**
	 * 获取计数器
	 */
	public int getCounter(Context mContext) {
		int counter = 0;

		// Same type test as getSToken; the counter is 0 when no user is logged in or the type is
		// neither 2 nor 5.
		if (LoginModel.getUserInfo(mContext) != null
				&& LoginModel.getUserInfo(mContext).getLoginType() == 2) {
			counter = HttpServiceManager.getInstance().getCounter();
		} else if (LoginModel.getUserInfo(mContext) != null
				&& LoginModel.getUserInfo(mContext).getLoginType() == 5) {
			counter = HttpServiceManager.getInstance().getCounter();
		}

		return counter;
	}

	/**
	 * 把订购数据转化成下载数据
	 */
	public DownloadTask toDownloadData(ContentOrder compositeOrderData) {
		DownloadTask downloadData = new DownloadTask();
		downloadData.priority = compositeOrderData.priority;
		downloadData.sourceUrl = compositeOrderData.sourceUrl;

		// path is bookId, then sortKey for chapterId 2, 5 or 6, then a non-empty subtitle in
		// parentheses. Example: bookId "Weekly", chapterId "5", sortKey "12" and subtitle "Spring"
		// give "Weekly12(Spring)".
		StringBuilder builder = new StringBuilder();
		builder.append(compositeOrderData.bookId);
		if ("2".equals(compositeOrderData.chapterId) || "5".equals(compositeOrderData.chapterId)
				|| "6".equals(compositeOrderData.chapterId)) {
			if (compositeOrderData.sortKey != null && !compositeOrderData.sortKey.equals("")) {
				builder.append(compositeOrderData.sortKey);
			}
		}
		if (null != compositeOrderData.subtitle && !compositeOrderData.subtitle.equals("")) {
			builder.append("(");
			builder.append(compositeOrderData.subtitle);
			builder.append(")");
		}

		downloadData.path = builder.toString();
		downloadData.groupName = compositeOrderData.groupName;
		downloadData.sortKey = compositeOrderData.sortKey;
		// status must be a numeric string; null or text makes parseInt throw.
		downloadData.status = Integer.parseInt(compositeOrderData.status);
		downloadData.contentId = compositeOrderData.contentId;
		downloadData.bookId = compositeOrderData.bookId;
		downloadData.chapterId = compositeOrderData.chapterId;
		downloadData.resource = compositeOrderData.resource;
		// Every converted task starts as DOWNLOAD_PAUSE and not visible.
		downloadData.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
		downloadData.visible = false;

		// A non-empty fascicleId adds to chapters one paused FascicleData that carries only that
		// id.
		if (compositeOrderData.fascicleId != null && !compositeOrderData.fascicleId.equals("")) {
			FascicleData fascicleData = new FascicleData();
			fascicleData.fascicleId = compositeOrderData.fascicleId;
			fascicleData.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
			downloadData.chapters.add(fascicleData);
		}

		downloadData.md5 = compositeOrderData.md5;
		downloadData.savePath = compositeOrderData.savePath;
		// index is parsed only when non-empty and totalBytes only when non-null; otherwise the
		// DownloadTask defaults remain.
		if (null != compositeOrderData.index && !compositeOrderData.index.equals("")) {
			downloadData.index = Integer.parseInt(compositeOrderData.index);
		}

		if (null != compositeOrderData.totalBytes) {
			downloadData.totalBytes = Long.valueOf(compositeOrderData.totalBytes);
		}
		downloadData.category = compositeOrderData.category;
		return downloadData;
	}

	/**
	 * 从订购数据信息中生成下载分期信息
	 */
	public FascicleData toDownloadFascicle(ContentOrder orderData) {
		FascicleData fascicleData = new FascicleData();
		fascicleData.contentId = orderData.contentId;
		fascicleData.fascicleId = orderData.fascicleId;
		fascicleData.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
		return fascicleData;
	}

	/**
	 * 订购分期
	 */
	public void orderFascicles(Context mContext, String contentId, String fascicleId,
			Handler handler, long batchId) {
		Bundle bundle = new Bundle();
		// -1 means no batch, and the "batch_id" key is then left out.
		if (batchId != -1) {
			bundle.putLong("batch_id", batchId);
		}
		bundle.putString("contentId", contentId);
		bundle.putString("fascicleId", fascicleId);
		bundle.putInt("counter", getCounter(mContext));
		bundle.putString("simsi", getSimsi(mContext));
		bundle.putString("stoken", getSToken(mContext));
		bundle.putString("verifyCode", null);

		// The subscriber number from LoginModel goes into a header map stored under the Bundle key
		// "hesders".
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("x-obletec-msisdn",
				LoginModel.getMsisdn());
		bundle.putSerializable("hesders", headMap);
		SubscribeFasciclePresenter presenter = new SubscribeFasciclePresenter(
				mContext, handler);
		presenter.requestWithParams(bundle);
	}

	/**
	 * 查询分期列表
	 */
	public void fetchFascicleList(Context mContext, String contentId, Handler handler) {
		Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
		// Asks for records 1 to 9999 in a single request rather than paging.
		bundle.putInt("start", 1);
		bundle.putInt("count", 9999);
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("x-obletec-msisdn",
				LoginModel.getMsisdn());
		bundle.putSerializable("hesders", headMap);
		GetFascicleListPresenter presenter = new GetFascicleListPresenter(
				mContext, handler);
		presenter.requestWithParams(bundle);
	}

	/**
	 * 返回List<ContentItem>，解析中途出错时返回已解析的部分
	 */
	public List parseFascicleList(ResponseData data) {
		// Returns null when totalRecordCount is 0, when no FascicleInfo list is found, or when a
		// missing or non-numeric count throws before the list exists.
		List fascicleList = null;
		try {
			List elemList = data
					.findElements("Response.GetFascicleListRsp");
			XmlElement totalRecordCountElement = (XmlElement) elemList.get(0);
			elemList = totalRecordCountElement.getChildElements("totalRecordCount");
			totalRecordCountElement = (XmlElement) elemList.get(0);
			String recordStr = totalRecordCountElement.getValue();
			int count = Integer.parseInt(recordStr);
			if (count == 0)
				return null;
			ArrayList fascicles = data
					.findElements("Response.GetFascicleListRsp.FascicleInfoList.FascicleInfo");
			if (fascicles != null) {
				fascicleList = new ArrayList();

				// The loop trusts totalRecordCount, not fascicles.size(). If fewer elements
				// arrive, get(i) throws, the outer catch logs it, and the items parsed so far are
				// returned.
				for (int i = 0; i < count; i++) {
					XmlElement fascicleElem = (XmlElement) fascicles.get(i);

					// fascicleID, productID and feeDescription are required; a missing one ends
					// parsing the same way.
					elemList = fascicleElem.getChildElements("fascicleID");
					XmlElement fascicleIDElem = (XmlElement) elemList.get(0);

					elemList = fascicleElem.getChildElements("productID");
					XmlElement productIDElem = (XmlElement) elemList.get(0);

					elemList = fascicleElem.getChildElements("feeDescription");
					XmlElement feeDescriptionElement = (XmlElement) elemList.get(0);

					// isOrdered is optional and stays false if reading it throws.
					boolean isOrdered = false;
					try {
						elemList = fascicleElem.getChildElements("isOrdered");
						XmlElement isOrderedElement = (XmlElement) elemList.get(0);
						isOrdered = Boolean.parseBoolean(isOrderedElement.getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}

					ContentItem item = new ContentItem();
					item.itemKey = fascicleIDElem.getValue();
					item.itemTitle = productIDElem.getValue();
					item.itemSummary = feeDescriptionElement.getValue();
					item.itemFlag = isOrdered;
					// fascicleName and mebSize share one try, so a missing name also leaves
					// itemUrl unset.
					try {
						elemList = fascicleElem.getChildElements("fascicleName");
						XmlElement fascicleNameElement = (XmlElement) elemList.get(0);
						item.itemExtra = fascicleNameElement.getValue();

						elemList = fascicleElem.getChildElements("mebSize");
						XmlElement mebSizeElement = (XmlElement) elemList.get(0);
						item.itemUrl = mebSizeElement.getValue();
					} catch (Exception e) {

					}

					fascicleList.add(item);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fascicleList;
	}

	/**
	 * 打开书籍详情页
	 */
	public void openBookDetail(Context mContext, String contentId) {
		// Opens CommonWebPage on the book-store detail page, with contentId appended as the bid
		// query value and the bookstore title icon.
		Intent intent = new Intent(mContext, CommonWebPage.class);
		intent.putExtra(
				"URL",
				"http://wap.books.example/rbc/l/v.jsp?vt=3&bid="
						+ contentId);
		intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		mContext.startActivity(intent);
	}
}
