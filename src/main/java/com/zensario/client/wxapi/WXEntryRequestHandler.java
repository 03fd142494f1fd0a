/*
 * Receives replies to requests started by WXEntryActivity and decides when the share is sent. Each
 * message carries an error code in arg1 and a request kind in what. Any nonzero code closes the
 * loading dialog and finishes the activity, sometimes after a toast. On success, kinds 115 and 118
 * store their result in the activity, and every handled kind counts down waitingRequestCount; the
 * reply that brings it to zero calls shareToWeixin.
 */
package com.zensario.client.wxapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.presenter.parser.ShareResponseParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.layout.ErrorDialogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class WXEntryRequestHandler extends Handler {
	
	final WXEntryActivity activity;
	
	WXEntryRequestHandler(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies arriving after the activity finished are ignored.
		if( msg == null || activity.finished ){
			return ;
		}
		// String.valueOf never yields null here, so the codes below are compared as text such as
		// "0" or "-1".
		String errorCode = String.valueOf(msg.arg1);
		int messageType = msg.what;
		// Shows the login dialog with a WXEntryResendListener unless dismissDialogs reports an
		// error dialog it closed.
		if( errorCode != null && errorCode.equalsIgnoreCase("7071") ){
			activity.dismissLoading();
			if( !ErrorDialogHelper.dismissDialogs(activity) ){
				ErrorDialogHelper dialogHelper = new ErrorDialogHelper(activity);
				dialogHelper.handleError(true, errorCode, new WXEntryResendListener(this));
			}
		}
		if ( errorCode != null && errorCode.equalsIgnoreCase("9009") ) {
			activity.dismissLoading();
			activity.finish();
			Toast.makeText(activity, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
			return ;
		}
		// Codes -1 and -2 show their error message, close the loading dialog and finish.
		if ( errorCode != null && (errorCode.equalsIgnoreCase("-1") || errorCode.equalsIgnoreCase("-2")) ) {
			activity.dismissLoading();
			activity.finish();
			Toast.makeText(activity, ErrorMessages.getErrorMessage(errorCode), Toast.LENGTH_SHORT).show();
			return ;
		}
		// Any other nonzero code finishes silently.
		if( errorCode != null && !errorCode.equalsIgnoreCase("0") ){
			activity.dismissLoading();
			activity.finish();
			return ;
		}
		switch( messageType  ){
		case 115:
			ResponseData data = (ResponseData)msg.obj;
			if(data == null){
				activity.dismissLoading();
				Logger.info(activity.logTag, "Handler doc = " + (data == null));
				activity.finish();
				return ;
			}
			// The parsed short URL replaces shareUrl, which sendWebpageMessage uses as the webpage
			// link.
			activity.shareUrl = ShareResponseParser.getInstance().getShareShortUrl(data);
			Logger.info(activity.logTag, "shareURL = " + activity.shareUrl);
			// With the count already at zero it shares directly; otherwise it decrements. Example:
			// cover download and link pending gives count 2, the first reply leaves 1 and the
			// second reaches 0 and shares.
			if( activity.waitingRequestCount == 0 ){
				activity.dismissLoading();
				activity.shareToWeixin();
			}else{
				activity.waitingRequestCount --;
				if( activity.waitingRequestCount == 0 ){
					activity.dismissLoading();
					activity.shareToWeixin();
				}
			}
			Logger.info(activity.logTag, "Handler GETSHARELINK mWaitingRequestCount = " + activity.waitingRequestCount);
			break;
		case 1:
			if( activity.waitingRequestCount == 0 ){
				activity.dismissLoading();
					activity.shareToWeixin();
			}else{
				activity.waitingRequestCount --;
				if( activity.waitingRequestCount == 0 ){
					activity.dismissLoading();
					activity.shareToWeixin();
				}
			}
			Logger.info(activity.logTag, "Handler GET_RESOURCES mWaitingRequestCount = " + activity.waitingRequestCount);
			break;
		case 118:
			if(msg.obj == null){
				activity.dismissLoading();
				Logger.info(activity.logTag, "Handler ID_GET_WX_RECOMMEND_WORD obj = "+ (msg.obj == null));
				activity.finish();
				return ;
			}
			byte[] result = (byte[])msg.obj;
			if( result != null ){
				InputStream inputStream = new ByteArrayInputStream(result);
				OutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				try {
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					// ByteArrayOutputStream.toString decodes with the platform default charset.
					String wordStr = new String(outputStream.toString());
					// May set content to null, in which case shareToWeixin falls back to its
					// default description text.
					activity.content = activity.parseRecommendWords(wordStr);
					if( activity.waitingRequestCount == 0 ){
						activity.dismissLoading();
							activity.shareToWeixin();
					}else{
						activity.waitingRequestCount --;
						if( activity.waitingRequestCount == 0 ){
							activity.dismissLoading();
							activity.shareToWeixin();
						}
					}
					Logger.info(activity.logTag, "Handler ID_GET_WX_RECOMMEND_WORD mWaitingRequestCount = " + activity.waitingRequestCount);
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					try {
						inputStream.close();
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
