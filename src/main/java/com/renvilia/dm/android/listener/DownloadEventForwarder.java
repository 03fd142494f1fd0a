/*
 * Relays DownloadManager events to a web page: each callback maps the event to a numeric status
 * and passes it, with the task's app id, to JsWebView.notifyDownloadStatus, while progress goes
 * out as a percentage. One instance is built lazily and registers itself with the manager in its
 * constructor. A view must be set with setWebView before any event arrives, because every callback
 * uses webView directly.
 */
package com.renvilia.dm.android.listener;

import android.content.Context;
import android.util.Log;

import com.renvilia.dm.download.DownloadManager;
import com.renvilia.dm.download.task.DownloadTask;
import com.renvilia.dm.download.listener.DownloadListener;
import com.renvilia.dm.android.ObleTecManager;
import com.renvilia.dm.android.util.Logger;
import com.renvilia.dm.android.view.JsWebView;

public class DownloadEventForwarder  implements DownloadListener{
	private DownloadManager downloadManager;
	private JsWebView webView;
	private static DownloadEventForwarder instance=null;
	private static Logger log = new Logger(
			ObleTecManager.class.getSimpleName());
		
	private DownloadEventForwarder(Context c)
	{
		downloadManager=DownloadManager.getInstance(c);
		downloadManager.registerListener(this);
	}
	
	/**
	 * Only the first call's Context is used; later calls return the same object.
	 */
	public static DownloadEventForwarder getInstance(Context c)
	{
		if(instance==null)
		{
			instance=new DownloadEventForwarder(c);
		}
		return instance;
	}
	/**
	 * Only one view is held, so each call sends all later events to the new view.
	 */
	public void setWebView(JsWebView webView) {
		this.webView = webView;
	}
	@Override
	public void onDownloadStart(DownloadTask task) {
		// Codes sent: waiting 1, start and resume 2, pause 3, success 4, install 5, cancel and
		// failure 8, uninstall 9.
		webView.notifyDownloadStatus(2,String.valueOf(task.getAppId()));
		Log.i("DownLoadTest",task.getAppName()+"已经开始下载...");
	}
	@Override
	public void onDownloadWaiting(DownloadTask task) {
		webView.notifyDownloadStatus(1,String.valueOf(task.getAppId()));
		Log.i("DownLoadTest",task.getAppName()+"进入下载等待...");
	}
	
	@Override
	public void onDownloadSuccess(DownloadTask task) {
		webView.notifyDownloadStatus(4,String.valueOf(task.getAppId()));
	}
	
	@Override
	public void onDownloadPause(DownloadTask task) {
		webView.notifyDownloadStatus(3,String.valueOf(task.getAppId()));
		Log.i("DownLoadTest",task.getAppName()+"下载已暂停...");
	}
	
	@Override
	public void onDownloadCancel(DownloadTask task) {
		webView.notifyDownloadStatus(8, String.valueOf(task.getAppId()));
		Log.i("DownLoadTest",task.getAppName()+"下载已取消...");
	}
	
	@Override
	public void onDownloadResume(DownloadTask task) {
		webView.notifyDownloadStatus(2,String.valueOf(task.getAppId()));
	}
	
	@Override
	public void onInstallSuccess(DownloadTask task) {
		webView.notifyDownloadStatus(5,String.valueOf(task.getAppId()));
	}
	
	@Override
	public void onUninstallSuccess(DownloadTask task) {
		webView.notifyDownloadStatus(9,String.valueOf(task.getAppId()));
	}
	
	@Override
	public void onDownloadFailed(DownloadTask task) {
		webView.notifyDownloadStatus(8, String.valueOf(task.getAppId()));
		Log.i("DownLoadTest",task.getAppName()+"下载失败...");
	}
	
	@Override
	public void onProgressChange(DownloadTask task) {
		// Multiplying by 1.0f forces float division: 250 of 1000 bytes gives 0.25, sent as 25.0; a
		// zero total gives NaN or infinity rather than an exception.
		float percent =task.getDownloadedSize()*1.0f/task.getTotalSize();
		webView.notifyDownloadPercent(percent*100,String.valueOf(task.getAppId()));
	}
	
}
