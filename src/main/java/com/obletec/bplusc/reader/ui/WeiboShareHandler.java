/*
 * Handler that reacts to server replies for ShareWeiboActivity; msg.what selects the branch and
 * msg.arg1 carries a result code, compared as text. A what of 0 only hides the loading view.
 * Result codes -1, 7071 and -2 are handled before anything else, whatever the value of what. Other
 * replies are dispatched on what: 1 and 115 prepare sharing, 17 refreshes the stored Weibo
 * bindings and 64 reports the share result.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.parser.ShareResponseParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.Hashtable;

class WeiboShareHandler extends Handler {
	final ShareWeiboActivity activity;
	
	WeiboShareHandler(ShareWeiboActivity share) {
		this.activity = share;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int msgId = msg.what;
		// arg1 becomes its decimal text, for example 9006 becomes "9006"; a reply that leaves arg1
		// unset arrives as "0".
		String result = String.valueOf(msg.arg1);
		
		if(msgId == 0) {	
			activity.dismissLoading();
		} else if(result == null){	
			activity.dismissLoading();
		} else if(result.equals("-1") || result.equalsIgnoreCase("7071")) {	
			activity.dismissLoading();
			if(!ErrorDialogHelper.dismissDialogs(ShareWeiboActivity.activeInstance))
			{
				ErrorDialogHelper errHelp = new ErrorDialogHelper(ShareWeiboActivity.activeInstance);
				errHelp.handleError(true, result, new LoginResendCallback(this));
			}
		}else if(result.equals("-2")){
			activity.dismissLoading();
			String errorText = ErrorMessages.getErrorMessage(result);
			Toast.makeText(ShareWeiboActivity.activeInstance, errorText, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else { 
			switch(msgId){
			case 1:
				// Cases 1 and 115 both set readyToShare after checking it, so only the second of
				// the two replies dismisses the loading view.
				if(activity.readyToShare){
					activity.dismissLoading();
				}
				activity.readyToShare = true;
				activity.updateCover(activity.bigLogoUrl);
				if (activity.shareBitmap != null && activity.shareBitmap.isRecycled()) {
					activity.shareBitmap.recycle();
				}
				// The cover and shareBitmap are both loaded from bigLogoUrl, replacing the earlier
				// shareBitmap reference.
				activity.shareBitmap = activity.loadBitmap(activity.bigLogoUrl);
				break;
			case 115:	
				if(activity.readyToShare){
					activity.dismissLoading();
				}
				activity.readyToShare = true;
				// A reply carrying ResponseData sets shareUrl to its short URL; a null payload
				// leaves any earlier shareUrl in place.
				ResponseData responseData115 = (ResponseData) msg.obj;

				if (responseData115 != null)
				{
					ShareResponseParser responseParser = new ShareResponseParser();
					activity.shareUrl = responseParser.getShareShortUrl(responseData115);
					
			        Logger.info("ShareWeiboActivity", "mShareURL = " + activity.shareUrl);
				}
				break;
			case 17:	
				activity.dismissLoading();
				// Any exception while parsing or storing bindings is caught and printed, which
				// leaves the flags as far as they had been written.
				try {
					
					ResponseData responseDataUserInfo = (ResponseData) msg.obj;
					
					if(responseDataUserInfo != null)
					{
						Hashtable table = activity.parseParameters(responseDataUserInfo);
						String bindWeiboList = "";
						if (table.get("bindWeiboList") != null) {
							bindWeiboList = (String) table.get("bindWeiboList");
							Logger.verbose("sn", "ShareWeiboActivity getUserInfo|bindWeiboList: " + bindWeiboList);
	
							// The list is split on semicolons. All flags are cleared first and
							// then set for each id present, so ids missing from the list end up
							// unbound. For example, "2;5" sets only the SinaWeibo and RenrenWeibo
							// flags, and unknown ids are ignored.
							String [] bindWeiboArray = bindWeiboList.split(";");
							PreferenceStore.setBindSinaWeibo(false);
							PreferenceStore.setBindShuoke(false);
							PreferenceStore.setBindTencentWeibo(false);
							PreferenceStore.setBindKaixinWeibo(false);
							PreferenceStore.setBindRenrenWeibo(false);
							for (String weiboStr : bindWeiboArray) {
								if ("2".equals(weiboStr))
									PreferenceStore.setBindSinaWeibo(true);
								else if ("3".equals(weiboStr))
									PreferenceStore.setBindTencentWeibo(true);
								else if ("1".equals(weiboStr))
									PreferenceStore.setBindShuoke(true);
								else if ("5".equals(weiboStr))
									PreferenceStore.setBindRenrenWeibo(true);
							}
						} else {
							// Without a bindWeiboList entry every flag is cleared, and the empty
							// list string is stored below.
							PreferenceStore.setBindSinaWeibo(false);
							PreferenceStore.setBindShuoke(false);
							PreferenceStore.setBindTencentWeibo(false);
							PreferenceStore.setBindKaixinWeibo(false);
							PreferenceStore.setBindRenrenWeibo(false);
						}
						
						PreferenceStore.setBindWeiboList(bindWeiboList);
						PreferenceStore.commit();
					}
					
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
				
			// "0" toasts sharewibo_success and closes the screen. 9006 raises a confirm dialog
			// naming the platform. 26926 has its own message. Any other code toasts its
			// ErrorMessages text only when that text is non-blank and not the literal "null".
			case 64:
				activity.dismissLoading();
				if(result.equalsIgnoreCase("0")) {
					Toast.makeText(ShareWeiboActivity.activeInstance, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
					activity.finish();
				} else if(result.equalsIgnoreCase("9006")) {
					// Confirming continues the share in BSView through ContinueShareListener;
					// cancelling only dismisses the dialog.
					ConfirmDialog confirmDlg = new ConfirmDialog(ShareWeiboActivity.activeInstance, 0, 2);
					confirmDlg.setMessage(activity.getString(R.string.platform_bind_affirm1)+ShareWeiboActivity.getPlatformName(ShareWeiboActivity.activeInstance, activity.platform)+activity.getString(R.string.platform_bind_affirm2))
					.setPositiveButton(R.string.button_confirm, new ContinueShareListener(this, confirmDlg))
					.setNegativeButton(R.string.button_cancel, new CancelDialogListener(this, confirmDlg));
					confirmDlg.show();
				}else if(result.equalsIgnoreCase("26926")) {
					Toast.makeText(ShareWeiboActivity.activeInstance, R.string.server_response_26926, Toast.LENGTH_SHORT).show();
				}else{	
					String errorText = ErrorMessages.getErrorMessage(result);
					if(errorText != null && !"".equals(errorText.trim()) && !"null".equalsIgnoreCase(errorText)) {
						Toast.makeText(ShareWeiboActivity.activeInstance, errorText, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}
}
