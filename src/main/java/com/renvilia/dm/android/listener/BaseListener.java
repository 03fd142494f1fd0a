/*
 * Declares the single error callback, taking an ErrorInfo, that several listener interfaces here
 * extend.
 */
package com.renvilia.dm.android.listener;

import com.renvilia.dm.android.model.ErrorInfo;

public interface BaseListener {
	public void onError(ErrorInfo info);
}
