/*
 * Receives broadcasts from the push SDK and from the app, keeps the push client id in preferences,
 * and starts the token upload through PushManager when the user is logged in and the case calls
 * for it. An action code of 10001 passes the payload text to PushManager.setClientId. Code 10002
 * carries a client id; when it differs from the stored one it is saved and the sent flag is
 * cleared. Connectivity and login broadcasts also reach sendTokenInfo, with type 1 for a received
 * client id, 2 for login and 3 for a connectivity refresh.
 */
package com.obletec.bplusc.gexin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.igexin.sdk.aidl.ClientidInfo;

/**
 * 接收个推SDK的消息及应用广播，在需要时发送saveAoiToken消息
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {
	/**
	 * authSent is reset on each sendTokenInfo call and set true only when the upload is started
	 * there, where pendingSend is also set true.
	 */
	public static boolean authSent = false;// 已经发送saveAoiToken消息
	public static boolean pendingSend = true;// 重新发送saveAoiToken消息

	private final String payloadKey = "payload";
	private final String clientIdKey = "clientid";
	private final String logTag = "GexinSdkMsgReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info(logTag, "*************************************");
		// Set up first, because the code below both reads and writes PreferenceStore.
		PreferenceStore.init(context);
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			{
				// getInt gives 0 when the action key is missing, and 0 falls to default.
				switch (bundle.getInt("action")) {
				case 10001:
					// 获取透传（payload）数据
					byte[] payload = bundle.getByteArray(payloadKey);

					if (payload != null) {
						// Decoded with the platform default charset.
						String data = new String(payload);
						Logger.info(logTag, "payload = " + data);
						PushManager.getInstance(context).setClientId(data);
					}
					break;

				case 10002:
					if (com.igexin.c.a_2.a() != null) {
						com.igexin.c.a_2.a().b(context, false);
						com.igexin.c.a_2.a().a(context, false);
					}
					String cid = bundle.getString(clientIdKey);
					Logger.info(logTag, "RECEIVE_CID " + cid);
					// A differing id, including a null one from the bundle, is stored and the flag
					// is set false. That means a later type 3 refresh will not start the upload
					// until the flag is true again.
					if (!PreferenceStore.getGexinCid().equals(cid)) {
						Logger.info(logTag, "RECEIVE_CID CHANGED");
						PreferenceStore.setGexinCid(cid);
						PreferenceStore.setSendSaveAoiTokenSuccessed(false);
					}
					// Type 1 is sent even when the id is unchanged; for this type, sendTokenInfo
					// needs only a logged-in user.
					sendTokenInfo(context, 1);
					break;
				default:
					break;
				}
			}
		}

		// Checked for every broadcast, so one intent can pass through both the action-code switch
		// and one of these branches.
		String ACTION = intent.getAction();
		if ("android.net.conn.CONNECTIVITY_CHANGEcom.zensario.client".equals(ACTION)) {
			Logger.info(logTag, "ACTION_CONNECTIVITY_CHANGE");
			sendTokenInfo(context, 3);
		} else if ("AUTHENTICATE_SUCCESScom.zensario.client".equals(ACTION)) {
			Logger.info(logTag, "AUTHENTICATE_SUCCESS");
			// A changed user clears the flag before the type 2 send.
			boolean isChangeUser = intent.getBooleanExtra("isChangeUser", false);
			if (isChangeUser) {
				Logger.info(logTag, "AUTHENTICATE_SUCCESS UID CHANGED");
				PreferenceStore.setSendSaveAoiTokenSuccessed(false);
			}
			sendTokenInfo(context, 2);
		} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(ACTION)) {

		}
	}

	/**
	 * 发送推送token
	 */
	private void sendTokenInfo(Context context, int type) {
		// Read before anything below runs; type 3 starts the upload only when this was true.
		boolean isStatueChanged = PreferenceStore.isSendSaveAoiTokenSuccessed();
		String uid = PreferenceStore.getUserId();
		String cid = PreferenceStore.getGexinCid();
		authSent = false;
		// For types 2 and 3, a missing client id is fetched from the SDK and saved if it is
		// non-empty; type 1 has just stored it from the broadcast.
		if (type != 1 && StringUtils.isEmpty(cid)) {
			ClientidInfo clientInfo = com.igexin.c.a_2.a() != null ? com.igexin.c.a_2.a().c(context) : null;
			if (clientInfo != null) {
				cid = clientInfo.a();
			}
			Logger.info(logTag, "GET_CID FROM SDK " + cid);
			if (!StringUtils.isEmpty(cid)) {
				PreferenceStore.setGexinCid(cid);
			}
		}

		Logger.info(logTag, "CHECK VALUES ");
		Logger.info(logTag, "AUTHENTICATE " + (LoginModel.isAuthenticated() ? "PASS" : "NOT PASS"));
		Logger.info(logTag, "UID " + uid);
		Logger.info(logTag, "CID " + cid);
		Logger.info(logTag, "TYPE " + (type == 1 ? "GET_CID" : type == 2 ? "GET_UID" : "REFRESH"));
		Logger.info(logTag, "STATUE " + (isStatueChanged ? "NEED SEND IN REFRESH" : "NOT NEED SEND IN REFRESH"));
		// If the user is not logged in, nothing is sent. If logged in, types 1 and 2 always start
		// the upload, and type 3 starts it only when the stored flag was true; for example, a
		// connectivity change after a new client id cleared the flag does not send.
		if (LoginModel.isAuthenticated() && (type == 1 || type == 2 || (type == 3 && isStatueChanged))) {
			Logger.info(logTag, "sendSaveAoiToken true");
			pendingSend = true;
			authSent = true;// 已经发送saveAoiToken消息
			PushManager.getInstance(context).start();
		}
	}
}
