/*
 * Fetches one chapter and hands it to the cache. startDownload skips content types other than "1"
 * and chapters already cached; otherwise it asks a ChapterInfoFilePresenter, whose results come
 * back through a ResultHandler to handleResult. A result tagged 0 starts a CacheWriteThread with
 * the data. Tag 7071 may show an error dialog whose LoginRetryCallback either restarts or releases
 * the task, and any other tag releases it.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.ChapterInfoFilePresenter;
import com.obletec.bplusc.presenter.GetChapterInfo2Presenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

class ChapterDownloadTask {
	String contentType;
	String contentId;
	String chapterId;

	GetChapterInfo2Presenter downloader;
	/**
	 * Built with the task, so the no-argument Handler binds to the Looper of the thread
	 * constructing the task, which must have one.
	 */
	private Handler resultHandler = new ResultHandler(this);

	ChapterDownloadTask(String type, String id, String cpterId) {
		contentType = type;
	    contentId = id;				
	    chapterId = cpterId;
	    
		Logger.info("", "zxc DownloadBookChapter mContentType = "+contentType+" mContentId = "+contentId+" mChapterId = "+chapterId);
	}

	void startDownload() {
		if (contentType == null || !contentType.equalsIgnoreCase("1")){
			return;
		}
		if (ChapterCache.isChapterCached(contentType, contentId, chapterId)){
			Logger.info("", "zxc DownloadBookChapter() cache is Exist!");
		} else {
			Logger.info("", "zxc DownloadBookChapter() cache start!");
			downloader = new ChapterInfoFilePresenter(ErrorMessages.getContext(),resultHandler);
			Bundle params = new Bundle();
			params.putString("fetchRemaining","1");	//1 代表抓取剩余页面
			params.putString("catalogID", null);   	//目录
			params.putString("contentId", contentId);  //商品ID
			params.putString("chapterId", chapterId);  //章节id
			params.putInt("pageOrder", -2);   			//页序号
			params.putInt("offset", 0);       			//偏移量
			params.putString("pageId", "-99");   			//页ID
			params.putString("blockId", "-1");			//分栏ID
			downloader.requestWithParams(params);
		}
	}

	void release() {
		contentType = null;
		if(downloader!=null){
			downloader.release();
			downloader = null;
		}
	}

	final void handleResult(String requestTag, int responseCode, Object responseData) {
		switch(StringUtils.toCode(requestTag)){
		case 0:{
			if(responseData!=null){
				try{
	        		//缓存数据到文件
					new CacheWriteThread(this, responseData).start();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// release clears contentType and the presenter but not the ids, so the writer
					// thread started above can still read contentId and chapterId.
					release();
				}
			}
			break;
		}
		case 7071:{
        	// The dialog appears only when dismissDialogs returns false; until the callback
        	// answers, the task is not released.
        	if (!ErrorDialogHelper.dismissDialogs(ErrorMessages.getContext())){
        		new ErrorDialogHelper(ErrorMessages.getContext()).handleError(true,requestTag,new LoginRetryCallback(this));
        	}
			break;
		}
		default:{
			release();
			break;
		}
		}
	}
}
