/*
 * Callback that receives the new ObleTecManager.TaskState whenever a change is reported.
 */
package com.renvilia.dm.android.listener;

import com.renvilia.dm.android.ObleTecManager;

public interface TaskStateListener {

    void onTaskStateChanged(final ObleTecManager.TaskState state);

}
