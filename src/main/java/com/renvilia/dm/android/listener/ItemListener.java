/*
 * Callback delivering one loaded TaskInfo, plus the inherited error callback.
 */
package com.renvilia.dm.android.listener;

import com.renvilia.dm.android.model.TaskInfo;

public interface ItemListener extends BaseListener {
	public void onItemLoaded(TaskInfo item);
}
