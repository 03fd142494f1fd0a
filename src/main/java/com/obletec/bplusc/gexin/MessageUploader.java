/*
 * Builds one pipe-separated status line about the push connection and token saving, and logs it.
 * In order, the fields are a compact timestamp, the push client id, device info, channel id,
 * session id, network name, the caller's status, the user value, a status derived from errcode and
 * the GexinSdkMsgReceiver flags, and a client status taken from the last login type.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;

import com.obletec.bplusc.bookshelf.DateFormatUtil;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

/**
 * 消息到达连接的日志上传
 *
 */
public class MessageUploader {
	public static void uploadMessage(Context context, int status, int errcode) {
		/**连接内容*/
		StringBuilder result = new StringBuilder();

		String date = DateFormatUtil.formatCompactDateTime(System.currentTimeMillis());
		String clientId = PreferenceStore.getGexinCid();
		if (StringUtils.isEmpty(clientId)) {
			clientId = "00000000000000000000000000000000";
		}
		String terminalType = ErrorMessages.getDeviceInfo();
		String sessionId = HttpServiceManager.getInstance().getSessionId();
		int userId = -1;
		// userId stays -1 unless a user is logged in, when it holds the last login type.
		if (LoginModel.isLoggedIn()) {
			userId = PreferenceStore.getLastLoginType();
		}
		int bpluscStatus = userId;
		// Without authSent the value is -1. With authSent it is errcode, unless pendingSend is
		// also set, which gives -2.
		if (GexinSdkMsgReceiver.authSent) {
			bpluscStatus = errcode;
		} else {
			bpluscStatus = -1;
		}
		/** 已发送过且仍处于pending状态时置为-2 */
		if (GexinSdkMsgReceiver.pendingSend && GexinSdkMsgReceiver.authSent) {
			bpluscStatus = -2;
		}
		int gexinClientStatus = 2;
		// A last login type of 4 gives 1, -1 gives 0, and any other value keeps 2.
		if(PreferenceStore.getLastLoginType() == -1 || PreferenceStore.getLastLoginType() == 4){//登录类型为4时为1，为-1时为0
			gexinClientStatus =  (PreferenceStore.getLastLoginType() == 4 ? 1 :0);
		} 
		
		result.append(date).append("|")
			  .append(clientId).append("|")
			  .append(terminalType).append("|")
			  .append(PreferenceStore.getChannelId()).append("|")
			  .append(sessionId).append("|")
			  .append(ErrorMessages.getNetworkName()).append("|")
			  .append(status).append("|")
			  .append(userId).append("|")
			  .append(bpluscStatus).append("|")
			  .append(gexinClientStatus);
		
		// The line is handed on only when this accessor returns non-null; it is logged in both
		// cases.
		if (com.igexin.c.a_2.a() != null) {
			com.igexin.c.a_2.a().a(context, System.currentTimeMillis() + "", result.toString().getBytes());//添加日志
		}
		Logger.info("GexinSdkMsgReceiver", "gexinMessageUpload message =" + result.toString());//result为日志内容
	}
}
