/*
 * Receives the outcome of the Weibo share request for ShareWeiboActivity. Both outcomes hide the
 * loading view and toast the result. Success also marks the activity as edited, records the share
 * and closes the screen.
 */
package com.obletec.bplusc.reader.ui;

import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Both outcomes clear shareInProgress, so a new share can start, and recycle the share bitmap.
 */
class WeiboShareCallback implements RequestListener {
	private final ShareWeiboActivity activity;
	
	WeiboShareCallback(ShareWeiboActivity share) {
		this.activity = share;
	}
	
	@Override
	public void onWeiboException(WeiboException errorMessage) {
		activity.dismissLoading();
		activity.shareInProgress = false;
		// The toast uses the static ShareWeiboActivity.activeInstance, which need not be the
		// activity held in this field.
		Toast.makeText(ShareWeiboActivity.activeInstance, ShareWeiboActivity.activeInstance.getResources().getString(R.string.wx_share_fail),Toast.LENGTH_SHORT).show(); 
		Logger.info("ShareWeiboActivity","from weiboException");
		errorMessage.printStackTrace();
		if (activity.shareBitmap != null && !activity.shareBitmap.isRecycled()) 
		{
			activity.shareBitmap.recycle();
			activity.shareBitmap = null;
		}
	}
	
	@Override
	public void onComplete(String response) {
		activity.dismissLoading();
		activity.edited = true;
		activity.shareInProgress = false;
		
		if (activity.shareBitmap != null && !activity.shareBitmap.isRecycled()) 
		{
			activity.shareBitmap.recycle();
			activity.shareBitmap = null;
		}
		
		Toast.makeText(ShareWeiboActivity.activeInstance, ShareWeiboActivity.activeInstance.getResources().getString(R.string.wx_share_success), Toast.LENGTH_SHORT).show();
		
		// submitShareRecord runs before activeInstance is finished. The error path does neither,
		// so the user stays on the screen and can try again.
		activity.submitShareRecord();
		
		ShareWeiboActivity.activeInstance.finish();
	}
}
