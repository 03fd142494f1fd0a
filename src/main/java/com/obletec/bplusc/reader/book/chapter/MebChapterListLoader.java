/*
 * Loads a book's chapter list either from an already open MebParser (through MebReadThread) or
 * from the on-disk cache with a server fallback (through MebLoaderCacheReadThread), and reports
 * progress to the main thread through mainHandler. Each message's what is 0 when a load begins, 1
 * on success with the list in obj, and 2 on failure. arg1 marks the source: 4 for the first cache
 * or server load, 5 for the remaining chapters, 6 for the MebParser path. Server pages arrive
 * through firstHandler or remainHandler and are appended until the counted chapters reach the
 * server total. Remaining chapters wait in remainChapterList until getMergedChapterList folds them
 * in. The helper threads write the package-visible fields directly.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

public class MebChapterListLoader implements ChapterLoader {

	Context context = null;
	
	String contentId = null;
	/**章节列表请求*/
	private GetChapterListPresenter chapterRequest = null;
	/**章节列表*/
	ChapterListRsp chapterList = null;
	/**剩余章节列表*/
	ChapterListRsp remainChapterList = null;
	/**章节总数*/
	int totalCount = 0;
	/**章节列表已加载的数量*/
	int loadedCount = -2;
	/**章节列表是否已经加载成功了*/
	boolean loaded = false;
	/**剩余章节列表已加载的数量*/
	int remainLoadedCount = 0;
	/**章节列表是否正在请求*/
	boolean requesting = false;
	/**剩余章节列表是否正在请求*/
	boolean remainRequesting = false;
	/**剩余章节列表是否已经加载成功了*/
	boolean remainLoaded = false;
	/**是否已经释放了*/
	boolean released = false;
	/**是否正在刷新目录*/
	boolean refreshing = false;
	
	/**主线程的Handler*/
	Handler mainHandler = new ChapterMainHandler(this);
	
	/**目录列表章节加载完之后的监听器*/
	ChapterListener listener = null;

	/**第一次加载目录章节使用的Handler*/
	private Handler firstHandler = new ChapterListHandler(this);
	/**剩余目录章节使用的Handler*/
	private Handler remainHandler = new RemainChapterListHandler(this);

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param contentId 书籍的ID
	 * @param meb mEB解析器
	 * @param listener 目录列表章节加载完之后的监听器
	 */
	public MebChapterListLoader(Context context, String contentId, MebParser meb, ChapterListener listener) {
		// Starts reading from the parser on a new thread as soon as the loader is built.
		super();
		
		this.context = context;
		this.contentId = contentId;
		this.listener = listener;

		this.loaded = false;
		this.requesting = false;
		this.released = false;
		
		startReadFromMeb(meb);
	}

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param contentId 书籍的ID
	 * @param listener 目录列表章节加载完之后的监听器
	 */	
	public MebChapterListLoader(Context context, String contentId, ChapterListener listener) {
		// Starts the cache-first load on a new thread as soon as the loader is built.
		super();
		
		this.context = context;
		this.contentId = contentId;
		this.listener = listener;

		this.loaded = false;
		this.requesting = false;
		this.released = false;
		
		startFirstLoad();
	}
	
	/**
	 * 从缓存中进行第一次加载
	 */
	private void startFirstLoad() {
		// Posted before the thread starts, so the main thread receives the start notice ahead of
		// any result the thread posts.
		Message mainMsg = new Message();
		mainMsg.what = 0;
		mainMsg.arg1 = 4;
		mainHandler.sendMessage(mainMsg);

		MebLoaderCacheReadThread readCache = new MebLoaderCacheReadThread(this);
		readCache.start();
	}
	
	/**
	 * 在线阅读时从mEB中读取章节列表
	 */
	private void startReadFromMeb(MebParser meb) {
		Message mainMsg = new Message();
		mainMsg.what = 0;
		mainMsg.arg1 = 6;
		mainHandler.sendMessage(mainMsg);

		MebReadThread readCache = new MebReadThread(this, meb);
		readCache.start();
	}

	/**
	 * 调用服务器接口获取章节列表信息
	 */
	void sendGetChapterListRequest(int start, int count) {
		Logger.debug("", "zxc sendGetChapterListRequest() mContentId = " + this.contentId);
		requesting = true;
		loaded = false;
		
		chapterRequest = new GetChapterListPresenter(this.context, firstHandler, this.contentId);
		Bundle params = new Bundle();
        params.putString("contentId", this.contentId);
		params.putInt("start", start);
		params.putInt("count", count);
		
		chapterRequest.requestWithParams(params);
	}
	
	/**
	 * 调用服务器接口获取剩余章节列表信息
	 */
	final void sendGetRemainChapterList(int start, int count) {
		Logger.debug("", "zxc sendGetRemainChapterList()");
		remainRequesting = true;
		remainLoaded = false;
		
		chapterRequest = new GetChapterListPresenter(this.context, remainHandler, this.contentId);
		Bundle params = new Bundle();
        params.putString("contentId", this.contentId);
		params.putInt("start", start);
		params.putInt("count", count);
		
		chapterRequest.requestWithParams(params);
	}
	
	@Override
	public ChapterListRsp getChapterList(boolean isFirst, int begin, int end) {
		return null;
	}
	
	@Override
	public void loadChapterList(boolean refreshing) {
		this.remainLoadedCount = 0;
		this.remainChapterList = null;
		this.refreshing = refreshing;
		
		sendGetRemainChapterList(loadedCount + 1, 20000);
	}
	
	@Override
	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 处理章节列表加载线程收到的消息
	 */
	void processGetChapterList(String returnCode, int key, Object data) {
		Logger.debug("", "zxc processGetChapterList status = " + returnCode);

		try {
			if (returnCode != null && returnCode.equals("0")) {
				ChapterListRsp chapterListRsp = (ChapterListRsp) data;
				int count = countChapters(chapterListRsp);
				if (chapterList == null) {
					chapterList = chapterListRsp;
					loadedCount = count;
				} else {
					loadedCount += count;
					this.joinChapterList(chapterList, chapterListRsp);
				}
				totalCount = this.chapterList.getTotalRecordCount();
				
				if (loadedCount < totalCount && count > 0) {
					sendGetChapterListRequest(loadedCount + 1, totalCount - loadedCount);
				} else {
					// On finishing, the counters are forced to the server total so that
					// downloadRecordCount matches what MebLoaderCacheReadThread checks on the next load.
					loadedCount = totalCount;
					this.chapterList.setDownloadRecordCount(loadedCount);
					requesting = false;
					loaded = true;
					
					Message mainMsg = new Message();
					mainMsg.what = 1;
					mainMsg.obj = this.chapterList;
					mainMsg.arg1 = 4;
					mainHandler.sendMessage(mainMsg);
					
					ChapterFetchThread fetchThread = new ChapterFetchThread(this);
					fetchThread.start();
				}
			} else if (returnCode != null && returnCode.equals("7071")) {
				if (!ErrorDialogHelper.dismissDialogs(context)) {
					ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(context);
					errorDialogHelper.handleError(true, returnCode, new LoginRetryListener(this));
				}
			} else {
				// Clearing the list means the next successful reply starts a new list instead of
				// being joined onto a partial one.
				requesting = false;
				loaded = false;
				chapterList = null;

				Message mainMsg = new Message();
				mainMsg.what = 2;
				mainMsg.arg1 = 4;
				mainMsg.obj = returnCode;
				mainHandler.sendMessage(mainMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void cancelRefresh() {
    }

    @Override
    public void refreshChapters()
    {
    }
	
    @Override
    public boolean isPullRefresh() {
        return false;
    }
    
	/**
	 * 处理剩余章节列表加载线程收到的消息
	 */
	final void processRemainChapterList(String returnCode, int key, Object data) {
		Logger.debug("", "zxc processRemainChapterList()");

		try {
			if (returnCode != null && returnCode.equals("0")) {
				ChapterListRsp chapterListRsp = (ChapterListRsp) data;
				int count = countChapters(chapterListRsp);
				if (remainChapterList == null) {
					remainChapterList = chapterListRsp;
					remainLoadedCount = count;
					
					//剩余0章时，直接通知主线程
					if (count <= 0) {
						remainRequesting = false;
						remainLoaded = true;
						remainChapterList = null;
						
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = 5;
						mainHandler.sendMessage(msg);
						return;
					}
				} else {
					remainLoadedCount += count;
					this.joinChapterList(remainChapterList, chapterListRsp);
				}
				
				int tmpCount = remainChapterList.getTotalRecordCount();
				int totalLoaded = remainLoadedCount + loadedCount;
				if (totalLoaded < tmpCount && count > 0) {
					sendGetRemainChapterList(totalLoaded + 1, tmpCount - totalLoaded);
				} else {
					// Forced to the server total minus loadedCount, so the merge in
					// getMergedChapterList makes loadedCount equal the total.
					remainLoadedCount = tmpCount - loadedCount;
					remainRequesting = false;
					remainLoaded = true;

					Message mainMsg = new Message();
					mainMsg.obj = remainChapterList;
					mainMsg.what = 1;
					mainMsg.arg1 = 5;
					mainHandler.sendMessage(mainMsg);
				}
			} else if (returnCode != null && returnCode.equals("7071")) {
				if (!ErrorDialogHelper.dismissDialogs(context)) {
					ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(context);
					errorDialogHelper.handleError(true, returnCode, new RemainRetryListener(this));
				}
			} else {
				remainRequesting = false;
				remainLoaded = false;
				remainChapterList = null;

				Message mainMsg = new Message();
				mainMsg.what = 2;
				mainMsg.arg1 = 5;
				mainMsg.obj = returnCode;
				mainHandler.sendMessage(mainMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提取出剩余的目录章节
	 * 
	 * @return 剩余的目录章节
	 */
	@Override
	public ChapterListRsp getMergedChapterList() {
		if (remainChapterList != null) {
			joinChapterList(chapterList, remainChapterList);
			
			totalCount = chapterList.getTotalRecordCount();
			loadedCount += remainLoadedCount;
			chapterList.setDownloadRecordCount(loadedCount);

			remainChapterList = null;
			remainLoadedCount = 0;
			remainLoaded = false;
			
			ChapterReloadThread reloadThread = new ChapterReloadThread(this);
			reloadThread.start();
		}
		
		return chapterList;
	}
	
	@Override
	public boolean isLoaded() {
		return loaded;
	}

	public boolean isRequesting() {
		return requesting;
	}

	@Override
	public boolean isLoadingRemain() {
		return remainRequesting;
	}

	/**
	 * 释放已经加载的ChapterListRsp对象
	 */
	@Override
	public void destroy() {
		released = true;
		listener = null;
		contentId = null;
		chapterList = null;
	}

	/**
	 * 合并章节数据格式化后的章节数据
	 */
	private void joinChapterList(ChapterListRsp oldList, ChapterListRsp newList) {
		if (oldList != null && newList != null)
		{
			Logger.debug("", "zxc joinChapterList()");
			
			oldList.setTotalRecordCount(newList.getTotalRecordCount());
			oldList.setLastestChapter(newList.getLastestChapter());
			ArrayList<ChapterListRsp_VolumnInfo> oldVolumeInfoList = oldList.getVolumnInfoList();
			ArrayList<ChapterListRsp_VolumnInfo> newVolumeInfoList = newList.getVolumnInfoList();
			
			ChapterListRsp_VolumnInfo lastOldVolume = null;
			ChapterListRsp_VolumnInfo firstNewVolume = null;
			String oldLastVolumeName = null;
			String volumeName = null;
			
			//合并首尾同名的卷
			if (oldVolumeInfoList != null && oldVolumeInfoList.size() > 0 && newVolumeInfoList != null && newVolumeInfoList.size() > 0) {
				lastOldVolume = oldVolumeInfoList.get(oldVolumeInfoList.size() - 1);
				oldLastVolumeName = lastOldVolume.getVolumnName();
				firstNewVolume = newVolumeInfoList.get(0);
				volumeName = firstNewVolume.getVolumnName();
				Logger.debug("", "zxc joinChapterList() oldLastVolumeName = " + oldLastVolumeName + " volumeName = " + volumeName);
				if (volumeName != null && volumeName.equals(oldLastVolumeName)) {
					lastOldVolume.getChapterInfoList().addAll(firstNewVolume.getChapterInfoList());
					newVolumeInfoList.remove(firstNewVolume);
				}
			}
			
			if (newVolumeInfoList != null && newVolumeInfoList.size() > 0) {
				oldVolumeInfoList.addAll(newVolumeInfoList);
			}
		}
	}
	
	/**
	 * 统计章节数量
	 */
	int countChapters(ChapterListRsp chapterList) {
		int count = 0;
		
		if (chapterList != null) {
			ArrayList<ChapterListRsp_VolumnInfo> volumeInfoList = chapterList.getVolumnInfoList();
			if (volumeInfoList != null) {
				for (ChapterListRsp_VolumnInfo volumeInfo : volumeInfoList) {
					ArrayList<ChapterListRsp_ChapterInfo> chapterInfoList = volumeInfo.getChapterInfoList();
					if (chapterInfoList != null) {
						count += chapterInfoList.size();
					}
				}
			}
		}
		
		return count;
	}
	
	/**
	 * 更新目录列表的监听器
	 * 
	 * @param listener 更新目录列表的监听器
	 */
	public void setListener(ChapterListener listener) {
		this.listener = listener;
	}
	
	public ChapterListRsp getChapterList() {
		return chapterList;
	}

	public String getContentId() {
		return contentId;
	}
}
