/*
 * Keeps one process-wide push manager that starts push through GexinMessageDispatcher and asks
 * RecommendFetcher for recommendations; both report back through onResult. Type 100 reports a
 * token save: it clears GexinSdkMsgReceiver.pendingSend, stores whether the save succeeded,
 * uploads a status line and commits preferences. Type 101 reports a recommendation click, and
 * success clears the stored message. A result of 7071 on either type opens an error dialog whose
 * listener retries.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.StringUtils;

/**
 * Push消息处理管理类 
 *
 */
public class PushManager implements PushCallback{
	private static PushManager instance;
	
	GexinItemData message;
	Context context;
	
	/** 获取个性推荐SDK相关类的帮助类 */
	private GexinMessageDispatcher sdkHelper;
	private PushManager(Context context) {
		this.context = context;
		
		this.sdkHelper = new GexinMessageDispatcher(this.context);
		PreferenceStore.init(context);
	}
	
	/**
	 * The first caller's context is kept for the life of the process; later contexts are ignored.
	 */
	public static PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}
		
		return instance;
	}
	
	public void start() {
		sdkHelper.enqueuePush(this);
	}
	
	public void requestMessage(GexinItemData msg) {
		// The message is kept until a type 101 result with code 0 clears it.
		message = msg;
		RecommendFetcher.getInstance(context).requestRecommend(msg, this);
	}
	
	public void setClientId(String id) {
		sdkHelper.enqueueWakeUp(id);
	}

	@Override
	public void onResult(int result, int type) {
		switch(type) {
		// 保存token的结果
		case 100:
			handleStatus(result);
			break;
			
		// 推荐消息点击上报的结果
		case 101:
			handleCommand(result);
			break;
		}
	}
	
	private void handleStatus(int result) {
		GexinSdkMsgReceiver.pendingSend = false;
		switch (result) {
		// The upload status is 0 or 4 on success and 1 or 5 on failure, chosen by whether a push
		// client id is stored.
		case 0:
			PreferenceStore.setSendSaveAoiTokenSuccessed(true);
			if (!StringUtils.isEmpty(PreferenceStore.getGexinCid())) {
				// 保存token成功，并且cid不为空，状态为0
				MessageUploader.uploadMessage(context, 0, result);
			} else {
				// 保存token成功，但cid为空，状态置为4
				MessageUploader.uploadMessage(context, 4, result);
			}
			break;
		case 7071:
			PreferenceStore.setSendSaveAoiTokenSuccessed(false);
			// A new dialog opens only when dismissDialogs returns false.
			if (!ErrorDialogHelper.dismissDialogs(context)) {
				ErrorDialogHelper errorDialog = new ErrorDialogHelper(context);
				errorDialog.handleError(true, "7071", new ResendLoginListener(this));
			}
			// 保存token失败，cid不为空时状态置为1，否则置为5
			if (!StringUtils.isEmpty(PreferenceStore.getGexinCid())) {
				MessageUploader.uploadMessage(context, 1, result);
			} else {
				MessageUploader.uploadMessage(context, 5, result);
			}
			break;
		default:
			PreferenceStore.setSendSaveAoiTokenSuccessed(false);
			// 保存token失败，cid不为空时状态置为1，否则置为5
			if (!StringUtils.isEmpty(PreferenceStore.getGexinCid())) {
				MessageUploader.uploadMessage(context, 1, result);
			} else {
				MessageUploader.uploadMessage(context, 5, result);
			}
			break;
		}
		// Persists the success flag for every result code.
		PreferenceStore.commit();
	}
	
	private void handleCommand(int result) {
		switch (result) {
		case 0:
			message = null;
			break;
		case 7071:
			if (!ErrorDialogHelper.dismissDialogs(context)) {
				ErrorDialogHelper errorDialog = new ErrorDialogHelper(context);
				errorDialog.handleError(true, "7071", new ResendCommandListener(this));
			}		
			break;
		}
	}
	
	
}
