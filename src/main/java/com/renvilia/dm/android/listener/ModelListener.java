/*
 * Callback delivering a loaded ConfigModel, plus the inherited error callback.
 */
package com.renvilia.dm.android.listener;

import com.renvilia.dm.android.model.ConfigModel;

public interface ModelListener extends BaseListener {
	public void onModelLoaded(ConfigModel model);
}
