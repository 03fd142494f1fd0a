/*
 * Callback delivering a single AOWObject, plus the inherited error callback.
 */
package com.renvilia.dm.android.listener;

import com.renvilia.dm.android.model.AOWObject;

public interface OfferObjectListener extends BaseListener {
	public void onResponse(AOWObject offer);
}
