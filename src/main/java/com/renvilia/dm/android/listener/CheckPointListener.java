/*
 * Result callback delivering a Point, with the inherited error callback for failures.
 */
package com.renvilia.dm.android.listener;

import com.renvilia.dm.android.model.Point;

public interface CheckPointListener extends BaseListener {
	public void onResponse(Point point);
}
