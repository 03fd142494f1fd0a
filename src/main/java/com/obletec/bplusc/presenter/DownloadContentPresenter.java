/*
 * Handles the results of the download family of requests, chosen by the DownloadAction given at
 * construction. getActionName maps that action to the request name, onRequestPrepared stamps it on
 * an outgoing downloadContent request, and prepareParams keeps the unzip path and content id from
 * the call's parameters. onResult branches on the same action. Start and generalized downloads use
 * message what 20, and the generalized one also broadcasts an ack. Plugin actions record plugin
 * progress through AccountManager and, on completion, broadcast an install or unzip. Image
 * downloads use what 1. Afterwards it attaches parsed product info or the cached document, puts
 * the numeric code in arg2, then notifies the callback and the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.service.DownloadContentCallback;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.presenter.parser.ContentProductInfoParser;
import com.obletec.bplusc.presenter.parser.DownloadInfo;
import com.obletec.bplusc.presenter.parser.DownloadInfoParser;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载请求处理类
 */
public class DownloadContentPresenter extends AbsPresenter  {

	protected final String logTag = "DownloadContentPresenter";
	/**
	 * Chooses both the request name and the onResult branch, so it must not be null by the time
	 * either runs: a switch on a null enum throws.
	 */
	public DownloadAction downloadType;
	/**
	 * Set only by the second constructor; when null, results reach the handler alone.
	 */
	private DownloadContentCallback callback;
	/**
	 * Taken from the "downloadData" task in prepareParams and handed to the callback; stays null
	 * if no task was supplied.
	 */
	private String contentId;
	/**
	 * Read from "UNZIP_PATH" in prepareParams and forwarded only with zip unzip broadcasts.
	 */
	private String unzipPath;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * @param dType
	 */
	public DownloadContentPresenter(Context context, Handler handler,
			DownloadAction dType) {
		super(context, handler);
		this.downloadType = dType;
	}

	public DownloadContentPresenter(Context context, Handler handler,
			DownloadAction dType, DownloadContentCallback callback) {
		super(context, handler);
		this.downloadType = dType;
		this.callback = callback;
	}

	/**
	 * 下载请求返回结果处理
	 * 
	 * @param resultCode
	 *            响应码
	 * @param bundle
	 *            响应结果包
	 */
	@Override
	public synchronized void onResult(String resultCode, Bundle bundle) {
		// The method is synchronized, so results for one presenter are handled one at a time and
		// the plugin map and bundle edits of two results do not interleave.
		String docPath;

		bundle.getString("/data/data/com.zensario.client/cache/images/");
		bundle.getString("downloadSize");

		byte[] byteArray = bundle.getByteArray("bytes");
		bundle.getString("Flag");

		// Actions not given a value in the switch below, including the three plugin actions, leave
		// what at 0.
		Message msg = Message.obtain();
		// Only used when the code is "2016", where the file is parsed and then deleted.
		docPath = getResponseFilePath();
		switch (downloadType) {
		case DOWNLOAD_START:
			msg.what = 20;
			break;
		case GENERALIZATION_HTTP:
			// Null when the bundle's "reqInfo" is not a downloadContent request; the extras below
			// fall back to placeholders then.
			DownloadTask donwloadTask= getDownloadTaskFromRequest(bundle);
			// A null code also passes this test, since equalsIgnoreCase(null) is false: "2013" or
			// null broadcast an ack, "0" and "2016" do not.
			if(!"0".equalsIgnoreCase(resultCode)&&!"2016".equalsIgnoreCase(resultCode)){
				// Only its transaction id is used, and only when a task was found.
				DownloadInfo dInfo = new DownloadInfoParser(
						loadCachedDocument()).parseDownloadInfo();
				
				Intent intent = new Intent("DOWNLOADCONTENT_ACK_ACTION");
				Bundle extras = new Bundle();
				// Without a task all three keys still get the literal text "null", so a receiver
				// always finds them.
				if(donwloadTask  == null){
					extras.putString("transactionId", "null");
					extras.putString("contentId",  "null");
					extras.putString("chapterId",  "null");
					
				}else{
					extras.putString("transactionId", dInfo.getTransactionId());
					extras.putString("contentId", donwloadTask.contentId);
					extras.putString("chapterId", donwloadTask.groupName);
				}
				
				intent.putExtras(extras);
				// With no application context the ack is silently skipped; the message below is
				// still sent.
				if(AccountManager.getAppContext() != null){
					AccountManager.getAppContext().sendBroadcast(intent);
				}
			}
			msg.what = 20;
			break;
		case DOWNLOAD_PLUGIN:// 根据plugin id 更新对应的数据
		case DOWNLOAD_PLUGIN_PAUSE:
		case DOWNLOAD_PLUGIN_ALL_PAUSE:
			// Per-plugin record later stored through AccountManager.putPluginInfo under the
			// plugin's content id.
			Map map = new HashMap();
			Logger.error("devlog_8", "plugin download req type is "+ downloadType.toString());
			downloadContent reqData = null;
			// The bundle must carry a downloadContent under "download": only
			// CloneNotSupportedException is caught below, and on that the rest of the branch is
			// skipped.
			reqData = (downloadContent)bundle.getSerializable("download");
			try {
                DownloadTask downloadTaskTemp = reqData.getmDownloadData();
                DownloadTask downloadTask = (DownloadTask) downloadTaskTemp.clone();

                String status = null;
                // Translates the task state to a status string: states 1 and 4 both give "5",
                // state 3 gives "8", and any state outside 0–4 leaves status null in the map.
                switch (downloadTask.downloadState) {
				case 0:
					status = "1";
					break;
				case 1:
					status = "5";
					break;
				case 2:
					status = "6";
					break;
				case 3:
					status = "8";
					break;
				case 4:
					status = "5";
					break;
				default:
					break;
				}
				String totalSize = "";
				String downloadSize = "";
				String url = null;
				String localPath = null;

				// The total size is read from the task's name field, defaulting to "0.0".
				if (downloadTask.name != null) {
					totalSize = downloadTask.name;
				} else {
					totalSize = "0.0";
				}

				// localPath comes from downloadUrl and url from ownerId; either stays null in the
				// map when the field is null.
				if (downloadTask.downloadUrl != null) {
					localPath = downloadTask.downloadUrl;
				}
				if (downloadTask.ownerId != null) {
					url = downloadTask.ownerId;
				}
				downloadSize = String.valueOf(downloadTask.progress);
				String planid = downloadTask.contentId;
				map.put("plugin_name", planid);
				map.put("totalSize", totalSize);
				map.put("localPath", localPath);
				map.put("status", status);
				map.put("url", url);
				map.put("downloadSize", downloadSize);
				
				AccountManager.putPluginInfo(planid	, map);
				Logger.verbose("DownloadContentPresenter", "downloadcontentpresenter response plugin id is "+planid+" status is"+status+"    totalSize  is"+downloadTask.name+"   downloadSize is   :"+downloadSize);				
				//判断文件是否下载完成，下载完成时发送广播安装apk或解压zip包
				  if (downloadTask.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
	                  //修改UI显示
	                  DownloadNotifier.showDownloadNotice(AccountManager.getAppContext(), downloadTask, DownloadState.DOWNLOAD_FINISH.ordinal(), NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
	                  
	                  // Install or unzip needs a file path with a usable extension.
	                  if (localPath != null) {
	                      // The dot must be neither first nor last: "p/x.apk" gives "apk", while
	                      // ".apk" and "x." send nothing.
	                      int i = localPath.lastIndexOf(".");
	                      if ((i > 0) && (i < localPath.length() - 1)) {
	                          String extension = localPath.substring(i + 1);
	                          // Only "apk" and "zip" trigger a broadcast; the zip case also passes
	                          // unzipPath from prepareParams and the plugin id.
	                          if ("apk".equals(extension)) {
	                              Intent intent = new Intent("PLUGIN_INSTALL_ACTIONcom.zensario.client");
	                              intent.putExtra("APK_PATH", localPath);
	                              if (AccountManager.getAppContext() != null) {
	                                  AccountManager.getAppContext().sendBroadcast(intent);
	                              }
	                          } else if ("zip".equals(extension)) {
	                              Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.zensario.client");
	                              intent.putExtra("ZIP_PATH", localPath);
	                              intent.putExtra("UNZIP_PATH", unzipPath);
	                              intent.putExtra("PLUGIN_ID_TAG", downloadTask.contentId);
	                              if (AccountManager.getAppContext() != null) {
	                                  AccountManager.getAppContext().sendBroadcast(intent);
	                              }
	                          }
	                      }
	                  }
	              }
				  
				// The cloned task travels to the handler inside the bundle, which is set on the
				// message further down.
				bundle.putSerializable("plugin_down_data", downloadTask);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			break;
		case DOWNLOAD_PLUGIN_DELETE:
			// Plugin deletion ends here, with no message, callback or document attached.
			return;
		case DOWNLOAD_IMAGE_HTTP:
			// Image downloads are told apart from start downloads by what 1 instead of 20.
			msg.what = 1;
			break;
		default:
			break;
		}

		if (byteArray != null) {
			String strData = new String(byteArray);

		}

		// Parsing happens before the delete, since the parser reads the file at docPath; every
		// other code gets the cached document in the bundle under "doc".
		if ("2016".equals(resultCode)) {
			msg.obj = ContentProductInfoParser
					.parseProductInfo(docPath);
			//删除文档
			AccountManager.deleteFile(docPath);
		} else {
			bundle.putSerializable("doc", loadCachedDocument());
		}
		 // Only code "2013" shows a short toast, and only while some activity is current.
		 if ("2013".equals(resultCode) && CMActivity.getCurrentActivity() != null)
	        {
			 Toast.makeText(CMActivity.getCurrentActivity(), ErrorMessages.getMessage(resultCode), Toast.LENGTH_SHORT).show();
		 }

		// Null maps to -1; a non-numeric code throws here, so neither the callback nor the handler
		// hears of the result.
		int code = resultCode == null ? -1 : Integer.valueOf(resultCode);

		msg.arg2 = code;
		msg.setData(bundle);
		// The callback runs before the handler message is sent and gets the raw code string, not
		// arg2.
		if (callback != null) {
			callback.onDownloadResult(resultCode, contentId);
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
     * 从bundle中获取downloadtask
     */
    private DownloadTask getDownloadTaskFromRequest(Bundle bundle)
    {
        DownloadTask downloadTask = null;
        try {
            NativeRequest nativeReqData = (NativeRequest) bundle.getSerializable("reqInfo");
            // Only a downloadContent request carries a task; any other type, a null, or a failed
            // read (caught below) yields null.
            if (nativeReqData != null && (nativeReqData instanceof downloadContent)) {
                downloadContent temp = (downloadContent) nativeReqData;
                downloadTask = temp.getmDownloadData();
            }
        } catch (Exception e) {
            // 请求信息无法读取时不带任务信息
        }
   
        return downloadTask;
    }

	@Override
	protected String getRequestName() {
		// Reuses the action mapping, so changing getActionName changes which request is issued.
		return getActionName();
	}

	@Override
	protected void onRequestPrepared(NativeRequest request) {
		// Other request types pass through unchanged; a downloadContent learns which
		// DownloadAction this presenter serves.
		if (request instanceof downloadContent) {
			downloadContent action = (downloadContent) request;
			action.setmDownloadType(downloadType);
		}
	}

	/**
	 * 根据不同的下载功能对应不同的请求Action
	 */
	public String getActionName() {
		// Actions with no case here return an empty name.
		String out = "";
		// Several actions share one request: both pause actions map to "PauseDownloadContent" and
		// all four plugin actions to "PlugInDownloadContent".
		switch (downloadType) {
		case DOWNLOAD_START:
			out = "downloadContent";
			break;
		case DOWNLOAD_IMAGE_HTTP:
			out = "ImageDownloadContent";
			break;

		case DOWNLOAD_PAUSE:
			out = "PauseDownloadContent";
			break;

		case DOWNLOAD_ALL_PAUSE:
			out = "PauseDownloadContent";
			break;
		case DOWNLOAD_UPDATE:
			out = "UpdateDownloadContent";
			break;
		case DOWNLOAD_PART_CONTENT:
			out = "PartDownloadContent";
			break;
		case DOWNLOAD_PART_LISTENBOOK:
			out = "PartDownloadContent";
			break;
		case GENERALIZATION_HTTP:
			out = "downloadContent";
			break;
		case DOWNLOAD_START_NEWSPAPER:
			out = "downloadContent";
			break;
		case DOWNLOAD_START_FASCICLE:
			out = "downloadContent";
			break;

		case DOWNLOAD_DELETE:
			out = "DeleteDownloadContent";
			break;

		case DOWNLOAD_PLUGIN_DELETE:
		case DOWNLOAD_PLUGIN:
		case DOWNLOAD_PLUGIN_PAUSE:
		case DOWNLOAD_PLUGIN_ALL_PAUSE:
			out = "PlugInDownloadContent";
			break;
		default:
			break;
		}

		return out;
	}
	
	@Override
	public void prepareParams(Bundle bundle) {
		// A null bundle skips the field reads but is still handed to the base class.
		if(bundle != null){
			unzipPath = bundle.getString("UNZIP_PATH");
			DownloadTask downloadTask =(DownloadTask) bundle.getSerializable("downloadData");
			if(downloadTask != null){
			   contentId = downloadTask.contentId;
			}
		}
		super.prepareParams(bundle);
	}

}
