/*
 * Single no-argument callback with no error method, named for task completion.
 */
package com.renvilia.dm.android.listener;

public interface OnTaskFinishCallBackListener {

	public void onFinishCallBack();
}
