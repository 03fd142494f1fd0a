/*
 * Sends the token-save and recommendation-click requests, each through its own presenter, with a
 * ResponseHandler that passes the reply to a PushCallback. requestToken blocks its thread in a
 * message loop until the reply arrives, while requestRecommend returns at once.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.presenter.SaveAoiTokenPresenter;
import com.obletec.bplusc.util.StringUtils;

/**
 * 个推数据获取类，用于获取用到的一些信息
 * 以网络形式，目前支持获取的信息有：
 * 1、token
 * 2、推荐信息
 *
 */
public class RecommendFetcher {
	private Context context;
	private static RecommendFetcher instance;
	private RecommendFetcher(Context context) {
		this.context = context;
	}
	
	public static RecommendFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendFetcher(context);
		}
		
		return instance;
	}
	
	/**
	 * 保存token，在当前线程上运行消息循环直到收到结果
	 */
	public void requestToken(PushCallback callback) {
		PreferenceStore.init(context);
		String clientId = PreferenceStore.getGexinCid();
		if(StringUtils.isEmpty(clientId)){
			clientId = "00000000000000000000000000000000";
		}
		// Looper.prepare throws if the thread already has a looper, so this must run on a thread
		// without one. The handler is created after prepare, so it binds to this new looper.
		Looper.prepare();
		Looper looper = Looper.myLooper();
		ResponseHandler handler = new ResponseHandler(this, callback, looper);
		SaveAoiTokenPresenter presenter = new SaveAoiTokenPresenter(context, handler);
		Bundle data = new Bundle();
		data.putString("token", clientId);
		presenter.requestWithParams(data);
		// Blocks here until ResponseHandler handles the reply and quits the looper.
		Looper.loop();
	}
	
	/**
	 * 获取消息的推荐信息(文章)
	 */
	public void requestRecommend(GexinItemData msg, PushCallback callback) {
		// A null looper means no loop is quit; the handler binds to the calling thread's own
		// looper.
		ResponseHandler handler = new ResponseHandler(this, callback, null);
		RecommendMsgClickPresenter presenter = new RecommendMsgClickPresenter(context,handler);
		// A null message sends nothing, so the callback never runs.
		if(null != msg){
			String recommendMsgId = msg.recommendId;
			String contentType = msg.activityContType;
			String recommendType = msg.recommendType;
			String articleId = msg.contentId;
			String catalogId = msg.catalogId;
			String linkUrl = msg.url;
			Bundle data = new Bundle();
			data.putString("recommendMsgId", recommendMsgId);
			data.putString("recommendType", recommendType);
			data.putString("contentType", contentType);
			// Null fields are left out of the request. The catalog id and the url go under the
			// keys terminalNodeId and uesUrl.
			if(articleId != null){
				data.putString("contentId", articleId);
			}
			if(catalogId != null){
				data.putString("terminalNodeId", catalogId);
			}
			if(linkUrl != null){
				data.putString("uesUrl", linkUrl);
			}
			presenter.requestWithParams(data);
		}
	}
}
